// Stand-in for Fabric Crashlytics kit com.crashlytics.android.Crashlytics (log only).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
