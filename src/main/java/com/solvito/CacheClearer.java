package com.solvito;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears what the app left in the notification area.
 */
public class CacheClearer {
    /** Removes every notification that this app left posted. */
    public static void clearNotificationCache(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
