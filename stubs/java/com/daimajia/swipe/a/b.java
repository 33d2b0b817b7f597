/*
 * Stand-in for AndroidSwipeLayout (the short name "a.b": the item manager that remembers which
 * rows of a RecyclerView adapter are swiped open), written from this app's calls; not the
 * library's code.
 */
package com.daimajia.swipe.a;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers which adapter positions are open, in the order they were opened (newest last), and
 * puts each bound row's SwipeLayout in that state. A row that the user starts to swipe open is
 * counted as open from then on; a row that closes is dropped.
 */
public class b {

    private final com.daimajia.swipe.b.a adapter;
    private final List<Integer> openPositions = new ArrayList<Integer>();
    private final Set<SwipeLayout> boundLayouts = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());

    public b(com.daimajia.swipe.b.a adapter) {
        this.adapter = adapter;
    }

    /**
     * Binds the row shown at this position: its SwipeLayout (found by the adapter's id) follows
     * this manager from now on and is opened or closed as remembered.
     */
    public void a(View itemView, int position) {
        int layoutId = adapter.a(position);
        SwipeLayout layout = (SwipeLayout) itemView.findViewById(layoutId);
        if (layout == null) {
            throw new IllegalStateException("no SwipeLayout with id " + layoutId + " in the row");
        }
        Tracker tracker = (Tracker) layout.getTag(layoutId);
        if (tracker == null) {
            tracker = new Tracker();
            layout.setTag(layoutId, tracker);
            layout.a(tracker);
            boundLayouts.add(layout);
        }
        tracker.position = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * Closes every row.
     */
    public void a() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(boundLayouts)) {
            layout.close(false);
        }
    }

    /**
     * The open positions, oldest first.
     */
    public List<Integer> b() {
        return new ArrayList<Integer>(openPositions);
    }

    /**
     * Opens the row at this position (it becomes the newest open one).
     */
    public void b(int position) {
        markOpen(position);
        SwipeLayout layout = boundLayout(position);
        if (layout != null) {
            layout.open(false);
        }
    }

    /**
     * Closes the row at this position.
     */
    public void c(int position) {
        openPositions.remove(Integer.valueOf(position));
        SwipeLayout layout = boundLayout(position);
        if (layout != null) {
            layout.close(false);
        }
    }

    /**
     * Whether the row at this position is open.
     */
    public boolean d(int position) {
        return openPositions.contains(position);
    }

    private void markOpen(int position) {
        openPositions.remove(Integer.valueOf(position));
        openPositions.add(position);
    }

    private SwipeLayout boundLayout(int position) {
        for (SwipeLayout layout : boundLayouts) {
            Tracker tracker = (Tracker) layout.getTag(adapter.a(position));
            if (tracker != null && tracker.position == position) {
                return layout;
            }
        }
        return null;
    }

    /** Follows the user's swipes on one row. */
    private final class Tracker implements SwipeLayout.f {
        int position;

        @Override
        public void b(SwipeLayout layout) {
            // Other rows that are open stay open, since nothing here closes them, whereas the
            // library's item manager in its default single mode closes every other row when one
            // starts to open.
            markOpen(position);
        }

        @Override
        public void a(SwipeLayout layout) {
            if (!openPositions.contains(position)) {
                markOpen(position);
            }
        }

        @Override
        public void c(SwipeLayout layout) {
        }

        @Override
        public void d(SwipeLayout layout) {
            openPositions.remove(Integer.valueOf(position));
        }

        @Override
        public void a(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void a(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
