/*
 * Builds one titled grid per package group from a list of PackageItemBean and forwards every pick
 * change from those grids to one listener set on the view. Each setNewData call throws away the
 * old group views and their adapters and makes new ones, so picks made before are not carried
 * over. The listener may be set before or after the data, because each adapter's callback reads
 * the field only when a change happens.
 */
package com.rendatec.fnb.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatec.fnb.adapter.PackageChooseFoodsDetailAdapter;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * A package's groups one under another, each with its name and its dishes in a grid
 * (PackageChooseFoodsDetailAdapter). In an optional group the user picks up to optionalQuantity
 * dishes (the same dish more than once when the group allows repeats); a fixed group shows all
 * its dishes as chosen. Each change of a pick reaches the listener.
 */
public class ChoosePackageFoodView extends LinearLayout {
    /**
     * Dishes per row in each group's grid.
     */
    private static final int COLUMNS = 4;
    private OnPackageItemDetailChangeListener listener;

    public ChoosePackageFoodView(Context context) {
        this(context, null);
    }

    public ChoosePackageFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPackageItemDetailChangeListener(OnPackageItemDetailChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows these groups in place of the ones shown before.
     */
    public void setNewData(List<PackageItemBean> packages) {
        // Cleared first, so a null list leaves the view empty instead of showing the old groups.
        removeAllViews();
        if (packages == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PackageItemBean item : packages) {
            // With attachToRoot false the group gets this view's layout params but is added by
            // addView only after its grid is set up.
            View group = inflater.inflate(R.layout.view_choose_package_food_group, this, false);
            TextView title = (TextView) group.findViewById(R.id.tv_package_title);
            // Optional groups show the name with the number to pick through a format string; fixed
            // groups show the name alone.
            title.setText(item.canOptional()
                    ? getContext().getString(R.string.package_group_choose, item.packageContent, item.optionalQuantity)
                    : item.packageContent);
            RecyclerView foods = (RecyclerView) group.findViewById(R.id.rv_package_foods);
            foods.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            // Nested scrolling is off so the grid moves with the outer scroll instead of scrolling
            // on its own.
            foods.setNestedScrollingEnabled(false);
            PackageChooseFoodsDetailAdapter adapter = new PackageChooseFoodsDetailAdapter(item.canOptional(), item.optionalQuantity, item.canRepeat());
            // The listener field is read at each change, so a listener set later still gets
            // changes, and a null one drops them.
            adapter.setChangeListener(new OnPackageItemDetailChangeListener() {
                @Override
                public void onChange(PackageChooseFoodsDetailAdapter changed, View targetView) {
                    if (listener != null) {
                        listener.onChange(changed, targetView);
                    }
                }
            });
            foods.setAdapter(adapter);
            // The adapter got its selection rules in its constructor, so they are in place before
            // the dishes arrive.
            adapter.setNewData(item.packageDetails);
            addView(group);
        }
    }

    public interface OnPackageItemDetailChangeListener {
        /**
         * @param targetView the dish view that was picked, null when a pick was taken back
         */
        void onChange(PackageChooseFoodsDetailAdapter adapter, View targetView);
    }
}
