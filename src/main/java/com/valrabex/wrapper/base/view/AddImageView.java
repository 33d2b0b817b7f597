/*
 * Image slot that inflates a layout with an image, an empty-state placeholder and a delete button,
 * and swaps their visibility as an image is set or removed. Showing an image through setImageData,
 * setInUri or setRoundImage hides the placeholder and reveals the delete button, and deleteImg
 * reverses this. The stored path is separate from the displayed image: the display setters never
 * change it, and only setImgPath and deleteImg write it.
 */
package com.valrabex.wrapper.base.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.helper.ImageLoader;

import me.winds.widget.autolayout.AutoLinearLayout;

/**
 * description:     自定义控件
 */
public class AddImageView extends AutoLinearLayout {
    private ImageView ivImage;
    private ImageView ivDelette;
    private ImageView ivNulls;
    private Context mContext;
    private String imgPath = "";

    public AddImageView(Context context) {
        this(context, null);
    }

    public AddImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        // Inflating with attachToRoot set to true makes the layout's views children of this view,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_add_image, this, true);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivDelette = (ImageView) findViewById(R.id.iv_delete);
        ivNulls = (ImageView) findViewById(R.id.iv_nulls);
        ivDelette.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImg();
            }
        });
    }

    public void deleteImg()
    {
        // Clearing the drawable, restoring the placeholder and emptying imgPath keeps getImgPath
        // consistent with the now-blank slot.
        ivImage.setImageDrawable(null);
        ivNulls.setVisibility(VISIBLE);
        ivDelette.setVisibility(View.GONE);
        imgPath =  "";
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImageData(Uri fileUrl) {
        // A null Uri leaves the current image and visibility unchanged.
        if (fileUrl != null) {
            ivImage.setImageURI(fileUrl);
            ivNulls.setVisibility(INVISIBLE);
            ivDelette.setVisibility(VISIBLE);
        }
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setInUri(Uri fileUrl){
        ivNulls.setVisibility(INVISIBLE);
        ivDelette.setVisibility(VISIBLE);

        ivImage.setImageURI(fileUrl);
    }
    public void setRoundImage(String imagePath) {
        // A null or empty path leaves the view unchanged; otherwise the image loads with rounded
        // corners.
        if (!TextUtils.isEmpty(imagePath)) {
            ivNulls.setVisibility(INVISIBLE);
            ivDelette.setVisibility(VISIBLE);
            ImageLoader.loadRounded(mContext, ivImage, imagePath);
        }
    }

    public void setViewEnable(boolean enable) {
        ivImage.setEnabled(enable);
        ivNulls.setEnabled(enable);
        ivDelette.setEnabled(enable);
    }

}
