package com.obrobex.admob;

import unnamed.BannerMediationAd;

/**
 * 原生广告
 */

public class AdmobNativeBanner extends BannerMediationAd{

//    广告位id
    String unitId;

    /**
     * 广告样式
     */
    int adType = 1;

    /**
     * 原生横幅广告布局
     */
    int layoutId = R$layout.ad_native_banner;
    /**
     * 原生横幅广告根布局
     */
    int rootLayoutId = R$layout.ad_native_banner_root;

    /**
     *  打印log时显示的tag
     */
    @Override
    public String getTag() {
        // Tag shown in log output. It includes unitId through formatId.
        return "AdmobNativeBanner@"+formatId(this.unitId);
    }

}
