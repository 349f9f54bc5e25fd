// Stand-in for the maker's funny-ad library listener com.obrobex.funnyad.callback.CloseListener.
package com.obrobex.funnyad.callback;

public interface CloseListener {
    /** The ad show ended (also when there was nothing to show). */
    void onFinish();

    /** The user closed the ad. */
    void onClose();
}
