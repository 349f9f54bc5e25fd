// Stand-in for the maker's ad library type com.obrobex.baseadlib.core.AdRequest (an ad slot request).
package com.obrobex.baseadlib.core;

public class AdRequest {
}
