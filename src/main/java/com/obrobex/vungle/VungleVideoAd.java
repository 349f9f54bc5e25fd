package com.obrobex.vungle;

import unnamed.VideoMediation;

public class VungleVideoAd extends VideoMediation {

    String slotId;
    boolean loaded = false;
    String adMarkup = "";
    String placement ="";

    @Override
    public String getAdName() {
        return "VungleVideo@" + formatId(slotId);
    }
}
