package com.obrobex.vungle;

import unnamed.BannerMediation;

/**
 * Banner ad; it only supplies its name for logging.
 */
public class VungleBannerAd extends BannerMediation {

    String slotId;
    String adMarkup = "";
    int rootLayoutId = R.layout.ad_native_banner_root;

    @Override
    public String getAdName() {
        return "VungleBanner@" + formatId(slotId);
    }
}
