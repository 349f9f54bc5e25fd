// Stand-in for the maker's funny-ad library callback com.obrobex.funnyad.callback.AdCallback.
package com.obrobex.funnyad.callback;

import unnamed.AdList;

public interface AdCallback {
    void onAdsReady(AdList ads);
}
