package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small helpers the screens share: the signed-in user, the activity of a view, the soft keyboard,
 * installed apps, the clipboard, the dialer and URL query parameters.
 */
public class ViewUtils {

    /** The signed-in user's id as the server gave it, "" when nobody is signed in. */
    public static String getCurrentUserId() {
        String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        return userId == null ? "" : userId;
    }

    /** The signed-in account's QQ number or account name, "" when nobody is signed in. */
    public static String getCurrentUin() {
        String uin = AccountMgr.getInstance().getPlatformAccountInfo().uin;
        return uin == null ? "" : uin;
    }

    /** The activity the view is shown in, or null. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows or hides the soft keyboard for the activity's focused view. */
    public static void setSoftInputVisible(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm == null || focus == null) {
            return;
        }
        if (visible) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            GameInitializer.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) GameInitializer.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Opens the dialer with the number filled in. */
    public static void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GameInitializer.getInstance().getContext().startActivity(intent);
    }

    /** The click listener set on the view, or null (read from the view's listener info). */
    public static View.OnClickListener getClickListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The query parameters of the URL, by name (empty when it has none); values are decoded. */
    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return params;
        }
        int fragment = url.indexOf('#', query);
        String part = fragment < 0 ? url.substring(query + 1) : url.substring(query + 1, fragment);
        for (String pair : part.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(name), Uri.decode(value));
        }
        return params;
    }

    /** Whether the account is a QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean isUin(String account) {
        return account != null && account.matches("[1-9][0-9]{4,10}");
    }

    /** Focuses the field and shows the keyboard for it, or takes the focus and keyboard away. */
    public static void setEditTextFocus(EditText editText, boolean focus) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            editText.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /** Shows the text in a long toast. */
    public static void showText(String text) {
        Toast.makeText(GameInitializer.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }

    /** Whether the app with this package runs in the foreground. */
    public static boolean isAppOnTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null || packageName == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops the input method manager's references to the finishing activity's views, which it
     * would otherwise keep alive after onDestroy.
     */
    public static void release(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // The field is not there on this Android version.
            }
        }
    }

    /** Stops the app's process and starts it again from its launcher screen after delayMillis. */
    public static void restartApp(long delayMillis) {
        Context context = GameInitializer.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intent != null && am != null) {
            android.app.PendingIntent pending = android.app.PendingIntent.getActivity(context, 0, intent,
                    android.app.PendingIntent.FLAG_CANCEL_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
            am.set(android.app.AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The copyright notice of the about screen, up to this year; with twoLines the rights
     * reserved go on a line of their own.
     */
    public static String getCopyright(boolean twoLines) {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        return "Copyright \u00a9 " + year + " Tencent." + (twoLines ? "\n" : " ") + "All Rights Reserved.";
    }
}
