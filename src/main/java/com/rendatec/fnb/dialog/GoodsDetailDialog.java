/*
 * Shows one goods item full-screen: its name, monthly sales, price and description, a paging image
 * gallery with dot indicators, a buy button and a close button, all filled once in the constructor
 * from the passed data object. Tapping a gallery page copies that page's picture into a hidden
 * large ImageView and zooms it up from the content area. When the zoom ends, the picture for the
 * current page is loaded, and tapping the large image zooms it back and hides it. currentAnimator
 * is shared by both zoom directions, so starting one cancels whichever is running. A purchase is
 * reported to a BuyListener together with the position given to the constructor.
 */
package com.rendatec.fnb.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatec.fnb.adapter.BannerPagerAdapter;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.ImageLoader;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class GoodsDetailDialog extends Dialog {

    private final Context context;
    private View rootView, containerView, detailContentView;
    private ImageView closeView, largeImage;
    private ViewPager imagePager;
    private TextView nameView, salesView, priceView, introView;
    private Button buyButton;
    /**
     * One dot view per gallery image, in page order. onPageSelected recolours them by index.
     */
    private List<View> pointViews = new ArrayList<>();
    /**
     * Pager sources: up to three product icon URLs, or a single "drawable:" entry carrying a
     * resource id when none is set.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Starts at 0, so the first dot is drawn yellow.
     */
    private int currentPage = 0;
    /**
     * Zoom set now running, or null. It is set after each start and cleared on end or cancel.
     */
    private Animator currentAnimator;
    private BuyListener listener;
    private GoodsListVo.DataBean goods;
    /**
     * Caller-supplied index, handed back unchanged in BuyListener.sure.
     */
    private int position;

    /**
     * Given to the pager adapter. The large view first takes the tapped page's drawable, so the
     * zoom starts with that picture in place, and loadLargeImage replaces it when the zoom ends. A
     * non-ImageView click keeps the previous drawable but still zooms.
     */
    private View.OnClickListener thumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                largeImage.setImageDrawable(((ImageView) v).getDrawable());
            }

            animateImage(detailContentView, largeImage);

        }
    };

    public GoodsDetailDialog(Context context, int position, GoodsListVo.DataBean goodsInfo) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.goods = goodsInfo;
        this.position = position;

        initViews();
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.dialog_food_detail, null);
        // This id comes from the me.winds.widget library's resources, not this app's. The view is
        // shown after the zoom-in and hidden after the zoom-out.
        containerView = rootView.findViewById(me.winds.widget.R.id.container);

        detailContentView = rootView.findViewById(R.id.view_dialog_content);
        imagePager = (ViewPager) rootView.findViewById(R.id.vp_food_images);
        nameView = (TextView) rootView.findViewById(R.id.tv_good_name);
        salesView = (TextView) rootView.findViewById(R.id.tv_sale_count_in_month);
        priceView = (TextView) rootView.findViewById(R.id.tv_good_price);
        introView = (TextView) rootView.findViewById(R.id.tv_food_intro);
        buyButton = (Button) rootView.findViewById(R.id.btn_buy);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        largeImage = (ImageView) rootView.findViewById(R.id.iv_large);

        nameView.setText(goods.productName);
        TextView emptyView = (TextView) rootView.findViewById(R.id.tv_food_empty);
        LinearLayout imageIndexView = (LinearLayout) rootView.findViewById(R.id.view_index);
        // A productStatus of 1 or 2 shows the empty notice. The buy button checks the same two
        // values.
        if (goods.productStatus == 2 || goods.productStatus == 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        salesView.setText(String.format(context.getString(R.string.sale_count_in_month), goods.monthSaleAmount));
        // The price value is appended straight after the f_yuan string, with no number formatting.
        priceView.setText(context.getString(R.string.f_yuan) + String.valueOf(goods.productPrice));
        introView.setText(goods.productDesc);

        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            onWindowAttributesChanged(layoutParams);
        }

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, even for status 1 or 2. With one,
                // those statuses show a toast and close the dialog instead of reporting the
                // purchase.
                if (listener != null) {
                    if (goods.productStatus == 2 || goods.productStatus == 1) {
                        ToastView.showToast(v.getContext(), v.getContext().getString(R.string.food_sale_over));
                        dismiss();
                    } else {
                        listener.sure(GoodsDetailDialog.this, position);
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only non-null, non-empty icon fields are kept, in the order 1, 2, 3, so the list holds
        // zero to three URLs.
        if (goods.productIcon1 != null && !"".equals(goods.productIcon1)) {
            imageUrls.add(goods.productIcon1);
        }

        if (goods.productIcon2 != null && !"".equals(goods.productIcon2)) {
            imageUrls.add(goods.productIcon2);
        }

        if (goods.productIcon3 != null && !"".equals(goods.productIcon3)) {
            imageUrls.add(goods.productIcon3);
        }

        // With no usable icon, the pager gets one entry: "drawable:" plus the resource id, which
        // loadLargeImage parses back. The dot row is hidden and pointViews stays empty.
        if (imageUrls.size() == 0) {
            imageUrls.add("drawable:" + R.mipmap.morentu);
            imageIndexView.setVisibility(View.GONE);
        } else {
            imageIndexView.setVisibility(View.VISIBLE);

            pointViews.clear();
            imageIndexView.removeAllViews();

            // Each dot is 8 dp square with 5 dp on each side, converted to pixels by DensityUtils.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(8), DensityUtils.dpToPx(8));
            params.leftMargin = DensityUtils.dpToPx(5);
            params.rightMargin = DensityUtils.dpToPx(5);
            // One dot per URL. With two URLs and currentPage 0, dot 0 is yellow and dot 1 is
            // white.
            for (int i = 0; i < imageUrls.size(); i++) {
                View view = new View(getContext());
                view.setBackgroundResource(i == currentPage ? R.drawable.shape_point_yellow : R.drawable.shape_point_white);
                imageIndexView.addView(view, params);
                pointViews.add(view);
            }
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(), imageUrls);
        adapter.setClickListener(thumbClickListener);
        imagePager.setAdapter(adapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position parameter here is the page index, not the goods position field. The
                // loop does nothing when no dots exist.
                currentPage = position;

                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(i).setBackgroundResource(i == currentPage ? R.drawable.shape_point_yellow : R.drawable.shape_point_white);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                imagePager.removeOnPageChangeListener(null);
                pointViews.clear();
            }
        });
    }

    /**
     * Cancels any running zoom first so two sets never drive the same image. It then captures the
     * bounds that both the zoom-in and the reverse click use.
     */
    private void animateImage(View startView, final ImageView image) {
        // Cancelling a zoom-in only clears currentAnimator. Cancelling a zoom-out also hides the
        // container and the image, and the image is made visible again below.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // Calculate the starting and ending bounds for the zoomed-in image.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the start view, and the
        // final bounds are the global visible rectangle of the main container. Also
        // set the container's offset as the origin for the bounds, since that's
        // the origin for the positioning animation properties (X, Y).
        startView.getGlobalVisibleRect(startBounds);
        rootView.findViewById(R.id.main_container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Show the zoomed-in view.
        image.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations to the top-left corner of
        // the start bounds (the default is the center of the view).
        image.setPivotX(startBounds.left);
        image.setPivotY(startBounds.top);

        // Construct and run the parallel animation of the four translation and scale properties
        // (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // X starts a quarter of the start width in from its left edge, using integer maths: left 0
        // and right 400 give a start X of 100, ending at finalBounds.left.
        set
                .play(ObjectAnimator.ofFloat(image, View.X, startBounds.left + (startBounds.right - startBounds.left) / 4, finalBounds.left))
                .with(ObjectAnimator.ofFloat(image, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(image, View.SCALE_X, 0f, 1f))
                .with(ObjectAnimator.ofFloat(image, View.SCALE_Y, 0f, 1f));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a finished zoom-in shows the container and loads the larger picture. A
                // cancelled one leaves both as they are.
                currentAnimator = null;
                containerView.setVisibility(View.VISIBLE);

                loadLargeImage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        // Stored after start, so the next animateImage call or the image click can cancel it.
        currentAnimator = set;

        // Upon clicking the zoomed-in image, it zooms back down towards the start bounds
        // and is hidden.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each animateImage call replaces this listener, so the reverse always uses the
                // bounds captured by the latest zoom-in.
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }

                // Animate the four positioning/sizing properties in parallel, back to their
                // original values.
                AnimatorSet set = new AnimatorSet();
                // Only end values are given, so each property animates from wherever the zoom-in
                // left it back to the start X and Y and to zero scale.
                set.play(ObjectAnimator
                        .ofFloat(image, View.X, startBounds.left + (startBounds.right - startBounds.left) / 4))
                        .with(ObjectAnimator.ofFloat(image,
                                View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(image, View.SCALE_X, 0f))
                        .with(ObjectAnimator
                                .ofFloat(image, View.SCALE_Y, 0f));
                set.setDuration(300);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    // Ending and cancelling both hide the container and the image, so an
                    // interrupted zoom-out does not leave them half shown.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerView.setVisibility(View.INVISIBLE);
                        image.setVisibility(View.INVISIBLE);
                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        containerView.setVisibility(View.INVISIBLE);
                        image.setVisibility(View.INVISIBLE);
                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });
    }

    private void loadLargeImage() {
        // Uses the pager's current item, and the bounds check skips an index outside imageUrls.
        if (imageUrls.size() > 0 && imagePager.getCurrentItem() < imageUrls.size()) {
            String url = imageUrls.get(imagePager.getCurrentItem());

            // A "drawable:" entry holds a resource id after its first colon: "drawable:" plus the
            // R.mipmap.morentu id yields that id again through Integer.valueOf. An empty id falls
            // back to the same mipmap resource.
            if (url.contains("drawable:")) {
                String id = url.substring(url.indexOf(":") + 1, url.length());
                if (id == null || "".equals(id)) {
                    largeImage.setImageResource(R.mipmap.morentu);
                } else {
                    largeImage.setImageResource(Integer.valueOf(id));
                }
            } else {
                // Network sources load with "/600" appended to the URL, and the drawable already
                // shown is passed as the third argument.
                ImageLoader.load(largeImage, url + "/600", largeImage.getDrawable());
            }
        }
    }

    public void setListener(BuyListener listener) {
        this.listener = listener;
    }

    /**
     * Receives this dialog and the constructor's position. A purchase does not close the dialog,
     * so closing it is left to the implementer.
     */
    public interface BuyListener {
        void sure(Dialog dialog, int position);
    }
}
