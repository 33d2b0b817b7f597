package com.rendatec.fnb.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.FoodPackageItemAdapter;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * The groups of a package in the package editor, one FoodPackageItemAdapter row each. What is
 * typed in a row (its name, how many may be chosen, whether a food may be chosen twice) lives in
 * the row's views until it is saved onto the row's group: before a group is opened, before rows
 * are added or removed, and when the groups are read for saving.
 */
public class FoodPackageItemView extends RecyclerView {
    private final FoodPackageItemAdapter adapter = new FoodPackageItemAdapter();

    public FoodPackageItemView(Context context) {
        this(context, null);
    }

    public FoodPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
    }

    public void setNewData(List<PackageItemBean> data) {
        adapter.setNewData(data);
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        adapter.setOnItemChildClickListener(listener);
    }

    public PackageItemBean getItem(int position) {
        return adapter.getItem(position);
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    public void addData(PackageItemBean item) {
        saveAllDetails();
        adapter.getData().add(item);
        adapter.notifyItemInserted(adapter.getData().size() - 1);
    }

    /**
     * Removes a group; the rows after it are bound again, since each row keeps its position.
     */
    public void removeItemChanged(int position) {
        saveAllDetails();
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, adapter.getData().size() - position);
    }

    /**
     * Keeps the row's input on its group, and the row's position, by which the chosen foods
     * find their group again.
     */
    public void saveItemDetail(int position) {
        PackageItemBean item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        item.position = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        EditText content = (EditText) holder.itemView.findViewById(R.id.edit_package_content);
        EditText count = (EditText) holder.itemView.findViewById(R.id.edit_choose_count_package_detail);
        CheckBox repeat = (CheckBox) holder.itemView.findViewById(R.id.cb_can_choose_same_food);
        item.packageContent = content.getText().toString();
        item.optionalQuantity = StringParseUtils.parseInt(count.getText().toString(), 0);
        item.optionalRepeat = repeat.isChecked() ? "Y" : "N";
    }

    /**
     * The groups with their rows' input saved.
     */
    public List<PackageItemBean> getPackageItemList() {
        saveAllDetails();
        return adapter.getData();
    }

    private void saveAllDetails() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            saveItemDetail(i);
        }
    }
}
