// Stand-in for myTarget SDK MyTargetPrivacy: logs the user's GDPR consent flag.
package com.my.target.common;

import android.util.Log;

public class MyTargetPrivacy {
    public static void setUserConsent(boolean consent) {
        Log.i("MyTargetPrivacy", "user consent " + consent);
    }
}
