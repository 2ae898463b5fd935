package com.jalrilio.neon3d.neon.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jalrilio.neon3d.neon.lockscreen.NotificationView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Feeds the lock screen's notification list: each posted notification is kept in _notifications
 * under its key and announced to NotificationView by an in-package broadcast, and the list's
 * requests (show all, clear all, clear one) are carried out here.
 */
public class NotificationsListenerService extends NotificationListenerService {

    public static final Map<String, NotificationView.NTBean> _notifications = new ConcurrentHashMap<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NotificationView.ACTION_NOTIFICATION_CLEAR.equals(action)) {
                cancelNotification(intent.getStringExtra("notification_KEY"));
                return;
            }
            // null while the listener is not connected
            StatusBarNotification[] active = getActiveNotifications();
            if (active == null)
                return;
            for (StatusBarNotification sbn : active) {
                if (NotificationView.ACTION_NOTIFICATION_SHOW_ALL.equals(action))
                    onNotificationPosted(sbn);
                else if (NotificationView.ACTION_NOTIFICATION_CLEAR_ALL.equals(action) && sbn.isClearable())
                    cancelNotification(sbn.getKey());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationView.ACTION_NOTIFICATION_SHOW_ALL);
        filter.addAction(NotificationView.ACTION_NOTIFICATION_CLEAR_ALL);
        filter.addAction(NotificationView.ACTION_NOTIFICATION_CLEAR);
        ScreenRecieverService.register(this, mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        NotificationView.NTBean bean = new NotificationView.NTBean();
        bean.mId = sbn.getId();
        bean.packageName = sbn.getPackageName();
        bean.mKey = sbn.getKey();
        bean.viewSmall = n.contentView;
        // builders from API 24 on leave contentView empty; the view is made from the builder
        if (bean.viewSmall == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                bean.viewSmall = Notification.Builder.recoverBuilder(this, n).createContentView();
            } catch (RuntimeException e) {
                // a notification whose builder can't be rebuilt is listed without a view
            }
        }
        bean.hasLarge = n.bigContentView != null;
        bean.pIntent = n.contentIntent;
        bean.cancelable = sbn.isClearable();
        _notifications.put(bean.mKey, bean);
        sendBroadcast(new Intent(NotificationView.ACTION_NOTIFICATION_ADD)
                .putExtra("notification_KEY", bean.mKey)
                .setPackage(getPackageName()));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        _notifications.remove(sbn.getKey());
        sendBroadcast(new Intent(NotificationView.ACTION_NOTIFICATION_REMOVED)
                .putExtra("notification_ID", sbn.getId())
                .putExtra("notification_package", sbn.getPackageName())
                .putExtra("notification_KEY", sbn.getKey())
                .setPackage(getPackageName()));
    }
}
