/*
 * Parses an XML layout description into a ViewNode, asks the registry for a root Component by the
 * node's tag, and inflates it with an application context and a list that gathers components
 * carrying an action. The view tree that results is then checked for orientation, children, text
 * style, relative rules, margins and drawable. Two bindData calls check that the views update from
 * the data and reset when it is missing. A second test checks view id generation and an unknown
 * tag.
 */
package com.tencent.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ComponentRegistry;
import com.tencent.ui.layout.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentLayoutTest {

    /**
     * Builds a map from alternating key and value arguments, so "name", "Player" gives one entry;
     * a repeated key keeps its last value, and an odd argument count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void buildsViewsFromTheLayoutDescriptionAndBindsData() throws Exception {
        String xml = "<LinearLayout orientation='vertical' width='match_parent'>"
                + "<TextView key='title' data='name' textColor='C1' textSize='T2' text='nobody' action='profile'/>"
                + "<RelativeLayout>"
                + "  <TextView key='a' text='A'/>"
                + "  <TextView key='b' text='B' below='@key/a' margin='D1'/>"
                + "</RelativeLayout>"
                + "<ImageView src='@drawable/common_checkbox' scaleType='center'/>"
                + "<LinearLayout type='repeator' data='roles'><TextView data='role'/></LinearLayout>"
                + "</LinearLayout>";
        ViewNode description = ResourceUtils.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

        Component root = ComponentRegistry.getInstance().create(description.tag);
        // The context is set before inflate, which is the order in which the test uses the
        // component.
        root.setContext(RuntimeEnvironment.getApplication());
        // Filled by inflate; only the title declares an action, so exactly one component is
        // expected here.
        List<Component> actions = new ArrayList<>();
        root.inflate(description, actions);
        LinearLayout view = (LinearLayout) root.getView();

        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        // The four children are the title, the RelativeLayout, the ImageView and the repeator
        // LinearLayout, in document order.
        assertEquals(4, view.getChildCount());

        TextView title = (TextView) view.getChildAt(0);
        assertEquals("nobody", title.getText().toString());
        // The test expects textColor C1 to give opaque white and textSize T2 to give 14sp,
        // converted with the device's metrics and compared within 0.01.
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                title.getResources().getDisplayMetrics()), title.getTextSize(), 0.01f);
        assertEquals(1, actions.size());
        assertEquals("profile", actions.get(0).action);
        assertEquals(title, root.findComponent("title").getView());

        RelativeLayout relative = (RelativeLayout) view.getChildAt(1);
        View a = root.findByKey("a").getView();
        View b = root.findByKey("b").getView();
        // A needs a nonzero id, because b's BELOW rule refers to that id; zero would leave the
        // rule unset.
        assertNotEquals(0, a.getId());
        assertEquals(a.getId(), ((RelativeLayout.LayoutParams) b.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertEquals(relative, b.getParent());
        // The test expects margin D1 to become a 10dp top margin, rounded the same way dp()
        // rounds.
        assertEquals(dp(10), ((RelativeLayout.LayoutParams) b.getLayoutParams()).topMargin);

        ImageView image = (ImageView) view.getChildAt(2);
        assertTrue(image.getDrawable() != null);
        assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());

        // The repeator adds one child per list entry, and each child binds its own entry, so the
        // second row shows "sniper".
        root.bindData(map("name", "Player", "roles", Arrays.asList(map("role", "medic"), map("role", "sniper"))));
        assertEquals("Player", title.getText().toString());
        LinearLayout roles = (LinearLayout) view.getChildAt(3);
        assertEquals(2, roles.getChildCount());
        assertEquals("sniper", ((TextView) roles.getChildAt(1)).getText().toString());

        // Without "name" the title goes back to its text attribute, and an empty list leaves the
        // repeator with no children.
        root.bindData(map("roles", new ArrayList<>()));
        assertEquals("nobody", title.getText().toString());
        assertEquals(0, roles.getChildCount());
    }

    @Test
    public void componentKeysGetStableDistinctViewIds() {
        ComponentRegistry registry = ComponentRegistry.getInstance();
        // The same key must give the same id on every call, and different keys different ids; an
        // unregistered tag gives null instead of a component.
        assertEquals(registry.generateViewId("left"), registry.generateViewId("left"));
        assertNotEquals(registry.generateViewId("left"), registry.generateViewId("right"));
        assertEquals(null, registry.create("NoSuchView"));
    }

    /**
     * Converts dp to pixels with the application's display metrics and rounds, to match integer
     * layout margins.
     */
    private static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics()));
    }
}
