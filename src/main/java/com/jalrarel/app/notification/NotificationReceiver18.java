package com.jalrarel.app.notification;

import android.service.notification.NotificationListenerService;

/**
 * The phone's notification listener (API 18+), re-bound by MainApplication at start; it needs a
 * manifest service with BIND_NOTIFICATION_LISTENER_SERVICE.
 */
public class NotificationReceiver18 extends NotificationListenerService {
}
