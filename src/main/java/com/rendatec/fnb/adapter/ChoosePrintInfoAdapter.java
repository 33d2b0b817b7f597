/*
 * Lists print bill types in the shared item_choose_food_type row. Each row shows printBillsName
 * and a checked or unchecked image from the bean's selected flag. Choosing is done by flipping
 * selected on the bean and binding the row again.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.umeshop.umeserver.R;

public class ChoosePrintInfoAdapter extends WrapperQuickAdapter<PrintInfoVo.DataBean> {
    public ChoosePrintInfoAdapter() {
        super(R.layout.item_choose_food_type);
    }

    /**
     * Leaves tv_price untouched; that view in the shared layout is filled only by
     * ChooseFoodTypeItemAdapter.
     */
    protected void bindPrintInfoItem(BaseRecyclerHolder baseRecyclerHolder, PrintInfoVo.DataBean dataBean) {
        baseRecyclerHolder.setText(R.id.tv_food_type, dataBean.printBillsName);
        ((ImageView) baseRecyclerHolder.getView(R.id.iv_selected)).setImageResource(dataBean.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PrintInfoVo.DataBean obj) {
        bindPrintInfoItem((BaseRecyclerHolder) baseViewHolder, (PrintInfoVo.DataBean) obj);
    }
}
