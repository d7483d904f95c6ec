/*
 * Builds and posts this app's status-bar notifications, and reads icons and text back out of
 * notifications posted by any app. The show methods get the NotificationManager, build through
 * buildNotification or buildRemoteNotification and post under the caller's id, so a later post or
 * cancelNotification with the same id replaces or removes that notification. The read side takes a
 * StatusBarNotification and gets its extras Bundle. On KitKat and later it reads the public field,
 * and below that it uses reflection. Resource ids are decoded against the posting package's own
 * Resources rather than this app's.
 */
package com.tencent.game.pluginmanager.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tencent.common.log.TLog;
import com.tencent.common.reflection.ReflectionUtil;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;

import java.lang.reflect.Field;

public class NotificationUtil {

    /**
     * The launch intent is resolved from the context held by GameInitializer; the context argument
     * only creates the PendingIntent. Request code 1006 with FLAG_CANCEL_CURRENT cancels any
     * earlier matching PendingIntent, so only the newest one fires.
     */
    public static PendingIntent getLaunchPendingIntent(Context context) {
        PendingIntent pi = PendingIntent.getActivity(context, 1006,
                GameInitializer.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(
                        GameInitializer.getInstance().getContext().getPackageName()), PendingIntent
                        .FLAG_CANCEL_CURRENT);
        return pi;
    }

    /**
     * 显示通知.
     */
    public static void showNotification(Context context, int id, CharSequence tittle, CharSequence text, CharSequence ticker, CharSequence subText, PendingIntent pendingIntent) {
        NotificationManager nm = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
        // Passes isOnGoing and high as false, so the user can swipe it away and no priority or
        // default sound, vibration or lights are set.
        Notification notification = buildNotification(context, tittle, text, ticker, subText,
                pendingIntent, false, false).build();
        nm.notify(id, notification);
    }

    /**
     * 显示通知，high:true 伪装弹窗.
     */
    public static void showNotificationWithPriority(Context context, int id, CharSequence tittle, CharSequence text, CharSequence ticker, CharSequence subText, PendingIntent pendingIntent, boolean isOnGoing, boolean high) {
        NotificationManager nm = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
        // With high true, buildNotification adds maximum priority and all defaults, which lets the
        // system show it as a pop-up over the current screen.
        Notification notification = buildNotification(context, tittle, text, ticker, subText, pendingIntent, isOnGoing, high).build();
        nm.notify(id, notification);
    }

    /**
     * 构建一个notification，high:true 伪装弹窗.
     */
    public static NotificationCompat.Builder buildNotification(Context context, CharSequence tittle, CharSequence text, CharSequence ticker, CharSequence subText, PendingIntent pendingIntent, boolean isOnGoing, boolean high) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(tittle);
        builder.setTicker(ticker);
        builder.setSubText(subText);
        builder.setSmallIcon(R.drawable.app_logo);
        // Auto-cancel means a tap dismisses the notification, even when isOnGoing stops it from
        // being swiped away.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        TLog.i("NotificationUtil", "high:" + high);
        if (high) {
            builder.setPriority(Notification.PRIORITY_MAX);
            // DEFAULT_ALL adds the default sound, vibration and lights; together with PRIORITY_MAX
            // this is what makes the notification pop up.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // The accent color is only applied from Lollipop on, so the resource lookup is skipped on
        // older devices.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            int color = context.getResources().getColor(R.color.white);
            builder.setColor(color);
        }
        // The same text goes into BigTextStyle, shown when the notification is expanded, and into
        // the content text, shown in the collapsed one-line view.
        NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(text);
        builder.setStyle(style);
        builder.setContentText(text);
        builder.setOngoing(isOnGoing);
        // The large icon bitmap is decoded anew on every build.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        builder.setLargeIcon(bitmap);
        return builder;
    }

    public static void cancelNotification(int id) {
        TLog.i("NotificationUtil", "cancel:" + id);
        // Uses the global context from GameInitializer, so callers can cancel without holding a
        // Context.
        NotificationManager nm = (NotificationManager) GameInitializer.getInstance().getContext().getSystemService (Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * 显示自定义的通知.
     */
    public static void showRemoteNotification(Context context, int id, @NonNull RemoteViews remoteViews, PendingIntent pendingIntent, boolean isOngoing) {
        NotificationManager nm = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
        // The RemoteViews layout replaces the standard content, so no title, text or large icon is
        // set on this builder.
        Notification n = buildRemoteNotification(context, remoteViews, pendingIntent, isOngoing).build();
        nm.notify(id, n);
    }

    /**
     * 构建一个remoteViews的notification.
     */
    private static NotificationCompat.Builder buildRemoteNotification(Context context, @NonNull RemoteViews remoteViews, PendingIntent pendingIntent, boolean isOngoing) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setSmallIcon(R.drawable.app_logo);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(isOngoing);
        notificationBuilder.setAutoCancel(true);
        // The timestamp is set explicitly to the moment the builder is made.
        notificationBuilder.setWhen(System.currentTimeMillis());
        return notificationBuilder;
    }

    /**
     * 获取一个app icon.
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    public static Bitmap getAppIcon(Context context, StatusBarNotification notification) {
        Bitmap bitmap = null;
        try {
            // Looks up the posting app by its package name; if the package is not found the
            // exception is printed and null is returned.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(notification.getPackageName(), PackageManager.GET_META_DATA);
            Resources resources = context.getPackageManager().getResourcesForApplication(info);
            // info.icon is a resource id inside the posting app, which is why its own Resources
            // are used to decode it.
            bitmap = BitmapFactory.decodeResource(resources, info.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取一个notification bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    public static Bitmap getNotificationBitmap(Context context, StatusBarNotification notification, String key) {
        Bitmap bitmap = null;
        // From KitKat on, the value is read from the extras by key and may be a Bitmap or a
        // resource id. Resource ids are decoded against the posting app's resources.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            // The value under key may be a Bitmap, used as is, or an Integer resource id, decoded
            // via decodePackageResource; any other type or a missing key gives null.
            Bundle extras = getNotificationExtras(notification.getNotification());
            Object object = extras.get(key);
            if (object instanceof Bitmap) {
                bitmap = (Bitmap) object;
            } else if (object instanceof Integer) {
                bitmap = decodePackageResource(context, notification, (Integer) object);
            } else {
                bitmap = null;
            }
        } else {
            // extras is hidden before kitkat, use "icon" and "largeIcon" instead
            if (Notification.EXTRA_SMALL_ICON.equals(key)) {
                // "icon"
                bitmap = decodePackageResource(context, notification,
                        notification.getNotification().icon);
            } else {
                // "largeIcon"
                bitmap= notification.getNotification().largeIcon;
            }
        }
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    private static Bitmap decodePackageResource(Context context, StatusBarNotification notification, int id) {
        try {
            // The id belongs to the posting package, so its Resources must be loaded; a package
            // that cannot be found yields null.
            Resources resources = context.getPackageManager().getResourcesForApplication(notification.getPackageName());
            return BitmapFactory.decodeResource(resources, id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    public static CharSequence getNotificationText(StatusBarNotification notification, String key) {
        // Below KitKat the extras come from reflection and can be null, hence the check.
        Bundle extras = getNotificationExtras(notification.getNotification());
        if (extras == null) {
            //拿不到Extras时返回null
            return null;
        }
        // Returns null when the key is absent.
        return extras.getCharSequence(key);
    }

    private static Bundle getNotificationExtras(Notification notification) {
        Bundle extras=null;
        // The extras field is public from KitKat on; earlier releases need the reflective lookup.
        if (Build.VERSION_CODES.KITKAT<= Build.VERSION.SDK_INT) {
            extras = notification.extras;
        } else {
            extras = getExtrasReflectively(notification);
        }
        return extras;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Nullable
    private static Bundle getExtrasReflectively(Notification notification) {
        // Below KitKat the field is looked up by name; a null Field, or an IllegalAccessException
        // on reading it, both end with null returned.
        Field field = ReflectionUtil.findField(Notification.class, "extras");
        if (field == null) {

            return null;
        }
        Bundle extras=null;
        try {

            extras = (Bundle) field.get(notification);

        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
        return extras;
    }

}
