/*
 * Drives setup of the electronic invoice account for the current branch: login, shop binding,
 * fetching invoice numbers, logout, and the invoice printer address. Every server step first posts
 * to "invoice/sign", and the action field decides which InvoiceManager call receives the signed
 * result in showContentView. A full login chains through sign requests with action 0, then 3, then
 * 2: login, bind shop, fetch numbers. Logout uses action 4 and ends by wiping the local invoice
 * tables and popping the fragment. The printer "host:port" is kept both in local prefs and in a
 * server-side option of type invoice_print_ip.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceNumberBeanDao;
import com.rendatec.fnb.greendao.InvoiceShopBeanDao;
import com.rendatec.fnb.greendao.InvoiceUserDataBeanDao;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceShopBean;
import com.rendatec.fnb.invoice.bean.InvoiceUserDataBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.RspInvoicePlatformBean;
import com.rendatec.fnb.invoice.bean.RspVehTypeBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.service.InvoicePrintService;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.List;

import me.winds.widget.usage.ToastView;

/**
 * All presenter requests made here (sign, option read and write, device reset) are continued in
 * showContentView, keyed by URL and, for sign requests, by the action field.
 */
public class InvoiceSettingLoginFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.ci_company)
    CommonItem ciCompany;

    @BindView(R.id.tv_invoice_last)
    TextView tvInvoiceLast;

    @BindView(R.id.btn_save)
    Button    btnSave;

    /**
     * The code, account and password fields are filled from prefs in initView and saved back in
     * onBtnSaveClick before the login sign request is built from them.
     */
    @BindView(R.id.edit_invoice_code)
    EditText editInvoiceCode;
    @BindView(R.id.edit_invoice_account)
    EditText editInvoiceAccount;
    @BindView(R.id.edit_invoice_pw)
    EditText editInvoicePw;

    /**
     * Expects "host:port"; savePrinterSettings splits it at the first colon.
     */
    @BindView(R.id.edit_invoice_printer)
    EditText editInvoicePrinter;

    /**
     * Must be set before each "invoice/sign" post, because showContentView reads it when the
     * response arrives to pick the next step. Only the latest value counts, so two sign requests
     * in flight at once would both be routed to the last action set.
     */
    private int action = 0; ///0：登录 1:取号 2：继续登录 3：绑定店 4:登出
    /**
     * Generated once per fragment instance and reused for every sign request and InvoiceManager
     * call here, so each signed payload and the call that consumes it carry the same key.
     */
    private String signKey = InvoiceManager.getInstance()
                                           .generateRandomNumber();

    /**
     * 本地剩余号码数量
     */
    private long localNumberCount = 0;

    /**
     * Used both as the label of ciCompany and as the platform name matched against the loaded
     * platform list to find the platform code.
     */
    private String companyName;

    /**
     * Stays null until loadData's option read or the first option POST response fills it; once it
     * has an optionId, later printer saves use PUT instead of POST.
     */
    private OptionVo printerOption = null;

    /**
     * @param title 标题
     */
    public static InvoiceSettingLoginFragment newInstance(String title) {
        // The title is stored in the arguments under "KEYTITLE" for the base fragment to read.
        InvoiceSettingLoginFragment fragment = new InvoiceSettingLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_invoice_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Read here rather than at construction because getString needs the fragment attached to a
        // context.
        companyName = getString(R.string.invoice_compny_1);

        ciCompany.setLineVisible(false);
        ciCompany.setRightVisable(false);
        ciCompany.setName(companyName);
        ciCompany.setValueColor(0xffffffff);
        // Placeholder value; the platform list callback below replaces it with the matching
        // platform code, and onBtnSaveClick refuses to log in while the value is blank.
        ciCompany.setValue("cetustek");

        // Only the first stored user for the current branch is used; its officeId then selects the
        // shop record.
        List<InvoiceUserDataBean> userDataList = SolsaTiaApplication.getInstance()
                                                                    .getDaoSession()
                                                                    .getInvoiceUserDataBeanDao()
                                                                    .queryBuilder()
                                                                    .where(InvoiceUserDataBeanDao.Properties.BraId.eq(SolsaTiaApplication.getBraId()))
                                                                    .list();
        // A stored user means an earlier login succeeded, so the user and shop are restored into
        // InvoiceManager and the logout menu is shown; otherwise all local invoice data is
        // discarded.
        if (null != userDataList && userDataList.size() > 0) {
            InvoiceManager.getInstance()
                          .setUserData(userDataList.get(0));

            // Shops are keyed by the user's officeId, so this lookup depends on setUserData having
            // run just above.
            List<InvoiceShopBean> userShopList = SolsaTiaApplication.getInstance()
                                                                    .getDaoSession()
                                                                    .getInvoiceShopBeanDao()
                                                                    .queryBuilder()
                                                                    .where(InvoiceShopBeanDao.Properties.OfficeId.eq(InvoiceManager.getInstance()
                                                                                                                            .getUserData()
                                                                                                                            .getOfficeId()))
                                                                    .list();
            if (null != userShopList && userShopList.size() > 0) {
                InvoiceManager.getInstance()
                              .setShopBean(userShopList.get(0));
            }

            // The release menu is only added when a user is restored, so logout is offered only to
            // a logged-in branch.
            toolbar.inflateMenu(R.menu.release_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(InvoiceSettingLoginFragment.this._mActivity);
                    twoButtonDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                        @Override
                        public void result(boolean confirmed) {
                            if (confirmed) {
                                // Without a token no sign request can be built, so the confirmed
                                // logout silently does nothing.
                                if (null == InvoiceManager.getInstance()
                                                          .getUserData() ||
                                    StringParseUtils.isBlank(InvoiceManager.getInstance()
                                                          .getUserData()
                                                          .getInvoiceToken())) {
                                    return;
                                }

                                // Counts stored invoices for this office whose status is neither 1
                                // nor 2; any such invoice triggers a second warning dialog before
                                // logout, since logout deletes every local invoice row.
                                long count = SolsaTiaApplication.getInstance()
                                                                .getDaoSession()
                                                                .getInvoiceInfoBeanDao()
                                                                .queryBuilder()
                                                                .where(InvoiceInfoBeanDao.Properties.Status.notEq(1),
                                                                       InvoiceInfoBeanDao.Properties.Status.notEq(2),
                                                                       InvoiceInfoBeanDao.Properties.CompCode.eq(InvoiceManager.getInstance()
                                                                                                                               .getUserData()
                                                                                                                               .getOfficeId()))
                                                                .count();

                                // The inner dialog shadows the outer variable, so the listener
                                // dismisses only this second dialog.
                                if (count > 0) {
                                    final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getContext());
                                    twoButtonDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                                        @Override
                                        public void result(boolean confirmed) {
                                            if (confirmed) {
                                                requestLogout();
                                            }
                                            twoButtonDialog.dismiss();
                                        }
                                    });

                                    twoButtonDialog.setTitleText(getString(R.string.unbind_has_un_deal_invocie));
                                    twoButtonDialog.setMessage(null);
                                    twoButtonDialog.show();
                                } else {
                                    requestLogout();
                                }
                            }
                        }
                    });

                    twoButtonDialog.setTitleText(getString(R.string.logout));
                    twoButtonDialog.setMessage(getString(R.string.invoice_logout_remind));
                    twoButtonDialog.show();
                    // Returning false leaves the menu click unconsumed; the dialog has already
                    // been shown either way.
                    return false;
                }
            });
        } else {///不存在用户信息，删除本地所有信息
            // Clears invoices, their goods details, shops, users and numbers together, so no rows
            // tied to an unknown user remain.
            SolsaTiaApplication.getInstance()
                               .getDaoSession()
                               .getInvoiceInfoBeanDao()
                               .deleteAll();
            SolsaTiaApplication.getInstance()
                               .getDaoSession()
                               .getInvoiceInfoGoodsDetailBeanDao()
                               .deleteAll();
            SolsaTiaApplication.getInstance()
                               .getDaoSession()
                               .getInvoiceShopBeanDao()
                               .deleteAll();
            SolsaTiaApplication.getInstance()
                               .getDaoSession()
                               .getInvoiceUserDataBeanDao()
                               .deleteAll();
            SolsaTiaApplication.getInstance()
                               .getDaoSession()
                               .getInvoiceNumberBeanDao()
                               .deleteAll();
            // Dropping the service reference makes savePrinterSettings and showContentView start a
            // fresh print service instead of reusing a stale one.
            SolsaTiaApplication.getInstance()
                               .setInvoicePrintService((InvoicePrintService) null);
        }

        // Runs after the user is restored, since the count is filtered by the user's name; with no
        // user it shows 0.
        refreshLocalNumberCount();

        // Falls back to built-in default host and port values, so the printer field is only blank
        // if a blank host was saved.
        String printerIp = PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100");
        String printerPort = PrefsUtils.getString2("invoice_printer_port", "9100");
        if (!StringParseUtils.isBlank(printerIp)) {
            editInvoicePrinter.setText(printerIp + ":" + printerPort);
        }

        // Prefills the last values entered, which onBtnSaveClick saves on every login attempt.
        editInvoiceCode.setText(PrefsUtils.getString2("invoice_company_code", ""));
        editInvoiceAccount.setText(PrefsUtils.getString2("invoice_account", ""));
        editInvoicePw.setText(PrefsUtils.getString2("invoice_password", ""));

        // Looks up the platform whose name equals companyName and shows its code; with no match
        // the placeholder value stays.
        InvoiceManager.getInstance()
                      .loadElecPlatforms(new InvoiceCallback<String>() {
                          @Override
                          public void onStringMsg(StringMsgBean msg) {

                          }

                          @Override
                          public void onResult(String bean) {
                              // ciCompany is checked because the callback can arrive after the
                              // views have been unbound.
                              if (!StringParseUtils.isBlank(bean) && ciCompany != null) {
                                  RspInvoicePlatformBean result = JSON.parseObject(bean, RspInvoicePlatformBean.class);
                                  if (null != result && null != result.getRspData() && result.getRspData()
                                                                                             .size() > 0) {
                                      for (RspInvoicePlatformBean.RspDataBean rspDataBean : result.getRspData()) {
                                          if (companyName.equals(rspDataBean.getPlatformName())) {
                                              ciCompany.setValue(rspDataBean.getPlatformCode());
                                              break;
                                          }
                                      }
                                  }
                              }
                          }
                      });

        // Stores the vehicle codes in prefs under fixed keys so other code can read them without
        // reloading this list.
        InvoiceManager.getInstance()
                      .loadVehicleTypes(new InvoiceCallback<String>() {
                          @Override
                          public void onStringMsg(StringMsgBean msg) {
                              LogUtils.d("载具 error ：：：：" + msg);
                          }

                          @Override
                          public void onResult(String bean) {

                              LogUtils.d("载具：：：：" + bean);

                              if (!StringParseUtils.isBlank(bean)) {
                                  RspVehTypeBean result = JSON.parseObject(bean, RspVehTypeBean.class);
                                  if (null != result && null != result.getRspData() && result.getRspData()
                                                                                             .size() > 0) {
                                      for (RspVehTypeBean.RspDataBean rspDataBean : result.getRspData()) {
                                          String key = null;
                                          // Only names containing the phone or natural-person
                                          // marker are saved; any other vehicle type is skipped,
                                          // and a later match overwrites an earlier one under the
                                          // same key.
                                          if (null != rspDataBean.getVehName() && rspDataBean.getVehName()
                                                                                             .contains("手機")) {
                                              key = "invoice_veh_type_phone";
                                          } else if (null != rspDataBean.getVehName() && rspDataBean.getVehName()
                                                                                                    .contains("自然人")) {
                                              key = "invoice_veh_type_people";
                                          } else {
                                              continue;
                                          }
                                          PrefsUtils.putValue(key, rspDataBean.getVehCode());
                                      }
                                  }
                              }
                          }
                      });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The reply is an OptionVo and lands in the last branch of showContentView, which fills
        // printerOption and applies the stored printer address.
        presenter.getData("advanced/option", new RequestParams().put("optionType", "invoice_print_ip")
                                                                .get(), OptionVo.class);
    }

    @OnClick({R.id.btn_get_invoice_code_by_hand})
    void onBtnGetInvoiceCodeByHandClick(View view) {
        // Numbers can only be fetched for a logged-in user with a token.
        if (null == InvoiceManager.getInstance()
                                  .getUserData() ||
            StringParseUtils.isBlank(InvoiceManager.getInstance()
                                  .getUserData()
                                  .getInvoiceToken())) {
            showToast(R.string.please_login_to_invoice_system);
            return;
        }

        // Recounted here because numbers may have been used since the last refresh; new numbers
        // are only requested while fewer than 10 remain.
        refreshLocalNumberCount();
        if (localNumberCount < 10) {

            action = 1;
            // The sign payload is "token,signKey"; the signed result goes to fetchInvoiceNumbers
            // via action 1.
            String data = InvoiceManager.getInstance()
                                        .getUserData()
                                        .getInvoiceToken() + "," + signKey;
            presenter.postJsonData("invoice/sign", new RequestParams().put("data", data)
                                                                      .get(), StringVo.class);
        } else {
            showToast(R.string.please_use_local_number);
        }

    }

    @OnClick({R.id.btn_save})
    void onBtnSaveClick(View view) {
        // Checks run in screen order and stop at the first blank field, so only one toast is
        // shown.
        if (StringParseUtils.isBlank(ciCompany.getValue())) {
            showToast(R.string.please_choose_invoice_compny);
            return;
        }

        if (StringParseUtils.isBlank(editInvoiceCode.getText()
                                   .toString())) {
            showToast(R.string.please_enter_invoice_shop_code);
            return;
        }

        if (StringParseUtils.isBlank(editInvoiceAccount.getText()
                                      .toString())) {
            showToast(R.string.please_enter_invoice_account);
            return;
        }

        if (StringParseUtils.isBlank(editInvoicePw.getText()
                                 .toString())) {
            showToast(R.string.please_enter_invoice_password);
            return;
        }

        // Saved before the request, so the entered values persist even if login fails.
        PrefsUtils.putValue("invoice_company_code", editInvoiceCode.getText()
                                                                   .toString());

        PrefsUtils.putValue("invoice_account", editInvoiceAccount.getText()
                                                                 .toString());
        PrefsUtils.putValue("invoice_password", editInvoicePw.getText()
                                                             .toString());

        // The login payload is "account,password,braId,deviceId,companyCode" in that order; the
        // signed result becomes the uuid passed to InvoiceManager.login.
        String data = editInvoiceAccount.getText()
                                        .toString() + "," + editInvoicePw.getText()
                                                                         .toString() + "," + SolsaTiaApplication.getBraId() + "," +
                      NetworkUtils.getDeviceId(SolsaTiaApplication.getInstance()) + "," + editInvoiceCode.getText()
                                                                                     .toString();
        // Action 0 starts the chain 0 → 3 → 2 handled in showContentView.
        action = 0;
        presenter.postJsonData("invoice/sign", new RequestParams().put("data", data)
                                                                  .get(), StringVo.class);
    }

    @OnClick({R.id.btn_save_printer})
    void onBtnSavePrinterClick(View view) {
        savePrinterSettings(true);
    }


    /**
     * With reconect true the user gets save or format toasts; the login path passes false so it
     * can sync the printer quietly.
     */
    private void savePrinterSettings(boolean reconect) {
        String printerInfo = editInvoicePrinter.getText()
                                               .toString();
        // Splits at the first colon: "host:9100" saves ip "host" and port "9100". Text without a
        // colon saves nothing locally or remotely.
        if (!StringParseUtils.isBlank(printerInfo) && printerInfo.contains(":")) {
            PrefsUtils.putValue("invoice_printer_ip", printerInfo.substring(0, printerInfo.indexOf(":")));
            PrefsUtils.putValue("invoice_printer_port", printerInfo.substring(printerInfo.indexOf(":") + 1, printerInfo.length()));
            if (reconect) {
                showToast(R.string.save_success);
            }
            // The full "host:port" string is also written to the server option so loadData can
            // restore it later.
            savePrinterOption(printerInfo);
            // Reinitialises an existing print service with the new address; otherwise starts it,
            // using the foreground variant on API 26 and above, where the platform restricts plain
            // background service starts.
            if (SolsaTiaApplication.getInstance()
                                   .getInvoicePrintService() != null) {
                SolsaTiaApplication.getInstance()
                                   .getInvoicePrintService()
                                   .initPrinter();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SolsaTiaApplication.getInstance()
                                   .startForegroundService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
            } else {
                SolsaTiaApplication.getInstance()
                                   .startService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
            }
        } else if (reconect) {
            showToast(R.string.ip_conform);
        }
    }

    /**
     * 更新剩余的号码
     */
    private void refreshLocalNumberCount() {
        // Sums the numbers still unused in every stored range for the current user, period and
        // year that is not marked all-used, then caches the sum in localNumberCount and shows it.
        int count = 0;
        if (null != InvoiceManager.getInstance()
                                  .getUserData() &&
            !StringParseUtils.isBlank(InvoiceManager.getInstance()
                                   .getUserData()
                                   .getUserName())) {
            // Only ranges with AllNoBeUsed equal to 0 and the current period and ROC year count,
            // so ranges from past periods never hold back a fetch.
            List<InvoiceNumberBean> list = SolsaTiaApplication.getInstance()
                                                              .getDaoSession()
                                                              .getInvoiceNumberBeanDao()
                                                              .queryBuilder()
                                                              .where(InvoiceNumberBeanDao.Properties.UserName.eq(InvoiceManager.getInstance()
                                                                                                                        .getUserData()
                                                                                                                        .getUserName()),
                                                                     InvoiceNumberBeanDao.Properties.AllNoBeUsed.eq(0),
                                                                     InvoiceNumberBeanDao.Properties.TrnMonth.eq(InvoiceManager.getInstance()
                                                                                                                                    .getCurrentPeriod()),
                                                                     InvoiceNumberBeanDao.Properties.TrnYear.eq(InvoiceManager.getInstance()
                                                                                                                        .getCurrentRocYear()))
                                                              .list();
            if (null != list && list.size() > 0) {
                for (InvoiceNumberBean bean : list) {
                    //已使用的
                    long startNumber = StringParseUtils.parseLong(bean.getUsingNo());
                    // When no number has been used yet, the start is taken as one before the
                    // current number. Example: currtNo 1001, usingNo 0, endNo 1050 gives 1050 −
                    // 1000 = 50 left; usingNo 1020 with the same end gives 30.
                    if (startNumber == 0) {
                        startNumber = StringParseUtils.parseLong(bean.getCurrtNo()) - 1;

                    }
                    long endNumber = StringParseUtils.parseLong(bean.getEndNo());
                    // Summed in an int and then stored in a long field; the value itself is always
                    // the sum of the ranges found.
                    count += endNumber - startNumber;
                }
            }

        }

        // tvInvoiceLast is checked because this also runs from async callbacks that may arrive
        // after the views are unbound.
        localNumberCount = count;
        if (null != tvInvoiceLast) {
            tvInvoiceLast.setText(String.valueOf(count));
        }
    }

    /**
     * 写入取号数据
     */
    private void fetchInvoiceNumbers(String data) {
        // Checked again because finishLogin calls this directly, without the check in the button
        // handler.
        if (localNumberCount < 10) {
            InvoiceManager.getInstance()
                          .loadInvoiceNumbers("" + signKey, data, new InvoiceCallback<RspInvoiceNumberBean>() {
                              @Override
                              public void onResult(RspInvoiceNumberBean rspInvoiceNumberBean) {
                                  // A reply without data counts as a failure; toasts use the
                                  // application context so they still work if the fragment is
                                  // gone.
                                  if (null == rspInvoiceNumberBean || null == rspInvoiceNumberBean.getRspData()) {
                                      ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                              .getResources()
                                                                                                              .getString(R.string.get_fail));
                                  } else {
                                      // Recount after success so the remaining-number label
                                      // includes the new range.
                                      refreshLocalNumberCount();
                                      ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                              .getResources()
                                                                                                              .getString(R.string.get_success));
                                  }
                              }

                              @Override
                              public void onStringMsg(StringMsgBean msg) {
                                  if (null == msg || StringParseUtils.isBlank(msg.getRspMsg())) {
                                      ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                              .getResources()
                                                                                                              .getString(R.string.get_fail));
                                  } else {
                                      ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), msg.getRspMsg());
                                  }
                              }
                          });
        } else {
            showToast(R.string.please_use_local_number);
        }
    }

    /**
     * 登陆
     */
    private void loginInvoiceAccount(String uuid) {
        // The loading dialog stays up through the whole login chain and is closed by onStopLoading
        // in whichever step ends it.
        showLoadingDialog();
        InvoiceManager.getInstance()
                      .login(editInvoiceAccount.getText()
                                               .toString(), editInvoicePw.getText()
                                                                         .toString(), ciCompany.getValue(), editInvoiceCode.getText()
                                                                                                                           .toString(), uuid, new InvoiceCallback<InvoiceUserDataBean>() {
                          @Override
                          public void onResult(InvoiceUserDataBean user) {
                              // A null user is a failed login, so the chain stops here and the
                              // loading dialog is closed.
                              if (user == null) {
                                  onStopLoading();
                                  ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                          .getResources()
                                                                                                          .getString(R.string.login_err));
                              } else {
                                  // Stops the chain if the fragment's view is gone, because the
                                  // next step posts through the presenter and touches views.
                                  if (presenter == null || presenter.getView() == null) {
                                      return;
                                  }
                                  // Pushes the printer address to the server quietly as part of a
                                  // successful login.
                                  savePrinterSettings(false);
                                  // Signs the token with action 3 so the next response binds the
                                  // shop; the token comes from InvoiceManager's user data, not
                                  // from the user argument.
                                  action = 3;
                                  String data = InvoiceManager.getInstance()
                                                              .getUserData()
                                                              .getInvoiceToken() + "," + signKey;
                                  presenter.postJsonData("invoice/sign", new RequestParams().put("data", data)
                                                                                            .get(), StringVo.class);
                              }
                          }

                          @Override
                          public void onStringMsg(StringMsgBean msg) {
                              onStopLoading();
                              if (msg == null || StringParseUtils.isBlank(msg.getRspMsg())) {
                                  ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                          .getResources()
                                                                                                          .getString(R.string.login_err));
                              } else {
                                  ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), msg.getRspMsg());
                              }
                          }
                      });
    }

    /**
     * 绑定店
     */
    private void bindShop(String data) {
        // Both callbacks go on to continueLogin, so a failed merchant lookup does not stop the
        // login chain.
        InvoiceManager.getInstance()
                      .loadMerchantInfo(signKey + "", data, new InvoiceCallback<InvoiceShopBean>() {
                          @Override
                          public void onStringMsg(StringMsgBean msg) {
                              // Guards against the fragment having been closed while the merchant
                              // request ran.
                              if (presenter == null || presenter.getView() == null) {
                                  return;
                              }
                              showLoadingDialog();
                              continueLogin();
                          }

                          @Override
                          public void onResult(InvoiceShopBean bean) {
                              if (presenter == null || presenter.getView() == null) {
                                  return;
                              }
                              showLoadingDialog();
                              continueLogin();
                          }
                      });
    }

    /**
     * 再次登陆
     */
    private void continueLogin() {
        // Recounted first so the threshold below reflects the numbers already stored for the user
        // now logged in.
        refreshLocalNumberCount();

        // The check follows the recount because refreshLocalNumberCount already checks its own
        // view.
        if (presenter == null || presenter.getView() == null) {
            return;
        }

        // Below 10 remaining numbers, signs again with action 2 so finishLogin fetches more;
        // otherwise login ends here.
        if (localNumberCount < 10) { //再次登录，获取新号码
            action = 2;
            String data = InvoiceManager.getInstance()
                                        .getUserData()
                                        .getInvoiceToken() + "," + signKey;
            presenter.postJsonData("invoice/sign", new RequestParams().put("data", data)
                                                                      .get(), StringVo.class);
        } else {
            // With enough local numbers there is nothing left to request, so loading is closed and
            // login reported as finished.
            onStopLoading();
            ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                    .getResources()
                                                                                    .getString(R.string.login_finish));
        }
    }

    private void finishLogin(String data) {
        // Love codes are loaded with the same signed data and signKey; no result is handled here.
        InvoiceManager.getInstance()
                      .loadLoveCodes(signKey + "", data);
        // Starts the number fetch with the same signed data; its outcome is reported in its own
        // toast later.
        fetchInvoiceNumbers(data);
        // Loading closes and "finished" shows right away, before the number fetch started above
        // has replied.
        onStopLoading();
        ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                .getResources()
                                                                                .getString(R.string.login_finish));
    }


    private void savePrinterOption(String ip) {
        // An existing optionId means the option row exists on the server, so it is updated with
        // PUT; otherwise it is created with POST.
        if (printerOption != null && printerOption.data != null && printerOption.data.optionId != null) {
            presenter.putData("advanced/option/" + printerOption.data.optionId, new RequestParams().put("optionId", printerOption.data.optionId)
                                                                                                   .put("optionType", "invoice_print_ip")
                                                                                                   .put("optionValue", ip)
                                                                                                   .put("braId", SolsaTiaApplication.getBraId())
                                                                                                   .get(), StringVo.class, true);
        } else {
            // The POST response is a StringVo carrying the new optionId, which showContentView
            // stores in printerOption.
            presenter.postJsonData("advanced/option", new RequestParams().put("optionType", "invoice_print_ip")
                                                                         .put("optionValue", ip)
                                                                         .put("braId", SolsaTiaApplication.getBraId())
                                                                         .get(), StringVo.class);
        }
    }

    /**
     * 发送登出请求
     */
    private void requestLogout() {
        // Action 4 makes showContentView pass the signed result to logoutInvoice.
        action = 4;
        String data = InvoiceManager.getInstance()
                                    .getUserData()
                                    .getInvoiceToken() + "," + signKey;
        presenter.postJsonData("invoice/sign", new RequestParams().put("data", data)
                                                                  .get(), StringVo.class);
    }


    @Override
    public void showContentView(String url, BaseVo entity) {
        // Responses to every sign request land here; the action value set before the post chooses
        // the next step.
        if (url.contains("invoice/sign")) { //登录取号

            if (entity instanceof StringVo) {
                StringVo stringVo = (StringVo) entity;

                // A blank signed result stops whatever chain was running, with an error toast.
                if (!StringParseUtils.isBlank(stringVo.data)) {
                    // Action 2 and 3 reopen the loading dialog because the previous callback may
                    // not have kept it up.
                    if (action == 0) {
                        loginInvoiceAccount(stringVo.data);
                    } else if (action == 1) {
                        fetchInvoiceNumbers(stringVo.data);
                    } else if (action == 2) {
                        showLoadingDialog();
                        finishLogin(stringVo.data);
                    } else if (action == 3) {
                        showLoadingDialog();
                        bindShop(stringVo.data);
                    } else if (action == 4) {
                        showLoadingDialog();
                        InvoiceManager.getInstance()
                                      .logoutInvoice(signKey + "", stringVo.data, new InvoiceCallback<String>() {
                                          @Override
                                          public void onStringMsg(StringMsgBean msg) {
                                              onStopLoading();
                                              if (msg == null || StringParseUtils.isBlank(msg.getRspMsg())) {
                                                  ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                                          .getResources()
                                                                                                                          .getString(R.string.auto_check_result_request_fail));
                                              } else {
                                                  ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), msg.getRspMsg());
                                              }

                                          }

                                          @Override
                                          public void onResult(String bean) {
                                              // After a confirmed server logout every local
                                              // invoice table is wiped, the same set cleared in
                                              // initView when no user exists.
                                              SolsaTiaApplication.getInstance()
                                                                 .getDaoSession()
                                                                 .getInvoiceInfoBeanDao()
                                                                 .deleteAll();
                                              SolsaTiaApplication.getInstance()
                                                                 .getDaoSession()
                                                                 .getInvoiceInfoGoodsDetailBeanDao()
                                                                 .deleteAll();
                                              SolsaTiaApplication.getInstance()
                                                                 .getDaoSession()
                                                                 .getInvoiceShopBeanDao()
                                                                 .deleteAll();
                                              SolsaTiaApplication.getInstance()
                                                                 .getDaoSession()
                                                                 .getInvoiceUserDataBeanDao()
                                                                 .deleteAll();
                                              SolsaTiaApplication.getInstance()
                                                                 .getDaoSession()
                                                                 .getInvoiceNumberBeanDao()
                                                                 .deleteAll();

                                              // Stops the running print service and drops its
                                              // reference so a later login starts a new one.
                                              if (SolsaTiaApplication.getInstance()
                                                                     .getInvoicePrintService() != null) {
                                                  SolsaTiaApplication.getInstance()
                                                                     .getInvoicePrintService()
                                                                     .stopSelf();
                                              }
                                              SolsaTiaApplication.getInstance()
                                                                 .setInvoicePrintService((InvoicePrintService) null);
                                              ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance()
                                                                                                                      .getResources()
                                                                                                                      .getString(R.string.logout));
                                              if (presenter != null && presenter.getView() != null) {
                                                  // Only runs while the view exists; its response hits
                                                  // the invoicedevice branch below, which closes the
                                                  // fragment.
                                                  presenter.putData("advanced/option/invoicedevice", new RequestParams().put("braId", SolsaTiaApplication.getBraId())
                                                                                                                        .get(), StringVo.class, true);
                                              }
                                          }
                                      });
                    }
                } else {
                    showToast(R.string.get_sign_error);
                }
            }

        } else if (url.endsWith("advanced/option/invoicedevice")) {
            // This branch is checked before the generic "advanced/option" one because this URL
            // also contains "advanced/option".
            pop();
        } else if (url.contains("advanced/option") && "invoice_print_ip".equals(entity.requestParams.get("optionType"))) {
            // A StringVo here is the reply to a POST or PUT of the printer option; only when no
            // option is known yet is its data taken as the new optionId.
            if (entity instanceof StringVo) {
                if (printerOption == null || printerOption.data == null) {
                    printerOption = new OptionVo();
                    printerOption.data = new OptionVo.DataBean();
                    printerOption.data.optionId = ((StringVo) entity).data;
                }
            } else {
                // Otherwise the entity is the OptionVo read by loadData, kept so later saves can
                // PUT by optionId.
                printerOption = (OptionVo) entity;
                // A stored value such as "host:9100" is applied the same way savePrinterSettings
                // does: split into prefs, shown in the field, and the print service restarted or
                // reinitialised.
                if (printerOption.data != null && !StringParseUtils.isBlank(printerOption.data.optionValue) && printerOption.data.optionValue.contains(":")) {
                    String ip = printerOption.data.optionValue;
                    PrefsUtils.putValue("invoice_printer_ip", ip.substring(0, ip.indexOf(":")));
                    PrefsUtils.putValue("invoice_printer_port", ip.substring(ip.indexOf(":") + 1, ip.length()));
                    editInvoicePrinter.setText(ip);
                    if (SolsaTiaApplication.getInstance()
                                           .getInvoicePrintService() != null) {
                        SolsaTiaApplication.getInstance()
                                           .getInvoicePrintService()
                                           .initPrinter();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        SolsaTiaApplication.getInstance()
                                           .startForegroundService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
                    } else {
                        SolsaTiaApplication.getInstance()
                                           .startService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
                    }
                }
            }
        }
    }


}
