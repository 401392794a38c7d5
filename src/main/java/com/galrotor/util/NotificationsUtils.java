/*
 * Reports whether the user allows notifications for this app. It uses
 * ApplicationManager.applicationContext, which must be set before the call.
 */
package com.galrotor.util;

import android.support.v4.app.NotificationManagerCompat;

import com.galrotor.ApplicationManager;

/**
 * 通知权限
 */
public class NotificationsUtils {

    /**
     * 本应用的通知是否打开
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(ApplicationManager.applicationContext).areNotificationsEnabled();
    }
}
