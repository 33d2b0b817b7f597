/*
 * Lists products to choose into a set meal, showing each one's price adjustment, status, picture,
 * selection and quantity controls. Only one row at a time is in price-edit mode, the one at
 * selectedPosition. When that row is bound, it stores its edit box in priceEditText and attaches a
 * watcher that trims decimals. finishPriceEdit parses the box into the item's updatePrice, tells
 * the PriceChangeListener, then clears the state and rebinds all rows. setSelectedPosition drops
 * any stored box, so the selected row has to be bound again before finishPriceEdit can save.
 */
package com.rendatec.fnb.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:界面中商品列表
 */

public class FoodsInPackageChooseAdapter extends WrapperQuickAdapter<GoodsListVo.DataBean> {

    private int selectedPosition = -1;//当前修改价格的商品位置,-1表示无
    private EditText priceEditText;//用于当前修改商品价格的编辑框
    /**
     * When false, rows get no price-edit icon and no click registration on the price; it is read
     * at bind time, so set it before the list is refreshed.
     */
    private boolean priceEditable = true;
    /**
     * Optional; finishPriceEdit skips the callback when this is null.
     */
    private PriceChangeListener priceListener;

    public FoodsInPackageChooseAdapter() {
        super(R.layout.item_foods_in_package_choose);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // With the old box dropped, finishPriceEdit saves nothing until the newly selected row has
        // been bound.
        this.priceEditText = null;
        this.selectedPosition = selectedPosition;
    }

    public void setPriceListener(PriceChangeListener priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListVo.DataBean item) {
        bindFoodInPackage((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品列表数据
     *
     * @param holder 列表项视图持有者
     * @param data   商品列表数据
     */
    protected void bindFoodInPackage(BaseRecyclerHolder holder, GoodsListVo.DataBean data) {
        TextView tvGoodStatus = (TextView) holder.getView(R.id.tv_good_status);
        ImageView ivGoodPic = (ImageView) holder.getView(R.id.tv_good_pic);
        holder.setText(R.id.tv_good_name, data.productName);
        double adjustPrice = 0.0;
        // An updatePrice equal to -888888.0 is displayed as a zero adjustment.
        if (data.updatePrice != -888888.0) {
            adjustPrice = data.updatePrice;
        }
        // The sign is written out and the magnitude formatted: -3.5 shows "-" before the formatted
        // 3.5, and 0 shows "+".
        holder.setText(R.id.tv_good_price, (adjustPrice >= 0 ? "+" : "-") + MoneyUtils.formatPrice(adjustPrice >= 0 ? adjustPrice : Math.abs(adjustPrice)));
        if (data.productStatus == 2) {//售罄
            tvGoodStatus.setVisibility(View.VISIBLE);
            tvGoodStatus.setText(R.string.sale_over);
        } else if (data.productStatus == 1) {//停售
            tvGoodStatus.setVisibility(View.VISIBLE);
            tvGoodStatus.setText(R.string.sale_stop);
        } else {
            tvGoodStatus.setVisibility(View.GONE);
        }
        if (!StringParseUtils.isBlank(data.productIcon1)) {
            ImageLoader.loadImage(ivGoodPic, data.productIcon1 + "/300", 4);
        } else {
            ImageLoader.loadImage(ivGoodPic, R.mipmap.morentu, 4);
        }
        // isHot marks the product as chosen here, showing the check mark and the quantity editor.
        holder.setVisible(R.id.iv_selected, data.isHot);
        holder.setVisible(R.id.view_edit_count, data.isHot);
        holder.setText(R.id.tv_count, String.valueOf(data.productQuantity));
        holder.addOnClickListener(R.id.iv_del_count);
        holder.addOnClickListener(R.id.iv_add_count);
        if (priceEditable) {
            // The price-edit icon appears only on chosen products.
            holder.setVisible(R.id.iv_price, data.isHot);
            holder.addOnClickListener(R.id.tv_good_price);
        } else {
            holder.setVisible(R.id.iv_price, false);
        }
        holder.addOnClickListener(R.id.tv_sure);
        holder.addOnClickListener(R.id.tv_good_pic);
        // Only the row at selectedPosition stores its edit box; the watcher reads and rewrites the
        // priceEditText field.
        if (selectedPosition == holder.getAdapterPosition()) {//当前选中了该商品,则获取该商品编辑框
            priceEditText = (EditText) holder.getView(R.id.edit_modify_price);
            priceEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String check = editable.toString();
                    // When isSingleRetainOne is false, prices are whole numbers: typing "12.5" is
                    // rewritten to "12". The rewrite runs this watcher again with "12", which has
                    // no dot, so it returns.
                    if (!SolsaTiaApplication.isSingleRetainOne) {//不允许小数
                        if (check.contains(".")) {//是否包含.
                            int index = check.indexOf(".");
                            check = check.substring(0, index);//去掉小数部分
                            //替换展示内容
                            priceEditText.setText(check);
                            priceEditText.setSelection(check.length());
                            return;
                        } else {
                            return;
                        }
                    }
                    //小数点后最多保留一位
                    if (check.toString().contains(".")) {
                        // When one decimal is allowed, "12.34" is cut to "12.3"; the rewrite
                        // triggers the watcher again, which finds one decimal digit and stops.
                        if (check.substring(check.indexOf(".") + 1, check.length()).length() > 1) {
                            int index = check.indexOf(".") + 2;
                            check = check.substring(0, index);//截取到小数点后1位
                            //替换展示内容
                            priceEditText.setText(check);
                            priceEditText.setSelection(check.length());
                        }
                    }
                }
            });
        }
        // The price editor panel shows only on the selected row.
        holder.setVisible(R.id.view_modify_price, selectedPosition == holder.getAdapterPosition());
    }

    public void setPriceEditable(boolean priceEditable) {
        this.priceEditable = priceEditable;
    }

    /**
     * 完成商品价格修改
     */
    public void finishPriceEdit() {
        // Saves only when a row is selected and its edit box has been stored by a bind.
        if (selectedPosition != -1 && priceEditText != null) {//当前修改商品为用户点击商品,编辑框为选中商品对应编辑框
            // The typed text becomes the item's updatePrice, which the next bind shows as the
            // adjustment.
            getItem(selectedPosition).updatePrice = StringParseUtils.parseDouble(priceEditText.getText().toString());
            if (priceListener != null) {
                priceListener.onPriceChanged(getItem(selectedPosition));
            }
        }
        // The state is reset even when nothing was saved, and all rows are rebound so the editor
        // panel closes.
        this.priceEditText = null;
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Called with the product whose updatePrice finishPriceEdit has just set.
     */
    public interface PriceChangeListener {
        void onPriceChanged(GoodsListVo.DataBean data);
    }
}
