// Stand-in for Vungle SDK AdConfig (play options) with its AdSize.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER
    }
}
