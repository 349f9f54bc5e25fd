// Stand-in for the maker's ad library com.obrobex.baseadlib.core.AdError (why a slot got no ad).
package com.obrobex.baseadlib.core;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
