/*
 * Checks and requests the external storage read and write permissions. The callback of the last
 * request that had to ask is kept in a static field for later retrieval through getCallback.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.ErrorReporter;

public class StoragePermissionHelper {
    private static PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Returns true only when both read and write storage are already granted. Otherwise it
     * requests both permissions with request code 12, and returns false.
     */
    public static boolean requestStoragePermission(Activity activity, PermissionCallback callback) {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                // Stored only when a request was actually made; when both permissions are already
                // granted, the caller gets true and the callback is not kept.
                StoragePermissionHelper.callback = callback;
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
        // Reached only when a check or request threw; the error is reported and false returned.
        return false;
    }

    // only checks, asks nothing
    public static boolean hasStoragePermission(Activity activity, PermissionCallback callback) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the callback from the most recent request that asked, or null if none has asked yet;
     * nothing here clears it.
     */
    public static PermissionCallback getCallback() {
        return callback;
    }
}
