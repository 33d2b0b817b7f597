/*
 * Renders each taste option of one format group as a tag in a FlowLayout, with its name, price,
 * selected state and, when several of it may be chosen, a count with minus and plus controls. The
 * selected state and count come from the item's chooseCount when the view is built. Taps on the
 * tag, minus and plus are passed to OnTasteChangeListener, and the tag and minus taps refresh the
 * tags with notifyDataChanged only when the listener returns true.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.TextView;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

public class FormatTagAdapter extends TagAdapter<FoodFormatListVo.FormatTypeItemBean> {
    private FoodFormatListVo.FormatTypeBean formatBean;
    private OnTasteChangeListener listener;

    /**
     * The group is kept so the click handlers can look items up by position and callers can read
     * it back through getFormatBean.
     */
    public FormatTagAdapter(FoodFormatListVo.FormatTypeBean datas) {
        super(datas.tasteItemList);
        formatBean = datas;
    }

    @Override
    public View getView(final FlowLayout parent, final int position, FoodFormatListVo.FormatTypeItemBean s){
        View view = View.inflate(parent.getContext(), R.layout.item_tag, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_search_tag);
        textView.setText(s.tasteName);
        // The position is stored as the tag so the click handler can read the item's index from
        // the clicked view.
        textView.setTag(position);
        final boolean checked = s.chooseCount > 0;
        textView.setSelected(checked);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.d("time:" + System.currentTimeMillis());
                int index = (int) view.getTag();
                boolean enable = true;
                if (getListener() != null) {
                    // With no listener set, enable stays true and the tag just toggles.
                    enable = getListener().onTasteChoose(FormatTagAdapter.this, formatBean.tasteItemList.get(index), true);
                }
                if (enable) {
                    // Toggles the view at once; the following notifyDataChanged then rebuilds the
                    // tags from the item data.
                    view.setSelected(!view.isSelected());
                    notifyDataChanged();
                }

            }
        });
        ((TextView)view.findViewById(R.id.tv_price)).setText(MoneyUtils.formatPrice((double)s.price));
        View editView = view.findViewById(R.id.view_edit);
        TextView countView = (TextView) view.findViewById(R.id.tv_choose_count);
        // The count and edit controls appear only when the item is chosen and both the item and
        // the group allow more than one. For example, chooseCount 2, tasteItemNumber 3 and
        // tasteNumber 2 shows "2". Otherwise the count is INVISIBLE, so its space is kept, and the
        // edit controls are GONE.
        if (checked && s.tasteItemNumber > 1 && formatBean.tasteNumber > 1) {
            countView.setText(String.valueOf(s.chooseCount));
            countView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.INVISIBLE);
            editView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.iv_del_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here enable defaults to false, so without a listener the minus tap does nothing.
                boolean enable = false;
                if (getListener() != null) {
                    enable = getListener().onTasteChoose(FormatTagAdapter.this, formatBean.tasteItemList.get(position), false);
                }
                if (enable) {
                    notifyDataChanged();
                }
            }
        });

        view.findViewById(R.id.iv_add_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener's return value is not used here, and no refresh is started from
                // this handler.
                if (getListener() != null) {
                    getListener().onTasteChoose(FormatTagAdapter.this, formatBean.tasteItemList.get(position), true);
                }
            }
        });
        return view;
    }

    public FoodFormatListVo.FormatTypeBean getFormatBean() {
        return formatBean;
    }

    public void setListener(OnTasteChangeListener listener) {
        this.listener = listener;
    }

    public OnTasteChangeListener getListener() {
        return listener;
    }

    /**
     * add is true for tag and plus taps and false for minus; returning true accepts the change.
     */
    public interface OnTasteChangeListener {
        boolean onTasteChoose(FormatTagAdapter adapter, FoodFormatListVo.FormatTypeItemBean item, boolean add);
    }
}
