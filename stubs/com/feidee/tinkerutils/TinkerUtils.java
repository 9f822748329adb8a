package com.feidee.tinkerutils;

/**
 * Stand-in for TinkerUtils of the outside hot-fix framework. The host applies patches only while
 * the app is in the background; here it only keeps that flag (set by the screens on resume/pause).
 */
public class TinkerUtils {

    private static volatile boolean sBackground;

    public static void setBackground(boolean background) {
        sBackground = background;
    }

    public static boolean isBackground() {
        return sBackground;
    }
}
