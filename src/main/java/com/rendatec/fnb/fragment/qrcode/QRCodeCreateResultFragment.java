/*
 * Shows the QR codes returned by a GET on "code" in a list, reusing the management layout with one
 * button hidden and the other relabelled as a finish button. loadData requests the list,
 * showContentView hands the reply's data to the adapter, and finish pops back to
 * QRCodeManageFragment.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.QRCodeManageAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

/**
 * 二维码创建结果界面
 */
public class QRCodeCreateResultFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_qrcode)   RecyclerView rvQrcode;

    @BindView(R.id.btn_to_add_qrcode_display)  Button btnToAddQrcodeDisplay;
    @BindView(R.id.btn_to_add_qrcode)  Button btnToAddQrcode;

    private QRCodeManageAdapter qrcodeAdapter;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_qrcode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Hides one of the layout's buttons and turns the add button into a finish button; its tap
        // still goes to onBtnToAddQrcodeClick.
        btnToAddQrcodeDisplay.setVisibility(View.GONE);
        btnToAddQrcode.setText(R.string.finish);
        qrcodeAdapter = new QRCodeManageAdapter();
        rvQrcode.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvQrcode.setAdapter(qrcodeAdapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Empty RequestParams, so the list request carries no parameters.
        presenter.getData("code", new RequestParams().get(), QRCodeListVo.class);
    }

    @Override
    public void showContentView(String action, BaseVo vo) {
        if(action.contains("code")){
            // The cast expects every "code" reply here to be a QRCodeListVo, the type this page
            // requests in loadData.
            QRCodeListVo qrCodeListVo = (QRCodeListVo) vo;
            qrcodeAdapter.setNewData(qrCodeListVo.data);
        }
    }



    /**
     * 完成按钮
     */
    @OnClick(R.id.btn_to_add_qrcode)
    void onBtnToAddQrcodeClick(View view) {
        // With false, QRCodeManageFragment stays on the stack and only the pages above it are
        // popped.
        popTo(QRCodeManageFragment.class, false);
    }

}
