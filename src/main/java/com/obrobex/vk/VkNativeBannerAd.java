package com.obrobex.vk;

import unnamed.BannerMediation;

/**
 * Native banner ad; it only supplies its name for logging.
 */
public class VkNativeBannerAd extends BannerMediation {

    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;

    String slotId;

    @Override
    public String getAdName() {
        return "VKNativeBanner@" + formatId(slotId);
    }
}
