/*
 * Adds the toolbar back arrow and the shared pay-terminal steps to a screen. The pay dialog is
 * built once per screen and reused, and it reads the current order from a field. The waiting
 * dialog is the state that ties the steps together: showContentView adds it when a token arrives,
 * onLoading holds back the ordinary loading dialog while it is added, and any reply or error for
 * an address under the pay result url removes it. Subclasses that pay override getPayToken and
 * sendDataToReceiver, and call this showContentView before their own handling.
 */
package com.rendatec.fnb.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.dialog.PayTypeDialog;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.model.entity.GoodInfoForPay;
import com.rendatec.fnb.model.entity.PayResponVo;
import com.rendatec.fnb.model.entity.PayTokenVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * A screen opened over another: the toolbar shows the screen's title (in its tv_title view when
 * it has one) and a back arrow that pops it.
 * <p>
 * It also runs the pay terminal exchange for the screens that take payments or refunds: the pay
 * dialog opens the entry screen for the chosen pay type; a screen asks the backend for a pay token
 * (getPayToken), and when the token arrives the waiting dialog shows and the screen sends its
 * order to the terminal (sendDataToReceiver, then sendOrderToReceiver or sendOrderToRefund). The
 * terminal's reply reaches the screen's showContentView under the terminal's address.
 */
public abstract class BaseBackFragment<P> extends BaseFragment<P> {
    /** The screen that takes a payment of the chosen pay type. */
    private static final String PAY_ENTRY_FRAGMENT = "com.rendatec.fnb.fragment.foods.PayTypeCashFragment";
    /**
     * Null when the toolbar has no tv_title view; setTopBarTitle then falls back to the toolbar's
     * own title.
     */
    protected TextView tvTitle;
    /** The pay type chosen in the pay dialog (PayTypeDialog.TYPE_...), sent with the pay token request. */
    protected int payType;
    /**
     * Created on the first showPayDialog and kept for the screen's life, so its listener is made
     * only once.
     */
    protected PayTypeDialog choosePayTypeDialog;
    /** Shown while the pay terminal handles the payment or refund. */
    protected PayProgressDialog progressDialog = new PayProgressDialog();
    /** The order the pay dialog is open for. */
    private String payOrderId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A screen whose layout has no view with id toolbar gets neither a title nor a back arrow.
        if (toolbar != null) {
            tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard before popping, so a keyboard opened from a field on this
                    // screen closes along with it.
                    hideSoftInput();
                    pop();
                }
            });
            // strTitle was read from the KEYTITLE argument in onCreateView, which runs before
            // initView.
            setTopBarTitle(strTitle);
        }
    }

    /**
     * A null title shows as empty on the toolbar; with neither tv_title nor toolbar the call does
     * nothing.
     */
    public void setTopBarTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
        else if (toolbar != null)
            toolbar.setTitle(title == null ? "" : title);
    }

    /** A string of the app's resources, also when the screen is no longer attached. */
    public String getMess(int resId) {
        // Goes through the application instance rather than the fragment, because
        // Fragment.getString needs an attached context and throws once the screen is detached.
        return SolsaTiaApplication.getInstance().getString(resId);
    }

    /**
     * Opens the pay dialog for an order; the chosen pay type opens its entry screen with the
     * amount still to pay.
     */
    public void showPayDialog(double paidAmount, double needToPay, double offerAmount, String orderId,
                              List<CustomPayTypeVo.DataBean> payTypes) {
        // Kept in a field rather than captured by the listener, because the dialog and its
        // listener are made only once; a later call for another order must still open the entry
        // screen for that order.
        payOrderId = orderId;
        if (choosePayTypeDialog == null) {
            choosePayTypeDialog = new PayTypeDialog(_mActivity, paidAmount, needToPay, offerAmount, payTypes, new PayTypeDialog.PayTypeListener() {
                @Override
                public void sure(int type, double amount, String payName) {
                    choosePayTypeDialog.dismiss();
                    // Kept on this screen in payType; the entry screen receives the same value
                    // under pay_type.
                    payType = type;
                    Bundle args = new Bundle();
                    args.putString("KEYTITLE", payName);
                    args.putString("order_id", payOrderId);
                    args.putString("pay_name", payName);
                    args.putDouble("need_to_pay_money", amount);
                    args.putInt("pay_type", type);
                    // The entry screen is made by class name from PAY_ENTRY_FRAGMENT, so that
                    // class needs a public no-argument constructor; KEYTITLE becomes its title,
                    // and need_to_pay_money carries the amount confirmed in the dialog.
                    start((ISupportFragment) Fragment.instantiate(_mActivity, PAY_ENTRY_FRAGMENT, args));
                }
            });
        } else {
            // A reused dialog gets the new amounts and pay types; no new dialog or listener is
            // made.
            choosePayTypeDialog.updateData(paidAmount, needToPay, offerAmount, payTypes);
        }
        // Shown only when not already on screen, so a repeated call just refreshes the data.
        if (!choosePayTypeDialog.isShowing())
            choosePayTypeDialog.show();
    }

    /** Asks the backend for a pay token for this screen's payment; the screens that pay define it. */
    public void getPayToken() {
    }

    /** Asks the backend for a pay token of the given transaction type (such as "refund"). */
    public void getPayToken(String txnType) {
    }

    /** Whether the screen's order was paid with a card the pay terminal can refund. */
    public boolean checkHasPayByYyCard() {
        // Screens that don't override this report no refundable card payment.
        return false;
    }

    /**
     * Sends the screen's order to the pay terminal with the token the backend issued and the
     * address the terminal notifies; the screens that pay define it.
     */
    public void sendDataToReceiver(String payToken, String notifyUrl) {
    }

    /** Sends a payment to the pay terminal; the amount goes in cents, as the terminal answers. */
    public void sendOrderToReceiver(String orderId, List<GoodInfoForPay> goods, double payAmount, int payType,
                                    String payToken, String notifyUrl) {
        // Uses Math.round rather than a cast: 19.99 * 100 is 1998.9999999999998 as a double, which
        // a cast would cut to 1998, while rounding gives 1999 cents.
        sendToPayTerminal(SolsaTiaApplication.getPayResultUrl(), new RequestParams()
                .put("order_no", orderId)
                .put("pay_amount", Math.round(payAmount * 100))
                .put("pay_type", payType)
                .put("goods", goods)
                .put("token", payToken)
                .put("notify_url", notifyUrl)
                .put("operator", SolsaTiaApplication.getOperatorCode()));
    }

    /** Sends the refund of an earlier terminal payment (its pay detail id) to the pay terminal. */
    public void sendOrderToRefund(String orderId, String payDetailId, List<GoodInfoForPay> goods, double refundAmount,
                                  int payType, String payToken, String notifyUrl) {
        // The refund address still begins with the pay result url, so isPayTerminalUrl matches its
        // reply and its error, and the waiting dialog closes.
        sendToPayTerminal(SolsaTiaApplication.getPayResultUrl() + "/refund", new RequestParams()
                .put("order_no", orderId)
                .put("pay_order_no", payDetailId)
                .put("refund_amount", Math.round(refundAmount * 100))
                .put("pay_type", payType)
                .put("goods", goods)
                .put("token", payToken)
                .put("notify_url", notifyUrl)
                .put("operator", SolsaTiaApplication.getOperatorCode()));
    }

    /**
     * Payment and refund both go through here, so the missing-address check covers both; the cast
     * holds because BaseFragment always makes a CommonPresenter.
     */
    private void sendToPayTerminal(String url, RequestParams params) {
        // With no pay address set, nothing is sent, and the waiting dialog that showContentView
        // put up when the token arrived is closed so the screen is not left blocked.
        if (StringParseUtils.isBlank(SolsaTiaApplication.getPayAddress())) {
            dismissPayProgress();
            showToast(R.string.pay_server_not_set);
            return;
        }
        ((CommonPresenter) presenter).upStringData(url, params.get(), PayResponVo.class);
    }

    private void dismissPayProgress() {
        // isAdded covers a dialog that was never shown; dismissAllowingStateLoss lets a reply that
        // arrives after the activity saved its state still close it without an
        // IllegalStateException.
        if (progressDialog.isAdded())
            progressDialog.dismissAllowingStateLoss();
    }

    private boolean isPayTerminalUrl(String url) {
        String payUrl = SolsaTiaApplication.getPayResultUrl();
        // A blank pay result url is ruled out first, since a prefix test against it would match
        // every url.
        return url != null && !StringParseUtils.isBlank(payUrl) && url.startsWith(payUrl);
    }

    /**
     * Handles the pay token and the pay terminal's reply; screens that pay call it first from
     * their own showContentView.
     */
    @Override
    public void showContentView(String url, BaseVo data) {
        // The token reply comes back under an address containing order/paytoken; only a PayTokenVo
        // body is handled here.
        if (url.contains("order/paytoken") && data instanceof PayTokenVo) {
            PayTokenVo tokenVo = (PayTokenVo) data;
            // A reply without a token shows the backend's message, or a fixed text when there is
            // none, and the waiting dialog is not opened.
            if (tokenVo.data == null || StringParseUtils.isBlank(tokenVo.data.token)) {
                showToast(StringParseUtils.isBlank(tokenVo.message) ? getString(R.string.pay_token_fail) : tokenVo.message);
                return;
            }
            // showNow adds the dialog at once, so isAdded is already true when the request from
            // sendDataToReceiver calls onLoading, and the ordinary loading dialog stays hidden; a
            // dialog that is already added is not added twice.
            if (!progressDialog.isAdded())
                progressDialog.showNow(getChildFragmentManager(), "pay_progress");
            // The subclass builds its order here and calls sendOrderToReceiver or
            // sendOrderToRefund.
            sendDataToReceiver(tokenVo.data.token, tokenVo.data.notifyUrl);
        } else if (isPayTerminalUrl(url)) {
            // Any reply from the terminal closes the waiting dialog; judging the result is left to
            // the subclass's showContentView.
            dismissPayProgress();
        }
    }

    @Override
    public void onError(NetworkError error) {
        // Errors from the terminal also close the waiting dialog, then the base class shows the
        // message.
        if (error != null && isPayTerminalUrl(error.getUrl()))
            dismissPayProgress();
        super.onError(error);
    }

    /** While the pay terminal dialog shows, it stands for the loading dialog. */
    @Override
    public void onLoading() {
        if (!progressDialog.isAdded())
            super.onLoading();
    }
}
