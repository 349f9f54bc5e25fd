package com.dralavia.videodownloaderforinstagram.common;

/**
 * Process-wide UI state: the screen in front and the login page and guide flags.
 */
public class AppState {
    private static final AppState instance = new AppState();

    public static boolean shouldShowLoginGuide;
    public static boolean paused;
    public static boolean isLoginShowing;
    public static boolean isLoginGuideVisible;

    public String currentScreen;

    public static AppState getInstance() {
        return instance;
    }
}
