package com.obrobex.admob;

import unnamed.BannerMediationAd;

/**
 * 普通横幅广告
 */

public class AdmobBanner extends BannerMediationAd{
    String unitId = "";

    /**
     *  打印log时显示的tag
     */
    @Override
    public String getTag() {
        // Tag shown in log output. It includes unitId through formatId.
        return "AdmobBanner@"+formatId(this.unitId);
    }

}
