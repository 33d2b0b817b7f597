/*
 * Row holder for the quick adapters. It runs AutoUtils.auto on every item view when it is built
 * and adds chainable setters for visibility, selected state and icon tint on child views found by
 * id.
 */
package com.rendatec.fnb.adapter.holder;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.umeshop.umeserver.R;

import me.winds.widget.autolayout.utils.AutoUtils;

public class BaseRecyclerHolder extends BaseViewHolder {
    public BaseRecyclerHolder(View view) {
        super(view);
        AutoUtils.auto(view);
    }

    public BaseViewHolder setVisibility(int id, boolean visibility){
        // false gives INVISIBLE rather than GONE, so the view keeps its place in the layout.
        getView(id).setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setSelected(int id, boolean visibility){
        getView(id).setSelected(visibility);
        return this;
    }

    /**
     * Tints the image: the chosen colour when checked, the unchecked grey otherwise.
     */
    public BaseViewHolder setIconTint(int id, boolean checked) {
        return setIconTint(id, ContextCompat.getColor(itemView.getContext(),
                checked ? R.color.icon_tint_checked : R.color.icon_tint_unchecked));
    }

    /**
     * Draws the image in this colour (0 shows it in its own colours).
     */
    public BaseViewHolder setIconTint(int id, int color) {
        ImageView view = getView(id);
        // A colour of 0 is treated as "no tint", so a fully transparent tint cannot be requested
        // this way.
        if (color == 0) {
            view.clearColorFilter();
        } else {
            // SRC_IN paints the colour only where the image has pixels, keeping its shape and
            // alpha.
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return this;
    }
}
