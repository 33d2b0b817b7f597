/*
 * A small filled circle that a caller adds to a parent, gives start and end points and starts; it
 * then moves itself with setX and setY along a curve for half a second and takes itself out of its
 * parent at the end. Both points must be set before startBeizerAnimation, or the view is removed
 * at once without moving. Each instance flies only once.
 */
package com.rendatec.fnb.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.umeshop.umeserver.R;

/**
 * A small ball that flies in an arc from where a dish was added to the cart (or price), then
 * takes itself out of the view it was added to. Positions are window coordinates.
 */
public class ShoppingCartAnimationView extends View {
    private static final long DURATION = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private Point startPosition;
    private Point endPosition;

    public ShoppingCartAnimationView(Context context) {
        super(context);
        // 14dp turned into pixels for this screen, used for both width and height.
        size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        paint.setColor(getResources().getColor(R.color.delete_red));
    }

    public void setStartPosition(Point startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always size by size, whatever the parent offers.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A circle centred in the view with radius half its side, filling it edge to edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }

    /**
     * Flies along a quadratic Bezier curve whose control point is above the start, level with the
     * higher of the two ends, half way across.
     */
    public void startBeizerAnimation() {
        if (startPosition == null || endPosition == null) {
            removeSelf();
            return;
        }
        final Point start = startPosition;
        final Point end = endPosition;
        final float controlX = (start.x + end.x) / 2f;
        // size * 6 pixels above the higher end (the smaller y); start (100, 800), end (600, 400)
        // and size 42 give the control point (350, 148).
        final float controlY = Math.min(start.y, end.y) - size * 6;
        // Placed at the start before the animator runs, so the first frame already shows it there.
        setX(start.x);
        setY(start.y);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // t grows slowly and then fast, so the ball speeds up toward the end point.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // The quadratic Bezier u²·P0 + 2ut·P1 + t²·P2 is the start at t = 0 and the end at
                // t = 1; with the example above, t = 0.5 gives x = 25 + 175 + 150 = 350 and y =
                // 200 + 74 + 100 = 374.
                setX(u * u * start.x + 2 * u * t * controlX + t * t * end.x);
                setY(u * u * start.y + 2 * u * t * controlY + t * t * end.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view removes itself at the end, so the caller need not keep it.
                removeSelf();
            }
        });
        animator.start();
    }

    private void removeSelf() {
        // The parent check lets removeSelf run even when the view was never added.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
