package jp.co.privonia.sdk.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import messaging.sdk.push.core.internal.AppInfo;
import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.Settings;

import java.util.Date;

import org.json.JSONObject;

public class PrivoniaMessaging {
    /**
     * Immutable in use: built once per received or launched notification and handed to the
     * callback.
     */
    public static class NotificationEvent {
        public String notificationId;
        public String message;
        public JSONObject extra;
        public boolean remoteNotification;

        public NotificationEvent(String notificationId, String message, JSONObject extra, boolean isRemoteNotification) {
            this.notificationId = notificationId;
            this.message = message;
            this.extra = extra;
            this.remoteNotification = isRemoteNotification;
        }

        public String getNotificationId() {
            return notificationId;
        }

        public String getMessage() {
            return message;
        }

        public JSONObject getExtra() {
            return extra;
        }

        public boolean getRemoteNotification() {
            return remoteNotification;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("NotificationEvent{");
            sb.append("notificationId='").append(notificationId).append('\'');
            sb.append(", message='").append(message).append('\'');
            sb.append(", extra=").append(extra);
            sb.append(", isRemoteNotification=").append(remoteNotification);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * The callback interface called by event.
     *
     * Use `PrivoniaMessaging.Callback.onReceiveNotification` to implement the responding to received push.
     * Use `PrivoniaMessaging.Callback.onLaunchFromNotification` to implement the responding to launching from pushed.
     * Use `PrivoniaMessaging.Callback.onRegisterPush` to implement the responding to get registration ID.
     * Use `PrivoniaMessaging.Callback.onRegisterUser` to implement the responding to get User ID.
     */
    public interface Callback {
        /**
         * Called when push message received.
         *
         * @param event TheNotificationEvent object for this notification.
         * @param isForeground Whether the push send received on display the screen. TRUE:Received on cached or killed screen FALSE:Otherwise
         */
        void onReceiveNotification(NotificationEvent event, boolean isForeground);

        /**
         * Called when boot this application by Pushed.
         *
         * @param event TheNotificationEvent object for this notification.
         */
        void onLaunchFromNotification(NotificationEvent event);

        void onRegisterPush();

        void onRegisterUser();
    }

    /**
     * The SDK configuration.
     */
    public static class Configuration {

        /**
         * The style for notification panel.
         */
        public static class NotificationStyle {
            /**
             * An empty icon name is the default; the defaults here must match those in
             * loadFromPreferences.
             */
            public String notificationIcon = "";
            public String notificationTitle;
            public boolean notificationPopupEnabled = false;
            public String notificationChanelId = "majin";
            public String notificationChanelName = "通知";
            /**
             * MULTIPLE is the default, both here and when the stored option is absent or
             * unreadable.
             */
            public NotificationOption notificationOption = NotificationOption.MULTIPLE;
            public String summaryForStackedNotifications;

            public String getNotificationIcon() {
                return notificationIcon;
            }

            public NotificationStyle setNotificationIcon(String notificationIcon) {
                this.notificationIcon = notificationIcon;
                return this;
            }

            public String getNotificationTitle() {
                return notificationTitle;
            }

            public NotificationStyle setNotificationTitle(String notificationTitle) {
                this.notificationTitle = notificationTitle;
                return this;
            }

            public boolean isNotificationPopupEnabled() {
                return notificationPopupEnabled;
            }

            public NotificationStyle setNotificationPopupEnabled(boolean notificationPopupEnabled) {
                this.notificationPopupEnabled = notificationPopupEnabled;
                return this;
            }

            public String getNotificationChanelId() {
                return notificationChanelId;
            }

            public NotificationStyle setNotificationChanelId(String notificationChanelId) {
                this.notificationChanelId = notificationChanelId;
                return this;
            }

            public String getNotificationChanelName() {
                return notificationChanelName;
            }

            public NotificationStyle setNotificationChanelName(String notificationChanelName) {
                this.notificationChanelName = notificationChanelName;
                return this;
            }

            public NotificationOption getNotificationOption() {
                return notificationOption;
            }

            public NotificationStyle setNotificationOption(NotificationOption notificationOption) {
                this.notificationOption = notificationOption;
                return this;
            }

            /**
             * Summary for stacked notification
             * @return summary
             */
            public String getSummaryForStackedNotifications() {
                return summaryForStackedNotifications;
            }

            public NotificationStyle setSummaryForStackedNotifications(String summary) {
                this.summaryForStackedNotifications = summary;
                return this;
            }

            private static String KEY_NOTIFICATION_ICON = "notificationIcon";
            private static String KEY_NOTIFICATION_TITLE = "notificationTitle";
            private static String KEY_NOTIFICATION_POPUP_ENABLED = "notificationPopupEnabled";
            private static String KEY_NOTIFICATION_CHANEL_ID = "notificationChanelId";
            private static String KEY_NOTIFICATION_CHANEL_NAME = "notificationChanelName";

            private static String KEY_NOTIFICATION_OPTION = "notificationOption";

            private static String KEY_SUMMARY_FOR_STACKED_NOTIFICATIONS = "summaryForStackedNotifications";

            /**
             * Each missing key falls back to the same default as the field initializers, so a
             * fresh install gives the same style as a new NotificationStyle.
             */
            public static NotificationStyle loadFromPreferences(Context context) {
                Context appContext = context.getApplicationContext();
                SharedPreferences preferences = appContext.getSharedPreferences("jp.co.privonia.sdk.messaging.configuration.notificationStyle", Context.MODE_PRIVATE);
                NotificationStyle notificationStyle = new NotificationStyle();
                notificationStyle.setNotificationTitle(preferences.getString(KEY_NOTIFICATION_TITLE, null));
                notificationStyle.setNotificationIcon(preferences.getString(KEY_NOTIFICATION_ICON, ""));
                notificationStyle.setNotificationPopupEnabled(preferences.getBoolean(KEY_NOTIFICATION_POPUP_ENABLED, false));
                notificationStyle.setNotificationChanelId(preferences.getString(KEY_NOTIFICATION_CHANEL_ID, "majin"));
                notificationStyle.setNotificationChanelName(preferences.getString(KEY_NOTIFICATION_CHANEL_NAME, "通知"));
                NotificationOption notificationOption = NotificationOption.MULTIPLE;
                String optionString = preferences.getString(KEY_NOTIFICATION_OPTION, notificationOption.name());
                try {
                    // An unknown stored name throws, which leaves MULTIPLE in place.
                    notificationOption = NotificationOption.valueOf(optionString);
                } catch (IllegalArgumentException exception) {
                    e.b.a.a.c.o.o.a(exception);
                }
                notificationStyle.setNotificationOption(notificationOption);
                notificationStyle.setSummaryForStackedNotifications(preferences.getString(KEY_SUMMARY_FOR_STACKED_NOTIFICATIONS, null));
                return notificationStyle;
            }
        }

        public enum NotificationOption {
            NONE,
            MULTIPLE,
            OVERWRITE,
            STACK;

            /**
             * Any value other than 1 to 3, negatives included, maps to NONE.
             */
            public static NotificationOption fromInteger(int option) {
                switch (option) {
                    case 1:
                        return MULTIPLE;
                    case 2:
                        return OVERWRITE;
                    case 3:
                        return STACK;
                    case 0:
                    default:
                        return NONE;
                }
            }
        }

        public String appId;
        public boolean sandboxModeEnabled = false;
        public boolean notificationEnabled = true;
        public NotificationStyle notificationStyle = new NotificationStyle();
        public Callback callback;

        /**
         * Get the application ID.
         *
         * @return The application id.
         */
        public String getAppId() {
            return appId;
        }

        /**
         * Set the application ID.
         *
         * @param appId The application id.
         */
        public Configuration setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Get callback
         *
         * @return The callback object.
         */
        public Callback getCallback() {
            return callback;
        }

        /**
         * Set callback
         *
         * @param callback The callback object.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        /**
         * Get notification display enabled status.
         *
         * @return is enabled the notification display.
         */
        public boolean isNotificationEnabled() {
            return notificationEnabled;
        }

        /**
         * Set notification display enabled status.
         *
         * To change the status after initialization, use `PrivoniaMessaging.setNotificationsEnabled(enabled)`.
         *
         * @param enabled true is show notification, false is hidden a notification.
         */
        public Configuration setNotificationEnabled(boolean enabled) {
            this.notificationEnabled = enabled;
            return this;
        }

        /**
         * Get notification style.
         *
         * @return notification style.
         */
        public NotificationStyle getNotificationStyle() {
            return notificationStyle;
        }

        /**
         * Set notification style.
         *
         * @param notificationStyle notification style.
         */
        public Configuration setNotificationStyle(NotificationStyle notificationStyle) {
            this.notificationStyle = notificationStyle;
            return this;
        }

        /**
         * Set activity class for launch from notification panel.
         *
         * Can not access alternate activity. Must set activity class with same application.
         *
         * @param context The application context.
         * @param notificationActivity The activity class for launch from notification panel.
         */
        public static void setNotificationLaunchActivity(Context context, Class<? extends Activity> notificationActivity) {
            // Only the class name is stored; LaunchActionReceiver later loads it with
            // Class.forName, so the class must be in this app.
            String activityName = notificationActivity.getName();
            Context appContext = context.getApplicationContext();
            SharedPreferences preferences = appContext.getSharedPreferences("jp.co.privonia.sdk.messaging.configuration", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("notificationActivityName", activityName);
            editor.apply();
        }

        public static String getNotificationLaunchActivity(Context context) {
            Context appContext = context.getApplicationContext();
            SharedPreferences preferences = appContext.getSharedPreferences("jp.co.privonia.sdk.messaging.configuration", Context.MODE_PRIVATE);
            // An empty result means no activity was set, and the package's launch activity is used
            // instead.
            String activityName = preferences.getString("notificationActivityName", "");
            return activityName;
        }

        /**
         * Get for development mode status.
         *
         * OFF is production mode, ON is development mode.
         *
         * @return The development mode enabled status(true:develop mode, false:production mode)
         */
        public boolean isSandboxModeEnabled() {
            return sandboxModeEnabled;
        }

        /**
         * Set for development mode status.
         *
         * OFF is production mode,ON is development mode.
         *
         * @param enabled The development mode enabled status(true:develop mode, false:production mode)
         */
        public Configuration setSandboxModeEnabled(boolean enabled) {
            sandboxModeEnabled = enabled;
            return this;
        }
    }

    /**
     * Initialize Privonia Messaging SDK.
     *
     * Use default configuration settings.
     *
     * @param application The application object.
     * @param appId Your application id.
     */
    public static void initialize(Application application, String appId) {
        try {
            // Every public entry point catches all Throwables and only reports them, so SDK
            // failures never reach the host app.
            initialize(application, appId, new Configuration());
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Initialize Privonia Messaging SDK.
     *
     * @param application The application object.
     * @param appId Your application id.
     * @param configuration Configuration object.
     */
    public static void initialize(Application application, String appId, Configuration configuration) {
        try {
            // The package name must be set before MessagingCore.initialize runs.
            AppInfo.packageName = application.getPackageName();
            try {
                PackageInfo pInfo = application.getPackageManager().getPackageInfo(AppInfo.packageName, 0);
                int versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException exception) {
                e.b.a.a.c.o.o.a(exception);
            }
            // The appId passed as an argument overwrites any appId already on the configuration.
            configuration.setAppId(appId);
            MessagingCore.initialize(application, configuration);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Send page views.
     *
     * @param screenName Screen name.
     */
    public static void sendPageView(String screenName) {
        try {
            MessagingCore.sendPageView(screenName);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Send custom event.
     *
     * @param custom CustomAttribute object.
     */
    public static void sendCustom(CustomAttribute custom) {
        try {
            MessagingCore.sendCustom(custom);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Get user's notification enabled status.
     *
     * @return The user's notification enabled status.
     */
    public static boolean isNotificationsEnabled() {
        try {
            return MessagingCore.isNotificationsEnabled();
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
        // Returns false if the core is not initialized or the call fails.
        return false;
    }

    /**
     * Set user's notification enabled status.
     *
     * @param enabled true is show notification, false is hidden a notification.
     */
    public static void setNotificationsEnabled(boolean enabled) {
        try {
            Settings settings = MessagingCore.instance.settings;
            // Writes the persisted setting and the live configuration, so the choice outlasts a
            // restart and also applies right away.
            settings.editor.putBoolean("notificationEnabled", enabled);
            settings.editor.apply();
            MessagingCore.instance.configuration.setNotificationEnabled(enabled);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Get the user's registered Push Registration ID.
     *
     * @return The user's registered Push Registration ID.
     */
    public static String getRegistrationId() {
        try {
            String registrationId = "";
            if (MessagingCore.instance.pushRegistration.hasRegistrationId()) {
                registrationId = MessagingCore.instance.pushRegistration.getRegistrationId();
            }
            return registrationId;
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
        // An empty string means there is no ID yet or the lookup failed.
        return "";
    }

    /**
     * Get user the Draw Overlay permission status.
     *
     * @param activity The activity.
     * @return Overlay permission status.
     */
    public static boolean hasOverlayPermission(Activity activity) {
        try {
            return MessagingCore.hasOverlayPermission(activity);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
        // Returns true if the check fails, so a failure does not lead to a permission request.
        return true;
    }

    /**
     * Set user the Draw Overlay permission status.
     *
     * @param activity Activity for raise permission request window.
     * @param request If true, you need overlay permission.
     */
    public static void requestOverlayPermission(Activity activity, boolean request) {
        try {
            MessagingCore.requestOverlayPermission(activity, request);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Schedule local notification.
     *
     * To stop the scheduling use `PrivoniaMessaging.cancelLocalNotification(context, scheduleId)`.
     *
     * @param context The context.
     * @param scheduleId The schedule id to display in the notification.
     * @param baseDate When start the scheduling.
     * @param scheduleTime The time display a notification  to seconds of after from baseDate.
     */
    public static void scheduleLocalNotification(Context context, String scheduleId, Date baseDate, String scheduleTime) {
        try {
            MessagingCore.scheduleLocalNotification(context, scheduleId, baseDate, scheduleTime);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }

    /**
     * Cancel scheduled local notification.
     *
     * @param context The context.
     * @param scheduleId The schedule id to show in the notification.
     */
    public static void cancelLocalNotification(Context context, String scheduleId) {
        try {
            MessagingCore.cancelLocalNotification(context, scheduleId);
        } catch (Throwable throwable) {
            e.b.a.a.c.o.o.a(throwable);
        }
    }
}
