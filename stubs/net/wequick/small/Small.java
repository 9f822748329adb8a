package net.wequick.small;

import android.content.Intent;

/**
 * Stand-in for Small of the outside plug-in framework. The framework would point an intent for a
 * plug-in screen at its host proxy; this module runs as the app itself, so the intent is left as
 * given.
 */
public class Small {

    public static void wrapIntent(Intent intent) {
    }
}
