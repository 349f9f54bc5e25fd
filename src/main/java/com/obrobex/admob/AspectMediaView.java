/*
 * Media view whose height follows its width by a fixed ratio.
 */
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.formats.MediaView;

class AspectMediaView extends MediaView {

	final float aspectRatio;
	final AdmobNativeCard owner;

	AspectMediaView(AdmobNativeCard owner, Context context, float aspectRatio) {
		super(context);
		this.owner = owner;
		this.aspectRatio = aspectRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a nonzero ratio, the height becomes exactly width divided by the ratio: width 1080
		// with ratio 1.91 gives 565 (565.4 truncated). A zero ratio keeps the parent's height
		// spec.
		super.onMeasure(widthMeasureSpec, this.aspectRatio != 0.0F ?
				MeasureSpec.makeMeasureSpec((int) ((float) MeasureSpec.getSize(widthMeasureSpec) / this.aspectRatio),
				MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
}
