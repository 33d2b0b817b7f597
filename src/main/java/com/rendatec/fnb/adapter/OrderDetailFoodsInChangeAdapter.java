/*
 * Shows order goods in the same row layout as the order detail list, with a per-row selection mark
 * and no price editing. Selection lives in selectedGoods, an array indexed by adapter position
 * that setNewData resets to all-null whenever the data is replaced. A slot counts as selected when
 * it holds a DataBean with a productId. toggleSelection flips one slot, updateSelectedGoods
 * selects or clears all slots, and getSelectedGoods collects the selected entries in position
 * order. Swipe handling keeps only the latest opened row open and is tied to printMode.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFoodsInChangeAdapter extends WrapperQuickAdapter implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {

    private com.daimajia.swipe.a.b swipeManager;
    private boolean printMode;
    /**
     * Parallel to the item list, so slot i describes item i; it stays null until setNewData or
     * updateSelectedGoods creates it, and a slot with a null or blank productId is unselected.
     */
    private GoodsListVo.DataBean[] selectedGoods;

    public OrderDetailFoodsInChangeAdapter() {
        super(R.layout.item_order_detail_foods);
        swipeManager = new com.daimajia.swipe.a.b(this);
        printMode = false;
        selectedGoods = null;
    }

    @Override
    public int a(int i) {
        return R.id.itemview_swipe;
    }

    /**
     * Toggles select-all: if every slot is selected, or the array is still null, it is replaced
     * with a fresh all-null array; otherwise each slot gets the item at its position. The fill
     * loop runs over the array's length, so it relies on the array being sized to the item count.
     */
    public void updateSelectedGoods() {
        if (isAllSelected()) {
            selectedGoods = new GoodsListVo.DataBean[getItemCount()];
        } else {
            if (selectedGoods == null) {
                selectedGoods = new GoodsListVo.DataBean[getItemCount()];
            }
            for (int i = 0; i < selectedGoods.length; i++) {
                selectedGoods[i] = (GoodsListVo.DataBean) getItem(i);
            }
        }
        //改变是否全选的图标
        notifyDataSetChanged();
    }

    protected void bindItem(BaseRecyclerHolder helper, GoodsListVo.DataBean itm) {

        String goodsName = itm.productName;
        if (printMode) {
            String noPrintName;
            if (itm.isWantPrint == 1) {
                //需要发单自点要显示的状态
                goodsName = goodsName + mContext.getString(R.string.pirnt_status_in_title_print);
                noPrintName = mContext.getString(R.string.no_print);
            } else {
                //不需要发单自点要显示的状态
                goodsName = goodsName + mContext.getString(R.string.pirnt_status_in_title_not_print);
                noPrintName = mContext.getString(R.string.print);
            }
            helper.setText(R.id.tv_no_print, noPrintName);
        }
        goodsName = itm.isDiscount == 0 ? goodsName + mContext.getString(R.string.discount_unable) : goodsName;
        helper.setText(R.id.tv_good_name, goodsName);

        // 口味及套餐的单份加价合计
        int totalAmount = 0;

        // Tastes take precedence over package components; a taste priced 0 still shows '+' and its
        // formatted amount.
        if (itm.tasteList != null && itm.tasteList.size() > 0) {
            StringBuilder formats = new StringBuilder();
            for (FoodFormatListVo.FormatTypeItemBean item : itm.tasteList) {
                formats.append(item.tasteName);
                if (item.price >= 0) {
                    formats.append("+");
                    formats.append(MoneyUtils.format(item.price));
                } else {
                    formats.append("-");
                    formats.append(MoneyUtils.format(Math.abs(item.price)));
                }
                formats.append("/");
                totalAmount += item.price;
            }
            if (formats.length() > 0) {
                formats.deleteCharAt(formats.length() - 1);

            }
            helper.setText(R.id.tv_goods_format, formats.toString());
        } else if (itm.productPackages != null && itm.productPackages.size() > 0) {
            helper.setVisible(R.id.tv_goods_format, true);
            StringBuilder packageRule = new StringBuilder();
            // 在套餐中嵌套套餐
            for (PackageItemBean p : itm.productPackages) {
                for (PackageDetailBean detail : p.packageDetails) {
                    // 商品名
                    packageRule.append(detail.productName);
                    // 口味有关
                    if (null != detail.tasteList && detail.tasteList.size() > 0) {
                        packageRule.append("(");
                        for (FoodFormatListVo.FormatTypeItemBean item : detail.tasteList) {
                            // Component tastes scale with quantity, while adjustPrice below is
                            // added once: quantity 2, taste price 3 and adjustPrice 5 add 11.
                            totalAmount += (item.price * detail.quantity);
                            packageRule.append(item.tasteName);
                            if (item.price > 0) {
                                packageRule.append("+");
                                packageRule.append(MoneyUtils.format(item.price));
                            } else if (item.price < 0) {
                                packageRule.append("-");
                                packageRule.append(MoneyUtils.format(Math.abs(item.price)));
                            }
                            packageRule.append(",");
                        }
                        // The taste list is non-empty here, so there is always a trailing ',' to
                        // drop.
                        packageRule.deleteCharAt(packageRule.length() - 1);
                        packageRule.append(")");
                    }
                    // 数量有关
                    if (detail.quantity > 1) {
                        packageRule.append("x");
                        packageRule.append(MoneyUtils.format(detail.quantity));
                        packageRule.append(mContext.getString(R.string.each));
                    }
                    // 单独加价
                    totalAmount += detail.adjustPrice;
                    if (detail.adjustPrice > 0) {
                        packageRule.append(" +");
                        packageRule.append(MoneyUtils.format(detail.adjustPrice));
                    } else if (detail.adjustPrice < 0) {
                        packageRule.append(" -");
                        packageRule.append(MoneyUtils.format(Math.abs(detail.adjustPrice)));
                    }
                    packageRule.append("/");
                }

            }
            if (packageRule.length() > 0) {
                packageRule.deleteCharAt(packageRule.length() - 1);

            }
            helper.setText(R.id.tv_goods_format, packageRule.toString());
        } else {
            helper.setText(R.id.tv_goods_format, "");
        }
        ImageView imageView = helper.getView(R.id.iv_goods_image);
        if (StringParseUtils.isBlank(itm.productIcon1)) {
            imageView.setImageResource(R.mipmap.morentu);

        } else {
            ImageLoader.display(imageView, itm.productIcon1 + "/300");
        }

        helper.setText(R.id.tv_goods_count, "X" + itm.productQuantity);

        // This list never offers price editing.
        helper.setVisible(R.id.tv_modify_price, false);

        // An updatePrice of -888888 selects the computed price; otherwise updatePrice times
        // quantity is shown, with the computed total struck through when they differ, e.g. 20+3
        // per unit, quantity 2 and updatePrice 18 show 36 over 46.
        if (itm.updatePrice != -888888) {
            helper.setText(R.id.tv_good_price, MoneyUtils.formatPrice(itm.updatePrice * itm.productQuantity));
            if (itm.updatePrice != itm.productPrice + totalAmount) {
                helper.setVisible(R.id.tv_good_old_price, true);
                TextView tvOrderPriceOld = helper.getView(R.id.tv_good_old_price);
                tvOrderPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvOrderPriceOld.setText(MoneyUtils.formatPrice(itm.productPrice * itm.productQuantity + totalAmount * itm.productQuantity));
            } else {
                helper.setVisible(R.id.tv_good_old_price, false);
            }
        } else {
            helper.setVisible(R.id.tv_good_old_price, false);
            helper.setText(R.id.tv_good_price, MoneyUtils.formatPrice(itm.productPrice * itm.productQuantity + totalAmount * itm.productQuantity));
        }

        SwipeLayout swipeLayout = helper.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        swipeLayout.setSwipeEnabled(printMode);
        swipeManager.a(helper.itemView, helper.getAdapterPosition());
        helper.addOnClickListener(R.id.view_no_print);

        // 选中状态图标
        ImageView selectedImage = helper.getView(R.id.iv_selected);
        selectedImage.setVisibility(View.VISIBLE);
        // The length and null checks make rows outside the array, or with empty slots, show as
        // unselected.
        boolean isSelected = selectedGoods != null && selectedGoods.length > helper.getAdapterPosition()
                && selectedGoods[helper.getAdapterPosition()] != null
                && selectedGoods[helper.getAdapterPosition()].productId != null;
        selectedImage.setImageResource(isSelected ? R.mipmap.icon_change_order_selected : R.mipmap.icon_change_order_select);
    }

    /**
     * A position at or past getItemCount, or outside the array, changes nothing but still triggers
     * a full refresh; deselecting stores a new DataBean instead of null.
     */
    public void toggleSelection(int position) {
        if (position < getItemCount()) {
            GoodsListVo.DataBean item = (GoodsListVo.DataBean) getItem(position);
            if (selectedGoods != null && selectedGoods.length > position) {
                boolean isSelected;
                isSelected = selectedGoods[position] != null && !StringParseUtils.isBlank(selectedGoods[position].productId);
                if (isSelected) {
                    selectedGoods[position] = new GoodsListVo.DataBean();
                } else {
                    selectedGoods[position] = item;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 判断当前选中菜品里是否为全部item。
     */
    public boolean isAllSelected() {
        // Starts true, so a null array, or a zero-length one left by setNewData with empty or null
        // data, counts as all selected.
        boolean isAllSelected = true;
        if (selectedGoods != null) {
            for (GoodsListVo.DataBean selectedGood : selectedGoods) {
                if (selectedGood == null || StringParseUtils.isBlank(selectedGood.productId)) {
                    isAllSelected = false;
                    break;
                }
            }
        }
        return isAllSelected;
    }

    /**
     * @return 返回当前被选中的商品
     */
    public List<GoodsListVo.DataBean> getSelectedGoods() {
        // Keeps position order and skips unselected slots, so the result may be empty but is never
        // null.
        List<GoodsListVo.DataBean> chooseMenu = new ArrayList<>();
        if (selectedGoods != null) {
            for (GoodsListVo.DataBean selectedGood : selectedGoods) {
                if (selectedGood != null && !StringParseUtils.isBlank(selectedGood.productId)) {
                    chooseMenu.add(selectedGood);
                }

            }
        }
        return chooseMenu;

    }

    public void openItem(int position) {
        swipeManager.b(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (GoodsListVo.DataBean) item);
    }


    /**
     * 关闭所有已经打开的item
     */
    public void closeAllItems() {
        swipeManager.a();
    }

    public List<Integer> getOpenPositions() {
        return swipeManager.b();
    }

    private SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void b(SwipeLayout layout) {

        }

        @Override
        public void a(SwipeLayout layout) {
            // 只保留最后打开的一项
            if (getOpenPositions().size() > 1) {
                List<Integer> openPositions = getOpenPositions();
                int openPostion = openPositions.get(openPositions.size() - 1);
                closeAllItems();
                openItem(openPostion);
            }
        }

        @Override
        public void c(SwipeLayout layout) {

        }

        @Override
        public void d(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    };

    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        // Every data replacement clears the selection; null data gives a zero-length array.
        selectedGoods = new GoodsListVo.DataBean[data != null ? data.size() : 0];
    }
}
