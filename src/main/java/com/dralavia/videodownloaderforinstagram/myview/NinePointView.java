/*
 * Draws a 3x3 grid of dots and records the order in which one drag touches them, then reports that
 * order as a string of digits 1–9 when the finger lifts. Layout waits for window focus, which
 * computes sizes, builds the nine dots and sets the flag that onDraw checks before drawing. A
 * touch down clears the selection and starts a floating end point. Each move adds newly hit dots
 * and drags that end point, and touch up hands the digit string to the listener and rebuilds every
 * dot unselected.
 */
package com.dralavia.videodownloaderforinstagram.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.R;

import java.util.ArrayList;

public class NinePointView extends View {


    private Paint normalPaint;  // 画笔 正常的
    private Paint selectedPaint; // 画笔 选中的
    private Paint linePaint;// 画笔 线的

    private float density; // 屏幕的密度

    /**
     * Slots are filled only by initPoints, so they hold nulls until the first focus gain; onDraw
     * skips drawing until then.
     */
    private DotPoint[] points = new DotPoint[9]; // 九个点
    private boolean initialized; //是否进入标识

    private float cellSize;// 小圆直径
    private float cellSpacing;// 圆之间的间距
    private int vwidth, vheight;// 控件宽度 高度

    /**
     * Keeps selection order, which both getResult and drawLines follow; contains checks keep each
     * dot in it at most once.
     */
    private ArrayList<DotPoint> mSelectedList = new ArrayList<DotPoint>(); //装选中的点的集合

    class DotPoint { //点实体类
        public float x; //x
        public float y; //y
        public float radius; //半径

        public float left, right; //横向的最小值 最大值
        public float top, bottom; //纵向的最小值 最大值

        public boolean selected; // 是否选中
        public int index; // 角标 这个点对应 1~9哪一个标识

        public DotPoint(float x, float y, float radius) {
            super();
            this.x = x;
            this.y = y;
            this.radius = radius;

            // Each side reaches only half the radius from the centre, so the base box is one
            // radius wide. Example: radius 25, so left = x - 12.5; with touchPadding 10, hits need
            // the touch strictly within 22.5 of x.
            left = x - radius / 2;
            top = y - radius / 2;
            right = x + radius / 2;
            bottom = y + radius / 2;
        }

        public boolean hitTest(float x, float y) { //可点击的测试
            // 设置可点击范围
            boolean xtest, ytest;
            // Reads the outer touchPadding on every call, so it picks up the value set when focus
            // is gained.
            if ((x > left - touchPadding) && (x < right + touchPadding)) {
                xtest = true;
            } else {
                xtest = false;
            }
            if ((y > top - touchPadding) && (y < bottom + touchPadding)) {
                ytest = true;
            } else {
                ytest = false;
            }
            if (xtest && ytest) {
                return true;
            }
            return false;
        }
    }

    /**
     * Not one of the grid dots: its x and y follow the finger and only end the trailing line.
     */
    private DotPoint currentPoint;//当前点
    private float touchPadding;//可点击的范围 超过正常范围10dp 也算选中

    public NinePointView(Context context) {
        super(context);
        initAll(context);
    }

    public NinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAll(context);
    }

    public OnGestureEndListener listener;

    public void setOnGestureEndListener(OnGestureEndListener l) {
        this.listener = l;
    }

    // 手势结束的监听，返回选中点的序号串
    public interface OnGestureEndListener {
        public void onGestureEnd(String result);
    }

    private void initAll(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        normalPaint = new Paint();
        normalPaint.setColor(getResources().getColor(R.color.red));
        normalPaint.setAntiAlias(true);

        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));
        selectedPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.colorPrimary));
        // A 10 dp stroke, converted to pixels through the screen density.
        linePaint.setStrokeWidth(10 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);//结尾处的形状
    }

    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (initialized) {
            canvas.drawColor(getResources().getColor(R.color.white));

            // Dots are painted before lines, so the lines lie on top of them.
            drawPoints(canvas);

            drawLines(canvas);
        }
    }

    // 画线的方法
    private void drawLines(Canvas canvas) {
        // Joins each adjacent pair of selected dots in selection order; the last entry has no
        // successor, so it is skipped.
        for (int k = 0; k < mSelectedList.size(); k++) {
            // 表明可以画已选中点与点之间的线了
            if (k < mSelectedList.size() - 1) {
                DotPoint dp1 = mSelectedList.get(k);
                DotPoint dp2 = mSelectedList.get(k + 1);
                drawSegment(canvas, dp1, dp2);
            }
        }
        // The trailing segment from the last selected dot to the finger appears only once a dot is
        // selected after a touch down.
        if (mSelectedList.size() > 0 && currentPoint != null) {
            drawSegment(canvas, mSelectedList.get(mSelectedList.size() - 1), currentPoint);
        }
    }

    // 实际画线的方法
    private void drawSegment(Canvas canvas, DotPoint pointA, DotPoint pointB) {
        canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, linePaint);
    }

    // 画点
    private void drawPoints(Canvas canvas) {
        for (int k = 0; k < points.length; k++) {
            DotPoint dot = points[k];
            canvas.drawCircle(dot.x, dot.y, dot.radius, dot.selected ? selectedPaint : normalPaint);
        }
    }

    // onTouch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // One move event can cover several dots; they are added in grid order 1 to 9, not in
            // the order the finger crossed them.
            for (int k = 0; k < points.length; k++) {
                DotPoint dot = points[k];
                if (dot.hitTest(x, y)) {
                    if (!mSelectedList.contains(dot)) {
                        dot.selected = true;
                        mSelectedList.add(dot);
                    }
                }
            }
            currentPoint.x = x;
            currentPoint.y = y;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 必须是第一次的时候清空已选中的集合
            mSelectedList.clear();

            // No contains check is needed here because the list was just cleared.
            for (int k = 0; k < points.length; k++) {
                DotPoint dot = points[k];
                if (dot.hitTest(x, y)) {
                    dot.selected = true;
                    mSelectedList.add(dot);
                }
            }
            // 第一个按下点作为当前点
            currentPoint = new DotPoint(x, y, 10);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 监听
            listener.onGestureEnd(getResult());
            // 每次都还原
            initPoints();
            // initPoints replaced all nine dot objects, which is what clears their selected flags;
            // the list still refers to the old ones until this clear.
            mSelectedList.clear();
        }
        invalidate();
        // Returning true for every action, including down, keeps the following move and up events
        // coming to this view.
        return true;
    }

    // 每个 点的属性
    private void initPoints() {
        for (int k = 0; k < points.length; k++) {
            // 根据索引确定每个点属于哪一行，根据索引取余确定每一列
            points[k] = new DotPoint(vwidth / 2 + ((k % 3) - 1) * (cellSize + cellSpacing), vheight / 2 + ((k / 3) - 1) * (cellSize + cellSpacing), cellSize / 2);
            // Numbers run 1 to 9 row by row from the top left.
            points[k].index = k + 1;
        }
    }

    // 返回结果
    private String getResult() {
        String result = "";
        for (DotPoint userPoint : mSelectedList) {
            // Appends each dot's digit, so top left, centre and bottom right give "159"; an empty
            // selection gives "".
            result += userPoint.index;
        }
        return result;
    }

    // 获取控件宽，高的方法
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            vwidth = getWidth();
            vheight = getHeight();

            cellSize = 50 * density;
            // Integer division of the width: 1080 px gives 180 px. Centres are cellSize +
            // cellSpacing apart.
            cellSpacing = vwidth / 6;
            // 点的可点击扩展范围
            touchPadding = 10 * density;

            initPoints();

            // Set only after initPoints fills the array, so onDraw never meets a null dot.
            initialized = true;// 是否初始化完成的标识

            invalidate();
        }
    }
}
