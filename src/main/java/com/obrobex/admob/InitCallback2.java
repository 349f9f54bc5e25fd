/*
 * Single callback that reports whether Admob initialization succeeded; AdmobInitializer calls it
 * with the result.
 */
package com.obrobex.admob;

public interface InitCallback2 {

	void onResult(boolean success);

}
