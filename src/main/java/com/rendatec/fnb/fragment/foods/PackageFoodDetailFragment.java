/*
 * Shows one package (set-meal) product: its name, description, an image pager with indicator dots,
 * a chooser view for the package's groups and a running total price. initView takes the product
 * from the arguments, fills the views, and asks the presenter for "package/<productId>".
 * showContentView then swaps in the fetched product and resets the chooser. Every chooser change
 * reprices through collectSelectedData(false); the confirm button runs collectSelectedData(true),
 * posts the result on EventBus and pops the fragment. Tapping a pager image zooms it into mIvLarge
 * and tapping that shrinks it back, with runningAnimator letting each new zoom cancel the one in
 * progress.
 */
package com.rendatec.fnb.fragment.foods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.adapter.BannerPagerAdapter;
import com.rendatec.fnb.adapter.PackageChooseFoodsDetailAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.ChoosePackageFoodView;
import com.rendatec.fnb.view.ShoppingCartAnimationView;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PackageFoodDetailFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Argument key that newInstance writes the product under and initView reads it back from.
     */
    public static String OLD_DATA_KEY = "old_data";
    @BindView(R.id.choose_package_food_detail)
    ChoosePackageFoodView cpPackageFoodDetail;
    @BindView(me.winds.widget.R.id.container)
    View container;
    /**
     * One dot view per entry of imageUrls, in the same order, so onPageSelected can recolour dot j
     * for page j.
     */
    private List<View> indicatorViews = new ArrayList<>();
    /**
     * Pager sources, shared with updateLargeImage: up to three icon URLs, or a single
     * "drawable:"-prefixed resource id when the product has none.
     */
    private List<String> imageUrls = new ArrayList<>();
    private int currentPage = 0;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.main_container)
    View mainContainer;
    @BindView(R.id.iv_large)
    ImageView mIvLarge;
    @BindView(R.id.vp_food_images)
    ViewPager mVpFoodImages;
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_food_intro)
    TextView mTvFoodIntro;
    @BindView(R.id.view_dialog_content)
    View viewContent;
    @BindView(R.id.tv_food_empty)
    TextView tvEmpty;
    @BindView(R.id.view_index)
    LinearLayout viewIndex;
    /**
     * The zoom-in or zoom-out set now running. Its end and cancel callbacks set it back to null,
     * so a non-null value means an animation is in flight and can be cancelled before a new one
     * starts.
     */
    private Animator runningAnimator;
    /**
     * 整套含商品信息
     */
    private GoodsListVo.DataBean goodsData;
    /**
     * Copies the tapped page's drawable into the large view first, so the zoom shows the thumbnail
     * at once. The zoom's start bounds come from viewContent, not from the tapped page. A click on
     * a view that is not an ImageView still zooms, showing whatever mIvLarge already holds.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                mIvLarge.setImageDrawable(((ImageView) v).getDrawable());
            }
            animateImageZoom(viewContent, mIvLarge);
        }
    };

    /**
     * The title always goes under "KEYTITLE". The product is stored only when non-null, and
     * without it initView binds nothing and sends no request.
     */
    public static PackageFoodDetailFragment newInstance(String title, GoodsListVo.DataBean oldData) {
        PackageFoodDetailFragment logInFragment = new PackageFoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (oldData != null) {
            bundle.putSerializable(OLD_DATA_KEY, oldData);
        }
        logInFragment.setArguments(bundle);
        return logInFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_package_food_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments.containsKey(OLD_DATA_KEY)) {
            goodsData = (GoodsListVo.DataBean) arguments.getSerializable(OLD_DATA_KEY);
        }
        // No product means the chooser stays empty, no info is shown and no package request is
        // made.
        if (goodsData == null) return;
        // Price equals productPrice plus, for every selected detail, its adjustPrice once and
        // quantity × price for each taste. Example: productPrice 10 and one detail with
        // adjustPrice 2, quantity 2 and one taste at 1.5 gives 10 + 2 + 2×1.5 = 15.
        cpPackageFoodDetail.setOnPackageItemDetailChangeListener(new ChoosePackageFoodView.OnPackageItemDetailChangeListener() {
            @Override
            public void onChange(PackageChooseFoodsDetailAdapter packageChooseFoodsAdapter, View targetView) {
                // A null targetView reprices without the fly-to-price animation.
                if (targetView != null)
                    startCartAnimation(targetView);
                // Non-strict collection, so partial selections still get a price. Null only comes
                // back when the product has no groups, and a toast has then already been shown.
                GoodsListVo.DataBean data = collectSelectedData(false);
                if (data == null) return;
                double price = data.productPrice;
                if (data.productPackages != null && data.productPackages.size() > 0) {
                    for (PackageItemBean selected : data.productPackages) {
                        // collectSelectedData has just given every group a fresh selectedList, so
                        // this list is never null here.
                        for (PackageDetailBean packageDetail : selected.selectedList) {
                            price += packageDetail.adjustPrice;
                            if (packageDetail.tasteList != null && packageDetail.tasteList.size() > 0) {
                                for (FoodFormatListVo.FormatTypeItemBean taste : packageDetail.tasteList) {
                                    price += packageDetail.quantity * taste.price;
                                }
                            }
                        }
                    }
                }
                tvPrice.setText(MoneyUtils.formatMoney(price));
            }
        });
        // The chooser first shows the groups passed in the arguments; showContentView replaces
        // them once the request below answers.
        cpPackageFoodDetail.setNewData(goodsData.productPackages);
        showFoodInfo();
        presenter.getData("package/" + goodsData.productId, GoodsListVo.class);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * Strict collection enforces every group's required count. On failure the toast has already
     * been shown and the screen stays; on success the snapshot is posted on EventBus and the
     * fragment pops back.
     */
    @OnClick(R.id.btn_sure)
    void onBtnSureClick(View sender) {
        GoodsListVo.DataBean data = collectSelectedData(true);
        if (data == null) return;
        EventBus.getDefault().post(data);
        pop();
    }

    /**
     * @param must true:都必须是必选的，false：可都不用点
     * @return null:不合法，没选好的项
     */
    private GoodsListVo.DataBean collectSelectedData(boolean must) {
        // The returned object is a clone with rebuilt groups, but each original group's
        // selectedList is also replaced, and the price listener reads those. Optional groups
        // gather the selected entries of every detail marked isSelected. Fixed groups take all
        // their details. With must set, a group fails if nothing is gathered or if the count
        // differs from optionalQuantity: optionalQuantity 2 with one gathered entry shows the "sum
        // is not true" toast and returns null.
        GoodsListVo.DataBean data = goodsData.cloneData();
        List<PackageItemBean> packages = goodsData.productPackages;
        data.productPackages = new ArrayList<>();
        if (packages == null) {
            showToast(R.string.package_detail_is_empty);
            return null;
        }
        for (int i = 0; i < packages.size(); i++) {
            List<PackageDetailBean> selected = new ArrayList<>();
            PackageItemBean packageItem = packages.get(i);
            // Reset on every call so entries gathered by an earlier call never pile up.
            packageItem.selectedList = new ArrayList<>();
            if (packageItem.canOptional()) {// 可选的套组
                boolean hasSelected = false;
                for (PackageDetailBean packageDetail : packageItem.packageDetails) {
                    if (packageDetail.isSelected) {
                        hasSelected = true;
                        packageItem.selectedList.addAll(packageDetail.selected);
                        selected.addAll(packageDetail.selected);
                    }
                }
                if (!hasSelected && must) {// 没有可用的选择 而且要求必须有可用的选择
                    showToast(getString(R.string.please_choose) + packageItem.packageContent);
                    return null;
                }
            } else {// 必选的套组
                packageItem.selectedList.addAll(packageItem.packageDetails);
                selected.addAll(packageItem.packageDetails);
            }
            if (selected.size() == 0 && must) {// 套组中没有选择项 而且要求必须选择
                showToast(getString(R.string.please_choose) + packageItem.packageContent);
                return null;
            }
            // This count check also covers fixed groups, whose detail count must equal
            // optionalQuantity whenever must is set.
            if (selected.size() != packageItem.optionalQuantity && must) {// 套组中选择项个数 未达到要求
                showToast(packageItem.packageContent + getString(R.string.sum_is_not_true));
                return null;
            }
            // Each group is cloned. Only on submit are its details cut down to the chosen ones, so
            // the posted data carries just those. The clone shares its selectedList object with
            // the original group.
            PackageItemBean newPkg = packageItem.cloneData();
            if (must) newPkg.packageDetails = selected;// 提交时更新选中项
            newPkg.selectedList = packageItem.selectedList;
            data.productPackages.add(newPkg);
        }
        return data;
    }

    /**
     * 显示商品信息
     */
    private void showFoodInfo() {
        mTvGoodName.setText(goodsData.productName);
        // Products with status 1 or 2 show the tvEmpty view; every other status hides it.
        if (goodsData.productStatus == 2 || goodsData.productStatus == 1) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        if (StringParseUtils.isBlank(goodsData.productDesc)) {
            mTvFoodIntro.setVisibility(View.GONE);
        } else {
            mTvFoodIntro.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so a later visibility change needs no new
        // text.
        mTvFoodIntro.setText(goodsData.productDesc);
        // Only non-null, non-empty icons are added, in the order 1, 2, 3, so the page index
        // follows that order.
        if (goodsData.productIcon1 != null && !"".equals(goodsData.productIcon1)) {
            imageUrls.add(goodsData.productIcon1);
        }
        if (goodsData.productIcon2 != null && !"".equals(goodsData.productIcon2)) {
            imageUrls.add(goodsData.productIcon2);
        }
        if (goodsData.productIcon3 != null && !"".equals(goodsData.productIcon3)) {
            imageUrls.add(goodsData.productIcon3);
        }
        // With no icons a single placeholder page is used, and updateLargeImage parses the
        // resource id back out of it. The dot row is hidden and indicatorViews stays empty, so
        // onPageSelected recolours nothing.
        if (imageUrls == null || imageUrls.size() == 0) {
            imageUrls.add("drawable:" + R.mipmap.morentu);
            viewIndex.setVisibility(View.GONE);
        } else {
            viewIndex.setVisibility(View.VISIBLE);
            indicatorViews.clear();
            viewIndex.removeAllViews();
            // Each dot is 8dp square with 5dp on either side. The dot for currentPage starts
            // yellow and the rest start white.
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(8.0F),
                    DensityUtils.dp2px(8.0F));
            pointParams.leftMargin = DensityUtils.dp2px(5.0F);
            pointParams.rightMargin = DensityUtils.dp2px(5.0F);
            for (int i = 0; i < imageUrls.size(); i++) {
                View point = new View(getContext());
                point.setBackgroundResource(i == currentPage ? R.drawable.shape_point_yellow
                        : R.drawable.shape_point_white);
                viewIndex.addView(point, pointParams);
                indicatorViews.add(point);
            }
        }
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getContext(), imageUrls);
        bannerPagerAdapter.setClickListener(imageClickListener);
        mVpFoodImages.setAdapter(bannerPagerAdapter);
        mVpFoodImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Remembers the page and recolours every dot, yellow for the selected one and
                // white for the rest.
                currentPage = i;
                // 更新指示点
                for (int j = 0; j < indicatorViews.size(); j++) {
                    indicatorViews.get(j).setBackgroundResource(j == currentPage ? R.drawable.shape_point_yellow
                            : R.drawable.shape_point_white);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void showContentView(String tag, BaseVo baseVo) {
        // Only replies whose tag contains "package/" are handled, and the first product in the
        // list replaces goodsData. The price shown is the bare productPrice until the next chooser
        // change, and the name, description and images from showFoodInfo are not refreshed.
        if (tag.contains("package/")) {
            GoodsListVo vo = (GoodsListVo) baseVo;
            if (vo.data != null && vo.data.size() > 0) {
                goodsData = vo.data.get(0);
                cpPackageFoodDetail.setNewData(goodsData.productPackages);
                tvPrice.setText(MoneyUtils.formatMoney(goodsData.productPrice));
            }
        }
    }

    /**
     * Both rectangles are made relative to the main container by subtracting its global offset.
     * Example: a thumb top of 300 and a container offset of (0, 75) give a start top of 225. The
     * image grows from scale 0 to 1 over 300 ms, moving from the start rectangle to the
     * container's top-left. On end it shows container and loads the larger picture for the current
     * page.
     */
    private void animateImageZoom(final View thumbView, final ImageView image) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        mainContainer.findViewById(R.id.main_container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the start bounds.
        image.setVisibility(View.VISIBLE);
        image.setPivotX(startBounds.left);
        image.setPivotY(startBounds.top);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // X starts at the horizontal middle of the start rectangle: left 40 and right 680 give 40
        // + (680 − 40)/2 = 360.
        set
                .play(ObjectAnimator.ofFloat(image, View.X, startBounds.left + (startBounds.right - startBounds.left)/2,
                        finalBounds.left)).with(ObjectAnimator.ofFloat(image, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(image, View.SCALE_X, 0f, 1f)).with(
                ObjectAnimator.ofFloat(image, View.SCALE_Y, 0f, 1f));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after onAnimationCancel, so a zoom-in cut
                // short by the shrink click still runs this block.
                runningAnimator = null;
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
                updateLargeImage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }
        });
        set.start();
        // Stored after start so that the shrink click, or the next zoom, can cancel it.
        runningAnimator = set;

        // Clicking the zoomed-in image shrinks it back and hides it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                // Single-value animators run from the image's current X, Y and scale, so a shrink
                // started during a zoom-in continues from where the image is.
                set.play(ObjectAnimator.ofFloat(image, View.X, startBounds.left + (startBounds.right - startBounds.left)/2))
                        .with(ObjectAnimator.ofFloat(image, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(image, View.SCALE_X, 0f)).with(ObjectAnimator
                        .ofFloat(image, View.SCALE_Y, 0f));
                set.setDuration(300);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both hide container and image, so an interrupted shrink
                        // still leaves them hidden.
                        if (container != null) {
                            container.setVisibility(View.INVISIBLE);
                        }
                        if (image != null) {
                            image.setVisibility(View.INVISIBLE);
                        }
                        runningAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (container != null) {
                            container.setVisibility(View.INVISIBLE);
                        }
                        if (image != null) {
                            image.setVisibility(View.INVISIBLE);
                        }
                        runningAnimator = null;
                    }
                });
                set.start();
                runningAnimator = set;
            }
        });
    }

    /**
     * 执行动画
     */
    private void flyToCart(ShoppingCartAnimationView balls, int[] init, int[] end) {
        // The ball view is added to the window's decor view so it can travel across the whole
        // window, and its end point is moved 20 px to the right of the price view's left edge.
        ViewGroup decorView = (ViewGroup) _mActivity.getWindow().getDecorView();
        decorView.addView(balls);
        balls.setStartPosition(new Point(init[0], init[1]));
        balls.setEndPosition(new Point(end[0] + 20, end[1]));
        balls.startBeizerAnimation();// 开始执行动画
    }

    private void updateLargeImage() {
        // The index is checked against imageUrls. A "drawable:" entry is turned back into a
        // resource id from the text after its first colon, falling back to the default picture
        // when that text is empty. A URL is loaded with "/600" appended, keeping the current
        // drawable as the placeholder.
        if (imageUrls.size() > 0 && mVpFoodImages.getCurrentItem() < imageUrls.size()) {
            String url = imageUrls.get(mVpFoodImages.getCurrentItem());
            if (url.contains("drawable:")) {
                String source = url.substring(url.indexOf(":") + 1, url.length());
                if (source != null && !"".equals(source)) {
                    mIvLarge.setImageResource(Integer.valueOf(source));
                } else {
                    mIvLarge.setImageResource(R.mipmap.morentu);
                }
            } else {
                ImageLoader.loadImage(mIvLarge, url + "/600", mIvLarge.getDrawable());
            }
        }
    }

    /**
     * 开始动画
     */
    public void startCartAnimation(View targetView) {
        // Both points are in window coordinates, the tapped view as start and the price text as
        // end. A start x of 0 is taken to mean the view has no usable position, and then no
        // animation runs.
        final ShoppingCartAnimationView animView = new ShoppingCartAnimationView(_mActivity);
        /* 得到起始位置所在坐标 */
        int[] start_location = new int[2];
        targetView.getLocationInWindow(start_location);
        /* 获得终点位置所在坐标 */
        int[] end_location = new int[2];
        tvPrice.getLocationInWindow(end_location);
        if (start_location[0] == 0) return;
        flyToCart(animView, start_location, end_location);
    }
}
