// Stand-in for the maker's funny-ad library type com.obrobex.funnyad.effects.Effect (a display effect).
package com.obrobex.funnyad.effects;

public interface Effect {
}
