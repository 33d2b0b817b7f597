/*
 * Stand-in for FlowLayout (com.zhy.view.flowlayout.TagAdapter: makes the tag views of a
 * TagFlowLayout), written from this app's calls; not the library's code.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag per item of the list; notifyDataChanged() makes the TagFlowLayout build its tags again.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The view of the tag at this position.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (layout != null) {
            layout.buildTags();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
