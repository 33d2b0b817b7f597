/*
 * Shows recommended products on the board with name and price. A single editMode flag switches
 * every row between plain display and an edit view. The edit view adds a check icon taken from
 * isHot and a move handle. setEditMode flips the flag and rebinds the whole list, so all visible
 * rows change together.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:看版中的商品推荐列表
 */

public class FoodHotAdapter extends WrapperQuickAdapter<GoodsListVo.DataBean> {

    /**
     * Read on each bind; change it through setEditMode so the rows are redrawn.
     */
    private boolean editMode = false;

    public FoodHotAdapter() {
        super(R.layout.item_food_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListVo.DataBean item) {
        bindFoodHot((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品推荐列表
     *
     * @param holder       列表项视图持有者
     * @param foodListData 商品推荐数据
     */
    protected void bindFoodHot(BaseRecyclerHolder holder, GoodsListVo.DataBean foodListData) {
        holder.setText(R.id.tv_food_type, foodListData.productName);
        holder.setText(R.id.tv_price, MoneyUtils.formatPrice(foodListData.productPrice));
        ImageView iv_selected = (ImageView) holder.getView(R.id.iv_selected);
        if (editMode) {
            iv_selected.setVisibility(View.VISIBLE);
            // isHot drives the check mark: gouxuan when true, weigouxuan when false.
            iv_selected.setImageResource(foodListData.isHot ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
            holder.setVisible(R.id.iv_move, true);
        } else {
            // GONE rather than invisible, so the icon takes no space outside edit mode.
            iv_selected.setVisibility(View.GONE);
            holder.setVisible(R.id.iv_move, false);
        }
        holder.addOnClickListener(R.id.view_delete);
        holder.addOnClickListener(R.id.view_content);
    }

    /**
     * 设置编辑模式
     *
     * @param editMode true 使能编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because every row's icon and handle depend on the flag.
        notifyDataSetChanged();
    }

    /**
     * 是否为编辑模式
     *
     * @return true 编辑模式需要显示编辑；false 非编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }
}
