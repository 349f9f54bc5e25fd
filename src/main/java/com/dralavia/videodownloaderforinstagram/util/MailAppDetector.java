/*
 * Reports whether particular mail apps are installed by scanning the full installed-package list
 * for one exact package name. A lazily created singleton provides the two checks, and both swallow
 * every failure and answer false.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

@SuppressLint({"NewApi"})
public class MailAppDetector {
    private static MailAppDetector instance = null;

    private MailAppDetector() {
    }

    // Creates the single instance on first use while holding the class lock, so concurrent first
    // calls still share one object.
    public static synchronized MailAppDetector getInstance() {
        MailAppDetector mailAppDetector;
        synchronized (MailAppDetector.class) {
            if (instance == null) {
                instance = new MailAppDetector();
            }
            mailAppDetector = instance;
        }
        return mailAppDetector;
    }

    public boolean hasGmail(Context context) {
        try {
            // This flag also lists packages that were uninstalled but kept their data, so such an
            // app can still count as present.
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
            // An empty or missing package list is treated as "not installed".
            if (list == null || list.size() <= 0) {
                return false;
            }
            for (PackageInfo packageInfo : list) {
                // Only an exact match on Gmail's package name counts; variants or other clients do
                // not.
                if (!TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals("com.google.android.gm")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public boolean hasEmailApp(Context context) {
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (list == null || list.size() <= 0) {
                return false;
            }
            for (PackageInfo packageInfo : list) {
                // Same scan as hasGmail, matching the platform email app's package name instead.
                if (!TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals("com.android.email")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e2) {
            e2.printStackTrace();
            return false;
        }
    }
}
