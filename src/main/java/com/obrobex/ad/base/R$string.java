/*
 * Holds the generated integer resource id for the app_name string.
 */
package com.obrobex.ad.base;

public final class R$string {

	private R$string() {}

	public static final int app_name = 2131623988;
}
