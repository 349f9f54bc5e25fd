// Stand-in for the maker's funny-ad library interface com.obrobex.funnyad.core.FunnyAdSource.
package com.obrobex.funnyad.core;

import com.obrobex.baseadlib.core.AdRequest;
import com.obrobex.funnyad.effects.Effect;

import java.util.List;

public interface FunnyAdSource {
    AdRequest getMainRequest();

    AdRequest getBackupRequest();

    int getTimeout();

    List<Effect> getEffects();
}
