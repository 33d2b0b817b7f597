/*
 * Draws a list of text items as a turning wheel and turns every touch into changes of one float,
 * offset, which all other parts read. onTouchEvent moves offset directly while dragging, then
 * hands off to fling or scrollTo, which start the OverScroller. scrollRunnable copies the
 * scroller's position into offset every animation frame and, when a fling stops, calls settle so
 * the wheel always comes to rest on a whole row. onDraw and getCurrentItem both get rows from
 * offset / itemHeight, and indexAt maps rows to items, wrapping on a cyclic wheel and giving -1
 * past the ends otherwise.
 */
package com.rendatec.fnb.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.rendatec.fnb.view.wheelview.adapter.ArrayWheelAdapter2;

/**
 * A vertical wheel of text items: the item on the middle row, between the two lines, is the
 * selected one. Dragging or flinging turns the wheel, which then settles on the nearest item; a
 * tap on a row above or below the middle turns that row to the middle. A cyclic wheel runs on
 * past its last item to the first.
 */
public class WheelView extends View {
    /**
     * Milliseconds given to the scroller for every snap to a row, whether after a fling, a slow
     * release or a tap.
     */
    private static final int SETTLE_DURATION = 200;

    private ArrayWheelAdapter2<?> adapter;
    private boolean cyclic = true;
    private String label = "";
    private int itemsVisible = 7;
    /**
     * Row height in pixels, set from 32 dp in the constructor and from setMaxTextHeight; it is the
     * divisor in every offset-to-row step, so onDraw and getCurrentItem check it for zero.
     */
    private int itemHeight;
    /** How far the wheel has turned, in pixels: item i is in the middle at i * itemHeight. */
    private float offset;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it lives for one gesture
     * only.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * True while the scroller runs a snap to a row, false during a fling; scrollRunnable uses it
     * to decide whether a finished animation still needs a snap.
     */
    private boolean settling;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // While the scroller runs, offset follows it and the runnable posts itself for the
            // next frame. A finished fling (settling false) leads to settle(), which starts a snap
            // and reposts this runnable; a finished snap sets offset to the exact target, so the
            // wheel rests exactly on a row.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else if (!settling) {
                settle();
            } else {
                settling = false;
                offset = scroller.getFinalY();
                invalidate();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // All three text paints share one size, 18 sp, so middle and outer rows line up; the line
        // stroke is at least one pixel even on low-density screens.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.rgb(0xA8, 0xA8, 0xA8));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        linePaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemHeight = dp(32);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Re-applying the current item pulls offset into 0..maxOffset when the wheel stops being
        // cyclic; e.g. a cyclic wheel of 10 items resting at row -1 shows item 9 and is moved to
        // offset 9 * itemHeight.
        setCurrentItem(getCurrentItem());
    }

    /**
     * Text shown after the selected item.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    /**
     * How many rows the wheel shows (an even count shows one more, so the middle row is centred).
     */
    public void setItemsVisible(int itemsVisible) {
        // An even count gets one more row, e.g. 4 becomes 5, so the middle row has as many rows
        // above as below; layout is requested because the measured height is itemHeight *
        // itemsVisible.
        this.itemsVisible = itemsVisible % 2 == 0 ? itemsVisible + 1 : itemsVisible;
        requestLayout();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float size) {
        // Sizes of zero or less are ignored; a new size needs a new layout because onMeasure sizes
        // the width from the text.
        if (size > 0) {
            centerPaint.setTextSize(size);
            outerPaint.setTextSize(size);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Height of one row, in dp.
     */
    public void setMaxTextHeight(int height) {
        // The current item must be read before itemHeight changes, since it is computed from
        // offset / itemHeight; offset is then rebuilt with the new height, e.g. item 3 at 96 px
        // rows (offset 288) becomes offset 120 at 40 px rows.
        int current = getCurrentItem();
        itemHeight = dp(height);
        offset = current * itemHeight;
        requestLayout();
    }

    public void setAdapter(ArrayWheelAdapter2<?> adapter) {
        this.adapter = adapter;
        // A new adapter always starts on its first item.
        setCurrentItem(0);
        requestLayout();
    }

    public ArrayWheelAdapter2<?> getAdapter() {
        return adapter;
    }

    /**
     * Turns the wheel straight to this item (kept inside the list).
     */
    public void setCurrentItem(int index) {
        // Any running animation is stopped first, or its next frame would overwrite the offset set
        // here.
        stopScrolling();
        int count = getItemsCount();
        if (count == 0) {
            offset = 0;
        } else {
            // The index is clamped even on a cyclic wheel: with 10 items, 12 gives item 9 and -3
            // gives item 0.
            offset = Math.max(0, Math.min(count - 1, index)) * itemHeight;
        }
        invalidate();
    }

    /**
     * The item in the middle row, or the one the wheel is settling on.
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return 0;
        }
        // While the scroller runs its final position is used, so the answer is where the wheel
        // will stop; the nearest row wins, e.g. 150 px at 100 px rows rounds to row 2.
        float position = scroller.isFinished() ? offset : scroller.getFinalY();
        return indexAt(Math.round(position / itemHeight));
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item shown at this row number: wrapped round on a cyclic wheel, -1 when there is none. */
    private int indexAt(int row) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            // Java's % keeps the sign of row, so count is added once and % applied again: row -1
            // of 10 gives 9, row 23 gives 3.
            return ((row % count) + count) % count;
        }
        return row < 0 || row >= count ? -1 : row;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private float maxOffset() {
        // With no items this is 0, which pins a non-cyclic wheel at offset 0.
        return Math.max(0, getItemsCount() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        // Every item is measured with the label added, since the label follows whichever item is
        // in the middle; the cost grows with the item count.
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, centerPaint.measureText(adapter.getItem(i) + label));
        }
        // 16 dp of extra width leaves room around the widest text; resolveSize then applies the
        // parent's limits.
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight() + dp(16);
        int height = itemHeight * itemsVisible + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the divisions by itemHeight below.
        if (itemHeight == 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), top + itemHeight, getWidth() - getPaddingRight(), top + itemHeight, linePaint);

        // One extra row is drawn past each edge so partly visible rows show while turning; e.g. 7
        // visible rows, offset 250, 100 px rows: floor(2.5) - 3 - 1 = -2, so rows -2 to 7 are
        // drawn and round(2.5) = 3 is the middle row.
        int firstRow = (int) Math.floor(offset / itemHeight) - itemsVisible / 2 - 1;
        int lastRow = firstRow + itemsVisible + 2;
        int middleRow = Math.round(offset / itemHeight);
        for (int row = firstRow; row <= lastRow; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            // A row's centre moves up as offset grows: row 3 at offset 250 with 100 px rows sits
            // 50 px below the centre line.
            float rowCenter = centerY + row * itemHeight - offset;
            boolean middle = row == middleRow;
            Paint paint = middle ? centerPaint : outerPaint;
            // rows fade out towards the edges of the wheel
            float distance = Math.abs(rowCenter - centerY) / (itemHeight * (itemsVisible / 2f + 0.5f));
            paint.setAlpha((int) (255 * Math.max(0, 1 - distance * 0.7f)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so moving the baseline down by half of ascent plus descent puts
            // the glyphs' middle on the row centre.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(middle ? adapter.getItem(index) + label : adapter.getItem(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items or when disabled lets the touch go to other views.
        if (getItemsCount() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running animation so the finger catches the wheel where it is.
                stopScrolling();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The wheel only turns once the finger has gone past the touch slop, so a small
                // wobble still counts as a tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up (lastY greater than y) increases offset, bringing later
                    // items into the middle.
                    offset = clampOffset(offset + lastY - y);
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum; it is negated
                    // for fling because a downward swipe must decrease offset.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // a tap turns the tapped row to the middle
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // The tapped row is counted from the middle, e.g. a tap 110 px below the
                    // centre with 100 px rows is 1 row, so the next item turns to the middle; a
                    // tap on the middle row only settles.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollTo(Math.round(offset / itemHeight) + rows);
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles so the wheel does not stay between rows.
                settle();
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private float clampOffset(float value) {
        return cyclic ? value : Math.max(0, Math.min(maxOffset(), value));
    }

    private void fling(float velocity) {
        settling = false;
        // A cyclic wheel gets the halved int limits, which leave it practically unbounded; a
        // non-cyclic one is held between the first and last item.
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
        scroller.fling(0, Math.round(offset), 0, Math.round(velocity), 0, 0, min, max);
        // Removing a posted runnable before posting again keeps one runnable per frame, so offset
        // is never advanced twice.
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    /** Turns the wheel to the nearest row. */
    private void settle() {
        // E.g. offset 260 at 100 px rows rounds to row 3, target 300.
        scrollTo(Math.round(offset / itemHeight));
    }

    private void scrollTo(int row) {
        if (!cyclic) {
            // On a cyclic wheel any row, negative or past the end, is allowed; indexAt wraps it
            // when drawing.
            row = Math.max(0, Math.min(getItemsCount() - 1, row));
        }
        int target = row * itemHeight;
        // settling tells scrollRunnable this is the last animation, which ends with offset set to
        // the exact target.
        settling = true;
        // The start is the rounded offset, since the scroller works in whole pixels; only y moves,
        // x stays 0.
        scroller.startScroll(0, Math.round(offset), 0, target - Math.round(offset), SETTLE_DURATION);
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    private void stopScrolling() {
        removeCallbacks(scrollRunnable);
        // After forceFinished the scroller reports finished, so getCurrentItem reads offset again.
        scroller.forceFinished(true);
        settling = false;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
