/*
 * Sets each item's offsets from a fixed space, first checking whether the item is a header and
 * then which layout manager the list uses. The orientation passed in matters only when the layout
 * manager is not a GridLayoutManager.
 */
package com.rendatec.fnb.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even space between the items of a list or grid: each item gets half the space on its sides, so
 * two neighbours are a whole space apart. In a grid every side is spaced; in a list only the sides
 * along its orientation (1, vertical: top and bottom; 0, horizontal: left and right). The first
 * headerCount rows of the adapter (its headers) get no space.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;
    private final int headerCount;

    public SpaceItemDecoration(int space, int orientation) {
        this(space, orientation, 0);
    }

    public SpaceItemDecoration(int space, int orientation, int headerCount) {
        this.space = space;
        this.orientation = orientation;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, as for an item being removed, is not treated as a header and gets the
        // normal spacing.
        if (position != RecyclerView.NO_POSITION && position < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Integer division drops an odd pixel: space 9 gives 4 a side, so neighbours end up 8
        // apart.
        int half = space / 2;
        // Checked before the orientation, so a grid gets space on all four sides whatever
        // orientation was passed; the outer items also sit half a space from the list's border.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.set(half, half, half, half);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, half, 0, half);
        } else {
            outRect.set(half, 0, half, 0);
        }
    }
}
