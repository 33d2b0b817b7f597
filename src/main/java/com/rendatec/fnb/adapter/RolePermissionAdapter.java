/*
 * Binds permissions to rows with a title and a checkbox image. The checkbox reflects the bean's
 * select flag, and its taps go to the adapter's child click mechanism.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.umeshop.umeserver.R;

public class RolePermissionAdapter extends WrapperQuickAdapter {

    public RolePermissionAdapter() {
        super(R.layout.item_role_permission);
    }

    protected void bindItem(BaseRecyclerHolder holder, PermissionListVo.DataBean bean) {
        // The title id comes from the widget library's R class, not the app's R.
        holder.setText(me.winds.widget.R.id.tv_title, bean.permissionName);

        ImageView cb = (ImageView) holder.getView(R.id.cb);
        holder.addOnClickListener(R.id.cb);
        cb.setSelected(bean.select);
        // The tag holds the row's adapter position at bind time, so a click handler can locate the
        // permission bean.
        cb.setTag(holder.getAdapterPosition());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (PermissionListVo.DataBean) item);
    }
}
