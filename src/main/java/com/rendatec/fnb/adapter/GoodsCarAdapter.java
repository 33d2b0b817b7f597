/*
 * Renders each cart line with its name, quantity, a slash-joined description of the chosen tastes
 * or package contents, and a total price that includes those extras. convert casts the holder to
 * BaseRecyclerHolder and the raw item to GoodsListVo.DataBean, then hands both to bindGoodsItem.
 * The delete-count and add-count buttons are registered as child click targets, so the hosting
 * screen applies quantity changes through the adapter's item-child click listener rather than
 * here.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.List;

public class GoodsCarAdapter extends WrapperQuickAdapter {
    public GoodsCarAdapter() {
        super(R.layout.item_goods_car);
    }

    protected void bindGoodsItem(BaseRecyclerHolder holder, GoodsListVo.DataBean item) {
        holder.setText(R.id.tv_goods_name, item.productName);
        holder.setText(R.id.tv_buy_goods_count, item.productQuantity + "");
        // Extras are added into price inside the branches, and the base product price is added
        // once after them.
        double price = 0;
        // Tastes take precedence: when tasteList has entries, productPackages is ignored even if
        // it is also filled.
        if (item.tasteList != null && item.tasteList.size() != 0) {
            holder.setVisible(R.id.tv_goods_format, true);
            StringBuilder sb = new StringBuilder();
            for (FoodFormatListVo.FormatTypeItemBean formatTypeItemBean : item.tasteList) {
                sb.append(formatTypeItemBean.tasteName).append("/");
                // Each taste price is scaled by the line quantity, e.g. tastes priced 5 and 3 with
                // quantity 2 add 16.
                price += (formatTypeItemBean.price * item.productQuantity);
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            holder.setText(R.id.tv_goods_format, sb.toString());
        } else if (item.productPackages != null && item.productPackages.size() > 0) {
            holder.setVisible(R.id.tv_goods_format, true);
            StringBuilder sb = new StringBuilder();
            List<PackageItemBean> packageList = item.productPackages;
            for (PackageItemBean packageItemBean : packageList) {
                // Each PackageItemBean must carry a non-null packageDetails list, since it is
                // iterated without a check.
                for (PackageDetailBean packageDetailBean : packageItemBean.packageDetails) {
                    sb.append(packageDetailBean.productName).append("/");
                    // A detail adds its adjustPrice per ordered unit, and each of its tastes adds
                    // taste price times detail quantity times line quantity. E.g. adjustPrice 2,
                    // detail quantity 2, one taste at 1, line quantity 3 gives 2*3 + 2*1*3 = 12.
                    price += packageDetailBean.adjustPrice * item.productQuantity;
                    if (packageDetailBean.tasteList != null && packageDetailBean.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean formatTypeItemBean : packageDetailBean.tasteList) {
                            price += packageDetailBean.quantity * formatTypeItemBean.price * item.productQuantity;
                        }
                    }
                }
            }
            // Packages whose detail lists are all empty leave sb empty, and this guard keeps
            // deleteCharAt from being called with -1.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            holder.setText(R.id.tv_goods_format, sb.toString());
        } else {
            // With neither tastes nor packages, the format line is hidden and price holds only the
            // base price.
            holder.setVisible(R.id.tv_goods_format, false);
        }
        // E.g. productPrice 10, quantity 2 and tastes 5 and 3 give 20 + 16 = 36 before formatting.
        price += item.productPrice * item.productQuantity;
        holder.setText(R.id.tv_goods_price, MoneyUtils.formatPrice(price));
        holder.addOnClickListener(R.id.imb_del_goods_count);
        holder.addOnClickListener(R.id.imb_add_goods_count);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindGoodsItem((BaseRecyclerHolder) holder, (GoodsListVo.DataBean) o);
    }
}
