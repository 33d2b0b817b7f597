/*
 * Lets the user request a batch of QR codes: the button handler reads the number field, accepts a
 * whole number from 1 to 100 and posts it as "quantity" to "code" through the presenter.
 * Unreadable or out-of-range input only shows a toast, and a reply whose action contains "code"
 * closes the page with pop.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.umeshop.umeserver.R;

/**
 * 二维码创建页面
 */
public class QRCodeCreateFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.edit_number) EditText editNumber;

    public static QRCodeCreateFragment newInstance(String title) {
        QRCodeCreateFragment qrcodeCreateFragment = new QRCodeCreateFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        qrcodeCreateFragment.setArguments(args);
        return qrcodeCreateFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_qrcode_create;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * 創建QRcode按钮
     */
    @OnClick(R.id.btn_add_qrcode)
    void onBtnAddQrcodeClick(View view){
        // Blank or space-only text goes straight to the error toast without parsing.
        if (editNumber.getText() != null && editNumber.getText().toString().trim().length() > 0) {
            // Stays 0 when parsing fails, so "abc" lands in the final else with the same toast as
            // 0 or a negative number, while "150" gets the over-100 toast.
            int qrCodeNumber = 0;
            try {
                qrCodeNumber = Integer.valueOf(editNumber.getText().toString());
            } catch (NumberFormatException e) {
                Log.e("number error", "qrcode enter not a number");
            }
            if (qrCodeNumber > 0 && qrCodeNumber <= 100) {
                //创建二维码
                RequestParams params = new RequestParams();
                params.put("quantity", qrCodeNumber);
                presenter.postJsonData("code", params.get(), BaseVo.class);
            }else if (qrCodeNumber > 100) {
                showToast(R.string.qrcode_create_above_100);
            }else{
                showToast(R.string.please_enter_the_right_number);
            }
        }else{
            showToast(R.string.please_enter_the_right_number);
        }

    }

    @Override
    public void showContentView(String action, BaseVo vo) {
        // Any reply routed here whose action contains "code" closes the page.
        if(action.contains("code")){
            pop();
        }
    }

}
