/*
 * Draws a star rating check: an unfilled star bitmap and, once checked, a filled one, both centred
 * in the view. Checking with animation starts three value animators together: a glow circle that
 * grows from 0.4 to 1.2 of half the width, the unfilled star shrinking from 1 to 0.4, and the
 * filled star growing from 0.4 to 1. onDraw reads each animator's current value whenever it runs.
 * A null animator means that phase is off, so its layer draws at full size and opacity. Any call
 * without animation cancels and nulls all three animators.
 */
package com.cylalor.super_rateus.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dralavia.videodownloaderforinstagram.R;

import unnamed.BitmapLoader;

public class StarCheckView extends View {

    /**
     * Decides whether onDraw paints the filled star over the unfilled one.
     */
    private boolean checked = false;
    private int position = 0;
    private Bitmap unfilledBitmap;
    private Bitmap filledBitmap;
    private Paint bitmapPaint;
    private Paint glowPaint;
    /**
     * These three stay null whenever no animation runs, and onDraw checks each one before reading
     * its value.
     */
    ValueAnimator overshootAnimator;
    ValueAnimator glowAnimator;
    ValueAnimator shrinkAnimator;
    AnimationEndListener endListener;

    public StarCheckView(Context context) {
        super(context);
        initResources();
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public StarCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The division is done in integers before the float conversion, so a 101-pixel width gives
        // a centre of 50, not 50.5.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        boolean hasScale = false;
        // glowing animation
        if (glowAnimator != null) {
            float glowScale = (float) glowAnimator.getAnimatedValue();
            // With a 100-pixel width the radius goes from 50 * 0.4 = 20 to 50 * 1.2 = 60, so near
            // the end the glow is wider than the view.
            float radius = getWidth() / 2 * glowScale;
            // Fades from 170 at glowScale 0.4 to 0 at glowScale 1.2.
            float alpha = (1.2f - glowScale) / 1.2f * 255f;
            glowPaint.setAlpha((int) alpha);
            Shader gradient = new RadialGradient(
                    cx, cy, radius,
                    new int[]{0x66ffda21, 0x66ffda21, 0xccffda21},
                    null, Shader.TileMode.CLAMP);
            glowPaint.setShader(gradient);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, glowPaint);
        }

        // shrinking animation
        int unfilledAlpha = 255;
        if (shrinkAnimator != null) {
            float shrinkingAnimatedValue = (float) shrinkAnimator.getAnimatedValue();
            unfilledAlpha = (int) (shrinkingAnimatedValue * 255);
            // Saving first keeps the shrink scale off the filled star drawn later; hasScale pairs
            // this save with the restore below.
            canvas.save();
            canvas.scale(shrinkingAnimatedValue, shrinkingAnimatedValue, cx, cy);
            hasScale = true;
        }
        drawStar(canvas, unfilledBitmap, unfilledAlpha);
        if (hasScale) {
            canvas.restore();
        }

        // checking animation
        int filledAlpha = 255;
        if (overshootAnimator != null) {
            float overshootAnimatedValue = (float) overshootAnimator.getAnimatedValue();
            // The overshoot interpolator pushes the value above 1.0; for example 1.1 gives an
            // alpha of 280, which drawStar caps at 255.
            filledAlpha = (int) (overshootAnimatedValue * 255);
            // There is no save or restore here because the filled star is the last thing drawn, so
            // this scale affects only that star.
            canvas.scale(overshootAnimatedValue, overshootAnimatedValue, cx, cy);
        }

        // draw the filled star when checked
        if (checked) {
            drawStar(canvas, filledBitmap, filledAlpha);
        }
    }

    /**
     * Sets the state with no animation, which also cancels any running animators and requests a
     * redraw.
     */
    public void setCheck(boolean isChecked) {
        applyCheck(isChecked, false/*animationEnable*/);
    }

    /**
     * Checking with animation restarts all three phases. Any other call, including unchecking with
     * animation, stops them and draws the plain final state.
     */
    public void applyCheck(boolean isChecked, boolean animationEnable) {
        checked = isChecked;
        if (isChecked && animationEnable) {
            startAnimations();
        } else {
            if (overshootAnimator != null) {
                overshootAnimator.cancel();
                overshootAnimator = null;
            }
            if (shrinkAnimator != null) {
                shrinkAnimator.cancel();
                shrinkAnimator = null;
            }
            if (glowAnimator != null) {
                glowAnimator.cancel();
                glowAnimator = null;
            }
            // postInvalidate lets this redraw be requested from any thread.
            postInvalidate();
        }
    }

    public void setOnAnimationEnd(AnimationEndListener l) {
        endListener = l;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    private void startAnimations() {
        // create the overshoot animator.
        overshootAnimator = ValueAnimator.ofFloat(0.4f, 1.0f);
        // Only this animator gets an update listener here; onDraw still reads the other two
        // animators' values whenever it runs.
        overshootAnimator.addUpdateListener(new CheckUpdateListener(this));
        overshootAnimator.setDuration(1200);
        overshootAnimator.addListener(new CheckEndListener(this));
        overshootAnimator.setInterpolator(new OvershootInterpolator(2.0f));
        overshootAnimator.start();

        // create the shrinking animator
        shrinkAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        shrinkAnimator.setDuration(400);
        shrinkAnimator.addListener(new ShrinkEndListener(this));
        // With tension 2 the shrink briefly dips below 0.4 before it settles, and the unfilled
        // alpha follows the same value.
        shrinkAnimator.setInterpolator(new OvershootInterpolator(2.0f));
        shrinkAnimator.start();

        // glowing animator
        glowAnimator = ValueAnimator.ofFloat(0.4f, 1.2f);
        glowAnimator.setDuration(1200);
        glowAnimator.addListener(new GlowEndListener(this));
        glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        glowAnimator.start();
    }

    // initialize the resources
    private void initResources() {
        // load star images
        unfilledBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.lib_star_unfilled);
        // drawStar skips a null bitmap, so if either load yields null, that layer is simply not
        // drawn.
        filledBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.lib_star_filled);
        // bitmap paint to draw bitmaps
        bitmapPaint = new Paint();
        // paint to draw glow effect
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    // draw a star bitmap centered in the view with the given alpha
    private void drawStar(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || canvas == null) {
            return;
        }
        // Only the upper bound is capped, because the overshooting animator is the one whose value
        // can exceed 1.0.
        if (alpha > 255) {
            alpha = 255;
        }
        // center star image in the view
        int left = (getWidth() - bitmap.getWidth()) / 2;
        int top = (getHeight() - bitmap.getHeight()) / 2;
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, left, top, bitmapPaint);
    }

    /**
     * Callback type held in endListener and set through setOnAnimationEnd; it receives the
     * finished Animator.
     */
    public interface AnimationEndListener {
        void onAnimationEnd(Animator animation);
    }
}
