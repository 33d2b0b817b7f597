/*
 * Lets staff decide, for one order, whether an invoice is issued, printed and printed with an item
 * list, and which carrier, charity code or company code goes with it. initView reads the order id
 * and amount from the arguments and restores the three toggles from preferences. It also requests
 * the order and its existing invoice records; showContentView stores the replies in fields that
 * the confirm handler and submitInvoice read later. On confirm the input is validated and then
 * takes one of three paths: the choice is posted to the server, a local invoice is built with the
 * next free number and saved through the greenDAO session, or, when no invoice is wanted, only the
 * order's invoice status is reported. While the user types, a popup fed by the local love-code
 * table suggests matching charity codes.
 */
package com.rendatec.fnb.fragment.invoice;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.LoveCodeAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.QRCodeScanFragment;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceLoveCodeBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;
import com.rendatec.fnb.model.bus.InvoiceCheckEvent;
import com.rendatec.fnb.model.bus.InvoiceErrorEvent;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.InvoiceDetailVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 发票打印设置
 */

public class PrintInvoiceSettingFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.iv_need_invoice)
    ImageView ivNeedInvoice; // 是否需要发票
    @BindView(R.id.iv_print_invoice)
    ImageView ivPrintInvoice; // 打印发票
    @BindView(R.id.iv_print_invoice_detail)
    ImageView ivPrintInvoiceDetail; // 打印清单
    @BindView(R.id.edit_buyer_company_code)
    EditText editBuyerCompanyCode; // 企业社会信用代码、纳税代码
    @BindView(R.id.rb_love)
    RadioButton rbLove; // 捐赠慈善团体
    @BindView(R.id.rb_device)
    RadioButton rbDevice; // 手机条码载具
    @BindView(R.id.rb_device2)
    RadioButton rbDevice2; // 用户载具
    @BindView(R.id.rb_none)
    RadioButton rbNone; // 不使用发票载具
    @BindView(R.id.view_print_invoice)
    RelativeLayout viewPrintInvoice; // 打印发票
    @BindView(R.id.view_print_invoice_detail)
    RelativeLayout viewPrintInvoiceDetail; // 打印清单
    @BindView(R.id.view_other_choose)
    View viewOtherChoose; // 载具类型
    @BindView(R.id.edit_value)
    EditText editValue; // 载具字符或慈善团体ID

    /**
     * Set by the radio listeners while editing, where it switches the text watcher into charity
     * search. Confirm resets it and sets it true only when the charity option passed validation;
     * both submit paths then read it as the donation flag.
     */
    private boolean loveCodeMode; // 是否捐赠慈善团体
    /**
     * Created on the first charity search that finds matches and reused afterwards. It is null
     * until then, which is why every dismiss site checks for null.
     */
    private PopupWindow popupWindow;
    private LoveCodeAdapter loveCodeAdapter;
    /**
     * Holds the row last tapped in the popup. Its code is copied into editValue, and confirm
     * validates that text, not this field.
     */
    private InvoiceLoveCodeBean selectedLoveCode; // 已选中的慈善团体

    private String orderId;
    /**
     * Number segment picked by submitInvoice; saveInvoiceRecords writes it back so the consumed
     * number is stored.
     */
    private InvoiceNumberBean invoiceNumber; // 发票号段
    private String buyerCompanyCode; // 企业代码
    /**
     * Filled by the order response; submitInvoice refuses to build an invoice while it is null and
     * requests the order again.
     */
    private DocDetailedVo.OrderDetailed orderDetail;
    /**
     * Stays null until the invoice detail response arrives with at least one row;
     * hasNoPendingInvoice reads it.
     */
    private List<InvoiceDetailVo.InvoiceInfoOnlineBean> invoiceInfoList;
    private InvoiceInfoBean invoiceInfo; // 当前发票信息
    private int invoiceType; // 载具类型：0 不使用或捐赠，1 手机条码载具，2 用户载具
    private String invoiceValue; // 载具号码或慈善团体ID

    private double needToPayMoney; // 还需支付的金额
    /**
     * Generated once, when the fragment object is created, so repeated confirm attempts on the
     * same screen attach the same value to the invoice.
     */
    private String randomNumber = InvoiceManager.getInstance().generateRandomNumber(); // 随机数
    private String invoiceNote = null;
    /**
     * These three flags mirror the selected state of the toggle icons; confirm reads the icons
     * again before using them.
     */
    private boolean needInvoice; // 是否需要开发票
    private boolean printInvoice; // 是否打印发票
    private boolean printInvoiceDetail; // 是否打印附件清单

    /**
     * Stores the title, order id and amount due under the keys initView reads. If the order id or
     * the amount is missing, initView closes the screen at once.
     */
    public static PrintInvoiceSettingFragment newInstance(String title, double needToPayMoney, String orderId) {
        PrintInvoiceSettingFragment fragment = new PrintInvoiceSettingFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putString("order_id", orderId);
        args.putDouble("need_to_pay_money", needToPayMoney);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_print_invoice_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle args = getArguments();
        // A missing or negative amount closes the screen with an error toast, while zero is
        // accepted. Example: an amount of -0.5 shows the toast and pops.
        if (args.containsKey("need_to_pay_money")) {
            needToPayMoney = args.getDouble("need_to_pay_money");
            if (needToPayMoney < 0) {
                showToast(R.string.pay_count_error);
                pop();
                return;
            }
        } else {
            showToast(R.string.pay_count_error);
            pop();
            return;
        }
        // A missing or blank order id closes the screen without a toast; every later request path
        // is built from this id.
        if (args.containsKey("order_id")) {
            orderId = args.getString("order_id");
            if (StringParseUtils.isBlank(orderId)) {
                pop();
                return;
            }
        } else {
            pop();
            return;
        }
        // Each preference stores 0 for on, so an absent key, read with the default 0, turns the
        // toggle on; any other stored value turns it off.
        needInvoice = PrefsUtils.getInt2("need_invoice", 0) == 0;
        printInvoice = PrefsUtils.getInt2("print_invoice", 0) == 0;
        printInvoiceDetail = PrefsUtils.getInt2("print_invoice_detail", 0) == 0;
        // Unlike the toggles, the carrier, charity and company inputs are not restored and always
        // start empty with type 0.
        invoiceValue = "";
        buyerCompanyCode = "";
        invoiceType = 0;
        loveCodeMode = false;
        editBuyerCompanyCode.setText(buyerCompanyCode);
        ivNeedInvoice.setSelected(needInvoice);
        ivPrintInvoice.setSelected(printInvoice);
        ivPrintInvoiceDetail.setSelected(printInvoiceDetail);
        // Must run after the three flags are set, because it decides from them which rows are
        // visible.
        updateInvoiceViews();
        // Each listener acts only on its own button becoming checked. The invoiceType and
        // loveCodeMode values set here only drive the hint and the charity search; confirm
        // recomputes both from the buttons.
        rbDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 手机条码载具
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editValue.setEnabled(true);
                    editValue.setHint(R.string.invoice_device_code);
                    invoiceType = 1;
                    loveCodeMode = false;
                }
            }
        });
        rbLove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 捐赠慈善团体
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editValue.setEnabled(true);
                    invoiceType = 0;
                    editValue.setHint(R.string.invoice_love);
                    loveCodeMode = true;
                }
            }
        });
        rbDevice2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 用户载具
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editValue.setEnabled(true);
                    invoiceType = 2;
                    loveCodeMode = false;
                    editValue.setHint(R.string.invoice_device_code);
                }
            }
        });
        // Choosing no carrier clears and disables the value field. The cleared text fires the
        // watcher, which closes any open popup because loveCodeMode is already false.
        rbNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 不使用载具
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editValue.setEnabled(false);
                    invoiceType = 0;
                    loveCodeMode = false;
                    editValue.setText("");
                    editValue.setHint(R.string.none);
                }
            }
        });
        // Both requests are asynchronous and their replies fill orderDetail and invoiceInfoList
        // through showContentView. A confirm pressed before the replies arrive therefore sees null
        // in those fields.
        presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        editValue.addTextChangedListener(textWatcher);
        presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * Only afterTextChanged does work. It runs on every edit of editValue, including text set by
     * the scanner or by a popup row.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // ignore
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // ignore
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Searches the local charity table with a LIKE pattern that wraps the typed text, so
            // typing "12" matches any code that contains 12. A blank input, or any mode other than
            // charity, only closes the popup.
            if (loveCodeMode && !StringParseUtils.isBlank(s.toString())) { // 慈善团体查找
                List<InvoiceLoveCodeBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().queryBuilder().where(InvoiceLoveCodeBeanDao.Properties.loveCode.like("%" + s.toString() + "%")).list();
                if (list != null && list.size() > 0) {
                    showLoveCodePopup(list);
                } else if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            } else if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public boolean onBackPressedSupport() {
        // Returns true after closing the popup, so the first back press only hides the suggestions
        // and the second one leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            return super.onBackPressedSupport();
        }
        return true;
    }

    /**
     * Handles the three toggle rows and the confirm button in one method. Each toggle flips its
     * icon, copies the new state into its flag and updates which rows are shown.
     */
    @OnClick({R.id.view_need_invoice, R.id.view_print_invoice, R.id.view_print_invoice_detail, R.id.btn_confirm})
    void onBtnConfirmClick(View view) {
        switch (view.getId()) {
            case R.id.view_need_invoice:
                ivNeedInvoice.setSelected(!ivNeedInvoice.isSelected());
                needInvoice = ivNeedInvoice.isSelected();
                updateInvoiceViews();
                break;
            case R.id.view_print_invoice:
                ivPrintInvoice.setSelected(!ivPrintInvoice.isSelected());
                printInvoice = ivPrintInvoice.isSelected();
                updateInvoiceViews();
                break;
            case R.id.view_print_invoice_detail:
                ivPrintInvoiceDetail.setSelected(!ivPrintInvoiceDetail.isSelected());
                printInvoiceDetail = ivPrintInvoiceDetail.isSelected();
                updateInvoiceViews();
                break;
            case R.id.btn_confirm:
                // If any server record for the order has status 1, the screen closes instead of
                // issuing another invoice. When the list has not loaded, this check passes.
                if (!hasNoPendingInvoice()) {
                    showToast(R.string.has_have_invoice);
                    pop();
                    return;
                }
                buyerCompanyCode = editBuyerCompanyCode.getText().toString();
                needInvoice = ivNeedInvoice.isSelected();
                printInvoice = ivPrintInvoice.isSelected();
                printInvoiceDetail = ivPrintInvoiceDetail.isSelected();
                // The carrier fields are reset to type 0, no donation and an empty value before
                // validation. Printing the invoice, or choosing no carrier, leaves them in that
                // state.
                invoiceType = 0;
                loveCodeMode = false;
                invoiceValue = "";
                if (needInvoice) {
                    // 校验企业代码
                    if (!StringParseUtils.isBlank(buyerCompanyCode) && !InvoiceManager.getInstance().isValidInvoiceNumber(buyerCompanyCode)) {
                        showToast(R.string.unuseful_company_code);
                        return;
                    }
                    // Carrier input is checked only when the invoice is not printed and the
                    // no-carrier option is not checked. If no radio button is checked at all, the
                    // blank check is skipped and the final else branch treats the text as a
                    // charity code.
                    if (!printInvoice) {
                        // 不打印需要输入载具，否则不需要
                        if (!rbNone.isChecked()) {
                            String content = editValue.getText().toString();
                            if ((rbDevice.isChecked() || rbDevice2.isChecked() || rbLove.isChecked()) && StringParseUtils.isBlank(editValue.getText().toString())) {
                                if (rbDevice.isChecked() || rbDevice2.isChecked()) {
                                    showToast(R.string.please_enter_device_code);
                                } else {
                                    showToast(R.string.please_enter_love_code);
                                }
                                return;
                            }
                            if (rbDevice.isChecked()) { // 手机载具验证
                                // A mobile barcode must start with "/", be at least 8 characters
                                // long and use only "/", digits, upper-case letters, "+", "-" and
                                // ".". Example: "/AB12+.C" passes, while "/ab12345" fails on its
                                // lower-case letters.
                                if (!content.startsWith("/") || content.length() < 8) {
                                    showToast(R.string.unuseful_invoice_device_phone_code);
                                    return;
                                } else {
                                    boolean isUseful = true;
                                    for (char c : content.toCharArray()) {
                                        if (!"/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ+-.".contains(String.valueOf(c))) {
                                            isUseful = false;
                                            break;
                                        }
                                    }
                                    if (!isUseful) {
                                        showToast(R.string.unuseful_invoice_device_phone_code);
                                        return;
                                    }
                                }
                            } else if (rbDevice2.isChecked()) {
                                // A user carrier must be exactly 16 characters: two upper-case
                                // letters followed by fourteen digits. Example: "AB12345678901234"
                                // passes, while "A112345678901234" fails at index 1.
                                if (content.length() == 16) {
                                    boolean isUseful = true;
                                    char[] chars = content.toCharArray();
                                    for (int i = 0; i < chars.length; i++) {
                                        char c = chars[i];
                                        if (i < 2) { // 前两位为字母
                                            if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(c))) {
                                                isUseful = false;
                                                break;
                                            }
                                        } else {
                                            if (!"0123456789".contains(String.valueOf(c))) {
                                                isUseful = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isUseful) {
                                        showToast(R.string.unuseful_invoice_device_user_code);
                                        return;
                                    }
                                } else {
                                    showToast(R.string.unuseful_invoice_device_user_code);
                                    return;
                                }
                            } else {
                                // Unlike the substring search used for suggestions, a charity code
                                // must match a row in the local table exactly.
                                long count = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().queryBuilder().where(InvoiceLoveCodeBeanDao.Properties.loveCode.eq(content)).count();
                                if (count == 0) {
                                    showToast(R.string.love_code_not_useful);
                                    return;
                                }
                            }
                            // Reached only after validation passes. The carrier type or donation
                            // flag is set from the checked button here, so a failed check returns
                            // with the reset values still in place.
                            invoiceValue = content;
                            if (rbDevice.isChecked()) {
                                invoiceType = 1;
                            } else if (rbDevice2.isChecked()) {
                                invoiceType = 2;
                            } else {
                                loveCodeMode = rbLove.isChecked();
                            }
                        }
                    }
                    // When local invoicing is off but the device is flagged for invoices, the
                    // choice goes to the server. The screen then closes on the success reply in
                    // showContentView, not here.
                    if (!SolsaTiaApplication.getInstance().isInvoiceEnabled() && SolsaTiaApplication.getInstance().isInvoiceDevice()) {
                        // 未开启本机发票时，将发票设置提交到服务端
                        RequestParams params = new RequestParams();
                        String value;
                        // Local values map to server codes as follows: type 1 sends 2, type 2
                        // sends 4, donation sends 3, and anything else sends 1 with the company
                        // code as both uniteCode and value. Example: type 0, no donation and code
                        // "12345678" send invoiceType 1 and invoiceValue "12345678".
                        if (invoiceType == 1) {
                            params.put("invoiceType", 2);
                            value = invoiceValue;
                        } else if (invoiceType == 2) {
                            params.put("invoiceType", 4);
                            value = invoiceValue;
                        } else if (!loveCodeMode) {
                            params.put("invoiceType", 1);
                            params.put("uniteCode", buyerCompanyCode);
                            value = buyerCompanyCode;
                        } else {
                            params.put("invoiceType", 3);
                            value = invoiceValue;
                        }
                        params.put("invoiceValue", value);
                        // The item-list choice is sent as 1 or 0.
                        params.put("isPrintDetail", printInvoiceDetail ? 1 : 0);
                        params.put("orderId", orderId);
                        presenter.postJsonData("invoice/operator", params.get(), StringVo.class);
                        return;
                    }
                    // Every other case with an invoice goes to local issuing; submitInvoice shows
                    // a toast itself when local invoicing is off.
                    submitInvoice();
                    return;
                }
                // Without an invoice, the order's status is reported and the screen closes at
                // once, without waiting for the reply.
                loadInvoiceStatus(orderId);
                pop();
                break;
        }
    }

    /**
     * 上报订单的发票状态
     */
    private void loadInvoiceStatus(String orderId) {
        // Looks up local invoices for the order whose status is not 2. The first one's number goes
        // with the order id, together with its date and time joined by a space and converted by
        // DateUtils. If none is found, only the order id is sent.
        List<InvoiceInfoBean> invoiceInfoBeanList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderId), InvoiceInfoBeanDao.Properties.Status.notEq(2)).list();
        if (invoiceInfoBeanList != null && invoiceInfoBeanList.size() > 0) {
            presenter.putData("invoice/status", new RequestParams()
                    .put("invoiceNumber", invoiceInfoBeanList.get(0).getInvoiceNumber())
                    .put("invoiceTime", DateUtils.getFNBFormantTimeToLong(invoiceInfoBeanList.get(0).getInvoiceDate() + " " + invoiceInfoBeanList.get(0).getInvoiceTime()))
                    .put("orderId", orderId).get(), StringVo.class, true);
        } else {
            presenter.putData("invoice/status", new RequestParams().put("orderId", orderId).get(), StringVo.class, true);
        }
    }

    @OnClick(R.id.iv_qr_scan)
    void onIvQrScanClick(View view) {
        // The scanner opens unless the no-carrier option is checked; request code 1111 links its
        // result to onFragmentResult.
        if (!rbNone.isChecked()) {
            startForResult(QRCodeScanFragment.newInstance(getString(R.string.scan_bar_code)), 1111);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) { // 二维码扫描
            if (data != null) {
                if (data.containsKey("result") && !StringParseUtils.isBlank(data.getString("result")) && editValue != null) {
                    String result = data.getString("result");
                    if (!StringParseUtils.isBlank(result)) {
                        // The scanned text is upper-cased so that lower-case codes still pass the
                        // carrier character checks. Setting it also fires the text watcher.
                        editValue.setText(result.toUpperCase());
                    }
                }
            }
        }
    }

    /**
     * Hiding the invoice also hides the detail row. Showing it again brings the detail row back.
     */
    private void updateInvoiceViews() {
        // When printing, the carrier choice is hidden and the company code can be edited. When not
        // printing, the company code is cleared and locked and the carrier choice is shown, so
        // confirm reads a blank company code.
        if (needInvoice) {
            viewPrintInvoice.setVisibility(View.VISIBLE);
            viewPrintInvoiceDetail.setVisibility(View.VISIBLE);
            if (printInvoice) { // 打印发票
                viewOtherChoose.setVisibility(View.GONE);
                editBuyerCompanyCode.setEnabled(true);
            } else {
                editBuyerCompanyCode.setText("");
                editBuyerCompanyCode.setEnabled(false);
                viewOtherChoose.setVisibility(View.VISIBLE);
            }
        } else {
            viewPrintInvoice.setVisibility(View.GONE);
            viewPrintInvoiceDetail.setVisibility(View.GONE);
            viewOtherChoose.setVisibility(View.GONE);
        }
    }

    private void showLoveCodePopup(final List<InvoiceLoveCodeBean> list) {
        // The popup height is half the screen height minus 40 pixels.
        int height = DensityUtils.getScreenHeight(_mActivity) / 2 - 40;
        DensityUtils.dpToPx(80.0F);
        // Built only once. A tap on its background or the back key closes it, and tapping a row
        // copies that code into the field. The first list is shown uncut.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.view_pop_love_code_list, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setClippingEnabled(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    return false;
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
            loveCodeAdapter = new LoveCodeAdapter();
            recyclerView.setAdapter(loveCodeAdapter);
            loveCodeAdapter.setNewData(list);
            loveCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Setting the text fires the watcher, which can show the popup again for the
                    // same code; dismissing afterwards closes it either way.
                    if (editValue != null) {
                        selectedLoveCode = loveCodeAdapter.getItem(position);
                        editValue.setText(selectedLoveCode.getLoveCode());
                        hideSoftInput();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            List<InvoiceLoveCodeBean> tmpList = list;
            // On later searches, any list longer than 150 rows is cut to its first 149.
            if (tmpList.size() > 150) {
                tmpList = tmpList.subList(0, 149);
            }
            loveCodeAdapter.setNewData(tmpList);
        }
        // The popup stays non-focusable while it is shown or resized, so editValue keeps input
        // focus and typing goes on. The focusable value set at the end applies only on the next
        // show or update call.
        if (!popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.showAtLocation(toolbar, Gravity.TOP, 0, 0);
        } else {
            popupWindow.setFocusable(false);
            popupWindow.update(DensityUtils.getScreenWidth(_mActivity), height);
        }
        editValue.requestLayout();
        editValue.requestFocus();
        popupWindow.setFocusable(true);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are told apart by their URL. Order detail fills orderDetail, a posted setting
        // shows success and closes the screen, and invoice detail replaces invoiceInfoList, which
        // stays null when the reply has no rows. The instanceof test guards the cast on the order
        // branch.
        if (url.contains("order/") && vo instanceof DocDetailedVo) {
            orderDetail = ((DocDetailedVo) vo).data;
        } else if (url.endsWith("invoice/operator")) { // 发票设置已提交
            showToast(R.string.invoice_upload_success);
            pop();
        } else if (url.contains("invoice/sign")) { // 签名
            StringVo data = (StringVo) vo;
        } else if (url.contains("invoice/detail/")) {
            invoiceInfoList = null;
            InvoiceDetailVo data = (InvoiceDetailVo) vo;
            if (data != null && data.data != null && data.data.size() > 0) {
                invoiceInfoList = data.data;
            }
        }
    }

    /**
     * Returns false only when a loaded server record has status 1. A null list, as before the
     * detail reply arrives, counts as nothing pending.
     */
    private boolean hasNoPendingInvoice() {
        if (this.invoiceInfoList != null) {
            for (InvoiceDetailVo.InvoiceInfoOnlineBean bean : invoiceInfoList) {
                if (bean.getStatus() == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    private void submitInvoice() {
        // The checks run in order, and each failure stops with a toast or an event. They require
        // loaded user and shop data, an invoice service that is not disabled, and the printer on
        // the same LAN when printing. They also require order detail, no local invoice for the
        // order with a status other than 2, and a free number.
        if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) { // 已开启本机发票
            if (InvoiceManager.getInstance().getUserData() == null || InvoiceManager.getInstance().getShopBean() == null) {
                showToast(R.string.invoice_init_fail);
                return;
            }
            if (InvoiceManager.getInstance().isDisabled()) { // 发票机不可用
                EventBus.getDefault().post(new InvoiceErrorEvent());
                return;
            }
            if (printInvoice) { // 打印发票
                // The printer address comes from preferences, with a built-in default, and
                // NetworkUtils.isSameLan compares it with this device's address.
                String printerIP = PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100");
                String localIp = NetworkUtils.getLocalIp(_mActivity);
                if (!NetworkUtils.isSameLan(printerIP, localIp)) {
                    showToast(R.string.invoice_ip_and_phone_ip_no_in_same_lan);
                    return;
                }
            }
            // When order detail is missing, it is requested again so that a later confirm can
            // succeed.
            if (orderDetail == null) {
                showToast(R.string.get_order_info_error);
                presenter.getData("order/" + orderId, null, DocDetailedVo.class);
                return;
            }
            // 订单当前单据已经开过发票了
            long countCouldInvoices = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderDetail.orderId),
                    InvoiceInfoBeanDao.Properties.Status.notEq(2)).count();
            // Any local invoice for the order with a status other than 2 closes the screen and is
            // logged.
            if (countCouldInvoices > 0) {
                showToast(R.string.has_have_invoice);
                AppLogger.log(orderId, getClass().getSimpleName() + "发票请求打印-" + getString(R.string.has_have_invoice));
                pop();
                return;
            }
            // 查找一个未开过的发票号
            invoiceNumber = InvoiceManager.getInstance().findNextAvailableNumber();
            if (invoiceNumber == null) {
                showToast(R.string.invoice_code_used_end);
                AppLogger.log(orderId, getClass().getSimpleName() + "发票请求打印-" + getString(R.string.invoice_code_used_end));
                return;
            }
            // 判断当前发票是否在以前已经开过，如果是则跳过当前
            long countInvoiceRecord = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumber.getUsingNo()), InvoiceInfoBeanDao.Properties.Prefix.eq(invoiceNumber.getPrefix())).count();
            // A number already recorded locally with the same prefix is not reused. The segment
            // row is written back, the next number is fetched, and this repeats until a free
            // number is found or none is left.
            while (countInvoiceRecord != 0) {
                // 当前号码已被使用，更新号段后取下一个
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(invoiceNumber);
                invoiceNumber = InvoiceManager.getInstance().findNextAvailableNumber();
                if (invoiceNumber == null) {
                    AppLogger.log(orderId, getClass().getSimpleName() + "发票请求打印-" + getString(R.string.invoice_code_used_end));
                    showToast(R.string.invoice_code_used_end);
                    return;
                } else {
                    countInvoiceRecord = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumber.getUsingNo()), InvoiceInfoBeanDao.Properties.Prefix.eq(invoiceNumber.getPrefix())).count();
                }
            }
            if (needInvoice) {
                // 格式化当前号码，不足8位
                if (invoiceNumber.getCurrtNo().length() < 8) {
                    invoiceNumber.setCurrtNo(InvoiceManager.getInstance().padToEight(invoiceNumber.getCurrtNo()));
                }
                if (invoiceNumber.getUsingNo().length() < 8) {
                    invoiceNumber.setUsingNo(InvoiceManager.getInstance().padToEight(invoiceNumber.getUsingNo()));
                }
                // Builds the record from the number, the order, the company code, both print flags
                // and the carrier fields fixed on confirm. A build that yields no detail lines is
                // rejected before anything is saved.
                invoiceInfo = InvoiceInfoBean.getInvoiceInfoBeanByOrder(invoiceNumber, orderDetail, false, buyerCompanyCode, printInvoice, printInvoiceDetail, loveCodeMode, invoiceType, invoiceValue);
                invoiceInfo.setRandomNumber(randomNumber);
                if (invoiceInfo.getInvoiceDetail() == null || invoiceInfo.getInvoiceDetail().size() == 0) {
                    showToast(R.string.foods_is_empty_can_not_open_invoice);
                    AppLogger.log(orderId, getClass().getSimpleName() + "发票请求打印-" + getString(R.string.foods_is_empty_can_not_open_invoice));
                    return;
                }
                if (printInvoice) {
                    AppLogger.log(orderId, getClass().getSimpleName() + "发票请求打印--" + "请求上传-" + invoiceInfo.toString());
                } else {
                    AppLogger.log(invoiceInfo.getOrderId(), getClass().getSimpleName() + "发票载具或捐赠--" + "请求上传-" + invoiceInfo.toString());
                }
                // The record is saved and the check event posted before the screen closes.
                saveInvoiceRecords();
                showToast(R.string.Invoice_has_to_task);
            }
            pop();
        } else {
            // Reached when local invoicing is not enabled; nothing is saved.
            showToast(R.string.invoice_no_open);
        }
    }

    /**
     * 保存发票及其明细到本地数据库
     */
    private void saveInvoiceRecords() {
        // Writes happen in this order: the detail lines in one transaction, a row linking the
        // invoice number to the order number and table, the invoice, and the updated number
        // segment. It then posts InvoiceCheckEvent. Nothing is written if the invoice or the
        // number is null.
        if (invoiceInfo != null && invoiceNumber != null) {
            if (invoiceInfo.getInvoiceDetail() != null && invoiceInfo.getInvoiceDetail().size() > 0) {
                // 插入详细清单
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().saveInTx(invoiceInfo.getInvoiceDetail());
            }
            InvoiceOrderBean invoiceOrderBean = new InvoiceOrderBean();
            invoiceOrderBean.invoiceNumber = invoiceInfo.getInvoiceNumber();
            invoiceOrderBean.orderNo = invoiceInfo.orderNo;
            invoiceOrderBean.table = invoiceInfo.table;
            // 插入到当前发票关联订单号
            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao().save(invoiceOrderBean);
            // 插入发票
            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoiceInfo);
            // 更新发票号段
            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(invoiceNumber);
            // 通知检查发票
            EventBus.getDefault().post(new InvoiceCheckEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing the watcher stops later text changes from running charity searches once the
        // fragment is gone; the null check covers views that are already unbound.
        if (editValue != null) {
            editValue.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
    }
}
