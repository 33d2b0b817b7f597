/*
 * Shows a food item's image, name, monthly sales and price in a bottom dialog and lets the user
 * pick tastes in each taste category before confirming. initView resets every taste item's count
 * and builds one TagFlowLayout row per category that has items. Each row gets a FormatTagAdapter
 * wired to formatListener. formatListener decides whether each tap is accepted and stores clones
 * of the chosen items in selectedItems, keyed by category id. On confirm, the chosen items of
 * every row are gathered in display order and passed, with the position, to OnSureListener, which
 * also receives the dialog.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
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
import com.rendatec.fnb.model.entity.GoodsListVo;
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

public class FoodDetailDialog extends Dialog {

    private final Context context;
    private GoodsListVo.DataBean goodsData;
    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView salesView;
    private TextView priceView;
    private ImageView closeView;
    private Button confirmButton;
    /**
     * Index supplied by the caller and passed back unchanged in OnSureListener.sure.
     */
    private int position;
    private LinearLayout formatsContainer;
    private List<FormatTagAdapter> formatAdapters = new ArrayList<>();
    private OnSureListener sureListener;
    /**
     * Maps a category id to its chosen items. An item picked several times appears once per pick,
     * as separate clones.
     */
    private Map<String, List<FoodFormatListVo.FormatTypeItemBean>> selectedItems = new HashMap<>();

    public FoodDetailDialog(Context context, int position, GoodsListVo.DataBean goodsData) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.goodsData = goodsData;
        this.position = position;
        initView();
    }

    private void initView() {
        View v = View.inflate(context, R.layout.dialog_choose_food_detail, null);
        goodsImage = (ImageView) v.findViewById(R.id.iv_goods_image);
        goodsNameView = (TextView) v.findViewById(R.id.tv_good_name);
        salesView = (TextView) v.findViewById(R.id.tv_sale_count_in_month);
        priceView = (TextView) v.findViewById(R.id.tv_good_price);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        formatsContainer = (LinearLayout) v.findViewById(R.id.view_food_formats);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

        setContentView(v);
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams params = w.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);
        }
        setCanceledOnTouchOutside(true);

        goodsNameView.setText(goodsData.productName);
        salesView.setText(String.format(context.getString(R.string.sale_count_in_month), goodsData.monthSaleAmount));
        if (goodsData.productIcon1 != null)
            ImageLoader.load(goodsImage, goodsData.productIcon1 + "/300");
        priceView.setText(MoneyUtils.formatPrice(goodsData.productPrice));

        if (goodsData.tasteCategoryList != null) {
            int totalTaste = 0;
            for (FoodFormatListVo.FormatTypeBean formatType : goodsData.tasteCategoryList) {
                // A category limit of 0 is raised to 1, and below an item limit of 0 is treated
                // the same way, so formatListener sees no zero limits coming from this data.
                if (formatType.tasteNumber == 0)
                    formatType.tasteNumber = 1;
                if (formatType.tasteItemList != null && formatType.tasteItemList.size() > 0) {
                    for (FoodFormatListVo.FormatTypeItemBean item : formatType.tasteItemList) {
                        // Clears counts already on the bean, so each opening of the dialog starts
                        // with nothing chosen.
                        item.chooseCount = 0;
                        if (item.tasteItemNumber == 0)
                            item.tasteItemNumber = 1;
                        // Counts items across all categories for the height rule after the loop.
                        totalTaste += 1;
                    }
                    View tag = View.inflate(context, R.layout.view_tab_in_choose_food, null);
                    TextView tagTxt = (TextView) tag.findViewById(R.id.tv_do_type);
                    TagFlowLayout tagFlowLayout = (TagFlowLayout) tag.findViewById(R.id.tfl_good_do_type);
                    // A limit of 100 or more shows the not-limited title. Otherwise the title
                    // shows the limit: for example, a limit of 2 puts 2 between the
                    // most-can-choose and each strings.
                    tagTxt.setText(formatType.tasteNumber >= 100 ? formatType.categoryName + getContext().getString(R.string.most_can_choose_title_not_limit) : formatType.categoryName + "(" + getContext().getString(R.string.most_can_choose_title) + formatType.tasteNumber + getContext().getString(R.string.each) + ")");
                    FormatTagAdapter adapter = new FormatTagAdapter(formatType);
                    tagFlowLayout.setAdapter(adapter);
                    adapter.setListener(formatListener);
                    // Only categories with items get an adapter. formatAdapters keeps their
                    // display order, and confirm checks them in that order.
                    formatAdapters.add(adapter);
                    formatsContainer.addView(tag);
                }
            }
            // Caps the scroll area at 60% of screen height when there are 8 or more items or 3 or
            // more categories; a 1920 px screen gives 1152 px. The category count also includes
            // categories without items.
            if (totalTaste >= 8 || goodsData.tasteCategoryList.size() >= 3) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtils.getScreenHeight(context) * 0.6f)));
            }
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FoodFormatListVo.FormatTypeItemBean> selected = new ArrayList<>();
                for (FormatTagAdapter adapter : formatAdapters) {
                    // Looks up the choices by category id. A category with none blocks confirm
                    // only when its isChoose is 1.
                    List<FoodFormatListVo.FormatTypeItemBean> items = selectedItems.get(adapter.getFormatBean().tasteCategoryId);
                    if (items != null && items.size() > 0)
                        selected.addAll(items);
                    else if (adapter.getFormatBean().isChoose == 1) {
                        ToastView.showToastInCenter(getContext(), getContext().getString(R.string.please_choose_one) + adapter.getFormatBean().categoryName);
                        // Stops at the first required category without a choice, so later
                        // categories are not checked and the listener is not called.
                        return;
                    }
                }
                // The dialog is not dismissed here; the listener receives it and can close it.
                if (sureListener != null)
                    sureListener.sure(FoodDetailDialog.this, position, selected);
            }
        });
    }

    /**
     * Returns true when a tap is accepted and false when it is refused, and every refused pick
     * shows a toast. Matching an original item against stored clones relies on the bean's equals,
     * through contains and indexOf.
     */
    private FormatTagAdapter.OnTasteChangeListener formatListener = new FormatTagAdapter.OnTasteChangeListener() {
        @Override
        public boolean onTasteChoose(FormatTagAdapter adapter, FoodFormatListVo.FormatTypeItemBean item, boolean choose) {
            FoodFormatListVo.FormatTypeBean formatType = adapter.getFormatBean();
            String categoryTitle = null;
            if (choose) {
                // First pick in a category: starts its list with one clone and sets the item's
                // chooseCount to 1.
                if (!selectedItems.containsKey(formatType.tasteCategoryId) || selectedItems.get(formatType.tasteCategoryId) == null) {
                    if (formatType.tasteNumber > 0) {
                        List<FoodFormatListVo.FormatTypeItemBean> choosenItems = new ArrayList<>();
                        choosenItems.add(item.clone());
                        item.chooseCount = 1;
                        selectedItems.put(formatType.tasteCategoryId, choosenItems);
                        return true;
                    } else {
                        categoryTitle = formatType.categoryName + String.format(getContext().getString(R.string.tast_can_choose_limit), formatType.tasteNumber);
                    }
                } else {
                    List<FoodFormatListVo.FormatTypeItemBean> items = selectedItems.get(formatType.tasteCategoryId);
                    if (items == null) {
                        items = new ArrayList<>();
                        items.add(item.clone());
                        selectedItems.put(formatType.tasteCategoryId, items);
                        return true;
                    } else if (items.size() >= formatType.tasteNumber && formatType.tasteNumber != 1 && (!items.contains(item) || item.tasteItemNumber > 1)) {
                        LogUtils.d("time:" + System.currentTimeMillis());
                        categoryTitle = formatType.categoryName + String.format(getContext().getString(R.string.tast_can_choose_limit), formatType.tasteNumber);
                    } else if (!items.contains(item) && items.size() >= formatType.tasteNumber) {
                        for (FoodFormatListVo.FormatTypeItemBean itemSelected : items) {
                            // Finds the original bean behind each clone with indexOf, so
                            // chooseCount is reset on the beans in tasteItemList rather than on
                            // the clones.
                            formatType.tasteItemList.get(formatType.tasteItemList.indexOf(itemSelected)).chooseCount = 0;
                        }
                        items.clear();
                        item.chooseCount++;
                        items.add(item.clone());
                        return true;
                    } else if (items.contains(item) && (item.tasteItemNumber == 1 || item.chooseCount >= item.tasteItemNumber || items.size() >= formatType.tasteNumber)) {
                        // A once-only item that is already picked is toggled off: its count drops
                        // to 0 and its clone is removed.
                        if (item.tasteItemNumber == 1 && item.chooseCount >= item.tasteItemNumber) {
                            int index = items.indexOf(item);
                            item.chooseCount = 0;
                            items.remove(index);
                            return true;
                        } else if (items.size() >= formatType.tasteNumber) {
                            LogUtils.d("time:" + System.currentTimeMillis());
                            categoryTitle = formatType.categoryName + String.format(getContext().getString(R.string.tast_can_choose_limit), formatType.tasteNumber);
                        } else {
                            LogUtils.d("time:" + System.currentTimeMillis());
                            categoryTitle = item.tasteName + String.format(getContext().getString(R.string.tast_can_choose_limit), item.tasteItemNumber);
                        }
                    } else {
                        // Adds one more pick. For example, tasteItemNumber 3 and chooseCount 1
                        // becomes 2, with two clones in the list. Only a repeat pick calls
                        // notifyDataChanged.
                        boolean alreadyChosen = items.contains(item);
                        item.chooseCount++;
                        items.add(item.clone());
                        if (alreadyChosen)
                            adapter.notifyDataChanged();
                        return true;
                    }
                }
                // Each refusing path above sets categoryTitle before reaching this toast.
                ToastView.showToastInCenter(getContext(), categoryTitle);
                return false;
            } else {
                // Unselecting removes one clone and lowers chooseCount by one. An item not in the
                // list, or a category with no list, ends in false.
                if (selectedItems.containsKey(formatType.tasteCategoryId) && selectedItems.get(formatType.tasteCategoryId) != null) {
                    List<FoodFormatListVo.FormatTypeItemBean> items = selectedItems.get(formatType.tasteCategoryId);
                    if (items != null && items.contains(item)) {
                        int index = items.indexOf(item);
                        item.chooseCount -= 1;
                        items.remove(index);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public void setSureListener(OnSureListener listener) {
        this.sureListener = listener;
    }

    public interface OnSureListener {
        void sure(Dialog dialog, int position, List<FoodFormatListVo.FormatTypeItemBean> selectedTastes);
    }
}
