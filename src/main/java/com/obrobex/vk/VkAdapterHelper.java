/*
 * Holds the class names of the myTarget-backed ad types and passes the user's consent to myTarget
 * once per process. The interstitial, native banner and native card loads call applyUserConsent
 * before they create their SDK ad. A static flag turns every call after the first into a no-op.
 */
package com.obrobex.vk;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.my.target.common.MyTargetPrivacy;

import unnamed.AdUtils;

public class VkAdapterHelper {

    // native
    public static final String nativeCardClassName = VkNativeCardAd.class.getName();
    public static final String nativeBannerClassName = VkNativeBannerAd.class.getName();

    // interstitial
    public static final String interstitialClassName = VkInterstitialAd.class.getName();
    // video
    public static final String videoClassName = VkVideoAd.class.getName();


    private static boolean consentApplied = false;

    public static void applyUserConsent(Context context) {
        if (!consentApplied) {
            ConsentStatus consentStatus = AdUtils.getConsentStatus(context);
            // Only NON_PERSONALIZED withholds consent; any other value, null included, grants it.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                MyTargetPrivacy.setUserConsent(false);
            } else {
                MyTargetPrivacy.setUserConsent(true);
            }
            consentApplied = true;
        }
    }
}
