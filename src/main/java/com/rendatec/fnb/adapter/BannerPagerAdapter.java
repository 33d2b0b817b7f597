/*
 * Shows a list of image references as swipeable banner pages, creating one center-cropped
 * ImageView per page. Each entry is either a local drawable reference or an image URL, and a null
 * entry or an empty drawable id falls back to the default mipmap image. An optional click listener
 * is attached to each page as it is created.
 */
package com.rendatec.fnb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendatec.fnb.util.ImageLoader;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter
{
    private List<String> images = new ArrayList<>();
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not change the pages.
     */
    public BannerPagerAdapter(Context context, List<String> imageList) {
        images.clear();
        images.addAll(imageList);
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so identity is the
        // match test.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // entries of the form "drawable:<resId>" point to a local resource, others are image URLs
        if (images.get(position) != null && images.get(position).contains("drawable:")) {
            String imgId = images.get(position);
            // Keeps the text after the first colon, e.g. "drawable:42" gives "42", which
            // Integer.valueOf must parse as a decimal integer or it throws NumberFormatException.
            imgId = imgId.substring(imgId.indexOf(":") + 1,imgId.length());
            if (imgId != null && !"".equals(imgId)) {
                imageView.setImageResource(Integer.valueOf(imgId));
            } else {
                imageView.setImageResource(R.mipmap.morentu);
            }
        } else {
            if (images.get(position) != null) {
                // The suffix "/600" is appended to the URL before it is passed to ImageLoader.
                ImageLoader.load(imageView, images.get(position) + "/600");
            } else {
                imageView.setImageResource(R.mipmap.morentu);
            }
        }

        // Only pages created after setClickListener get the listener.
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }
        container.addView(imageView);
        return imageView;
    }
}
