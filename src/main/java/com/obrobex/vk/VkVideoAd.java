package com.obrobex.vk;

/**
 * Video ad: a myTarget interstitial slot that plays video, loaded and shown as VkInterstitialAd does.
 */
public class VkVideoAd extends VkInterstitialAd {

    @Override
    public String getAdName() {
        return "VKVideo@" + formatId(slotId);
    }
}
