/*
 * Replaces the fragment's arguments with a bundle holding an empty "KEYTITLE" string, then runs
 * the base view setup, which therefore sees that empty value.
 */
package com.rendatec.fnb.fragment.msg;

import android.os.Bundle;

import com.rendatec.fnb.base.BaseBackFragment;

/**
 * 功能描述：消息页面的基类<br/>
 */
public abstract class MessageBaseFragment<CommonPresenter> extends BaseBackFragment<CommonPresenter> {

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bd = new Bundle();
        bd.putString("KEYTITLE", "");//标题为空
        setArguments(bd);
        super.initView(savedInstanceState);
    }
}
