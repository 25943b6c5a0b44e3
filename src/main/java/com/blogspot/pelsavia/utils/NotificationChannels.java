/*
 * Builds an Android NotificationChannel from an id, display name and importance level by calling
 * its constructor directly; the channel is only created here, not registered.
 */
package com.blogspot.pelsavia.utils;

import android.app.NotificationChannel;

public abstract class NotificationChannels {
    public static  NotificationChannel createNotificationChannel(String id,
                                                                 CharSequence name,
                                                                 int importance){
       return new NotificationChannel(id,name,importance);
    }

}
