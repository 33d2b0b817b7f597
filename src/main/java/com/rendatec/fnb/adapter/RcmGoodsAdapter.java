/*
 * Binds goods to order rows showing name, price, monthly sales, an image and the quantity already
 * chosen. Minus, plus and content taps go to the adapter's child click mechanism. A status label
 * appears only for the two stop-selling status values.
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

public class RcmGoodsAdapter extends WrapperQuickAdapter {

    public RcmGoodsAdapter() {
        super(R.layout.item_rcm_goods);
    }

    protected void bindItem(BaseRecyclerHolder holder, GoodsListVo.DataBean bean) {
        holder.setText(R.id.tv_good_name, bean.productName);
        holder.setText(R.id.tv_good_price, MoneyUtils.format(bean.productPrice));
        holder.setText(R.id.tv_sale_count_in_month, String.format(holder.itemView.getContext().getString(R.string.sale_count_in_month), bean.monthSaleAmount));

        // The count and the minus button appear only when at least one unit is chosen, so a
        // quantity of 0 shows just the plus button.
        if (bean.productQuantity > 0) {
            holder.setVisible(R.id.tv_buy_goods_count, true);
            holder.setVisible(R.id.imb_del_goods_count, true);
            holder.setText(R.id.tv_buy_goods_count, "" + bean.productQuantity);
        } else {
            holder.setVisible(R.id.tv_buy_goods_count, false);
            holder.setVisible(R.id.imb_del_goods_count, false);
        }


        ImageView imageView = holder.getView(R.id.iv_goods_image);
        // A blank icon falls back to the default image. Otherwise "/300" is appended to the icon
        // URL before loading.
        if (StringParseUtils.isBlank(bean.productIcon1)) {
            imageView.setImageResource(R.mipmap.morentu);
        } else {
            ImageLoader.load(imageView, bean.productIcon1 + "/300");
        }

        holder.addOnClickListener(R.id.view_content);
        holder.addOnClickListener(R.id.imb_del_goods_count);
        holder.addOnClickListener(R.id.imb_add_goods_count);

        TextView tvStatus = (TextView) holder.getView(R.id.tv_goods_empty);
        // Status 2 shows sale_over, status 1 shows sale_stop, and any other value hides the label.
        if (bean.productStatus == 2 || bean.productStatus == 1) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(bean.productStatus == 2 ? R.string.sale_over : R.string.sale_stop);
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (GoodsListVo.DataBean) item);
    }
}
