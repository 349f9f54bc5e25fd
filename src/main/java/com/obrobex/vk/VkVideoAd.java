package com.obrobex.vk;

import unnamed.VideoMediation;

/**
 * Video ad; it only supplies its name for logging.
 */
public class VkVideoAd extends VideoMediation {

    String slotId;
    boolean loaded = false;

    @Override
    public String getAdName() {
        return "VKVideo@" + formatId(slotId);
    }
}
