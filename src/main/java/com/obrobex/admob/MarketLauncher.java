package com.obrobex.admob;

/**
 * Named to the ad library through AdmobInitializer.marketLauncherClassName; the app calls no member of it.
 */
public class MarketLauncher {
}
