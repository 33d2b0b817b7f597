/*
 * Shows a bottom sheet for one package product where the customer picks taste options in each
 * category before confirming. initView builds one tag row for each non-empty category in
 * packageDetail.tasteCategoryList. Each row is backed by a FormatTagAdapter that reports taps to
 * the shared formatChangeListener. That listener enforces the category limit (tasteNumber) and the
 * per-item limit (tasteItemNumber), keeps chooseCount on the adapter's own item beans, and stores
 * clones of chosen items in chosenItemsByCategory. The confirm button reads that map in adapter
 * order, stops when a required category is empty, and hands the collected clones to the
 * OnSureListener.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.adapter.FormatTagAdapter;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.ToastView;

public class FoodDetailDialog2 extends Dialog {

    private final Context context;
    private PackageDetailBean packageDetail;
    /**
     * Chosen items keyed by tasteCategoryId; each list holds one clone per pick, so an item picked
     * twice appears twice, and the contains/indexOf lookups on it depend on the item bean's
     * equals.
     */
    private Map<String, List<FoodFormatListVo.FormatTypeItemBean>> chosenItemsByCategory = new HashMap<>();
    /**
     * Called by each FormatTagAdapter on a tap, with isAdd telling whether the tap adds or
     * removes. It returns false when it shows a limit toast, when a first pick meets a tasteNumber
     * of zero or less, or when a removal finds nothing to remove, and true otherwise.
     */
    private FormatTagAdapter.OnTasteChangeListener formatChangeListener = new FormatTagAdapter.OnTasteChangeListener() {

        @Override
        public boolean onTasteChoose(FormatTagAdapter adapter, FoodFormatListVo.FormatTypeItemBean item, boolean isAdd) {
            // Limits come from the category bean owned by the tapped adapter, so one listener
            // serves every category row.
            FoodFormatListVo.FormatTypeBean typeBean = adapter.getFormatBean();
            if (isAdd) {
                List<FoodFormatListVo.FormatTypeItemBean> itemBeans = null;
                // A category picked from before continues with its stored list; the first pick in
                // a category goes to the else branch below.
                if (chosenItemsByCategory.containsKey(typeBean.tasteCategoryId) && chosenItemsByCategory.get(typeBean.tasteCategoryId) != null) {
                    itemBeans = chosenItemsByCategory.get(typeBean.tasteCategoryId);
                    if (itemBeans == null) {
                        itemBeans = new ArrayList<>();
                        itemBeans.add(item.clone());
                        chosenItemsByCategory.put(typeBean.tasteCategoryId, itemBeans);
                        return true;
                    } else {
                        // flag records whether this item is already in the category's list; the
                        // three rules that follow use it to tell a new pick from a repeat.
                        boolean flag = itemBeans.contains(item);// 该口味是否已经存在

                        // 1.0 选中数量大于等于可选择数且允许一种口味可选择多次且无法再选
                        if (itemBeans.size() >= typeBean.tasteNumber && typeBean.tasteNumber != 1 &&
                                (!flag || item.tasteItemNumber > 1)) {
                            // Rule 1 refuses the tap when the category is full, allows more than
                            // one choice, and the tap is either a new item or a repeat of an item
                            // that may be picked several times; with tasteNumber 3 and three picks
                            // stored, any fourth pick is refused here.
                            LogUtils.d("time:" + System.currentTimeMillis());
                            ToastView.showToastInCenter(getContext(), typeBean.categoryName + String.format(getContext().getString(R.string.tast_can_choose_limit), typeBean.tasteNumber));
                            return false;
                        }

                        // 2.0 选中的口味不存在并且数量已经大于等于可选择数量
                        if (!flag && itemBeans.size() >= typeBean.tasteNumber) {
                            // Rule 2 is reached only for a new item in a full category that passed
                            // rule 1, which means a single-choice category. The earlier picks'
                            // chooseCount is reset on the matching beans in tasteItemList, the
                            // list is cleared, and the new item replaces them; choosing B after A
                            // with tasteNumber 1 leaves [B].
                            for (FoodFormatListVo.FormatTypeItemBean bean : itemBeans) {
                                FoodFormatListVo.FormatTypeItemBean typeItemBean = typeBean.tasteItemList.get(typeBean.tasteItemList.indexOf(bean));
                                typeItemBean.chooseCount = 0;
                            }
                            itemBeans.clear();
                            item.chooseCount++;
                            itemBeans.add(item.clone());
                            return true;
                        }

                        // 3.0 口味已存在且无法继续增加时
                        if (flag && (item.tasteItemNumber == 1 || item.chooseCount >= item.tasteItemNumber || itemBeans.size() >= typeBean.tasteNumber)) {
                            // 1.0 口味是只能选择一个且当前已经选择了该口味
                            if (item.tasteItemNumber == 1 && item.chooseCount >= item.tasteItemNumber) {
                                // Tapping an already chosen item that is limited to one pick
                                // deselects it, so single-pick items act as toggles.
                                int index = itemBeans.indexOf(item);
                                item.chooseCount = 0;
                                itemBeans.remove(index);
                                return true;
                            }
                            // 2.0 所选口味数量大于等于可选择的最大值
                            if (itemBeans.size() >= typeBean.tasteNumber) {
                                // A repeat pick in a full category is refused with the
                                // category-limit message.
                                LogUtils.d("time:" + System.currentTimeMillis());
                                ToastView.showToastInCenter(getContext(), typeBean.categoryName + String.format(getContext().getString(R.string.tast_can_choose_limit), typeBean.tasteNumber));
                                return false;
                            }

                            // Otherwise the item has reached its own tasteItemNumber, so the
                            // message quotes that per-item limit.
                            LogUtils.d("time:" + System.currentTimeMillis());
                            ToastView.showToastInCenter(getContext(), item.tasteName + String.format(getContext().getString(R.string.tast_can_choose_limit), item.tasteItemNumber));
                            return false;
                        }
                        // Accepted pick: the live bean's count rises and one more clone is
                        // appended, so a second pick of the same item becomes a second entry.
                        item.chooseCount++;
                        itemBeans.add(item.clone());
                        if (flag) {
                            // Redraws the row after a repeat pick of an item that was already in
                            // the list.
                            adapter.notifyDataChanged();
                        }
                    }
                } else {
                    // First pick in a category: a positive tasteNumber starts the list with a
                    // clone of the item and marks the bean as chosen once; a category whose
                    // tasteNumber is 0 or below refuses every pick.
                    if (typeBean.tasteNumber > 0) {
                        itemBeans = new ArrayList<>();
                        itemBeans.add(item.clone());
                        item.chooseCount  = 1;
                        chosenItemsByCategory.put(typeBean.tasteCategoryId, itemBeans);
                    } else {
                        ToastView.showToastInCenter(getContext(), typeBean.categoryName +
                                String.format(getContext().getString(R.string.tast_can_choose_limit), typeBean.tasteNumber));
                        return false;
                    }
                }
            } else {
                // Removal takes out the first matching entry and lowers the bean's count by one,
                // so an item picked twice needs two removals to leave the list.
                if (chosenItemsByCategory.containsKey(typeBean.tasteCategoryId)) {
                    List<FoodFormatListVo.FormatTypeItemBean> itemBeans = chosenItemsByCategory.get(typeBean.tasteCategoryId);
                    if (itemBeans != null && itemBeans.contains(item)) {
                        int index = itemBeans.indexOf(item);
                        item.chooseCount--;
                        itemBeans.remove(index);
                        return true;
                    }
                }
                return false;
            }
            // Reached after an accepted add, both for a repeat pick and for a category's first
            // pick.
            return true;
        }
    };
    private ImageView goodsImage;
    private TextView monthSaleCount;
    private TextView goodsName;
    private TextView priceView;
    private ImageView closeButton;
    private Button confirmButton;
    private OnSureListener sureListener;
    private LinearLayout formatsContainer;
    private List<FormatTagAdapter> formatAdapters = new ArrayList<>();
    private int displayMode;

    /**
     * Builds the whole view in the constructor, so callers can set the sure listener right away
     * and then show the dialog.
     */
    public FoodDetailDialog2(Context context, int displayMode , PackageDetailBean detailBean) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.packageDetail = detailBean;
        this.displayMode = displayMode;
        initView();
    }

    private void initView() {
        // The view is set as content before the window attributes change, so the sheet spans the
        // full width at the bottom and its height follows the content.
        View rootView = View.inflate(context, R.layout.dialog_choose_food_detail, null);
        goodsImage = (ImageView) rootView.findViewById(R.id.iv_goods_image);
        goodsName = (TextView) rootView.findViewById(R.id.tv_good_name);
        monthSaleCount = (TextView) rootView.findViewById(R.id.tv_sale_count_in_month);
        priceView = (TextView) rootView.findViewById(R.id.tv_good_price);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        formatsContainer = (LinearLayout) rootView.findViewById(R.id.view_food_formats);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity= Gravity.BOTTOM;
            onWindowAttributesChanged(layoutParams);
        }
        setCanceledOnTouchOutside(true);

        goodsName.setText(packageDetail.productName);
        monthSaleCount.setVisibility(View.GONE);
        // The icon URL gets "/300" appended before loading; with no icon the image view keeps what
        // the layout gives it.
        if (packageDetail.productIcon1 != null) {
            ImageLoader.loadImage(goodsImage, packageDetail.productIcon1 + "/300");
        }
        priceView.setText(MoneyUtils.formatPrice(packageDetail.adjustPrice));
        // The price text is filled in but the view is hidden, like the monthly sales line above.
        priceView.setVisibility(View.GONE);

        if (packageDetail.tasteCategoryList != null) {
            int totalCount = 0;
            for (FoodFormatListVo.FormatTypeBean formatType : packageDetail.tasteCategoryList) {
                if (formatType.tasteItemList != null && formatType.tasteItemList.size() > 0) {
                    for (FoodFormatListVo.FormatTypeItemBean item : formatType.tasteItemList) {
                        // Counts are reset because the beans belong to packageDetail and may carry
                        // counts from an earlier dialog on the same object; totalCount sums items
                        // across all categories.
                        item.chooseCount = 0;
                        totalCount++;
                    }
                    View formatView = View.inflate(context, R.layout.view_tab_in_choose_food, null);
                    TextView formatNameView = (TextView) formatView.findViewById(R.id.tv_do_type);
                    TagFlowLayout tagLayout = (TagFlowLayout) formatView.findViewById(R.id.tfl_good_do_type);
                    // A tasteNumber of 100 or more gets the no-limit title; smaller values show
                    // the category name with the bracketed maximum, so a limit of 2 shows 2 there.
                    if (formatType.tasteNumber >= 100) {
                        formatNameView.setText(formatType.categoryName + getContext().getString(R.string.most_can_choose_title_not_limit));
                    } else {
                        formatNameView.setText(formatType.categoryName + "(" + getContext().getString(R.string.most_can_choose_title) + formatType.tasteNumber + getContext().getString(R.string.each) + ")");
                    }
                    // Categories with no items get no row and no adapter, so the confirm check
                    // below never sees them.
                    FormatTagAdapter formatAdapter = new FormatTagAdapter(formatType);
                    tagLayout.setAdapter(formatAdapter);
                    formatAdapter.setListener(formatChangeListener);
                    formatAdapters.add(formatAdapter);
                    formatsContainer.addView(formatView);
                }
            }

            // The scroll area is capped at 300dp once there are 8 or more items in total or 3 or
            // more categories; the category count includes categories without items.
            if (totalCount >= 8 || packageDetail.tasteCategoryList.size() >= 3) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(300f)));
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects chosen clones in row order; an empty required category (isChoose 1)
                // shows a prompt and returns before the listener is called.
                List<FoodFormatListVo.FormatTypeItemBean> choosed = new ArrayList<FoodFormatListVo.FormatTypeItemBean>();
                for (FormatTagAdapter adapter : formatAdapters) {
                    List<FoodFormatListVo.FormatTypeItemBean> itemBeans = chosenItemsByCategory.get(adapter.getFormatBean().tasteCategoryId);
                    if (itemBeans != null && itemBeans.size() > 0) {
                        choosed.addAll(itemBeans);
                    } else {
                        if (adapter.getFormatBean().isChoose == 1) {
                            ToastView.showToastInCenter(getContext(), getContext().getString(R.string.please_choose_one) + adapter.getFormatBean().categoryName);
                            return;
                        }
                    }
                }
                if (sureListener != null) {
                    // The dialog is passed on rather than dismissed here, so closing it is up to
                    // the listener; with no listener set, confirm has no visible effect.
                    sureListener.sure(FoodDetailDialog2.this, packageDetail, choosed);
                }
            }
        });
    }

    public void setSureListener(OnSureListener sureListener) {
        this.sureListener = sureListener;
    }

    public interface OnSureListener {
        void sure(Dialog dialog, PackageDetailBean goodsCategory, List<FoodFormatListVo.FormatTypeItemBean> choosedItemList);
    }
}
