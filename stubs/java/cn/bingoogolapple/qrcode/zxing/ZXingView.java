/*
 * Stand-in for BGAQRCode (zxing.ZXingView: the scanner view decoding with zxing), written from
 * this app's calls; not the library's code.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The zxing scanner view. Like QRCodeView it has no camera and reports nothing on its own.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Which codes to look for; hints are zxing's decode hints, for a custom set only. Nothing is
     * decoded here, so the choice has no effect.
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
    }
}
