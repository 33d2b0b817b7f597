/*
 * Shows products in the management list with their name and price. A status badge marks sold-out
 * or stopped products. The thumbnail is loaded from productIcon1, or a bundled default image when
 * that is blank. Products of type "P" also get a package marker.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:管理界面中商品列表
 */

public class FoodsInManageAdapter extends WrapperQuickAdapter<GoodsListVo.DataBean> {

    public FoodsInManageAdapter() {
        super(R.layout.item_foods_in_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListVo.DataBean item) {
        bindFoodInManage((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品列表数据
     *
     * @param holder 列表项视图持有者
     * @param data   商品列表数据
     */
    protected void bindFoodInManage(BaseRecyclerHolder holder, GoodsListVo.DataBean data) {
        TextView tvGoodStatus = (TextView) holder.getView(R.id.tv_good_status);
        ImageView ivGoodPic = (ImageView) holder.getView(R.id.tv_good_pic);
        holder.setText(R.id.tv_good_name, data.productName);
        holder.setText(R.id.tv_good_price, MoneyUtils.formatPrice(data.productPrice));
        // Status 2 shows the sold-out badge and 1 shows the stopped badge; any other value hides
        // the badge with GONE, so a recycled row shows no stale badge.
        if (data.productStatus == 2) {//售罄
            tvGoodStatus.setVisibility(View.VISIBLE);
            tvGoodStatus.setText(R.string.sale_over);
        } else if (data.productStatus == 1) {//停售
            tvGoodStatus.setVisibility(View.VISIBLE);
            tvGoodStatus.setText(R.string.sale_stop);
        } else {
            tvGoodStatus.setVisibility(View.GONE);
        }
        // The icon URL gets "/300" appended; when it is blank, the default image is loaded
        // instead, so every bind replaces the previous picture.
        if (!StringParseUtils.isBlank(data.productIcon1)) {
            ImageLoader.loadImage(ivGoodPic, data.productIcon1 + "/300", 4);
        } else {
            ImageLoader.loadImage(ivGoodPic, R.mipmap.morentu, 4);
        }
        // Only productType "P" shows the package marker.
        holder.setVisible(R.id.food_package, !StringParseUtils.isBlank(data.productType) && "P".equals(data.productType));
    }

}
