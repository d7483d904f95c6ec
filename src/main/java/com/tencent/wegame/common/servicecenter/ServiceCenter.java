/*
 * Routes calls by action name to registered providers through reflection. A module registers
 * providers under action names. A call looks up the provider for the action, then finds a public
 * method annotated with that name. ServiceAction methods take (params, callback) and answer
 * through the callback. ServiceReturn methods take params and return the answer. The single static
 * instance and its concurrent map are shared by all callers.
 */
package com.tencent.wegame.common.servicecenter;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services by action name: modules register providers for actions, and callers ask
 * for an action with parameters, either waiting for the answer (ServiceReturn methods) or
 * getting it through a ServiceCallback (ServiceAction methods, or a ServiceReturn answer handed
 * to the callback).
 */
public class ServiceCenter {

    private static final String TAG = "ServiceCenter";
    /**
     * Created when the class is initialised, so getInstance never returns null.
     */
    private static final ServiceCenter instance = new ServiceCenter();

    /**
     * One provider per action: registering the same action again replaces the earlier provider.
     * Being a ConcurrentHashMap, it accepts neither a null action nor a null provider, and a
     * lookup with a null action throws.
     */
    private final Map<String, ServiceProvider> providers = new ConcurrentHashMap<>();

    public static ServiceCenter getInstance() {
        return instance;
    }

    /**
     * The module registers its actions by calling back into register(action, provider) on this
     * center.
     */
    public void register(Context context, ServiceModule module) {
        module.onRegister(context, this);
    }

    public void register(String action, ServiceProvider provider) {
        providers.put(action, provider);
    }

    /** Asks for the action; the answer comes to the callback, FAIL when nothing serves it. */
    public void callService(String action, Map<String, Object> params, ServiceCallback callback) {
        // The lookup is outside the try block, so an exception from it reaches the caller instead
        // of the callback.
        ServiceProvider provider = providers.get(action);
        Method method = provider == null ? null : find(provider, action, ServiceAction.class);
        try {
            if (method != null) {
                // A ServiceAction method is preferred, and from here on it alone answers the
                // callback. An exception it throws arrives wrapped in an
                // InvocationTargetException, is caught below, and sends FAIL.
                method.invoke(provider, params, callback);
                return;
            }
            method = provider == null ? null : find(provider, action, ServiceReturn.class);
            // The fallback is a ServiceReturn method. With no provider, or no method for the
            // action, result stays null.
            Object result = method == null ? null : method.invoke(provider, params);
            if (callback != null) {
                // The answer is judged only by null: a non-null result gives SUCCESS, and a null
                // result gives FAIL.
                callback.onServiceResult(result != null ? ServiceCallback.ServiceState.SUCCESS : ServiceCallback.ServiceState.FAIL, result);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
            if (callback != null) {
                callback.onServiceResult(ServiceCallback.ServiceState.FAIL, null);
            }
        }
    }

    /** Asks for the action and returns its answer; null when nothing answers it at once. */
    public Object callService(String action, Map<String, Object> params) {
        // Unlike the callback form, a missing provider simply returns null without logging.
        ServiceProvider provider = providers.get(action);
        if (provider == null) {
            return null;
        }
        try {
            // The order is the reverse of the callback form: ServiceReturn comes first here,
            // because only it can produce a value to return.
            Method method = find(provider, action, ServiceReturn.class);
            if (method != null) {
                return method.invoke(provider, params);
            }
            method = find(provider, action, ServiceAction.class);
            if (method != null) {
                // A ServiceAction-only action still runs, but it gets a null callback and the
                // caller receives null.
                method.invoke(provider, params, null);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * The provider method is called with a null params map.
     */
    public Object callService(String action) {
        return callService(action, (Map<String, Object>) null);
    }

    /**
     * The methods from here on only delegate, each to one of the two callService forms.
     */
    public void request(String action, Map<String, Object> params, ServiceCallback callback) {
        callService(action, params, callback);
    }

    public Object getService(String action) {
        return callService(action);
    }

    public Object getServiceResult(String action) {
        return callService(action);
    }

    public Object get(String action) {
        return callService(action);
    }

    public Object invoke(String action) {
        return callService(action);
    }

    public void invoke(String action, Map<String, Object> params, ServiceCallback callback) {
        callService(action, params, callback);
    }

    /** As callService, with the answer handed to the callback on the main thread. */
    public void callServiceAsync(String action, Map<String, Object> params, final ServiceCallback callback) {
        // A null callback passes straight through. Otherwise the answer is wrapped in a Runnable
        // and handed to BackgroundExecutor.post, instead of the callback being called directly
        // inside callService.
        callService(action, params, callback == null ? null : new ServiceCallback() {
            @Override
            public void onServiceResult(final ServiceState state, final Object data) {
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onServiceResult(state, data);
                    }
                });
            }
        });
    }

    public Object invokeSync(String action, Map<String, Object> params) {
        return callService(action, params);
    }

    public Object call(String action, Map<String, Object> params) {
        return callService(action, params);
    }

    public Object dispatch(String action, Map<String, Object> params) {
        return callService(action, params);
    }

    /**
     * Scans getMethods, which returns public methods only, inherited ones included, so non-public
     * annotated methods are never found. The first method whose annotation name equals the action
     * wins. Java does not fix the order in which getMethods returns methods, so two methods with
     * the same name give no fixed choice.
     */
    private static Method find(ServiceProvider provider, String action, Class<? extends java.lang.annotation.Annotation> kind) {
        for (Method method : provider.getClass().getMethods()) {
            if (kind == ServiceAction.class) {
                ServiceAction a = method.getAnnotation(ServiceAction.class);
                if (a != null && a.name().equals(action)) {
                    return method;
                }
            } else {
                ServiceReturn r = method.getAnnotation(ServiceReturn.class);
                if (r != null && r.name().equals(action)) {
                    return method;
                }
            }
        }
        return null;
    }
}
