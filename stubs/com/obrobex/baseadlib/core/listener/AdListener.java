// Stand-in for the maker's ad library listener com.obrobex.baseadlib.core.listener.AdListener.
package com.obrobex.baseadlib.core.listener;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.core.AdError;

public interface AdListener {
    void onAdFailed(Context context, AdError error);

    void onAdClicked(Context context);

    void onAdLoaded(Context context, View view);
}
