/*
 * Shows the foods a user can pick for one package slot and tracks the picks. Each row shows the
 * product's name, signed adjust price, image, sale status and picked count. The shared state is as
 * follows: selectedItems holds the picked rows, each row's own `selected` list holds one clone per
 * picked unit, and selectedCount totals the units, capped by maxCount. Row taps, the minus/plus
 * counter and the taste dialog's confirm callback all change this state, then refresh rows and
 * call changeListener. With showPrice false, each bound row is recorded as picked and no tap
 * handlers are set.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.dialog.FoodDetailDialog2;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.ChoosePackageFoodView;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.ToastView;

/***
 * 添加套餐的 适配器
 */
public class PackageChooseFoodsDetailAdapter extends WrapperQuickAdapter<PackageDetailBean> {

    /**
     * Fixed at construction; false switches to display-only binding, where controls are hidden and
     * rows are added to selectedItems as they are bound.
     */
    private boolean showPrice = true;
    private boolean multiSelect = false;
    /**
     * Upper bound on selectedCount; a value of 1 makes picking a different row replace the earlier
     * pick instead of showing the limit toast.
     */
    private int maxCount = 1;
    /**
     * Rows with at least one picked unit; membership uses List.contains, so it follows
     * PackageDetailBean equality. getSelectedItems hands out this same list.
     */
    private List<PackageDetailBean> selectedItems = new ArrayList<>();
    private ChoosePackageFoodView.OnPackageItemDetailChangeListener changeListener;
    /**
     * Picked units across rows. Each add path increments it by one, and deselecting a row
     * subtracts the size of that row's selected list.
     */
    private int selectedCount;

    /**
     * multiSelect lets one row hold several units; together with a maxCount above 1 it also shows
     * the per-row minus/plus counter.
     */
    public PackageChooseFoodsDetailAdapter(boolean showPrice, int maxCount, boolean multiSelect) {
        super(R.layout.item_package_choose_foods_detail);
        this.showPrice = showPrice;
        this.maxCount = maxCount;
        this.multiSelect = multiSelect;

    }

    @Override
    protected void convert(BaseViewHolder helper, PackageDetailBean item) {
        bindItem((BaseRecyclerHolder) helper, item);
    }

    protected void bindItem(BaseRecyclerHolder holder, PackageDetailBean item) {
        TextView tvStatus = (TextView) holder.getView(R.id.tv_good_status);
        ImageView imageView = (ImageView) holder.getView(R.id.tv_good_pic);
        holder.setText(R.id.tv_good_name, item.productName);
        String priceStr;
        double adjustPrice = item.adjustPrice;
        // The sign is built separately so the formatter always gets a non-negative amount: -2.5
        // shows as "-" plus the formatted 2.5, and 0 gets a plus sign.
        if (adjustPrice >= 0) {
            priceStr = "+";
        } else {
            priceStr = "-";
            adjustPrice = Math.abs(adjustPrice);

        }
        holder.setText(R.id.tv_good_price, priceStr + MoneyUtils.formatPrice(adjustPrice));
        tvStatus.setVisibility(View.GONE);

        ImageLoader.loadImage(imageView, item.productIcon1 + "/300", 4);

        // A picked row gets the yellow background and yellow price text, an unpicked one the plain
        // edit shape and hint colour.
        boolean hasEdit = selectedItems.contains(item);


        holder.setBackgroundRes(R.id.view_content, (hasEdit ? R.drawable.bg_yellow_shape : R.drawable.shape_edit));
        holder.setTextColor(R.id.tv_good_price, hasEdit ? mContext.getResources().getColor(R.color.yellow) : mContext.getResources().getColor(R.color.sale_search_hint_color));

        // The badge counts this row's picked units, so an unpicked row shows 0.
        holder.setText(R.id.tv_count, String.valueOf(item.selected.size()));
        holder.setVisible(R.id.iv_price, false);
        holder.setVisible(R.id.view_price, showPrice);

        View content = holder.getView(R.id.view_content);
        // The click handlers read the position back from this tag and fetch the current item with
        // getItem.
        content.setTag(holder.getAdapterPosition());
        if (showPrice) {
            // The minus/plus counter shows only on a picked row when several units may be picked,
            // both in total and per row.
            if (hasEdit && maxCount > 1 && multiSelect) {
                holder.setVisible(R.id.view_edit_count, true);
                ImageView ivDelCount = (ImageView) holder.getView(R.id.iv_del_count);
                ImageView ivAddCount = (ImageView) holder.getView(R.id.iv_add_count);
                ivDelCount.setTag(holder.getAdapterPosition());
                ivAddCount.setTag(holder.getAdapterPosition());

                ivDelCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        PackageDetailBean item = getItem(position);
                        // Status 2 and 1 are the rows labelled sold out or stopped below; taps on
                        // them change nothing.
                        if (item.productStatus == 2 || item.productStatus == 1) return;
                        // The latest unit is removed first. When it was the only one, the row also
                        // leaves selectedItems and is marked unpicked.
                        if (item.selected.size() > 1) {
                            item.selected.remove(item.selected.size() - 1);
                            selectedCount--;
                        } else {
                            selectedItems.remove(item);
                            item.isSelected = false;
                            selectedCount--;
                            item.selected.clear();
                        }
                        notifyItemChanged(position);
                        // Removal paths pass null as the view, while add paths pass the tapped
                        // view.
                        if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, null);
                    }
                });
                ivAddCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        // Plus goes through selectItem, which checks maxCount and copies the first
                        // unit's tastes into the new one.
                        selectItem(position, v);
                    }
                });
            } else if (multiSelect) {
                holder.setVisible(R.id.view_edit_count, false);
            } else {
                holder.setVisible(R.id.view_edit_count, false);
            }
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    PackageDetailBean item = getItem(position);
                    if (item.productStatus == 2 || item.productStatus == 1) return;
                    if (!selectedItems.contains(item)) {
                        // With maxCount 1 this check is skipped, so the swap branch below can run.
                        // For example, with maxCount 3 and three units already picked, tapping a
                        // new row only shows the limit toast.
                        if (selectedCount >= maxCount && maxCount != 1) {
                            ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
                        } else if (selectedItems.size() < maxCount) {
                            //如果有口味 显示口味
                            if (item.tasteCategoryList != null && item.tasteCategoryList.size() > 0) {
                                // Rows with taste categories defer the pick to the dialog, whose
                                // confirm callback applies it.
                                showTasteDialog(item, v);
                            } else {
                                selectedCount++;
                                item.isSelected = true;
                                item.selected.add(item.cloneData());
                                selectedItems.add(item);
                                PackageChooseFoodsDetailAdapter.this.notifyItemChanged(position);
                                if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);
                            }
                        } else {
                            // Single-choice swap: the earlier pick is cleared and its units
                            // subtracted, then this row becomes the only pick. The whole list is
                            // refreshed because the old row's position is not known here.
                            if (maxCount == 1 && selectedItems.size() > 0) {
                                if (item.tasteCategoryList != null && item.tasteCategoryList.size() > 0) {
                                    showTasteDialog(item, v);
                                } else {
                                    PackageDetailBean oldItem = selectedItems.get(0);
                                    oldItem.isSelected = false;
                                    selectedCount -= oldItem.selected.size();
                                    oldItem.selected.clear();
                                    selectedItems.clear();
                                    selectedCount++;
                                    item.selected.add(item.cloneData());
                                    item.isSelected = true;
                                    selectedItems.add(item);
                                    PackageChooseFoodsDetailAdapter.this.notifyDataSetChanged();
                                    if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);
                                }
                            } else {
                                ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
                            }
                        }
                    } else {
                        // Tapping a row that is already picked: in multi-select mode this adds
                        // another unit until the cap, going through the dialog when the row has
                        // tastes; otherwise the tap removes the pick.
                        if (multiSelect && selectedCount >= maxCount) {
                            ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
                            return;
                        }
                        if (multiSelect && item.tasteCategoryList != null && item.tasteCategoryList.size() > 0 && selectedCount < maxCount) {
                            showTasteDialog(item, v);
                        } else if (multiSelect && selectedCount < maxCount) {
                            selectItem(position, v);
                        } else {
                            // With multiSelect false this condition holds, so the row is
                            // deselected and all its units are subtracted from selectedCount at
                            // once.
                            if (item.tasteCategoryList == null || item.tasteCategoryList.size() == 0 || !multiSelect || (maxCount == 1 && selectedItems.size() > 0)) {
                                selectedItems.remove(item);
                                item.isSelected = false;
                                selectedCount -= item.selected.size();
                                item.selected.clear();
                                PackageChooseFoodsDetailAdapter.this.notifyItemChanged(position);
                                if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, null);
                            } else {
                                ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
                            }
                        }

                    }
                }
            });
        } else {
            // In display-only mode the counter is hidden, and each bound row is recorded as picked
            // without changing selectedCount.
            holder.setVisible(R.id.iv_del_count, false);
            holder.setVisible(R.id.iv_add_count, false);
            holder.setVisible(R.id.view_edit_count, false);
            if (!selectedItems.contains(item)) {
                item.isSelected = true;
                selectedItems.add(item);
            }
            holder.setBackgroundRes(R.id.view_content, R.drawable.bg_yellow_shape);
        }

        // The X-quantity label appears only when the package line includes more than one of the
        // product.
        holder.setVisible(R.id.tv_food_quantity, item.quantity > 1);
        if (item.quantity > 1) holder.setText(R.id.tv_food_quantity, "X" + item.quantity);

        TextView tvEmpty = (TextView) holder.getView(R.id.tv_goods_empty);
        if (item.productStatus == 2 || item.productStatus == 1) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(item.productStatus == 2 ? R.string.sale_over : R.string.sale_stop);
        } else tvEmpty.setVisibility(View.GONE);

    }

    public void setChangeListener(ChoosePackageFoodView.OnPackageItemDetailChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Kept so that a tap while the dialog is still open does not open a second one.
     */
    private FoodDetailDialog2 tasteDialog;

    /**
     * Opens the taste dialog only when none is showing. Picks are applied inside the confirm
     * callback, so nothing changes until it runs.
     */
    private void showTasteDialog(PackageDetailBean item, View v) {
        if (tasteDialog == null || !tasteDialog.isShowing()) {
            tasteDialog = new FoodDetailDialog2(mContext, 0, item);
            tasteDialog.show();
            tasteDialog.setSureListener((dialog, food, tasteList) -> {
                // Each confirmed unit is a clone carrying its own taste list, so units of one row
                // can have different tastes.
                PackageDetailBean foodBean = food.cloneData();
                foodBean.tasteList = tasteList;
                foodBean.isSelected = true;
                food.isSelected = true;
                // For a row that is already picked, one more unit is added when below the cap;
                // otherwise the limit toast is shown.
                if (selectedItems.contains(food)) {
                    if (selectedCount >= maxCount) {
                        ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
                    } else {
                        selectedCount++;
                        food.selected.add(foodBean);
                        PackageChooseFoodsDetailAdapter.this.notifyDataSetChanged();
                        if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);
                    }

                } else {
                    if (selectedCount < maxCount) {
                        selectedCount++;
                        food.selected.add(foodBean);
                        selectedItems.add(food);
                        PackageChooseFoodsDetailAdapter.this.notifyDataSetChanged();
                        if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);

                    } else {

                        // At the cap with maxCount 1, this replaces the earlier pick as the tap
                        // handler does; with a larger cap no unit is added.
                        if (maxCount == 1 && selectedItems.size() > 0) {
                            PackageDetailBean oldItem = selectedItems.get(0);
                            oldItem.isSelected = false;
                            selectedCount -= oldItem.selected.size();
                            oldItem.selected.clear();
                            selectedItems.clear();
                            selectedCount++;
                            food.selected.add(foodBean);
                            selectedItems.add(food);
                            PackageChooseFoodsDetailAdapter.this.notifyDataSetChanged();
                            if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);
                        }
                    }
                }
                // Runs on every confirm path, including the one that only shows the limit toast.
                dialog.dismiss();
            });
        }

    }

    /**
     * Adds one unit to the row at position while below the cap; for example, with maxCount 3 and
     * selectedCount 2, one press reaches 3 and the next only shows the toast. It never adds the
     * row to selectedItems, and both callers use it only on rows already picked.
     */
    private void selectItem(int position, View v) {
        if (selectedCount < maxCount) {
            PackageDetailBean item = getItem(position);
            if (item.productStatus == 2 || item.productStatus == 1) return;
            selectedCount++;
            if (item.selected.size() == 0) {
                item.selected.add(item.cloneData());
            } else {
                PackageDetailBean newCloneTmp = item.cloneData();
                // Later units copy the taste list of the row's first unit, so repeated plus
                // presses keep the tastes chosen in the dialog.
                if (item.selected.get(0).tasteList != null) newCloneTmp.tasteList = MoneyUtils.copyList(item.selected.get(0).tasteList);
                item.selected.add(newCloneTmp);
            }

            notifyItemChanged(position);
            if (changeListener != null) changeListener.onChange(PackageChooseFoodsDetailAdapter.this, v);
        } else ToastView.showToast(mContext, mContext.getString(R.string.beyond_can_choose_count));
    }

    /**
     * Returns the adapter's own list, so later picks show up in it and callers' changes affect
     * this adapter.
     */
    public List<PackageDetailBean> getSelectedItems() {
        return selectedItems;
    }
}
