/*
 * Final screen after an order is paid: it shows the amount paid, lists the payment methods when
 * more than one was used, and lets the user choose invoice options before leaving. initView checks
 * the arguments, posts a PayFinishEvent, asks the presenter for the order and reads the stored
 * invoice preferences; showContentView then fills orderDetailed. The click handlers and radio
 * listeners share state through the needInvoice, printInvoice, printInvoiceDetail, invoiceType,
 * isLoveCodeMode and invoiceValue fields. On confirm, tv_deal_invoice validates that state and
 * then does one of two things: posts it to "invoice/operator", or calls issueInvoice, which
 * reserves a local invoice number and writes the records through greenDAO. Confirm only works once
 * the order response has arrived.
 */
package com.rendatec.fnb.fragment.foods;

import android.app.Activity;
import android.graphics.Color;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.QRCodeScanFragment;
import com.rendatec.fnb.fragment.foodeat.ChooseOrderByTableFragment;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceLoveCodeBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;
import com.rendatec.fnb.model.bus.InvoiceCheckEvent;
import com.rendatec.fnb.model.bus.InvoiceErrorEvent;
import com.rendatec.fnb.model.bus.PayFinishEvent;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付完成页
 */

public class PayFinishFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * View fields are injected by ButterKnife from fragment_pay_finish. Some callbacks below check
     * editValue for null before using it.
     */
    @BindView(R.id.edit_buyer_company_code)
    EditText editBuyerCompanyCode;
    /**
     * Holds either a carrier barcode or a love code, depending on the checked radio button.
     * loveCodeWatcher reads every edit to it.
     */
    @BindView(R.id.edit_value)
    EditText editValue;
    /**
     * Its selected state is what confirm reads back into needInvoice, so the image state and the
     * field must agree.
     */
    @BindView(R.id.iv_need_invoice)
    ImageView ivNeedInvoice;
  @BindView(R.id.iv_print_invoice)
  ImageView ivPrintInvoice;
  @BindView(R.id.iv_print_invoice_detail)
  ImageView ivPrintInvoiceDetail;
  /**
   * Checked means the carrier text must start with "/" and pass the character check in
   * onBtnConfirmClick, which leads to invoiceType 1.
   */
  @BindView(R.id.rb_device)
  RadioButton rbDevice;
  /**
   * Checked means the carrier text must be 16 characters, two letters then fourteen digits, which
   * leads to invoiceType 2.
   */
  @BindView(R.id.rb_device2)
  RadioButton rbDevice2;
    @BindView(R.id.rb_love)
    RadioButton rbLove;
    @BindView(R.id.rb_none)
    RadioButton rbNone;
  @BindView(R.id.tv_deal_invoice)
  TextView tvDealInvoice;
  @BindView(R.id.tv_need_to_pay)
  TextView tvNeedToPay;
  @BindView(R.id.view_invoice)
  View viewInvoice;
  @BindView(R.id.view_other_choose)
  View viewOtherChoose;
  @BindView(R.id.view_print_invoice)
  RelativeLayout viewPrintInvoice;
  @BindView(R.id.view_print_invoice_detail)
  RelativeLayout viewPrintInvoiceDetail;


  /**
   * Required argument; initView pops the fragment when it is missing or blank, so later code can
   * assume it is set.
   */
  private String orderId;
    /**
     * All three print/need flags start from preferences, are flipped by the toggle rows and are
     * re-read from the image views on confirm. isLoveCodeMode also decides whether typing opens
     * the love code popup.
     */
    private boolean needInvoice,printInvoice,
                    printInvoiceDetail,isLoveCodeMode;
    /**
     * Stays null until the "order/" response arrives in showContentView. Confirm refuses to issue
     * an invoice while it is null.
     */
    private DocDetailedVo.OrderDetailed orderDetailed;
    private double needToPayMoney;


  /**
   * Built by issueInvoice and persisted by saveInvoiceRecords, which does nothing while this is
   * null.
   */
  private InvoiceInfoBean invoiceInfo;
    private LoveCodeAdapter loveCodeAdapter;
    private InvoiceLoveCodeBean selectedLoveCode;
    /**
     * Number reserved for the current invoice; saveInvoiceRecords writes it back after the invoice
     * is saved.
     */
    private InvoiceNumberBean invoiceNumberBean;

  /**
   * Taken from the edit box on confirm. An empty value is allowed; a non-blank one must pass
   * isValidInvoiceNumber.
   */
  private String buyerCompanyCode;


  /**
   * Generated once, when the fragment instance is constructed, and copied onto the invoice record
   * in issueInvoice.
   */
  private String randomNumber = InvoiceManager.getInstance().generateRandomNumber();
  /**
   * 0 means no carrier, or a love code when isLoveCodeMode is true; 1 and 2 are the two barcode
   * carriers. The server request remaps these: 1 to 2, 2 to 4, love code to 3, and anything else
   * to 1.
   */
  private int invoiceType;
  private String invoiceValue;
  /**
   * Created lazily on the first love code match and reused afterwards.
   */
  private PopupWindow popupWindow;
  @BindView(R.id.tv_no_pay)
  TextView tvNoPay;
  /**
   * Comes from the optional "HAS_PAY" argument, which defaults to -1. newInstance never sets it,
   * so with that factory the screen is always treated as a first payment.
   */
  private double hasPayMoney;
  private boolean isFirstPayment = true;
  @BindView(R.id.tv_to_order_detail)
  TextView tvToOrderDetail;
  /**
   * After each edit in love code mode with non-blank text, looks up every stored love code
   * containing the text (SQL LIKE on both sides). For example, typing "12" matches any code with
   * "12" anywhere in it. Matches open or refresh the popup; no match, blank text or another mode
   * closes it.
   */
  private TextWatcher loveCodeWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      if (isLoveCodeMode
          && !StringParseUtils.isBlank(s.toString())) {
        List<InvoiceLoveCodeBean> loveCodes = SolsaTiaApplication.getInstance().getDaoSession()
            .getInvoiceLoveCodeBeanDao()
            .queryBuilder()
            .where(InvoiceLoveCodeBeanDao.Properties.loveCode.like("%" + s.toString() + "%"))
            .list();
        if (loveCodes != null && loveCodes.size()>0){
          showLoveCodePopup(loveCodes);
        } else {
          if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
          }
        }
      } else {
        if (popupWindow != null && popupWindow.isShowing()){
          popupWindow.dismiss();
        }
      }
    }
  };

  /**
   * Packs the arguments that initView reads. The keys must stay identical on both sides, or
   * initView will pop the fragment.
   */
  public static PayFinishFragment newInstance(String title, double needToPayMoney, String orderId) {

    PayFinishFragment fragment = new PayFinishFragment();
    Bundle args = new Bundle();
    args.putString("KEYTITLE", title);
    args.putString("order_id", orderId);
    args.putDouble("need_to_pay_money", needToPayMoney);
    fragment.setArguments(args);
    return fragment;
  }

    /**
     * Pushes the current field values into the views, then wires the radio buttons. Each listener
     * acts only when its button becomes checked, so the uncheck of the previous button does not
     * overwrite state. Confirm resets invoiceType and isLoveCodeMode and derives them again from
     * the radios, so these listeners mainly drive the hint, the enabled state and the watcher
     * mode.
     */
    private void initListeners() {
    editBuyerCompanyCode.setText(buyerCompanyCode);
    ivNeedInvoice.setSelected(needInvoice);
    ivPrintInvoice.setSelected(printInvoice);
    ivPrintInvoiceDetail.setSelected(printInvoiceDetail);
    // Must run after the selected states are set, because it reads needInvoice and printInvoice to
    // decide visibility.
    updateInvoiceViews();
    rbDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          isLoveCodeMode = false;
          editValue.setEnabled(true);
          editValue.setHint(R.string.invoice_device_code);
          invoiceType = 1;
        }
      }
    });

    rbDevice2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          editValue.setEnabled(true);
          invoiceType = 2;
          isLoveCodeMode = false;
          editValue.setHint(R.string.invoice_device_code);
        }
      }
    });
    rbLove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          editValue.setEnabled(true);
          invoiceType = 0;
          editValue.setHint(R.string.invoice_love);
          isLoveCodeMode = true;
        }
      }
    });

    // isLoveCodeMode is cleared before setText(""), so the watcher that the text change fires sees
    // non-love mode and closes any open popup.
    rbNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          editValue.setEnabled(false);
          invoiceType = 0;
          isLoveCodeMode = false;
          editValue.setText("");
          editValue.setHint(R.string.none);
        }

      }
    });
    // Removed again in onDestroy.
    editValue.addTextChangedListener(loveCodeWatcher);
  }

  /**
   * Uses only the first local invoice for this order whose Status is not 2. It sends that
   * invoice's number, its date and time joined with a space and converted to a long, and the order
   * id to "invoice/status". When no such record exists, nothing is sent.
   */
  private void checkInvoiceStatus(String orderId) {
    List<InvoiceInfoBean> invoiceInfoList = SolsaTiaApplication.getInstance()
        .getDaoSession()
        .getInvoiceInfoBeanDao()
        .queryBuilder()
        .where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderId),
            InvoiceInfoBeanDao.Properties.Status.notEq(2))
        .list();
    if (invoiceInfoList != null && invoiceInfoList.size() > 0) {
      presenter.putData("invoice/status", new RequestParams()
          .put("invoiceNumber", invoiceInfoList.get(0).getInvoiceNumber())
          .put("invoiceTime",
              DateUtils.getFNBFormantTimeToLong(invoiceInfoList.get(0).getInvoiceDate()+" "+invoiceInfoList.get(0).getInvoiceTime()))
          .put("orderId", orderId).get(), StringVo.class, true);
    }
  }

  /**
   * The height is half the screen minus 40 pixels. The first call builds the popup, the list and
   * the adapter with the full match list. Later calls only replace the adapter data, trimming
   * lists longer than 150 entries.
   */
  private void showLoveCodePopup(List<InvoiceLoveCodeBean> loveCodes) {
    int phrasePartHeight = DensityUtils.getScreenHeight(_mActivity)/2 - 40;
    DensityUtils.dpToPx(80.0F);
    if (popupWindow == null) {
      View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.view_pop_love_code_list, null);
      popupWindow = new PopupWindow(contentView,
          RelativeLayout.LayoutParams.MATCH_PARENT, phrasePartHeight);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setClippingEnabled(true);
      contentView.setFocusableInTouchMode(true);
      // Back closes the popup. Returning false still lets other handlers see the key.
      contentView.setOnKeyListener(new View.OnKeyListener() {
        @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
            popupWindow.dismiss();
          }
          return false;
        }
      });
      // A tap on the popup outside an item closes it.
      contentView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (popupWindow != null) {
            popupWindow.dismiss();
          }
        }
      });
      RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
      loveCodeAdapter = new LoveCodeAdapter();
      recyclerView.setAdapter(loveCodeAdapter);
      loveCodeAdapter.setNewData(loveCodes);
      // setText re-runs loveCodeWatcher, which refreshes the popup with the chosen code's matches.
      // The dismiss afterwards is what actually closes it, so it must stay after setText.
      loveCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
      List<InvoiceLoveCodeBean> datas;
      if (loveCodes.size() > 150){
        datas = loveCodes.subList(0,149);
      } else {
        datas = loveCodes;
      }
      loveCodeAdapter.setNewData(datas);
    }

    // The popup is shown or resized while non-focusable, so editValue keeps focus and the
    // keyboard. It is marked focusable only after editValue has requested focus again.
    if (!popupWindow.isShowing()) {
      popupWindow.setFocusable(false);
      popupWindow.showAtLocation(toolbar, Gravity.TOP, 0, 0);
    } else {
      popupWindow.setFocusable(false);
      popupWindow.update(DensityUtils.getScreenWidth(_mActivity),
          phrasePartHeight);
    }
    editValue.requestLayout();
    editValue.requestFocus();
    popupWindow.setFocusable(true);
  }

  /**
   * Visibility rules: without an invoice, every option row is hidden. When printing, the buyer
   * company code is editable and the carrier choices are hidden. When not printing, the company
   * code is cleared and disabled and the carrier choices are shown. A company code therefore only
   * reaches an invoice that is printed.
   */
  private void updateInvoiceViews() {
    if (needInvoice) {
      viewPrintInvoice.setVisibility(View.VISIBLE);
      viewPrintInvoiceDetail.setVisibility(View.VISIBLE);
      if (printInvoice) {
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

  /**
   * Runs a chain of preconditions, each ending with a toast or log and a return: electronic
   * invoicing enabled, manager data loaded, manager not disabled, no existing invoice for the
   * order, printer on the same LAN when printing, and a free number available. Only after all of
   * these does it build, save and log the invoice, then navigate back to the main screen.
   */
  private void issueInvoice() {
    if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {//如果电子发票启动
      if (InvoiceManager.getInstance().getUserData() == null
          || InvoiceManager.getInstance().getShopBean() == null) {
        showToast(R.string.invoice_init_fail);
        return;
      }
      if (InvoiceManager.getInstance().isDisabled()){
        // A disabled invoice manager is reported to subscribers through InvoiceErrorEvent instead
        // of a toast.
        EventBus.getDefault().post(new InvoiceErrorEvent());
        return;
      }
      List<InvoiceInfoBean> invoiceEntitylist =
          SolsaTiaApplication.getInstance()
              .getDaoSession()
              .getInvoiceInfoBeanDao()
              .queryBuilder()
              .where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderDetailed.orderId),
                  InvoiceInfoBeanDao.Properties.Status.notEq(2))
              .list();

      // Any record for this order with Status other than 2 counts as an existing invoice. The
      // screen is closed instead of issuing a second one.
      if (invoiceEntitylist != null && invoiceEntitylist.size() > 0) {//如果电子发票已经存在
        showToast(R.string.has_have_invoice);
        AppLogger.log(orderId,getClass().getSimpleName()+"\u53d1\u7968\u8bf7\u6c42\u5f00\u7acb-"+getString(R.string.has_have_invoice));
        pop();
        return;
      }

      if (printInvoice) {
        // Printer address comes from preferences with a built-in default. It must share the LAN
        // with the device's local IP before printing is attempted.
        String targetIp = PrefsUtils.getString2("invoice_printer_ip",
            "192.168.1.100");
        if (!NetworkUtils.isSameLan(targetIp,
            NetworkUtils.getLocalIp(_mActivity))) {
          showToast(R.string.invoice_ip_and_phone_ip_no_in_same_lan);
          return;
        }
      }

      invoiceNumberBean = InvoiceManager.getInstance().findNextAvailableNumber();
      if (invoiceNumberBean == null) {//如果没有可用发票号码
        showToast(R.string.invoice_code_used_end);
        AppLogger.log(orderId,getClass().getSimpleName()+"\u53d1\u7968\u8bf7\u6c42\u6253\u5370-"+getString(R.string.invoice_code_used_end));
        return;
      }
      List<InvoiceInfoBean> numberInfoList =
          SolsaTiaApplication.getInstance()
              .getDaoSession()
              .getInvoiceInfoBeanDao()
              .queryBuilder()
              .where(InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumberBean.getUsingNo()),
                  InvoiceInfoBeanDao.Properties.Prefix.eq(invoiceNumberBean.getPrefix()))
              .list();
      // A number is rejected while some saved invoice already uses the same prefix and number. The
      // rejected bean is written back, and the next number is requested and checked again. The
      // loop ends on a free number, or returns with a toast when the numbers run out.
      while (numberInfoList != null && numberInfoList.size() != 0) {
        InvoiceNumberBean abandonInvoiceNumber = invoiceNumberBean;
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(abandonInvoiceNumber);
        invoiceNumberBean = InvoiceManager.getInstance().findNextAvailableNumber();
        if (invoiceNumberBean == null) {//如果没有可用发票号码
          AppLogger.log(orderId,getClass().getSimpleName()+"\u53d1\u7968\u8bf7\u6c42\u6253\u5370-"+getString(R.string.invoice_code_used_end));
          showToast(R.string.invoice_code_used_end);
          return;
        } else {
          numberInfoList =
              SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                  .where(
                      InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumberBean.getUsingNo()),
                      InvoiceInfoBeanDao.Properties.Prefix.eq(invoiceNumberBean.getPrefix()))
                  .list();
        }
      }
      // issueInvoice is only called from confirm inside a needInvoice branch, so this block runs
      // on that path.
      if (needInvoice) {//如果需要发票
        // Both the current and the using number go through padToEight when shorter than eight
        // characters, so records store them at full width.
        if (invoiceNumberBean.getCurrtNo().length() < 8) {//对以0开头的号码补0
          invoiceNumberBean.setCurrtNo(
              InvoiceManager.getInstance().padToEight(invoiceNumberBean.getCurrtNo()));
        }
        if (invoiceNumberBean.getUsingNo().length() < 8) {//对以0开头的号码补0
          invoiceNumberBean.setUsingNo(
              InvoiceManager.getInstance().padToEight(invoiceNumberBean.getUsingNo()));
        }
        invoiceInfo = InvoiceInfoBean.getInvoiceInfoBeanByOrder(invoiceNumberBean,
            orderDetailed, false, buyerCompanyCode,
            printInvoice, printInvoiceDetail,isLoveCodeMode,invoiceType,invoiceValue);
        invoiceInfo.setRandomNumber(randomNumber);
        // An order without goods lines cannot be invoiced. Nothing has been saved yet at this
        // point, so returning here leaves the reserved number unwritten.
        if (invoiceInfo.getInvoiceDetail() == null || invoiceInfo.getInvoiceDetail().size() == 0){
          showToast(R.string.foods_is_empty_can_not_open_invoice);
          AppLogger.log(orderId,getClass().getSimpleName()+"\u53d1\u7968\u8bf7\u6c42\u6253\u5370-"+getString(R.string.foods_is_empty_can_not_open_invoice));
          return;
        }
        if (printInvoice){
          AppLogger.log(invoiceInfo.getOrderId(),getClass().getSimpleName()+"\u53d1\u7968\u8bf7\u6c42\u6253\u5370--"+"\u8bf7\u6c42\u4e0a\u4f20-"+invoiceInfo.toString());
        } else {
          AppLogger.log(invoiceInfo.getOrderId(),getClass().getSimpleName()+"\u53d1\u7968\u8f7d\u5177\u6216\u6350\u8d60--"+"\u8bf7\u6c42\u4e0a\u4f20-"+invoiceInfo.toString());
        }
        // The records are saved synchronously right after the loading dialog is shown.
        showLoadingDialog();
        saveInvoiceRecords();
        showToast(R.string.Invoice_has_to_task);
      }

      // Also reached when needInvoice is false, which sends the user back to the main screen
      // without an invoice.
      onTvToAddOrderClick(null);
    } else {
      showToast(R.string.invoice_no_open);
    }
  }

  /**
   * Persists, in order: the goods lines in one transaction, a link row from invoice number to
   * order number and table, the updated number bean, and the invoice itself. It then posts
   * InvoiceCheckEvent for subscribers to pick up the new record.
   */
  private void saveInvoiceRecords() {
    if (invoiceInfo == null || invoiceNumberBean == null){
      return;
    }
    if (invoiceInfo.getInvoiceDetail() != null && invoiceInfo.getInvoiceDetail().size() > 0){
      SolsaTiaApplication.getInstance().getDaoSession()
          .getInvoiceInfoGoodsDetailBeanDao().saveInTx(invoiceInfo.getInvoiceDetail());
    }
    InvoiceOrderBean invoiceOrderBean = new InvoiceOrderBean();
    invoiceOrderBean.invoiceNumber = invoiceInfo.getInvoiceNumber();
    invoiceOrderBean.orderNo = invoiceInfo.orderNo;
    invoiceOrderBean.table = invoiceInfo.table;
    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao().save(invoiceOrderBean);
    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(invoiceNumberBean);
    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoiceInfo);
    EventBus.getDefault().post(new InvoiceCheckEvent());

  }

  @Override
  public int getViewLayout() {
    return R.layout.fragment_pay_finish;
  }

  /**
   * Reads and validates the arguments, then sets up the invoice section.
   */
  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    Bundle arguments = getArguments();
    // A missing or negative amount closes the screen. Zero is accepted.
    if (!arguments.containsKey("need_to_pay_money") || arguments.getDouble("need_to_pay_money") < 0){
      showToast(R.string.pay_count_error);
      pop();
      return;
    }
    needToPayMoney = arguments.getDouble("need_to_pay_money");
    if (arguments.containsKey("order_id")){
      orderId = arguments.getString("order_id");
    } else {
      pop();
      return;
    }
    if (StringParseUtils.isBlank(orderId)){
      pop();
      return;
    }
    if (arguments.containsKey("HAS_PAY")){
      hasPayMoney = arguments.getDouble("HAS_PAY",-1);
      // True only when hasPayMoney is exactly -1, which is the default when the key holds no
      // value. For example, HAS_PAY 200 gives false.
      isFirstPayment = hasPayMoney + 1 ==0;
    }
    // Posted once the order id is known to be non-blank, before the order details are requested.
    EventBus.getDefault().post(new PayFinishEvent(orderId));
    if (!SolsaTiaApplication.getInstance().isInvoiceDevice() &&
        !SolsaTiaApplication.getInstance().isInvoiceEnabled()
        ) {//如果无需启用打印机和电子发票功能
      tvDealInvoice.setVisibility(View.INVISIBLE);
      viewInvoice.setVisibility(View.GONE);
    } else {
      tvDealInvoice.setVisibility(View.VISIBLE);
      viewInvoice.setVisibility(View.VISIBLE);
      // A stored 0, which is also the default, means the option is on. For example, need_invoice
      // set to 1 starts with no invoice wanted.
      needInvoice = PrefsUtils.getInt2("need_invoice", 0) == 0;
      printInvoice = PrefsUtils.getInt2("print_invoice", 0) == 0;
      printInvoiceDetail = PrefsUtils.getInt2("print_invoice_detail", 0) == 0;
      this.invoiceValue = "";
      this.buyerCompanyCode = "";
      this.invoiceType = 0;
      this.isLoveCodeMode = false;
    }

    // Asynchronous; the result arrives in showContentView.
    presenter.getData("order/" + orderId, null, DocDetailedVo.class);
    // needInvoice is also false when both invoice features are off, so the status check runs in
    // that case as well.
    if (!needInvoice) {
      checkInvoiceStatus(orderId);
    }
    // A later partial payment hides the invoice section and shows the remaining amount. For
    // example, needToPay 500 and hasPay 200 puts 300 into need_continue_to_pay.
    if (!isFirstPayment){//不是第一次支付
      viewInvoice.setVisibility(View.GONE);
      tvDealInvoice.setVisibility(View.INVISIBLE);
      tvNeedToPay.setText(MoneyUtils.formatMoney(needToPayMoney));
      tvNoPay.setVisibility(View.VISIBLE);
      tvNoPay.setText(String.format(getString(R.string.need_continue_to_pay),
          MoneyUtils.formatMoney(needToPayMoney-hasPayMoney)));
    } else {
      tvNeedToPay.setText(MoneyUtils.formatMoney(needToPayMoney));
    }
    // The radio listeners and the love code watcher are wired only when the invoice section stays
    // visible.
    if (viewInvoice.getVisibility() == View.VISIBLE){//如果电子发票可用
      initListeners();//开启页面所有监听
    }
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {

  }

  /**
   * Back first closes an open popup and consumes the event; otherwise the base class handles it.
   */
  @Override public boolean onBackPressedSupport() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      return true;
    }
    return super.onBackPressedSupport();
  }

  /**
   * The three toggle rows flip their image and mirror the result into the matching flag.
   * tv_deal_invoice is the confirm action.
   */
  @OnClick({
      R.id.view_need_invoice,
      R.id.view_print_invoice,
      R.id.view_print_invoice_detail,
      R.id.tv_deal_invoice
  })
  void onBtnConfirmClick(View v) {
    switch (v.getId()) {
      case R.id.view_need_invoice: {//是否需要开立发票
        ivNeedInvoice.setSelected(!ivNeedInvoice.isSelected());
        needInvoice = ivNeedInvoice.isSelected();
        updateInvoiceViews();
        break;
      }
      case R.id.view_print_invoice: {//是否打印发票
        ivPrintInvoice.setSelected(!ivPrintInvoice.isSelected());
        printInvoice = ivPrintInvoice.isSelected();
        updateInvoiceViews();
        break;
      }
      case R.id.view_print_invoice_detail: {//是否打印清单
        ivPrintInvoiceDetail.setSelected(!ivPrintInvoiceDetail.isSelected());
        printInvoiceDetail = ivPrintInvoiceDetail.isSelected();
        updateInvoiceViews();
        break;
      }
      case R.id.tv_deal_invoice: {
        // The user has to tap again after the reload; this tap does nothing else.
        if (orderDetailed == null) {//如果单据还没有拿到
          showToast(R.string.get_order_info_error);
          presenter.getData("order/" + orderId, null, DocDetailedVo.class);
          return;
        }
        // Re-reads every flag from the views and resets the carrier state. The checks below then
        // set the carrier state again only from a carrier input that passed them.
        this.buyerCompanyCode = editBuyerCompanyCode.getText().toString();
        this.needInvoice = ivNeedInvoice.isSelected();
        this.printInvoice = ivPrintInvoice.isSelected();
        this.printInvoiceDetail = ivPrintInvoiceDetail.isSelected();
        this.invoiceType = 0;
        this.isLoveCodeMode = false;
        this.invoiceValue = "";

        if (needInvoice) {//需要发票
          // The company code is optional but must be valid when given.
          if (!StringParseUtils.isBlank(buyerCompanyCode)&& !InvoiceManager.getInstance().isValidInvoiceNumber(buyerCompanyCode)) {
            showToast(R.string.unuseful_company_code);
            return;
          }
          // Carriers are validated only for invoices that are not printed. rbNone skips validation
          // and leaves the carrier empty.
          if (!printInvoice) {//无需打印
            if (!rbNone.isChecked()){
              String content = editValue.getText().toString();
              if (rbDevice.isChecked()
                  || rbDevice2.isChecked()
                  || rbLove.isChecked()){//验证载具
                if (StringParseUtils.isBlank(editValue.getText().toString())){
                  showToast(rbDevice.isChecked() || rbDevice2.isChecked()?
                      R.string.please_enter_device_code:R.string.please_enter_love_code);
                  return;
                }
              }
              if (rbDevice.isChecked()){//手机条码
                boolean canUse = true;
                // Must start with "/", have at least 8 characters, and use only "/", digits,
                // uppercase letters, "+", "-" and ".". For example, "/AB12+.-" passes, but any
                // lowercase letter fails.
                if (!(content.startsWith("/")) || content.length() < 8) {
                  showToast(R.string.unuseful_invoice_device_phone_code);
                  return;
                } else {
                  for (char singleContent : content.toCharArray()) {
                    if (!"/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ+-.".contains(String.valueOf(singleContent))) {
                      canUse = false;
                      break;
                    }
                  }
                  if (!canUse){
                    showToast(R.string.unuseful_invoice_device_phone_code);
                    return;
                  }
                }
              }else if (rbDevice2.isChecked()){//自然人条码
                boolean canUse = true;
                int currentIndex = 0;
                // Exactly 16 characters: two uppercase letters, then fourteen digits. For example,
                // "AB12345678901234" passes.
                if (content.length() != 16) {
                  showToast(R.string.unuseful_invoice_device_user_code);
                  return;
                } else {
                  for (char singleContent : content.toCharArray()) {
                    if ((currentIndex < 2 && !"ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(String.valueOf(singleContent)))
                       || (currentIndex >= 2 && !"0123456789".contains(String.valueOf(singleContent)))){
                      canUse = false;
                      break;
                    }
                    currentIndex++;
                  }
                  if (!canUse){
                    showToast(R.string.unuseful_invoice_device_user_code);
                    return;
                  }
                }
              }else {//爱心码
                long loveCodeCount = SolsaTiaApplication.getInstance()
                    .getDaoSession().getInvoiceLoveCodeBeanDao()
                    .queryBuilder()
                    .where(InvoiceLoveCodeBeanDao.Properties.loveCode.eq(content))
                    .count();
                if (loveCodeCount == 0){
                  showToast(R.string.love_code_not_useful);
                  return;
                }
              }

              // Only input that passed the checks above gets here, so invoiceValue and the type
              // always describe a validated carrier.
              invoiceValue = content;
              if (rbDevice.isChecked()){
                invoiceType = 1;
              } else if (rbDevice2.isChecked()){
                invoiceType = 2;
              }else {
                isLoveCodeMode = rbLove.isChecked();
              }
            }
          }
          // With only the invoice device on, the choice goes to the server and nothing is issued
          // locally. A printed invoice keeps invoiceType 0 and no love mode, so it is sent as type
          // 1 with the company code, which may be empty.
          if (!SolsaTiaApplication.getInstance().isInvoiceEnabled() && SolsaTiaApplication.getInstance().isInvoiceDevice()){
            RequestParams requestParams = new RequestParams();
            String requestValue;
            if (invoiceType == 1) {
              requestParams.put("invoiceType", 2);
              requestValue = this.invoiceValue;
            } else if (invoiceType == 2) {
              requestParams.put("invoiceType", 4);
              requestValue = this.invoiceValue;
            } else if (!isLoveCodeMode) {
              requestParams.put("invoiceType", 1);
              requestParams.put("uniteCode", this.buyerCompanyCode);
              requestValue = this.buyerCompanyCode;
            } else {
              requestParams.put("invoiceType", 3);
              requestValue = this.invoiceValue;
            }
            requestParams.put("invoiceValue", requestValue);
            requestParams.put("isPrintDetail",printInvoiceDetail?1:0);
            requestParams.put("orderId",orderId);
            presenter.postJsonData("invoice/operator", requestParams.get(), StringVo.class);
            return;
          }
          if (needInvoice) {//如果需要发票
            // Local electronic invoicing path.
            issueInvoice();
          }
        } else {
          // No invoice wanted: query the status of any existing one, then leave.
          checkInvoiceStatus(orderId);
          onTvToAddOrderClick(null);
        }
        break;
      }
    }
  }

  /**
   * Detaches the watcher added in initListeners.
   */
  @Override public void onDestroy() {
    if (editValue != null){
      editValue.removeTextChangedListener(loveCodeWatcher);
    }
    super.onDestroy();
  }

  @Override
  public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // The 1111 request code pairs with startForResult in onIvQrScanClick. The scanned text is
    // uppercased so it can pass the uppercase-only carrier checks.
    if (requestCode == 1111
        && resultCode == Activity.RESULT_OK
        && data != null
        && data.containsKey("result")
        && !StringParseUtils.isBlank(data.getString("result"))) {
      if (editValue == null) return;
      String resultCode1 = data.getString("result");
      if (StringParseUtils.isBlank(resultCode1)) return;
      editValue.setText(resultCode1.toUpperCase());
    }
  }

  @OnClick(R.id.iv_qr_scan)
  void onIvQrScanClick(View view) {
    // Scanning is skipped when no carrier is chosen, since the edit box is disabled then.
    if (!rbNone.isChecked()){
      startForResult(QRCodeScanFragment.newInstance(getString(R.string.scan_bar_code)),
          1111);
    }
  }

  @Override public void onSupportInvisible() {
    super.onSupportInvisible();
    // Sets the static flag every time this screen stops being visible.
    ChooseOrderByTableFragment.popPending=true;
  }


  @OnClick(R.id.tv_to_add_order)
  void onTvToAddOrderClick(View v) {
    // The flag is set before navigating. The fragment stack goes back to MainFragment when one
    // exists, otherwise just this screen is popped.
    MainFragment mainFragment=findFragment(MainFragment.class);
    MainFragment.isSaleOnResume=true;
    if (mainFragment!=null){
      popTo(MainFragment.class,false);
    }else {
      pop();
    }
  }

  @Override
  public void showContentView(String url, BaseVo result) {
    // With more than one payment entry, each entry of category "pay" is shown on its own line as
    // its name and its paid amount minus the returned amount. The order total is shown beside
    // them.
    if (url.contains("order/") && result instanceof DocDetailedVo){
      orderDetailed = ((DocDetailedVo) result).data;
      if (orderDetailed != null && orderDetailed.orderPayList != null && orderDetailed.orderPayList.size() >1){
        tvNoPay.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        tvNoPay.setTextColor(Color.BLACK);
        for (DocDetailedVo.PayVo payVo : orderDetailed.orderPayList){
          if ("pay".equals(payVo.payCategory)){
            sb.append(payVo.payWayName).append("\uff1a"+ MoneyUtils.formatAmount(payVo.payAmount-payVo.returnAmount)).append("\n");
          }
        }
        // Drops the trailing newline that the loop leaves after the last line.
        if (sb.length() > 1){
          sb.deleteCharAt(sb.length() - 1);
        }
        tvNoPay.setText(sb);
        tvNeedToPay.setText( MoneyUtils.formatAmount(orderDetailed.orderAmount));
      }
    } else if (url.endsWith("invoice/operator")){
      showToast(R.string.invoice_upload_success);
      pop();
    }
  }

  /**
   * Only closes this screen.
   */
  @OnClick(R.id.tv_to_order_detail)
  void onTvToOrderDetailClick(View v) {
    pop();
  }
}
