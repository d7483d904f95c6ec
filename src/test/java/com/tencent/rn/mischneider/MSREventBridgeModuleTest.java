/*
 * Checks that MSREventBridgeModule hands events from JavaScript to the context's current activity
 * when that activity implements BridgeEventHandler, and returns the activity's answer through a
 * promise. The nested HostActivity records every event it receives. It passes plain events on to
 * an MSREventBridgeDispatcher, where Finish ends the activity, and it resolves callback events
 * with an answer built from the event name. With no current activity, plain events are dropped and
 * callback events are rejected with a message.
 */
package com.tencent.rn.mischneider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.ai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MSREventBridgeModuleTest {

    /** A host page that answers the JS side through the dispatcher, as BaseRNActivity does. */
    public static class HostActivity extends Activity implements BridgeEventHandler {
        /**
         * Each host owns its own dispatcher.
         */
        final MSREventBridgeDispatcher dispatcher = new MSREventBridgeDispatcher();
        final List<String> events = new ArrayList<>();

        @Override
        public void emitEvent(String eventName, ai body) {
            events.add(eventName);
            // The activity is set on the dispatcher before each event is handled, so an event such
            // as Finish has an activity to act on.
            dispatcher.setActivity(this);
            dispatcher.handleEvent(eventName, body);
        }

        @Override
        public void emitEventWithCallback(String eventName, ai body, PromiseCallback promise) {
            events.add(eventName);
            // The answer is given at once, so it is already in the list when the module call
            // returns.
            promise.onSuccess("answer:" + eventName);
        }
    }

    @Test
    public void eventsFromJsReachTheHostPageAndItsAnswerReturns() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The module finds the host through the context's current activity; without this line the
        // events would be handled as in the second test.
        context.setCurrentActivity(activity);
        MSREventBridgeModule module = new MSREventBridgeModule(context);
        final List<Object> answers = new ArrayList<>();
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add(value);
            }

            @Override
            public void reject(String code, String message) {
                answers.add("rejected");
            }
        };

        module.emitEventWithCallback("GetCurGame", new WritableNativeMap(), promise);
        module.emitEvent("Finish", new WritableNativeMap());

        // The module reports this name from getName.
        assertEquals("MSREventBridge", module.getName());
        // Both events reached the host in call order.
        assertEquals(List.of("GetCurGame", "Finish"), activity.events);
        assertEquals(List.of((Object) "answer:GetCurGame"), answers);
        // Finish went through the dispatcher and finished the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventsWithNoHostPageAreDropped() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        MSREventBridgeModule module = new MSREventBridgeModule(context);
        final List<Object> answers = new ArrayList<>();

        // No current activity was set, so this plain event goes nowhere and nothing throws.
        module.emitEvent("Finish", new WritableNativeMap());
        module.emitEventWithCallback("GetCurGame", new WritableNativeMap(), new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add(value);
            }

            @Override
            public void reject(String code, String message) {
                answers.add(message);
            }
        });

        // Only the callback event produced an answer, a reject with this message; the dropped
        // plain event added nothing.
        assertEquals(List.of((Object) "Current activity is not a BridgeEventHandler"), answers);
    }
}
