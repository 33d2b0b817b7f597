/*
 * Connects EditFoodInfoFragment to its layout: it looks up each required view, assigns it to the
 * fragment's fields, and attaches debouncing click listeners that forward to the fragment's
 * handler methods. Several views share one handler: all three close icons call onIvCloseClick and
 * all three food images call onIvFoodImage1Click, so those handlers receive the tapped view to
 * tell them apart. Five clickable views have no field on the fragment and are held only here.
 * unbind reverses the constructor by nulling the fragment's fields, detaching every listener and
 * dropping the target.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class EditFoodInfoFragment_ViewBinding<T extends EditFoodInfoFragment> implements Unbinder {
    /**
     * The fragment being bound; it is null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * Each clickable view is held here so unbind can remove the listener it was given; the last
     * five are not stored on the fragment at all.
     */
    private View saleTypeView;
    private View ivClose1View;
    private View ivFoodImage1View;
    private View ivClose2View;
    private View ivFoodImage2View;
    private View ivClose3View;
    private View ivFoodImage3View;
    private View isManagerStockView;
    private View addFoodView;
    private View foodFormatsView;
    private View foodTypeView;
    private View addIconView;
    private View changeStockView;

    @UiThread
    public EditFoodInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Plain fields are bound with findRequiredViewAsType, which looks up the id and casts to
        // the given class in one step.
        target.editFoodName = Utils.findRequiredViewAsType(source, R.id.edit_food_name, "field 'editFoodName'", EditText.class);
        target.tvFoodTypeName = Utils.findRequiredViewAsType(source, R.id.tv_food_type_name, "field 'tvFoodTypeName'", TextView.class);
        target.tvFoodFormat = Utils.findRequiredViewAsType(source, R.id.tv_food_format, "field 'tvFoodFormat'", TextView.class);
        target.rvFoodFormat = Utils.findRequiredViewAsType(source, R.id.rv_food_format, "field 'rvFoodFormat'", RecyclerView.class);
        target.editFoodPrice = Utils.findRequiredViewAsType(source, R.id.edit_food_price, "field 'editFoodPrice'", EditText.class);
        target.tvFoodSaleType = Utils.findRequiredViewAsType(source, R.id.tv_food_sale_type, "field 'tvFoodSaleType'", TextView.class);
        target.editFoodNameForPrint = Utils.findRequiredViewAsType(source, R.id.edit_food_name_for_print, "field 'editFoodNameForPrint'", EditText.class);
        target.editFoodDesc = Utils.findRequiredViewAsType(source, R.id.edit_food_desc, "field 'editFoodDesc'", EditText.class);
        // Scratch variable reused for each clickable view: the view is found once, stored on the
        // fragment and/or in this binding, then given its listener.
        View view;
        // The sale type row is kept as a plain View both in the fragment and in this binding, so
        // no cast is needed.
        view = Utils.findRequiredView(source, R.id.view_sale_type, "field 'saleTypeView' and method 'onViewFoodStatusClick'");
        target.saleTypeView = view;
        saleTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewFoodStatusClick(p0);
            }
        });
        // The three close icons share onIvCloseClick; the handler gets the clicked view and must
        // tell them apart itself.
        view = Utils.findRequiredView(source, R.id.iv_close_1, "field 'ivClose1' and method 'onIvCloseClick'");
        target.ivClose1 = Utils.castView(view, R.id.iv_close_1, "field 'ivClose1'", ImageView.class);
        ivClose1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClick(p0);
            }
        });
        // All three food image slots, including the second and third, likewise call
        // onIvFoodImage1Click with the tapped view.
        view = Utils.findRequiredView(source, R.id.iv_food_image_1, "field 'ivFoodImage1' and method 'onIvFoodImage1Click'");
        target.ivFoodImage1 = Utils.castView(view, R.id.iv_food_image_1, "field 'ivFoodImage1'", ImageView.class);
        ivFoodImage1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvFoodImage1Click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_2, "field 'ivClose2' and method 'onIvCloseClick'");
        target.ivClose2 = Utils.castView(view, R.id.iv_close_2, "field 'ivClose2'", ImageView.class);
        ivClose2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_food_image_2, "field 'ivFoodImage2' and method 'onIvFoodImage1Click'");
        target.ivFoodImage2 = Utils.castView(view, R.id.iv_food_image_2, "field 'ivFoodImage2'", ImageView.class);
        ivFoodImage2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvFoodImage1Click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_3, "field 'ivClose3' and method 'onIvCloseClick'");
        target.ivClose3 = Utils.castView(view, R.id.iv_close_3, "field 'ivClose3'", ImageView.class);
        ivClose3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClick(p0);
            }
        });
        // The third image slot is routed the same way as the first two.
        view = Utils.findRequiredView(source, R.id.iv_food_image_3, "field 'ivFoodImage3' and method 'onIvFoodImage1Click'");
        target.ivFoodImage3 = Utils.castView(view, R.id.iv_food_image_3, "field 'ivFoodImage3'", ImageView.class);
        ivFoodImage3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvFoodImage1Click(p0);
            }
        });
        // The checkboxes and text views below get no listener from this binding; any change
        // handling for them lives in the fragment.
        target.tvFoodNameIcon = Utils.findRequiredViewAsType(source, R.id.tv_food_name_icon, "field 'tvFoodNameIcon'", TextView.class);
        target.cbCanModifyPrice = Utils.findRequiredViewAsType(source, R.id.cb_can_modify_price, "field 'cbCanModifyPrice'", CheckBox.class);
        target.cbCanDiscount = Utils.findRequiredViewAsType(source, R.id.cb_can_discount, "field 'cbCanDiscount'", CheckBox.class);
        target.cbFoodIsShowInWeb = Utils.findRequiredViewAsType(source, R.id.cb_food_is_show_in_web, "field 'cbFoodIsShowInWeb'", CheckBox.class);
        target.cbFoodIsShowInApp = Utils.findRequiredViewAsType(source, R.id.cb_food_is_show_in_app, "field 'cbFoodIsShowInApp'", CheckBox.class);
        target.cbStockIsVisibility = Utils.findRequiredViewAsType(source, R.id.cb_stock_is_visibility, "field 'cbStockIsVisibility'", CheckBox.class);
        target.cbStockEmpty = Utils.findRequiredViewAsType(source, R.id.cb_stock_empty, "field 'cbStockEmpty'", CheckBox.class);
        target.tvStockAmount = Utils.findRequiredViewAsType(source, R.id.tv_stock_amount, "field 'tvStockAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_is_manager_stock, "field 'cbIsManagerStock' and method 'onCbIsManagerStockClick'");
        // cbIsManagerStock is cast to ImageView, so the fragment field must be typed ImageView or
        // a supertype for this assignment to compile; its clicks go to onCbIsManagerStockClick.
        target.cbIsManagerStock = Utils.castView(view, R.id.cb_is_manager_stock, "field 'cbIsManagerStock'", ImageView.class);
        isManagerStockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCbIsManagerStockClick(p0);
            }
        });
        // viewStockManager and viewChooseFoodTimeMenu need no particular type, so they are bound
        // as plain View.
        target.viewStockManager = Utils.findRequiredView(source, R.id.view_stock_manager, "field 'viewStockManager'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.rvFoodTimeMenu = Utils.findRequiredViewAsType(source, R.id.rv_food_time_menu, "field 'rvFoodTimeMenu'", RecyclerView.class);
        target.viewChooseFoodTimeMenu = Utils.findRequiredView(source, R.id.view_choose_food_time_menu, "field 'viewChooseFoodTimeMenu'");
        // From here on the views only trigger handlers: each description names a method but no
        // field, and the reference is kept only in this binding for unbind.
        view = Utils.findRequiredView(source, R.id.btn_add_food, "method 'onBtnAddFoodClick'");
        addFoodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnAddFoodClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_food_formats, "method 'onTvFoodFormatClick'");
        foodFormatsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvFoodFormatClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_food_type, "method 'onTvFoodTypeNameClick'");
        foodTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvFoodTypeNameClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_add_icon, "method 'onIvAddIconClick'");
        addIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvAddIconClick(p0);
            }
        });
        // The stock storage and amount text view opens the stock change handler when clicked.
        view = Utils.findRequiredView(source, R.id.tv_storage_and_change_amount, "method 'onIvToChangeStockClick'");
        changeStockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvToChangeStockClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second call, when target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Clearing the fields drops the fragment's references to the views, so any later access
        // sees null rather than a stale view.
        target.editFoodName = null;
        target.tvFoodTypeName = null;
        target.tvFoodFormat = null;
        target.rvFoodFormat = null;
        target.editFoodPrice = null;
        target.tvFoodSaleType = null;
        target.editFoodNameForPrint = null;
        target.editFoodDesc = null;
        target.saleTypeView = null;
        target.ivClose1 = null;
        target.ivFoodImage1 = null;
        target.ivClose2 = null;
        target.ivFoodImage2 = null;
        target.ivClose3 = null;
        target.ivFoodImage3 = null;
        target.tvFoodNameIcon = null;
        target.cbCanModifyPrice = null;
        target.cbCanDiscount = null;
        target.cbFoodIsShowInWeb = null;
        target.cbFoodIsShowInApp = null;
        target.cbStockIsVisibility = null;
        target.cbStockEmpty = null;
        target.tvStockAmount = null;
        target.cbIsManagerStock = null;
        target.viewStockManager = null;
        target.scrollView = null;
        target.rvFoodTimeMenu = null;
        target.viewChooseFoodTimeMenu = null;

        // Each stored clickable view loses its listener before the reference is dropped, so a view
        // that outlives the binding no longer calls into the fragment.
        saleTypeView.setOnClickListener(null);
        saleTypeView = null;
        ivClose1View.setOnClickListener(null);
        ivClose1View = null;
        ivFoodImage1View.setOnClickListener(null);
        ivFoodImage1View = null;
        ivClose2View.setOnClickListener(null);
        ivClose2View = null;
        ivFoodImage2View.setOnClickListener(null);
        ivFoodImage2View = null;
        ivClose3View.setOnClickListener(null);
        ivClose3View = null;
        ivFoodImage3View.setOnClickListener(null);
        ivFoodImage3View = null;
        isManagerStockView.setOnClickListener(null);
        isManagerStockView = null;
        addFoodView.setOnClickListener(null);
        addFoodView = null;
        foodFormatsView.setOnClickListener(null);
        foodFormatsView = null;
        foodTypeView.setOnClickListener(null);
        foodTypeView = null;
        addIconView.setOnClickListener(null);
        addIconView = null;
        changeStockView.setOnClickListener(null);
        changeStockView = null;


        // Nulling target last marks the binding as cleared for the guard above.
        this.target = null;
    }
}
