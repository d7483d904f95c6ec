/*
 * Records a page-flow statistic each time an activity pauses. The resume time is noted on the
 * callback thread; the pause handler captures it and posts the work to TaskDispatcher. There the
 * event is built from the previous page (the "from" fields, starting as "appstart"), the paused
 * activity and its visible fragment chain (the "to" fields), the time shown and whether this
 * activity instance is reported for the first time, and is sent as event 22400. The "to" values
 * then become the next event's "from", so events chain in pause order.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.stat.StatService;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageStatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    /**
     * Set on every resume and read by the next pause; a single value shared by all activities.
     */
    private long lastResumeTime = 0;
    /**
     * The from-page state consumed by the next event. These three fields are written only inside
     * the posted task.
     */
    private String fromPageName = "appstart";
    private String fromPageExtras = "";
    private JSONArray fromFragments = null;

    /**
     * Hash codes of activity instances already reported. Entries are removed on destroy, so a new
     * instance of the same class counts as a first open again.
     */
    private Set<Integer> openedActivityHashes = new HashSet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        // Copied now because a later resume can overwrite lastResumeTime before the posted task
        // runs.
        final long resumeTime = lastResumeTime;
        final long pauseTime = System.currentTimeMillis();
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Properties prop = GameStatReporter.buildBaseProperties("520");
                    // Seconds since the epoch, by integer division.
                    prop.put("eventTime", resumeTime/1000);

                    prop.put("fromUri", fromPageName+"");
                    prop.put("fromExtras", fromPageExtras+"");
                    if (fromFragments != null && fromFragments.length() > 0) {
                        // Only the first visible top-level fragment path of the previous page is
                        // appended, as fromUri1, fromExtras1, fromUri2 and so on.
                        appendFragmentChain(prop, fromFragments.optJSONObject(0), "fromUri", "fromExtras", 1);
                    }
                    prop.put("isFinishing", activity.isFinishing()+"");

                    String activityToName = activity.getComponentName().getClassName();
                    // Keeps the simple class name: "a.b.MainActivity" gives "MainActivity". With
                    // no dot, lastIndexOf returns -1 and the whole name is kept.
                    String targetToPageName = activityToName.substring(activityToName.lastIndexOf(".") + 1);
                    fromPageName = targetToPageName;
                    // Cleared before refilling so the previous page's extras and fragments are not
                    // carried into this page's "to" fields.
                    fromPageExtras = "";
                    fromFragments = null;
                    if (activity.getIntent().getExtras() != null) {
                        JSONObject jsonObject = bundleToJson(activity.getIntent().getExtras());
                        if (jsonObject != null) {
                            fromPageExtras = jsonObject.toString();
                        }
                    }
                    prop.put("toUri", targetToPageName);
                    // toExtras is the JSON of the intent extras, or "" when there are none or the
                    // conversion returns null.
                    prop.put("toExtras", fromPageExtras+"");

                    // Whole seconds rounded down plus one, so any visit counts at least 1: 2500 ms
                    // gives 2 + 1 = 3, and 400 ms gives 1.
                    long duration = (pauseTime - resumeTime)/1000+1;
                    prop.put("duration", duration);

                    JSONArray fragments = collectFragments(activity);
                    if (fragments != null && fragments.length() > 0) {
                        fromFragments = fragments;
                        appendFragmentChain(prop, fromFragments.optJSONObject(0), "toUri", "toExtras",1);
                    }
                    // True on the first pause of this instance; later pauses of the same instance
                    // report false until it is destroyed.
                    prop.put("firstopen", (!openedActivityHashes.contains(activity.hashCode()))+"");
                    openedActivityHashes.add(activity.hashCode());

                    // Any exception above is swallowed and the event is dropped; the from-state
                    // fields may already have been updated by then.
                    StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22400", prop);
                } catch (Throwable e) {

                }
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (openedActivityHashes != null && activity !=null) {
            openedActivityHashes.remove(activity.hashCode());
        }
    }

    /**
     * Flattens one path down the fragment tree into numbered keys, following the first child at
     * each level. Example: fragment A hosting child B gives toUri1=A, toExtras1=A's arguments,
     * toUri2=B and toExtras2=B's arguments. The walk stops at a null node or one without "name".
     */
    private void appendFragmentChain(Properties properties, JSONObject chain, String startPageKey, String startPageExtraKey, int startIndex){
        if (properties != null && chain != null && chain.has("name")) {
            try {
                properties.put(startPageKey + startIndex, chain.get("name"));
                // A fragment without arguments has no "arguments" key, so get throws. The name is
                // already recorded, only the extras key is skipped, and the recursion still
                // continues.
                properties.put(startPageExtraKey + startIndex, chain.get("arguments"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray childFragments = chain.optJSONArray("fragments");
            if (childFragments != null && childFragments.length() > 0) {
                appendFragmentChain(properties, childFragments.optJSONObject(0), startPageKey, startPageExtraKey, startIndex + 1);
            }
        }
    }

    /**
     * Returns null for an activity that is not a FragmentActivity, or on any error. Otherwise it
     * returns an array, possibly empty, of the qualifying support fragments' JSON trees in the
     * fragment manager's list order.
     */
    @Nullable
    public static JSONArray collectFragments(Activity activity) {
        try {
            if (activity == null || !(activity instanceof FragmentActivity)) {
                return null;
            }

            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm == null) {
                return null;
            }

            List<Fragment> fragments = fm.getFragments();
            if (fragments == null) {
                return null;
            }

            JSONArray jsonArray = new JSONArray();
            for (Fragment fragment : fragments) {
                JSONObject fragmentJson = fragmentToJson(fragment);
                if (fragmentJson != null) {
                    jsonArray.put(fragmentJson);
                }
            }
            return jsonArray;
        } catch(Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A fragment qualifies only if it is a BaseFragment whose user-visible hint is set, along with
     * the hint of every ancestor. Its JSON holds "name", "arguments" when it has any, and
     * "fragments" for its qualifying children, built recursively. Returns null when it does not
     * qualify or on error.
     */
    @Nullable
    public static JSONObject fragmentToJson(Fragment f){
        try {
            if (f == null || !f.getUserVisibleHint() || !(f instanceof BaseFragment)) {
                return null;
            }

            boolean isVisible = true;
            Fragment parent = f;
            while ((parent = parent.getParentFragment()) != null){
                if (!parent.getUserVisibleHint()){
                    isVisible =false;
                    break;
                }
            }
            if (!isVisible){
                return null;
            }

            JSONObject jsonObject = new JSONObject();

            try {
                String fragmentName = f.toString();
                // Support fragments print as the class simple name followed by '{'. A toString
                // with no '{' makes substring throw, and the outer catch then returns null.
                fragmentName = fragmentName.substring(0, fragmentName.indexOf('{'));
                jsonObject.put("name", "" + fragmentName);

                if (f.getArguments() != null) {
                    // Stored as text, not as a nested object. A bundle whose conversion returns
                    // null is stored as the string "null".
                    jsonObject.put("arguments", "" + bundleToJson(f.getArguments()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            FragmentManager childFm = f.getChildFragmentManager();
            JSONArray childFragments = new JSONArray();
            if (childFm != null) {
                List<Fragment> fragments = childFm.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        JSONObject fragmentJson = fragmentToJson(fragment);
                        if (fragmentJson != null) {
                            childFragments.put(fragmentJson);
                        }
                    }
                }
            }
            if (childFragments.length() > 0) {
                try {
                    jsonObject.put("fragments", childFragments);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            return jsonObject;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts each bundle entry in turn. Nested bundles recurse, null values are dropped, and
     * other values go in as a JSON object if their toString parses as one, or else as that string.
     * Example: a String "{\"id\":3}" becomes a nested object, while an int 3 becomes "3". Returns
     * null on any error.
     */
    @Nullable
    public static JSONObject bundleToJson(Bundle args){
        try {
            if(args == null || args.keySet() == null){
                return null;
            }

            JSONObject jsonObject = new JSONObject();
            for(String key : args.keySet()){
                Object arg = args.get(key);
                if(arg == null || arg instanceof Bundle){
                    if(arg !=null){
                        JSONObject bundleJson = bundleToJson((Bundle)arg);
                        if(bundleJson != null){
                            jsonObject.put(key, bundleJson);
                        }
                    }
                    continue;
                }

                JSONObject subJsonObject = null;
                try{
                    subJsonObject = new JSONObject(arg.toString());
                }catch (JSONException e){

                }
                if(subJsonObject!=null){
                    jsonObject.put(key,subJsonObject);
                }else{
                    jsonObject.put(key,arg.toString());
                }
            }
            return jsonObject;
        }catch (Throwable e){
        }
        return null;
    }


}
