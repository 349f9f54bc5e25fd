/*
 * Receives the outcome of VungleInitHelper.initialize: true only when Vungle is ready.
 */
package com.obrobex.vungle;

public interface VungleInitCallback {
    void onResult(boolean success);
}
