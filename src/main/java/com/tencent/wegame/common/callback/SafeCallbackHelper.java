/*
 * Reports whether the Fragment or Activity enclosing a callback object has been destroyed.
 * checkDestroyed calls findEnclosingUi, which follows findOuterThis from object to enclosing
 * instance. It stops at a FragmentEx or WGActivity, at null, or after 20 steps. A FragmentEx
 * counts as destroyed when isActivityGone is true and a WGActivity when isDestroyed is true;
 * anything else, including finding no UI owner, counts as alive.
 */
package com.tencent.wegame.common.callback;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.lang.reflect.Field;

public class SafeCallbackHelper {

    private static boolean isUiComponent(Object comp) {
        return comp instanceof FragmentEx || comp instanceof WGActivity;
    }

    /**
     * Walks outward from the callback. For example, for an anonymous callback created inside an
     * anonymous Runnable inside a Fragment, step 0 inspects the callback, step 1 the Runnable, and
     * step 2 finds the Fragment. Chains longer than 20 yield null.
     */
    private static Object findEnclosingUi(Object callback, boolean verbose) {
        int recurseDepth = 0;
        final int MAX_RECURSE_DEPTH = 20;

        Object inspectObj = callback;
        Object uiComp = null;

        do {
            if (recurseDepth >= MAX_RECURSE_DEPTH) {
                break;
            }
            if (null == inspectObj) {
                break;
            }
            final boolean isUiComp = isUiComponent(inspectObj);

            if (verbose) {
                TLog.i("SafeCallbackHelper", String.format("[findEnclosingUIComponent] [%s] inspectObj=%s is %s ui-component"
                        , recurseDepth, inspectObj, isUiComp ? "" : "NOT"));
            }

            if (isUiComp) {
                uiComp = inspectObj;
                break;
            }

            final Object outer = findOuterThis(inspectObj, verbose);
            inspectObj = outer;
            recurseDepth += 1;
        } while (true);

        return uiComp;
    }

    /**
     * Returns the value of the first declared field whose name contains this$, which Java uses for
     * an inner class's enclosing instance. A top-level or static class has no such field and
     * yields null, which ends the walk. Reflection exceptions are printed and also yield null.
     */
    private static Object findOuterThis(Object inner, boolean verbose) {
        Object found = null;

        try {
            do {
                if (null == inner) {
                    break;
                }

                final Class<? extends Object> objClass = inner.getClass();
                if (null == objClass) {
                    break;
                }

                final Field[] fields = objClass.getDeclaredFields();
                if (null == fields) {
                    break;
                }

                for (Field f : fields) {
                    if (verbose) {
                        if (null != f) {
                            TLog.i("SafeCallbackHelper", String.format("[findOuterThis] obj=%s, fieldName=%s, result=%s"
                                    , inner, f.getName(), f.getName().contains("this$") ? "MATCH" : "mismatch"));
                        }
                    }

                    if (null == f || null == f.getName()) {
                        continue;
                    }

                    if (f.getName().contains("this$")) {
                        f.setAccessible(true);
                        found = f.get(inner);
                        break;
                    }
                }
            } while (false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return found;
    }

    public static boolean isDestroyed2(Object callback) {
        return checkDestroyed(callback, false);
    }

    /**
     * The lookup time is logged at debug level on every call. verbose additionally logs each
     * inspected object and field.
     */
    public static boolean checkDestroyed(Object callback, boolean verbose) {
        final long startTime = System.currentTimeMillis();
        final Object uiComp = findEnclosingUi(callback, verbose);
        final long findCostMs = System.currentTimeMillis() - startTime;

        TLog.d("SafeCallbackHelper", String.format("[isEnclosingUIComponentDestroyed] findEnclosingUIComponent cost %s(ms)", findCostMs));

        final boolean isDestroyed;
        if (uiComp instanceof FragmentEx) {
            isDestroyed = ((FragmentEx) uiComp).isActivityGone();
        } else if (uiComp instanceof WGActivity) {
            isDestroyed = ((WGActivity) uiComp).isDestroyed();
        } else {
            isDestroyed = false;
        }
        return isDestroyed;
    }

}
