/*
 * Watches a view group for added children and turns on adjustViewBounds for each ImageView among
 * them, so image children keep their aspect ratio when scaled.
 */
package com.obrobex.admob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ChildImageAdjustListener implements ViewGroup.OnHierarchyChangeListener {

	final AdmobNativeCard owner;

	ChildImageAdjustListener(AdmobNativeCard owner) {
		this.owner = owner;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if (child instanceof ImageView) {
			((ImageView) child).setAdjustViewBounds(true);
		}

	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
