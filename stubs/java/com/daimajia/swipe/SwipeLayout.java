/*
 * Stand-in for AndroidSwipeLayout (SwipeLayout: a row whose surface slides aside to show the view
 * under it), written from this app's calls; not the library's code.
 */
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout of two children: the first is the bottom view, laid out against the right edge;
 * the last is the surface, which covers it. Dragging the surface to the left (or open()) shows the
 * bottom view; dragging it back (or close(), or a tap on the surface of an open row when
 * click-to-close is on) hides it again. Listeners hear, in this order: start of opening, the
 * surface's moves, release of the finger, opened; and start of closing ... closed.
 */
public class SwipeLayout extends FrameLayout {

    private enum Status { OPEN, MIDDLE, CLOSE }

    private static final long SETTLE_MILLIS = 200;

    private final List<f> listeners = new ArrayList<f>();
    private final int touchSlop;
    private final int minFlingVelocity;

    private boolean swipeEnabled = true;
    private boolean clickToClose = false;

    private Status status = Status.CLOSE;
    private boolean notify = true;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private boolean tapToClose;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to FrameLayout, so the library's own XML attributes, such as drag
     * edge, show mode and click-to-close, are not read. The row always drags from the right, with
     * the bottom view lying still under the surface, and click-to-close stays off until
     * setClickToClose(true).
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    // ---- listeners

    /**
     * Listener with short method names: b start opening, a opened, c start closing, d closed,
     * a(layout, int, int) surface moved to (left, top), a(layout, float, float) finger released
     * with this velocity. Adding the same listener again changes nothing.
     */
    public interface f {
        void b(SwipeLayout layout);

        void a(SwipeLayout layout);

        void c(SwipeLayout layout);

        void d(SwipeLayout layout);

        void a(SwipeLayout layout, int leftOffset, int topOffset);

        void a(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * The same events, with onUpdate for the surface's moves and onHandRelease for the release.
     */
    public interface SwipeListener {
        void b(SwipeLayout layout);

        void a(SwipeLayout layout);

        void c(SwipeLayout layout);

        void d(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public void a(f listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void a(SwipeListener listener) {
        a(new ListenerAdapter(listener));
    }

    private static final class ListenerAdapter implements f {
        private final SwipeListener listener;

        ListenerAdapter(SwipeListener listener) {
            this.listener = listener;
        }

        @Override
        public void b(SwipeLayout layout) {
            listener.b(layout);
        }

        @Override
        public void a(SwipeLayout layout) {
            listener.a(layout);
        }

        @Override
        public void c(SwipeLayout layout) {
            listener.c(layout);
        }

        @Override
        public void d(SwipeLayout layout) {
            listener.d(layout);
        }

        @Override
        public void a(SwipeLayout layout, int leftOffset, int topOffset) {
            listener.onUpdate(layout, leftOffset, topOffset);
        }

        @Override
        public void a(SwipeLayout layout, float xvel, float yvel) {
            listener.onHandRelease(layout, xvel, yvel);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerAdapter && ((ListenerAdapter) other).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }

    // ---- settings

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    // ---- open and close

    /**
     * Shows the bottom view at once; listeners hear it only when notify.
     */
    public void open(boolean notify) {
        // In the library, the one-boolean open and close take a smooth flag: they animate the
        // surface when it is true and always notify listeners. Here the flag is notify, and the
        // surface always jumps at once with no animation.
        moveTo(-dragDistance(), Status.OPEN, notify);
    }

    /**
     * Covers the bottom view at once; listeners hear it only when notify.
     */
    public void close(boolean notify) {
        moveTo(0, Status.CLOSE, notify);
    }

    private void moveTo(float offset, Status target, boolean notify) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        this.notify = notify;
        setOffset(offset);
        // Before the first layout the bottom view has no width: the status is kept and
        // onLayout places the surface.
        changeStatus(target);
        this.notify = true;
    }

    private View surfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Only child 0 serves as the bottom view, on the right edge. The library can hold a bottom
     * view for each drag edge, set with addDrag or layout gravity; this stub ignores any children
     * between the first and the surface.
     */
    private View bottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int dragDistance() {
        View bottom = bottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = bottomView();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int childRight = getWidth() - getPaddingRight();
            bottomView.layout(childRight - width, bottomView.getTop(), childRight, bottomView.getBottom());
        }
        View surface = surfaceView();
        if (surface != null && !dragging && (settleAnimator == null || !settleAnimator.isRunning())) {
            surface.setTranslationX(status == Status.OPEN ? -dragDistance() : 0);
        }
    }

    /** Moves the surface (0 closed, -dragDistance open) and tells the listeners what changed. */
    private void setOffset(float offset) {
        View surface = surfaceView();
        if (surface == null) {
            return;
        }
        float clamped = Math.max(-dragDistance(), Math.min(0, offset));
        if (clamped == surface.getTranslationX()) {
            return;
        }
        surface.setTranslationX(clamped);
        int distance = dragDistance();
        Status now = clamped == 0 ? Status.CLOSE : (clamped <= -distance ? Status.OPEN : Status.MIDDLE);
        if (now == Status.MIDDLE) {
            if (status == Status.CLOSE && notify) {
                for (f listener : new ArrayList<f>(listeners)) {
                    listener.b(this);
                }
            } else if (status == Status.OPEN && notify) {
                for (f listener : new ArrayList<f>(listeners)) {
                    listener.c(this);
                }
            }
            status = Status.MIDDLE;
        }
        if (notify) {
            int left = surface.getLeft() + Math.round(clamped);
            for (f listener : new ArrayList<f>(listeners)) {
                listener.a(this, left, surface.getTop());
            }
        }
        if (now != Status.MIDDLE) {
            changeStatus(now);
        }
    }

    private void changeStatus(Status target) {
        if (target == status) {
            return;
        }
        Status before = status;
        status = target;
        if (!notify) {
            return;
        }
        List<f> current = new ArrayList<f>(listeners);
        if (target == Status.OPEN) {
            if (before == Status.CLOSE) {
                for (f listener : current) {
                    listener.b(this);
                }
            }
            for (f listener : current) {
                listener.a(this);
            }
        } else if (target == Status.CLOSE) {
            if (before == Status.OPEN) {
                for (f listener : current) {
                    listener.c(this);
                }
            }
            for (f listener : current) {
                listener.d(this);
            }
        }
    }

    private void settle(float velocityX) {
        View surface = surfaceView();
        int distance = dragDistance();
        if (surface == null || distance == 0) {
            return;
        }
        float offset = surface.getTranslationX();
        boolean toOpen;
        if (Math.abs(velocityX) >= minFlingVelocity) {
            toOpen = velocityX < 0;
        } else {
            toOpen = offset < -distance / 2f;
        }
        final float target = toOpen ? -distance : 0;
        settleAnimator = ValueAnimator.ofFloat(offset, target);
        settleAnimator.setDuration(SETTLE_MILLIS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOffset(target);
            }
        });
        settleAnimator.start();
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                return checkDragStart(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!dragging && checkDragStart(event)) {
                    cancelPress(event);
                }
                if (dragging) {
                    setOffset(downOffset + event.getX() - downX);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(event);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float xvel = velocityTracker.getXVelocity();
                    float yvel = velocityTracker.getYVelocity();
                    endGesture();
                    for (f listener : new ArrayList<f>(listeners)) {
                        listener.a(this, xvel, yvel);
                    }
                    settle(xvel);
                    return true;
                }
                if (tapToClose && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    endGesture();
                    close(true);
                    return true;
                }
                endGesture();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startGesture(MotionEvent event) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        downX = event.getX();
        downY = event.getY();
        View surface = surfaceView();
        downOffset = surface == null ? 0 : surface.getTranslationX();
        dragging = false;
        tapToClose = clickToClose && status == Status.OPEN && surface != null
                && event.getX() >= surface.getLeft() + surface.getTranslationX()
                && event.getX() < surface.getRight() + surface.getTranslationX();
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    /** true once the finger has moved sideways past the touch slop. */
    private boolean checkDragStart(MotionEvent event) {
        if (dragging) {
            return true;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && dragDistance() > 0) {
            dragging = true;
            tapToClose = false;
            // Continue from where the finger is now, without a jump of the slop.
            downX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void cancelPress(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void endGesture() {
        dragging = false;
        tapToClose = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
