/*
 * Binds order goods rows into a swipeable item layout. Each row shows the name with print and
 * discount markers, a taste or package description, the image, the quantity and a price. bindItem
 * adds taste and package surcharges into a per-unit total, which drives both the shown price and
 * the struck-through original. For inline price editing, the caller sets editingPosition and
 * rebinds; the matching row then shows an EditText tagged with its position. When that field loses
 * focus, the shared focus listener writes the parsed price into the item's updatePrice, resets
 * editingPosition, rebinds and notifies PriceChangeListener. A swipe listener keeps only one row
 * open, and swiping is allowed only while showPrintStatus is set.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * Per-adapter state (editingPosition, mode, orderStatus, showPrintStatus) is read on every bind,
 * so changing it only shows after the affected rows are rebound.
 */
public class OrderDetailFoodsAdapter extends WrapperQuickAdapter implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {
    private PriceChangeListener priceChangeListener;
    /**
     * -1 means no row is being edited; any other value is the adapter position whose price
     * EditText is shown on the next bind.
     */
    private int editingPosition = -1;
    /**
     * Only the int constructor sets this; 0, which is also the default from the status
     * constructor, is the only value that allows the modify-price control, and 2 greys out the
     * name and price.
     */
    private int mode;
    private com.daimajia.swipe.a.b swipeItemManager = new com.daimajia.swipe.a.b(this);
    /**
     * Controls both the print labels in the title and whether rows can be swiped at all.
     */
    private boolean showPrintStatus = false;
    // 订单状态，决定是否可以改价
    private String orderStatus;
    // 改价监听
    private View.OnFocusChangeListener priceFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only on focus loss of a field whose tag holds the position set in bindItem;
            // clearing the tag afterwards keeps a later focus change from applying the edit again.
            if (v.getTag() != null && !hasFocus) {
                int position = (int) v.getTag();
                EditText editPriceText = (EditText) v;
                if (position != -1 && !TextUtils.isEmpty(editPriceText.getText().toString())) {
                    // Empty text is skipped above, so a cleared field keeps the old price.
                    // Text that cannot be parsed, such as a lone ".", is skipped the same way.
                    double price;
                    try {
                        price = Double.valueOf(editPriceText.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Re-entering the current price, e.g. typing 12.5 when updatePrice is already
                    // 12.5, just closes the editor and skips the listener callback.
                    if (price == ((GoodsListVo.DataBean) getItem(position)).updatePrice) {
                        setEditingPosition(-1);
                        editPriceText.setTag(null);
                        notifyItemChanged(position);
                        return;
                    }
                    // The price is stored before notifyItemChanged so the rebind shows it, and the
                    // listener is told only after the item is updated.
                    setItemPrice(price, position);
                    setEditingPosition(-1);
                    editPriceText.setTag(null);
                    notifyItemChanged(position);
                    if (priceChangeListener != null) {
                        priceChangeListener.onPriceChanged(position);
                    }
                }
            }
        }
    };


    /**
     * Leaves orderStatus null, so rows of this instance never show the modify-price control.
     */
    public OrderDetailFoodsAdapter(int mode) {
        super(R.layout.item_order_detail_foods);
        this.mode = mode;
    }

    /**
     * Leaves mode at 0, the only mode in which price editing can be offered.
     */
    public OrderDetailFoodsAdapter(String status) {
        super(R.layout.item_order_detail_foods);
        this.orderStatus = status;
    }

    public int getEditingPosition() {
        return editingPosition;
    }

    /**
     * Every row reports the same swipe layout id.
     */
    @Override
    public int a(int position) {
        return R.id.itemview_swipe;
    }

    /**
     * Writes straight into the item without rebinding; the new unit price only shows on the row's
     * next bind.
     */
    public void setItemPrice(double price, int positon) {
        ((GoodsListVo.DataBean) getItem(positon)).updatePrice = price;
    }

    public void setOnPriceChangeListener(PriceChangeListener listener) {
        this.priceChangeListener = listener;
    }

    protected void bindItem(BaseRecyclerHolder helper, GoodsListVo.DataBean itm) {

        String goodsName = itm.productName;

        // The title suffix and the swipe button label are opposites: a row marked for printing
        // offers the no-print action, and the reverse.
        if (showPrintStatus) {
            String noPrintName;
            if (itm.isWantPrint == 1) {
                //需要发单自点要显示的状态
                goodsName = goodsName + mContext.getString(R.string.pirnt_status_in_title_print);
                noPrintName = mContext.getString(R.string.no_print);
            } else {
                //不需要发单自点要显示的状态
                goodsName = goodsName + mContext.getString(R.string.pirnt_status_in_title_not_print);
                noPrintName = mContext.getString(R.string.print);
            }
            helper.setText(R.id.tv_no_print, noPrintName);
        }
        goodsName = itm.isDiscount == 0 ? goodsName + mContext.getString(R.string.discount_unable) : goodsName;
        helper.setText(R.id.tv_good_name, goodsName);

        // 口味及套餐的单份加价合计
        double totalAmount = 0;
        // The taste list wins over package contents, so an item with both only shows and prices
        // its tastes.
        if (itm.tasteList != null && itm.tasteList.size() > 0) {
            StringBuilder formats = new StringBuilder();
            for (FoodFormatListVo.FormatTypeItemBean item : itm.tasteList) {
                formats.append(item.tasteName);
                // 偏差价格是正数的时候显示加号
                if (item.price >= 0) {
                    formats.append("+");
                    formats.append(MoneyUtils.format((int) item.price));
                } else {
                    formats.append("-");
                    formats.append(MoneyUtils.format((int) Math.abs(item.price)));
                }
                formats.append("/");
                totalAmount += item.price;
            }
            // Each taste leaves a trailing '/', dropped once here; e.g. tastes priced 2 and -1
            // give name+2/name-1 (amounts via MoneyUtils.format) and a per-unit total of 1.
            if (formats.length() > 0) {
                formats.deleteCharAt(formats.length() - 1);

            }
            helper.setText(R.id.tv_goods_format, formats.toString());
        } else if (itm.productPackages != null && itm.productPackages.size() > 0) {
            helper.setVisible(R.id.tv_goods_format, true);
            StringBuilder packageRule = new StringBuilder();
            // 在套餐中嵌套套餐
            for (PackageItemBean p : itm.productPackages) {
                for (PackageDetailBean detail : p.packageDetails) {
                    // 商品名
                    packageRule.append(detail.productName);
                    // 口味有关
                    if (null != detail.tasteList && detail.tasteList.size() > 0) {
                        packageRule.append("(");
                        for (FoodFormatListVo.FormatTypeItemBean item : detail.tasteList) {
                            // Taste surcharges inside a package scale with the component quantity,
                            // e.g. price 3 with quantity 2 adds 6.
                            totalAmount += (item.price * detail.quantity);
                            packageRule.append(item.tasteName);
                            // Unlike the plain taste list, a zero-priced taste here shows no sign
                            // or amount.
                            if (item.price > 0) {
                                packageRule.append("+");
                                packageRule.append(MoneyUtils.format((int) item.price));
                            } else if (item.price < 0) {
                                packageRule.append("-");
                                packageRule.append(MoneyUtils.format((int) Math.abs(item.price)));
                            }
                            packageRule.append(",");
                        }
                        // The list is non-empty here, so a trailing ',' is always there to remove.
                        packageRule.deleteCharAt(packageRule.length() - 1);
                        packageRule.append(")");
                    }
                    // 数量有关
                    if (detail.quantity > 1) {
                        packageRule.append("x");
                        packageRule.append(MoneyUtils.format(detail.quantity));
                        packageRule.append(mContext.getString(R.string.each));
                    }
                    // 单独加价
                    totalAmount += detail.adjustPrice;
                    // adjustPrice is added once per component, not multiplied by quantity;
                    // continuing the example above, adjustPrice 5 grows the per-unit total by 11.
                    if (detail.adjustPrice > 0) {
                        packageRule.append(" +");
                        packageRule.append(MoneyUtils.format(detail.adjustPrice));
                    } else if (detail.adjustPrice < 0) {
                        packageRule.append(" -");
                        packageRule.append(MoneyUtils.format(Math.abs(detail.adjustPrice)));
                    }
                    packageRule.append("/");
                }

            }
            if (packageRule.length() > 0) {
                packageRule.deleteCharAt(packageRule.length() - 1);

            }
            helper.setText(R.id.tv_goods_format, packageRule.toString());
        } else {
            helper.setText(R.id.tv_goods_format, "");
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_goods_image);
        if (StringParseUtils.isBlank(itm.productIcon1)) {
            imageView.setImageResource(R.mipmap.morentu);

        } else {
            // The '/300' suffix is appended to every icon URL passed to the loader.
            ImageLoader.display(imageView, itm.productIcon1 + "/300");
        }

        helper.setText(R.id.tv_goods_count, "X" + itm.productQuantity);

        // Price editing needs all of these: the item allows it, the order status is nopay, confirm
        // or confirmed, both MoneyUtils switches are on, and mode is 0.
        if (itm.isCanUpdatePrice() && !StringParseUtils.isBlank(orderStatus)
                && ("nopay".equals(orderStatus) || "confirm".equals(orderStatus)
                || "confirmed".equals(orderStatus)) && MoneyUtils.isFeatureEnabled("FNB_SINGLE_PRODUCT_PRICE") &&
                MoneyUtils.isSettingEnabled("ORDER_PRODUCT_PRICE_UPDATE") && mode == 0) {
            helper.setVisible(R.id.tv_modify_price, true);
            helper.addOnClickListener(R.id.tv_modify_price);
            helper.addOnClickListener(R.id.tv_good_price);
        } else {
            helper.setVisible(R.id.tv_modify_price, false);
        }

        // An updatePrice of -888888 takes the else branch, where the price is derived from
        // productPrice plus the per-unit total; otherwise, e.g. productPrice 20, total 3, quantity
        // 2 and updatePrice 18, the row shows 36 with 46 struck through.
        if (itm.updatePrice != -888888) {
            helper.setText(R.id.tv_good_price, MoneyUtils.formatPrice(itm.updatePrice * itm.productQuantity));
            // The struck-through original appears only when the set unit price differs from the
            // computed one.
            if (itm.updatePrice != itm.productPrice + totalAmount) {
                helper.setVisible(R.id.tv_good_old_price, true);
                TextView tvOrderPriceOld = helper.getView(R.id.tv_good_old_price);
                tvOrderPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvOrderPriceOld.setText(MoneyUtils.formatPrice(itm.productPrice * itm.productQuantity + itm.productQuantity * totalAmount));
            } else {
                helper.setVisible(R.id.tv_good_old_price, false);
            }
        } else {
            helper.setVisible(R.id.tv_good_old_price, false);
            helper.setText(R.id.tv_good_price, MoneyUtils.formatPrice(itm.productPrice * itm.productQuantity + itm.productQuantity * totalAmount));
        }
        if (mode == 2) {
            TextView tvPrice = (TextView) helper.getView(R.id.tv_good_price);
            tvPrice.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            TextView tvTitle = (TextView) helper.getView(R.id.tv_good_name);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.gray_9));
        }

        final EditText editText = helper.getView(R.id.edit_good_price);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制输入金额的小数位数：不支持小数时去掉小数部分，否则最多保留1位
                String string = s.toString();
                // Without single-decimal support, everything from '.' on is dropped, so '12.75'
                // becomes '12'; with it, one digit is kept, so '12.75' becomes '12.7'. The setText
                // call re-enters this watcher, which then finds nothing left to trim.
                if (!SolsaTiaApplication.isSingleRetainOne) {
                    if (string.contains(".")) {
                        int index = string.indexOf(".");
                        string = string.substring(0, index);
                        editText.setText(string);
                        editText.setSelection(string.length());
                    }
                } else {
                    if (string.contains(".")) {
                        String substring = string.substring(string.indexOf(".") + 1, string.length());
                        if (substring.length() > 1) {
                            int index = string.indexOf(".") + 2;
                            string = string.substring(0, index);
                            editText.setText(string);
                            editText.setSelection(string.length());
                        }

                    }
                }

            }
        });
        // All rows share one focus listener; the tag set below is what tells it which item to
        // update.
        editText.setOnFocusChangeListener(priceFocusListener);

        if (editingPosition == helper.getAdapterPosition()) {
            editText.setTag(helper.getAdapterPosition());
            editText.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.tv_good_price, false);
            // Seeds updatePrice with the computed unit price, so the field starts with it and the
            // focus listener compares against it; this writes into the item itself.
            if (itm.updatePrice == -888888) {
                itm.updatePrice = itm.productPrice + totalAmount;
            }
            editText.setText(MoneyUtils.format(itm.updatePrice));
        } else {
            editText.clearFocus();
            editText.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_good_price, true);
        }

        SwipeLayout swipeLayout = helper.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        // Rows can be swiped only while the print status is shown.
        swipeLayout.setSwipeEnabled(showPrintStatus);
        swipeItemManager.a(helper.itemView, helper.getAdapterPosition());
        helper.addOnClickListener(R.id.view_no_print);
    }

    public void setPrintMode(boolean showPrintStatus) {
        this.showPrintStatus = showPrintStatus;
    }

    public void closeAllItems() {
        swipeItemManager.a();
    }

    /**
     * Callers set this and then rebind the row to open or close the editor; nothing here triggers
     * a refresh.
     */
    public void setEditingPosition(int position) {
        this.editingPosition = position;
    }

    public void openItem(int position) {
        swipeItemManager.b(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (GoodsListVo.DataBean) item);
    }

    public List<Integer> getOpenPositions() {
        return swipeItemManager.b();
    }

    private SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void b(SwipeLayout layout) {

        }

        @Override
        public void a(SwipeLayout layout) {
            // 只保留最后打开的一项
            if (getOpenPositions().size() > 1) {
                List<Integer> openPositions = getOpenPositions();
                // When more than one row is reported open, the last entry of getOpenPositions is
                // kept: all rows are closed and only that one is reopened.
                int openPostion = openPositions.get(openPositions.size() - 1);
                closeAllItems();
                openItem(openPostion);
            }
        }

        @Override
        public void c(SwipeLayout layout) {

        }

        @Override
        public void d(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    };

    /**
     * Called only after a changed price has been written into the item at that position.
     */
    public interface PriceChangeListener {
        void onPriceChanged(int position);
    }

}
