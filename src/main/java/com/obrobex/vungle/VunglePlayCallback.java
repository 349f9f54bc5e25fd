/*
 * Maps a playing Vungle ad's events onto the owner's mediation listener. Start becomes
 * onAdDisplayed. End becomes onAdClosed, preceded by onAdClicked when the call-to-action was
 * clicked. A play error is only logged. The listener is read from the owner at each event, so a
 * listener set or cleared later is respected.
 */
package com.obrobex.vungle;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import unnamed.AdLogger;
import unnamed.Mediation;

/**
 * Forwards a playing Vungle ad's start, click and end to the interstitial's listener.
 */
class VunglePlayCallback implements PlayAdCallback {
    final VungleInterstitialAd owner;

    VunglePlayCallback(VungleInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdStart(String placementId) {
        // Copying the field into a local means the null check and the call use the same reference.
        Mediation.MediationListener listener = owner.listener;
        if (listener != null) {
            listener.onAdDisplayed(owner.activity);
        }
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        Mediation.MediationListener listener = owner.listener;
        if (listener != null) {
            // Clicks are reported only at the end of play, and always before onAdClosed.
            if (isCTAClicked) {
                listener.onAdClicked(owner.activity);
            }
            listener.onAdClosed(owner.activity);
        }
    }

    @Override
    public void onError(String placementId, VungleException exception) {
        AdLogger.getInstance().log(owner.activity, "VungleInterstitial:play error " + exception);
    }
}
