// Stand-in for the maker's funny-ad library listener com.obrobex.funnyad.core.FunnyAdListener.
package com.obrobex.funnyad.core;

public interface FunnyAdListener {
    void onClose();

    void onComplete();
}
