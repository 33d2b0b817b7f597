/*
 * Bottom sheet that shows one QR code card per code and can turn each card into a bitmap.
 * bindItems builds the cards from codes, encoding each QR image on the calling thread, and records
 * the card views in itemViews. captureAll later redraws those same views into bitmaps in the same
 * order as codes. The save button hands codes to OnSaveToAlbumListener and leaves the dialog open,
 * while captureAll is public for producing the images. codes must be non-null, since its size is
 * read while building.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.rendatec.fnb.util.DensityUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class QRCodeDisplayDialog extends Dialog {

    private LinearLayout qrContainer;
    private Button saveButton;
    /**
     * Holds only the card views, not the spacer views placed between them, so its indices match
     * codes.
     */
    private List<View> itemViews = new ArrayList<>();
    private OnSaveToAlbumListener listener;
    private List<QRCodeListVo.DataBean> codes;

    public QRCodeDisplayDialog(Context context, List<QRCodeListVo.DataBean> codes, OnSaveToAlbumListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        this.codes = codes;
        initView();
    }

    /**
     * Width starts at 296dp in pixels; if the card is taller than that, the card's current
     * on-screen width is used instead. At density 2, w is 592, so a card 700px tall is captured at
     * its own width by 700, while a card 400px tall is captured at 592 by 400. The card must
     * already be laid out, because a height of 0 makes Bitmap.createBitmap throw.
     */
    private Bitmap captureView(View tarView) {
        //宽高
        int w = DensityUtils.dp2px(296f);
        int h = tarView.getHeight();
        if (h > w) {
            w = tarView.getWidth();
        }
        //创建output图
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at the capture size before drawing, so the bitmap matches what
        // is shown on screen, then puts it back where it was.
        int left = tarView.getLeft();
        int top = tarView.getTop();
        int right = tarView.getRight();
        int bottom = tarView.getBottom();
        tarView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        tarView.layout(0, 0, w, h);
        tarView.draw(canvas);
        tarView.layout(left, top, right, bottom);
        tarView.requestLayout();

        // With a scale of 1 the matrix leaves the size unchanged, so bitmap2 is a same-size copy
        // of bitmap.
        Matrix matrix = new Matrix();
        float scaleRate = 1f;
        matrix.postScale(scaleRate, scaleRate);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        tarView.destroyDrawingCache();
        return bitmap2;
    }

    private void initView() {
        final View view = View.inflate(getContext(), R.layout.dialog_display_qrcode, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton = (Button) view.findViewById(R.id.btn_save_to_album);
        // The label is formatted with the code count, so it has to be set again whenever codes
        // changes, as setCodes does.
        saveButton.setText(String.format(getContext().getString(R.string.save_to_album), codes.size()));

        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(p);

        qrContainer = (LinearLayout) view.findViewById(R.id.rv_qrcode_image);
        bindItems();
        // With a listener the dialog stays open after the tap; without one, the tap only closes
        // it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave(codes);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Removes earlier cards and views first, so repeated calls from setCodes do not stack
     * duplicates.
     */
    private void bindItems() {
        int count = codes.size();
        String qrcodeId = SolsaTiaApplication.getInstance().getString(R.string.title_number);
        String reference = SolsaTiaApplication.getInstance().getString(R.string.desktop_title);
        String unbind = SolsaTiaApplication.getInstance().getString(R.string.un_bind);
        qrContainer.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_qrcode_display, null);
            QRCodeListVo.DataBean model = codes.get(i);
            TextView qrcodeText = (TextView) view.findViewById(R.id.tv_qrcode_id);
            qrcodeText.setText(qrcodeId + model.codeNum);

            TextView tableCodeText = (TextView) view.findViewById(R.id.tv_desktop_id);
            // A null or empty tableCode shows the un_bind text instead of a table label.
            if (model.tableCode != null && !"".equals(model.tableCode)) {
                tableCodeText.setText(reference + model.tableCode);
                // This overwrites the line above it; the label prefix is left off whenever
                // SolsaTiaApplication.isPresetTable(tableCode) returns true.
                tableCodeText.setText(SolsaTiaApplication.isPresetTable(model.tableCode) ? "" + model.tableCode : reference + model.tableCode);
            } else {
                tableCodeText.setText(unbind);
            }
            ImageView image = (ImageView) view.findViewById(R.id.iv_qrcode);
            // Each QR image is encoded synchronously at 180dp, so building costs one encode per
            // entry on this thread.
            image.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(model.codeContent, BGAQRCodeUtil.dp2px(image.getContext(), 180f)));
            qrContainer.addView(view);
            // A blank TextView 10dp tall separates cards; it is not added to itemViews, so it is
            // never captured.
            qrContainer.addView(new TextView(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10f)));
            itemViews.add(view);
        }
    }

    /**
     * Returns one bitmap per card in display order, or an empty list when there are no codes.
     */
    public List<Bitmap> captureAll() {
        List<Bitmap> images = new ArrayList<>();
        for (View view : itemViews) {
            images.add(captureView(view));
        }
        return images;
    }

    /**
     * saveButton is set by initView during construction, so later calls rebuild both the label and
     * the cards. A null list throws at size().
     */
    public void setCodes(List<QRCodeListVo.DataBean> codes) {
        this.codes = codes;
        if (saveButton != null) {
            saveButton.setText(String.format(getContext().getString(R.string.save_to_album), codes.size()));
            bindItems();
        }
    }

    public interface OnSaveToAlbumListener {
        void onSave(List<QRCodeListVo.DataBean> codes);
    }
}
