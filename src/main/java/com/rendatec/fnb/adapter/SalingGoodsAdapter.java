/*
 * Adds a second row type to the RcmGoodsAdapter goods rows: category sections, chosen per item
 * from SectionItem.isHeader. getItemViewType keeps the parent's type for header, footer and other
 * special views and relabels only the rows the parent reports as type 0. onCreateDefViewHolder
 * then inflates the section layout for that type, and convert binds either kind of row and applies
 * the shared text size.
 */
package com.rendatec.fnb.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

/**
 * The sale screen's goods list: the goods rows of {@link RcmGoodsAdapter}, grouped under one
 * section row per category. Items are {@link SectionItem}s.
 */
public class SalingGoodsAdapter extends RcmGoodsAdapter {

    /**
     * Must not equal any type the parent returns, or holders of the two layouts would be recycled
     * into each other.
     */
    private static final int SECTION_VIEW = 0x00000333;

    /**
     * Applied to both section names and goods names in convert; it stays at 15 until setTextSize
     * is called.
     */
    private float textSize = 15f;

    /**
     * One row: a category's section (isHeader, its name and product count) or one of its goods
     * (t); categoryIndex is the category's place in the category list.
     */
    public static class SectionItem {
        public boolean isHeader;
        public String header;
        public GoodsListVo.DataBean t;
        public int categoryIndex;
        public int count;

        public SectionItem(boolean isHeader, String header, int categoryIndex, int count) {
            this.isHeader = isHeader;
            this.header = header;
            this.categoryIndex = categoryIndex;
            this.count = count;
        }

        public SectionItem(GoodsListVo.DataBean t, int categoryIndex) {
            this.t = t;
            this.categoryIndex = categoryIndex;
        }
    }

    public void setTextSize(float size) {
        // The size is first converted by MoneyUtils.toTextSize, then every row is rebound so
        // visible rows pick it up.
        this.textSize = MoneyUtils.toTextSize(size);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Subtracts the header count because adapter positions include header views, while getItem
        // indexes the data list.
        if (type == 0 && ((SectionItem) getItem(position - getHeaderLayoutCount())).isHeader) {
            return SECTION_VIEW;
        }
        return type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_VIEW) {
            return createBaseViewHolder(parent, R.layout.item_saling_goods_section);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a SectionItem; any other type throws ClassCastException here.
        SectionItem sectionItem = (SectionItem) item;
        BaseRecyclerHolder holder = (BaseRecyclerHolder) helper;
        if (sectionItem.isHeader) {
            holder.setText(R.id.tv_section_name, sectionItem.header);
            holder.setText(R.id.tv_section_count, String.valueOf(sectionItem.count));
            ((TextView) holder.getView(R.id.tv_section_name)).setTextSize(textSize);
        } else {
            // Goods rows are bound by the parent's bindItem using the wrapped goods t, then given
            // the shared text size.
            bindItem(holder, sectionItem.t);
            ((TextView) holder.getView(R.id.tv_good_name)).setTextSize(textSize);
        }
    }
}
