// Stand-in for the maker's funny-ad library interface com.obrobex.funnyad.callback.AdProvider (the app supplies the ads).
package com.obrobex.funnyad.callback;

import com.obrobex.funnyad.effects.Effect;

import java.util.List;

public interface AdProvider {
    void loadAds(AdCallback callback);

    int getIntervalMillis();

    void onAdDismissed(AdCallback callback);

    List<Effect> getEffects();
}
