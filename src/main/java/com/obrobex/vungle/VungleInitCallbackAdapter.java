/*
 * Turns the Vungle SDK init callbacks into the shared VungleInitHelper flags and a boolean
 * VungleInitCallback result. Both outcomes clear the initializing flag, so later requests are not
 * refused. Only success sets initialized, which lets later initialize calls answer true without
 * calling the SDK again.
 */
package com.obrobex.vungle;

import android.content.Context;

import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

import unnamed.AdLogger;

final class VungleInitCallbackAdapter implements InitCallback {
    final Context context;
    final VungleInitCallback callback;

    VungleInitCallbackAdapter(Context context, VungleInitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(VungleException exception) {
        VungleInitHelper.initializing = false;
        AdLogger.getInstance().logException(context, exception);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onSuccess() {
        VungleInitHelper.initializing = false;
        VungleInitHelper.initialized = true;
        AdLogger.getInstance().log(context, "Vungle init success");
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Auto-cached ads are ignored.
     */
    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
