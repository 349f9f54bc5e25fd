package com.zj.lib.zoe;

public final class R$string {

	/**
	 * The private constructor keeps this holder of constants from being instantiated.
	 */
	private R$string() {}

	/**
	 * Resource id for app_name. It has the same value as com.obrobex.ad.base.R$string.app_name.
	 */
	public static final int app_name = 2131623988;
}
