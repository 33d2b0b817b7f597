/*
 * Lists the goods of an order for returning items. Each row can be selected with a return count
 * between 1 and the ordered quantity. Selected counts are kept in a map keyed by the string form
 * of the row position. Toggling, the minus button and the plus button all change that map, and the
 * row's displayed quantity and amount are derived from it. Each minus or plus tap also notifies
 * the registered count listener.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.HashMap;
import java.util.Map;

public class ReturnGoodsAdapter extends BaseQuickAdapter<DocDetailedVo.GoodsVo, BaseRecyclerHolder> {


    /**
     * Maps a row position, written as a string, to the number of units chosen for return. A row
     * with no entry counts as unselected.
     */
    private Map<String, Integer> selectedCounts = new HashMap<String, Integer>();

    private OnCountChangedListener countListener = null;

    public ReturnGoodsAdapter() {
        super(R.layout.item_good_return);
    }

    /**
     * Only empties the map; rows show the change on their next bind or notify call.
     */
    public void clearSelection() {
        this.selectedCounts.clear();
    }

    public void toggleSelection(int index) {

        Integer selected = this.selectedCounts.get("" + index);

        // An unselected row starts at its full ordered quantity, and a selected row is removed
        // entirely.
        if (selected == null || selected == 0) {
            selectedCounts.put("" + index, ((DocDetailedVo.GoodsVo) getItem(index)).productQuantity);
        } else {
            selectedCounts.remove("" + index);
        }

        notifyDataSetChanged();
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    protected void bindItem(final BaseRecyclerHolder holder, DocDetailedVo.GoodsVo bean) {

        boolean selected = false;
        // The value -1 stands for no selection. It is only used in price math when selected is
        // true.
        int selectCount = -1;

        if (this.selectedCounts.containsKey("" + holder.getLayoutPosition())) {

            Integer temp = this.selectedCounts.get("" + holder.getLayoutPosition());
            selected = temp != null && temp > 0;
            selectCount = temp != null ? temp : -1;
        }

        ((ImageView) holder.getView(R.id.iv_select_mark)).setSelected(selected);
        holder.setSelected(R.id.ll_father, selected);
        holder.setText(R.id.tv_good_name, bean.productName);

        TextView tvGoodType = (TextView) holder.getView(R.id.tv_good_type);

        int productPrice = 0;
        StringBuilder typeTextBuilder = new StringBuilder();

        // Taste options are used when present, and package contents only when there are no tastes.
        // productPrice collects the extra option cost per unit.
        if (bean.tasteList != null && bean.tasteList.size() > 0) {

            for (DocDetailedVo.TastyVo good : bean.tasteList) {
                typeTextBuilder.append(good.tasteName);
                // A price of zero still gets a plus sign here, unlike the package branch below.
                // Tastes priced 2 and -1 give name+2/name-1 with the amounts formatted.
                if (good.price >= 0) {
                    typeTextBuilder.append("+").append(MoneyUtils.formatMoney(good.price));
                } else {
                    typeTextBuilder.append("-").append(MoneyUtils.formatMoney(Math.abs(good.price)));
                }
                typeTextBuilder.append("/");
                productPrice += good.price;
            }

            if (typeTextBuilder.length() > 0)
                typeTextBuilder.deleteCharAt(typeTextBuilder.length() - 1);

        } else if (bean.productPackages != null && bean.productPackages.size() > 0) {
            for (PackageItemBean packageItemBean : bean.productPackages) {
                for (PackageDetailBean foods : packageItemBean.packageDetails) {

                    typeTextBuilder.append(foods.productName);

                    if (foods.tasteList != null && foods.tasteList.size() > 0) {
                        typeTextBuilder.append("(");
                        for (FoodFormatListVo.FormatTypeItemBean good : foods.tasteList) {
                            // A package item's taste price counts once per unit of that item, so
                            // quantity 2 with taste price 3 adds 6.
                            productPrice += foods.quantity * good.price;
                            typeTextBuilder.append(good.tasteName);
                            if (good.price > 0) {
                                typeTextBuilder.append("+").append(MoneyUtils.formatMoney(good.price));
                            } else if (good.price < 0) {
                                typeTextBuilder.append("-").append(MoneyUtils.formatMoney(Math.abs(good.price)));
                            }
                            typeTextBuilder.append(",");
                        }
                        // Removes the trailing comma; the list is known to be non-empty here.
                        typeTextBuilder.deleteCharAt(typeTextBuilder.length() - 1);
                        typeTextBuilder.append(")");
                    }

                    if (foods.quantity > 1)
                        typeTextBuilder.append("x").append(MoneyUtils.formatMoney(foods.quantity)).append(mContext.getString(R.string.each));

                    // The item's adjustPrice is added once, whatever its quantity.
                    productPrice += foods.adjustPrice;
                    if (foods.adjustPrice > 0) {
                        typeTextBuilder.append(" +").append(MoneyUtils.formatMoney(foods.adjustPrice));
                    } else if (foods.adjustPrice < 0) {
                        typeTextBuilder.append(" -").append(MoneyUtils.formatMoney(Math.abs(foods.adjustPrice)));
                    }
                    typeTextBuilder.append("/");
                }
            }

            if (typeTextBuilder.length() > 0) {
                typeTextBuilder.deleteCharAt(typeTextBuilder.length() - 1);
            }
        }

        if (StringParseUtils.isBlank(typeTextBuilder.toString())) {
            tvGoodType.setVisibility(View.GONE);
        } else {
            tvGoodType.setVisibility(View.VISIBLE);
            tvGoodType.setText(typeTextBuilder.toString());
        }


        final ImageView ivDelete = (ImageView) holder.getView(R.id.iv_del_count);
        ivDelete.setTag(holder.getLayoutPosition());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = (Integer) v.getTag();

                // The existence check uses the holder's current layout position, but the writes
                // use the position stored in the tag at bind time.
                if (selectedCounts.containsKey("" + holder.getLayoutPosition())) {
                    Integer temp = selectedCounts.get("" + holder.getLayoutPosition());
                    if (temp != null && temp > 0) {
                        --temp;
                        // Reaching zero removes the entry, so the row becomes unselected instead
                        // of keeping a zero count.
                        if (temp <= 0) {
                            selectedCounts.remove("" + index);
                        } else
                            selectedCounts.put("" + index, temp);
                    }
                } else {
                    // The first minus tap on an unselected row selects quantity minus one. For
                    // example, quantity 3 gives 2, and quantity 1 gives 1 because a count of 0 is
                    // replaced by the full quantity.
                    int count = ((DocDetailedVo.GoodsVo) getItem(index)).productQuantity - 1;
                    if (count == 0) count = ((DocDetailedVo.GoodsVo) getItem(index)).productQuantity;
                    selectedCounts.put("" + index, count);
                }

                notifyItemChanged(index);

                if (countListener != null) {
                    countListener.onCountChanged();
                }
            }
        });

        final ImageView ivAdd = (ImageView) holder.getView(R.id.iv_add_count);
        ivAdd.setTag(holder.getLayoutPosition());
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = (Integer) v.getTag();

                if (selectedCounts.containsKey("" + index)) {
                    Integer temp = selectedCounts.get("" + index);
                    // The count is capped at the ordered quantity, and an unselected row jumps
                    // straight to that full quantity.
                    if (temp != null && temp < ((DocDetailedVo.GoodsVo) getItem(index)).productQuantity) {
                        ++temp;
                        selectedCounts.put("" + index, temp);
                    }
                } else {
                    selectedCounts.put("" + index, ((DocDetailedVo.GoodsVo) getItem(index)).productQuantity);
                }

                notifyItemChanged(index);

                if (countListener != null) {
                    countListener.onCountChanged();
                }
            }
        });

        String priceBigDecimal;

        // -888888 marks that no updated price is set
        if (selected) {
            holder.setText(R.id.tv_good_num, selectCount + "");
            if (bean.updatePrice != -888888) {
                // With an updated price, the amount is updatePrice times the count. Otherwise it
                // is base price plus option cost, times the count: price 10, options 3 and count 2
                // give 26.
                priceBigDecimal = MoneyUtils.formatMoney(bean.updatePrice * selectCount);
            } else
                priceBigDecimal = MoneyUtils.formatMoney(bean.productPrice * selectCount + productPrice * selectCount);
        } else {
            holder.setText(R.id.tv_good_num, bean.productQuantity + "");
            if (bean.updatePrice != -888888) {
                priceBigDecimal = MoneyUtils.formatMoney(bean.updatePrice * bean.productQuantity);
            } else
                priceBigDecimal = MoneyUtils.formatMoney(bean.productPrice * bean.productQuantity + productPrice * bean.productQuantity);
        }

        holder.setText(R.id.tv_good_money, priceBigDecimal);
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes made by the caller affect what
     * rows display.
     */
    public Map<String, Integer> getSelectedCounts() {
        return selectedCounts;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, DocDetailedVo.GoodsVo item) {
        bindItem((BaseRecyclerHolder) helper, (DocDetailedVo.GoodsVo) item);
    }

    /**
     * Called after every minus or plus tap, after the row has been told to redraw.
     */
    public interface OnCountChangedListener {
        void onCountChanged();
    }
}
