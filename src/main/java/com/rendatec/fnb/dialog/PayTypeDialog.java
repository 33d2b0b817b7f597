/*
 * Shows a bottom sheet listing payment methods, together with the amount still due and either the
 * amount already paid or the discount. refreshItems builds the row labels from fixed string
 * resources, one extra row that depends on the scan_type_is_n5 preference, and the names of any
 * custom pay types. The click handler turns the tapped position into one of the TYPE_ constants
 * using the same preference. updateData rewrites the amounts and rebuilds the rows on an open
 * dialog.
 */
package com.rendatec.fnb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.CommonAdapter;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式对话框
 */
public class PayTypeDialog extends Dialog {

    private double needToPay;
    private double offerAmount;
    private TextView needToPayView;
    private TextView hasOfferView;
    private PayTypeListener listener;
    private RecyclerView recyclerView;
    private CommonAdapter payTypeAdapter;
    private List<String> payTypeNames = new ArrayList<>();
    private List<CustomPayTypeVo.DataBean> payTypes;

    /**
     * Pay type codes passed to PayTypeListener.sure; TYPE_CUSTOM_START is what the click handler
     * sends for position 1 in both tables.
     */
    public static int TYPE_QRCODE_LINE      = 1;
    public static int TYPE_YYK              = 2;
    public static int TYPE_QRCODE           = 3;
    public static int TYPE_CASH             = 4;
    public static int TYPE_OTHER            = 5;// 其它支付方式
    public static int TYPE_CARD             = 99;// 刷卡支付

    public static int TYPE_CUSTOM_START     = 100;

    private double paidAmount;
    private Activity activity;
    public PayTypeDialog(Context context, double payAmount, double needToPay, double offerAmount, List<CustomPayTypeVo.DataBean> payTypes, PayTypeListener listener) {
        super(context, R.style.BottomDialog);
        this.listener   = listener;
        this.needToPay  = needToPay;
        this.offerAmount = offerAmount;
        this.paidAmount = payAmount;
        this.payTypes   = payTypes;
        // The context is cast to Activity to read the screen height in refreshItems, so the dialog
        // must be built with an Activity.
        activity = (Activity) context;
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.dialog_choose_pay_type, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

        needToPayView = (TextView) rootView.findViewById(R.id.tv_need_to_pay);
        hasOfferView  = (TextView) rootView.findViewById(R.id.tv_has_offer);
        needToPayView.setText(getContext().getString(R.string.need_to_pay_money) + MoneyUtils.formatMoney(needToPay));
        // When the paid amount exceeds what is due, the line shows the paid amount and the
        // surplus, so paid 120 against 100 due shows 120 and 20; otherwise it shows a positive
        // discount, or else a zero discount.
        if (paidAmount - needToPay > 0) {
            hasOfferView.setText(String.format(getContext().getString(R.string.order_has_pay_amount),MoneyUtils.formatMoney(paidAmount), MoneyUtils.formatMoney(paidAmount - needToPay)));
        } else if (offerAmount > 0) {
            hasOfferView.setText(getContext().getString(R.string.has_offer_money) + MoneyUtils.formatMoney(offerAmount));
        } else {
            hasOfferView.setText(getContext().getString(R.string.has_offer_money) + MoneyUtils.formatMoney(0.0));
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        payTypeAdapter = new CommonAdapter();
        recyclerView.setAdapter(payTypeAdapter);
        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                int type = PayTypeDialog.TYPE_QRCODE;
                // The preference counts as true when unset. The two tables below match at
                // positions 0 and 1 and differ from position 2 on; any position beyond a table
                // maps to TYPE_OTHER, so with the preference false position 3 gives
                // TYPE_QRCODE_LINE and position 6 gives TYPE_OTHER.
                if (!PrefsUtils.getBoolean2("scan_type_is_n5", true)) {
                    switch (i) {
                        case 0:
                            type = PayTypeDialog.TYPE_CARD;
                            break;
                        case 1:
                            type = PayTypeDialog.TYPE_CUSTOM_START;
                            break;
                        case 2:
                            type = PayTypeDialog.TYPE_YYK;
                            break;
                        case 3:
                            type = PayTypeDialog.TYPE_QRCODE_LINE;
                            break;
                        case 4:
                            type = PayTypeDialog.TYPE_QRCODE;
                            break;
                        default:
                            type = PayTypeDialog.TYPE_OTHER;
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            type = PayTypeDialog.TYPE_CARD;
                            break;
                        case 1:
                            type = PayTypeDialog.TYPE_CUSTOM_START;
                            break;
                        case 2:
                            type = PayTypeDialog.TYPE_QRCODE_LINE;
                            break;
                        case 3:
                            type = PayTypeDialog.TYPE_QRCODE;
                            break;
                        default:
                            type = PayTypeDialog.TYPE_OTHER;
                            break;
                    }
                }
                if (listener != null) {
                    // The listener receives the code, the current amount due and the label at the
                    // tapped position; the dialog dismisses itself only when no listener is set.
                    listener.sure(type, needToPay, payTypeAdapter.getItem(i));
                } else {
                    dismiss();
                }
            }
        });

        refreshItems();
    }

    private void refreshItems() {
        // Rebuilt from scratch each time, in order: card, yyk, the line QR row only when the
        // preference is false, QR, cash, then one row per custom pay type name.
        payTypeNames.clear();
        payTypeNames.add(getContext().getString(R.string.pay_type_card));
        payTypeNames.add(getContext().getString(R.string.pay_type_yyk));
        if (!PrefsUtils.getBoolean2("scan_type_is_n5", true)) {
            payTypeNames.add(getContext().getString(R.string.pay_type_qrcode_line));
        }
        payTypeNames.add(getContext().getString(R.string.pay_type_qrcode));
        payTypeNames.add(getContext().getString(R.string.pay_type_cash));
        if (payTypes != null && payTypes.size() > 0) {
            for (CustomPayTypeVo.DataBean item : payTypes) {
                payTypeNames.add(item.payName);
            }
        }
        payTypeAdapter.setNewData(payTypeNames);

        // With more than 7 rows the list height becomes 60% of the screen height, so a 1920 px
        // screen gives 1152 px and the rows beyond that scroll.
        if (payTypeAdapter.getItemCount() > 7 && recyclerView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = (int) (DensityUtils.getScreenHeight(activity) * 0.6f);
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * Refreshes an open dialog: the header text follows the same three cases as initView, and the
     * rows are rebuilt from the new payTypes.
     */
    public void updateData(double paidAmount, double needToPay, double offerAmount, List<CustomPayTypeVo.DataBean> payTypes) {
        this.needToPay = needToPay;
        this.offerAmount = offerAmount;
        this.paidAmount = paidAmount;
        this.payTypes = payTypes;
        if (needToPayView != null)
            needToPayView.setText(getContext().getString(R.string.need_to_pay_money) + MoneyUtils.formatMoney(needToPay));
        if (hasOfferView != null) {
            if (paidAmount - needToPay > 0) {
                hasOfferView.setText(String.format(getContext().getString(R.string.order_has_pay_amount), MoneyUtils.formatMoney(paidAmount), MoneyUtils.formatMoney(paidAmount - needToPay)));
            } else if (offerAmount > 0) {
                hasOfferView.setText(getContext().getString(R.string.has_offer_money) + MoneyUtils.formatMoney(offerAmount));
            } else {
                hasOfferView.setText(getContext().getString(R.string.has_offer_money) + MoneyUtils.formatMoney(0.0));
            }
        }
        refreshItems();
    }


    public interface PayTypeListener {
        void sure(int payType, double needToPay,String payName);
    }

}
