/*
 * Shows a camera barcode scanner and hands the first non-empty decoded text back to the fragment
 * that started it. initView registers this class as the scanner's delegate and starts the camera
 * if camera permission is held; otherwise it asks for permission. A granted permission result and
 * each return to visibility restart scanning, and becoming hidden stops the camera. A successful
 * decode vibrates, stops the scanner, delivers the text under key "result" with RESULT_OK, and
 * pops this fragment.
 */
package com.rendatec.fnb.fragment;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.umeshop.umeserver.R;

/**
 * 扫码
 */
public class QRCodeScanFragment extends BaseBackFragment<CommonPresenter> implements QRCodeView.Delegate {
    /**
     * Bound by the view binding and set to null by its unbind, which is why onDestroy and
     * onSupportVisible check it for null.
     */
    @BindView(R.id.zxv_scan)
    ZXingView mQRCodeView;

    public static QRCodeScanFragment newInstance(String title) {
        QRCodeScanFragment fragment = new QRCodeScanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the camera first and then starts decoding; both are needed for a result to arrive
     * through onScanQRCodeSuccess.
     */
    private void startScan() {
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) _mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ActivityCompat.requestPermissions(_mActivity, new String[]{Manifest.permission.CAMERA}, 999);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate2();
        // Decoding is paused first so no further results arrive while this one is handled.
        mQRCodeView.stopSpot();
        if (!TextUtils.isEmpty(result)) {
            // On a non-empty result the camera is released before the result is set and the
            // fragment is popped.
            mQRCodeView.stopCamera();
            mQRCodeView.onDestroy();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            setFragmentResult(RESULT_OK, bundle);
            pop();
        } else {
            // An empty decode keeps the camera open and only resumes decoding, so the user can aim
            // again.
            showToast(R.string.scan_fail);
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        LogUtils.d("isDark???" + isDark);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_qrcode_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mQRCodeView.setDelegate(this);
        // Accepts all barcode types rather than QR codes only.
        mQRCodeView.setType(BarcodeType.ALL, null);
        if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 999);
        } else {
            startScan();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        if (mQRCodeView != null) {
            mQRCodeView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Scanning starts only when the permission was granted.
        if (requestCode == 999 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Override
    public void onSupportInvisible() {
        // The camera is stopped whenever this fragment is hidden and restarted by
        // onSupportVisible.
        mQRCodeView.stopCamera();
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The permission check stops a visible fragment without camera permission from opening the
        // camera.
        if (mQRCodeView != null && ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Override
    public void showContentView(String url, BaseVo info) {

    }
}
