/*
 * Shows each search string as a plain tag in a FlowLayout by inflating item_search_tag for every
 * position and putting the string into its text view; no click handling or selection is set up
 * here.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.TextView;

import com.umeshop.umeserver.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SearchTagAdapter extends TagAdapter<String> {

    public SearchTagAdapter(List<String> datas) {
        super(datas);

    }

    @Override
    public View getView(FlowLayout parent, int position, String s){
        View view = View.inflate(parent.getContext(), R.layout.item_search_tag, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_search_tag);
        textView.setText(s);
        return view;
    }
}
