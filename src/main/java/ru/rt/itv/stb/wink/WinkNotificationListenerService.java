package ru.rt.itv.stb.wink;

import android.service.notification.NotificationListenerService;

/**
 * The component that WinkActivity adds to the system's notification listeners: the system binds
 * only a notification listener service there, and an enabled listener is given notification policy
 * access.
 */
public class WinkNotificationListenerService extends NotificationListenerService
{
}
