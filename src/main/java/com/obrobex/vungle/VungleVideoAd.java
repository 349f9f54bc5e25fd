package com.obrobex.vungle;

/**
 * Video ad: a Vungle placement, loaded and played as VungleInterstitialAd does.
 */
public class VungleVideoAd extends VungleInterstitialAd {

    boolean loaded = false;
    String adMarkup = "";
    String placement ="";

    @Override
    public String getAdName() {
        return "VungleVideo@" + formatId(slotId);
    }
}
