/*
 * ImageView whose drawing catches any Exception or Error thrown by the standard draw, reports it
 * through ErrorReporter and prints the stack trace instead of letting it propagate.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ErrorReporter;

public class MyImageView extends ImageView {

    private Context context;
    private String position;

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
