/*
 * Home screen of the app. It hosts six child screens in one container and switches between them
 * from the bottom buttons. It also keeps an unread-message badge up to date and loads shop options
 * from the server into prefs and application globals. It runs the staff attendance check-in and
 * check-out dialogs and brings local invoice records in line with the server. Requests go out
 * through presenter.getData or presenter.postJsonData. Results come back to showContentView, which
 * picks a branch by a substring of the request tag; attendance failures come back to onError.
 * Fields such as currentTab, account, employeeNo, password, checkInType, invoiceSeed and
 * invoiceInfo carry state from one request to the handling of its response.
 */
package com.rendatec.fnb.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.CheckInDialog;
import com.rendatec.fnb.dialog.CheckInFailDialog;
import com.rendatec.fnb.dialog.CheckInSuccessDialog;
import com.rendatec.fnb.dialog.CheckOutFailDialog;
import com.rendatec.fnb.dialog.CheckOutSuccessDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseFragment;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.DigestUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.foodeat.SaleByDesktopFragment;
import com.rendatec.fnb.fragment.foodmanage.MainFoodManageFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.invoice.PrintInvoiceModifyFragment;
import com.rendatec.fnb.fragment.msg.MessageFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.fragment.report.ReportFragment;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.fragment.setting.test.TestMainFragment;
import com.rendatec.fnb.greendao.InvoiceOrderBeanDao;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;
import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.OptionListVo;
import com.rendatec.fnb.model.bus.InvoiceModifyEvent;
import com.rendatec.fnb.model.bus.MessageEvent;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.CheckOutVo;
import com.rendatec.fnb.model.entity.InvoiceDetailVo;
import com.rendatec.fnb.model.entity.LoveCodeVo;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.service.InvoicePrintService;
import com.umeshop.umeserver.R;

import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class MainFragment extends BaseFragment<CommonPresenter> {
    /**
     * Index into getChildFragments and getTabTitles: 0 sales data, 1 food manage, 2 table sale, 3
     * report, 4 settings, 5 food sale. Both 2 and 5 belong to the one sale button, and initView
     * picks one of them as the starting tab.
     */
    public int currentTab = 0;
    /**
     * It is a one-shot request: refreshSaleTabTitle acts on it and then sets it back to false
     * every time it runs.
     */
    public static boolean isSaleOnResume;// 为true时切换到点餐页
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.tv_message_count)
    TextView tvMessageCount;
    @BindView(R.id.tv_to_order)
    TextView tvToOrder;
    @BindView(R.id.tv_to_sale)
    TextView tvToSale;
    @BindView(R.id.tv_to_report)
    TextView tvToReport;
    @BindView(R.id.tv_to_setting)
    TextView tvToSetting;
    @BindView(R.id.tv_to_manager)
    TextView tvToManager;
    @BindView(R.id.iv_to_order)
    ImageView ivToOrder;
    @BindView(R.id.iv_to_manager)
    ImageView ivToManager;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_to_sale)
    ImageView ivToSale;
    @BindView(R.id.iv_to_report)
    ImageView ivToReport;
    @BindView(R.id.iv_to_setting)
    ImageView ivToSetting;
    /**
     * Bound to the btnHomeSaleFood id, so passing this view to onViewClicked takes the sale-button
     * branch.
     */
    @BindView(R.id.btnHomeSaleFood)
    View viewToSale;
    @BindView(R.id.view_message)
    View viewMessage;
    @BindView(R.id.view_toolbar)
    View viewToolbar;
    /**
     * Starts visible only if the layout says so; the attendance/exclusiveDevice response hides it
     * and shows it again only when the device account belongs to this branch.
     */
    @BindView(R.id.view_to_check_in)
    View viewToCheckIn;
    /**
     * Shown only while tab 5 is active; onViewClicked hides it on every tab press and shows it
     * again just for the food-sale case.
     */
    @BindView(R.id.view_display_all_food)
    View viewDisplayAllFood;

    /**
     * All five dialogs are built on first use and then reused; each show method pushes fresh
     * values into the existing instance before showing it.
     */
    private CheckInDialog checkInDialog;
    private CheckInSuccessDialog confirmDialog;
    private CheckOutFailDialog verifyDialog;
    private CheckInFailDialog deviceDialog;
    private CheckOutSuccessDialog checkOutListDialog;

    private String employeeNo;//每一次打卡时的操作员编号
    /**
     * Kept as entered; checkIn hashes it per request, so later re-sends from the confirm and
     * verify dialogs can reuse it.
     */
    private String password;//每一次打卡时的密码
    /**
     * Filled from the attendance/exclusiveDevice response; check-in refuses to send while it is
     * null, and its branch and merchant fields go into every check-in body.
     */
    private AccountVo.DataBean account;
    /**
     * True for on-duty, false for off-duty. It decides which dialog the check-in result opens and
     * which dialog an error opens.
     */
    private boolean checkInType;
    private boolean hasNewMessage;//是否有新消息
    /**
     * Set from the service/quantity count, and lowered by onMessageEvent on odd values instead of
     * asking the server again.
     */
    private int unreadCount;//消息未读消息数
    /**
     * Not cleared when the user leaves tab 4, so title taps from separate visits to the settings
     * tab add up toward the five needed.
     */
    private int tapCount;//快速点击计数
    private InvoiceInfoBean invoiceInfo;//跳转到发票详情界面的临时票据实体类
    /**
     * Written just before posting invoice/sign and read back when that response reaches
     * showContentView.
     */
    private String invoiceSeed;//签章时生成，需要和签章（sign）结果一起使用

    /**
     * Both arrays are built lazily by their getters and indexed by currentTab, so their six
     * positions must stay in the same order.
     */
    private String[] tabTitles = null;
    private ISupportFragment[] childFragments = null;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_main;
    }

    /**
     * The title goes under the KEYTITLE key; this class never reads it back.
     */
    public static MainFragment newInstance(String title) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupListeners();
        registerFirebaseToken();
        // Example: a table-first shop starts on 2 (table sale); any other shop starts on 5 (food
        // sale).
        currentTab = SolsaTiaApplication.isTableFirst() ? 2 : 5;
        loadMultipleRootFragment(R.id.main_container, currentTab, getChildFragments());
        tvToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden entry to the test page: only title taps made while the settings tab (4)
                // is showing are counted.
                if (currentTab == 4) {
                    tapCount++;
                    if (tapCount >= 5) {
                        start(TestMainFragment.newInstance(getString(R.string.test_page)));
                        tapCount = 0;
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The base toolbar is hidden because this screen draws its own view_toolbar.
        toolbar.setVisibility(View.GONE);
        // Four single-option requests go out with the same path. Their results all carry an
        // advanced/option tag, and showContentView tells them apart by the optionType in each
        // result's requestParams.
        presenter.getData("advanced/option", new RequestParams().put("optionType", "is_first_eat").get(), OptionVo.class);
        //标签是否打印条形码标
        presenter.getData("advanced/option", new RequestParams().put("optionType", "is_print_bar_code").get(), OptionVo.class);
        //开启厨房声音
        presenter.getData("advanced/option", new RequestParams().put("optionType", "open_kitchen_sound").get(), OptionVo.class);
        //厨房声音时间
        presenter.getData("advanced/option", new RequestParams().put("optionType", "open_kitchen_sound_time").get(), OptionVo.class);
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        if (error == null || error.getUrl() == null) return;
        if (error.getUrl().contains("attendance/checkin") && error.getMessage() != null && error.errorData != null) {//打卡接口异常
            // A value that lacks either a hyphen or a colon skips the dialogs entirely, and the
            // check-in dialog stays open.
            if (error.errorData.contains("-") && error.errorData.contains(":")) {//要求为日期时间格式
                if (checkInDialog != null)
                    checkInDialog.dismiss();
                LogUtils.d("-----" + error.errorData);
                // An on-duty failure passes errorData as the date and the message as the branch
                // name; an off-duty failure passes the message to the verify dialog as its date.
                if (checkInType)
                    showDeviceDialog(error.errorData, error.getMessage());
                else
                    showVerifyDialog(error.getMessage());
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (childFragments != null && childFragments.length > 5) {
            childFragments[5].onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onInvoiceModifyEvent(InvoiceModifyEvent event) {
        if (event != null && event.invoiceInfoBean != null) {
            this.invoiceInfo = event.invoiceInfoBean;
            presenter.getData("invoice/detail/" + event.invoiceInfoBean.getOrderId(), InvoiceDetailVo.class);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (SolsaTiaApplication.isLogin()) {
            if (unreadCount % 2 == 0 || unreadCount == 0) {
                presenter.setNeedDialog(false);
                presenter.getData("service/quantity", new RequestParams().get(), StringVo.class);
            } else if (unreadCount > 0) {
                unreadCount--;
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (SolsaTiaApplication.isLogin()) {
            // Turns the loading dialog off for these background requests; showContentView turns it
            // back on when any result arrives.
            presenter.setNeedDialog(false);
            if (SolsaTiaApplication.getAccount().permissions == null || SolsaTiaApplication.getAccount().permissions.data == null
                    || SolsaTiaApplication.getAccount().permissions.data.size() == 0) {
                loadPermissions(SolsaTiaApplication.getAccount().data.braRole);
            }
            presenter.getData("service/quantity", new RequestParams().get(), StringVo.class);
            // Label copies come from prefs and default to 2 when nothing is stored.
            LabelBuilder.copies = PrefsUtils.getInt2("LABEL_GAD_SIZE", 2);
            // The list result is handled in the advanced/option/list branch, which applies the
            // same rules as the single-option branch to each entry.
            presenter.getData("advanced/option/list", new RequestParams().get(), OptionListVo.class);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onResumeCheck();
            }
            refreshSaleTabTitle();
            fetchExclusiveDevice();
        } else if (presenter != null) {
            presenter.login();
        } else {
            startActivity(new Intent(_mActivity, LoginActivity.class));
            _mActivity.finish();
        }
    }

    public void refreshTableFragment() {
        // Refreshes the table child only while it is the tab on screen; otherwise it is left until
        // it is shown again.
        if (currentTab == 2 && getChildFragments()[2] != null) {
            getChildFragments()[2].onSupportVisible();
        }
    }

    /**
     * Push types 0 to 3 open the message list in SINGLETASK mode, so an existing instance is
     * reused. new_order and order_confirm open the order detail, but only when an order id came
     * with the push; any other type is ignored.
     */
    public void handlePushBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String type = savedInstanceState.getString("type");
            String orderId = savedInstanceState.getString("push_message_order_id");
            if ("0".equals(type) || "1".equals(type) || "2".equals(type) || "3".equals(type)) {
                start(MessageFragment.newInstance(getString(R.string.message_list_title)), SINGLETASK);
            } else if ("new_order".equals(type) || "order_confirm".equals(type)) {
                if (orderId != null) {
                    start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), orderId));
                }
            }
        }
    }

    public void startChild(me.yokeyword.fragmentation.f supportFragment) {
        start(supportFragment);
    }

    private void setupListeners() {
        // The size comes from MoneyUtils.toPx(17), so the title keeps one visual size across
        // screen densities.
        tvToolbarTitle.setTextSize(MoneyUtils.toPx(17.0F));
        tvToolbarTitle.setText(SolsaTiaApplication.getShopName());
        viewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the sales-data tab (0) the same icon works as a search toggle on that child,
                // which is cast to SaleDataFragment. On any other tab it hides the badge and opens
                // the message list.
                if (currentTab != 0) {
                    setMessageCountVisible(false);
                    start(MessageFragment.newInstance(getString(R.string.message_list_title)), SINGLETASK);
                } else {
                    ((SaleDataFragment) getChildFragments()[0]).toggleSearch();
                }
            }
        });

        viewToCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-in needs the attendance module enabled; otherwise only the app permission
                // tip is shown.
                if (!MoneyUtils.isModuleEnabled("MODULE_ATTENDANCE")) {
                    showAppPermissionTip();
                    return;
                }
                showCheckInDialog();
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewToolbar.getLayoutParams();
        // From KitKat on, the toolbar is pushed down by the status bar height. On older versions
        // topMargin keeps its layout value.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = DensityUtils.getStatusBarHeight(_mActivity);
            viewToolbar.setLayoutParams(layoutParams);
        }
        // The push listener is given the toolbar's full height plus its top margin as an offset,
        // so this must run after the margin has been set.
        SolsaTiaApplication.getInstance().pushListener.updateNoteView(layoutParams.height + layoutParams.topMargin);
    }

    @OnClick({R.id.btnOrder, R.id.btnHomeFoodType, R.id.btnHomeSaleFood, R.id.btnHomeReportList, R.id.btnHomeSetting})
    public void onViewClicked(View view) {
        viewDisplayAllFood.setVisibility(View.GONE);
        resetTabState(currentTab);
        switch (view.getId()) {
            case R.id.btnHomeReportList:
                // showHideFragment gets the old currentTab as the fragment to hide, so currentTab
                // must only be changed after this call.
                showHideFragment(getChildFragments()[3], getChildFragments()[currentTab]);
                currentTab = 3;
                tvToReport.setTextColor(getResources().getColor(R.color.yellow));
                ivToReport.setImageResource(R.mipmap.icon_report_checked);
                break;
            case R.id.btnHomeFoodType:
                showHideFragment(getChildFragments()[1], getChildFragments()[currentTab]);
                currentTab = 1;
                tvToManager.setTextColor(getResources().getColor(R.color.yellow));
                ivToManager.setImageResource(R.mipmap.icon_food_namager_checked);
                break;
            case R.id.btnHomeSaleFood:
                // The sale button leads to two possible children: tab 2 for table-first shops, and
                // tab 5 otherwise, which also shows the all-food toggle.
                if (SolsaTiaApplication.isTableFirst()) {
                    showHideFragment(getChildFragments()[2], getChildFragments()[currentTab]);
                    currentTab = 2;
                } else {
                    viewDisplayAllFood.setVisibility(View.VISIBLE);
                    showHideFragment(getChildFragments()[5], getChildFragments()[currentTab]);
                    currentTab = 5;
                }
                tvToSale.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.btnHomeSetting:
                showHideFragment(getChildFragments()[4], getChildFragments()[currentTab]);
                currentTab = 4;
                tvToSetting.setTextColor(getResources().getColor(R.color.yellow));
                ivToSetting.setImageResource(R.mipmap.icon_setting_checked);
                break;
            case R.id.btnOrder:
                showHideFragment(getChildFragments()[0], getChildFragments()[currentTab]);
                currentTab = 0;
                tvToOrder.setTextColor(getResources().getColor(R.color.yellow));
                ivToOrder.setImageResource(R.mipmap.icon_order_checked);
                break;
        }
        // Example: tab 3 shows the report string, while tabs 2 and 5 both show the shop name.
        tvToolbarTitle.setText(getTabTitles()[currentTab]);
        // On tab 0 the icon becomes search and the badge is always hidden; on any other tab the
        // badge follows hasNewMessage.
        if (currentTab != 0) {
            if (hasNewMessage) {
                tvMessageCount.setVisibility(View.VISIBLE);
            } else {
                tvMessageCount.setVisibility(View.INVISIBLE);
            }
            ivMessage.setImageResource(R.mipmap.xiaoxi);
        } else {
            tvMessageCount.setVisibility(View.INVISIBLE);
            ivMessage.setImageResource(R.mipmap.sousuo);
        }
    }

    /**
     * Gives the given tab index its unselected colour and icon; 2 and 5 share one branch because
     * both use the sale button.
     */
    private void resetTabState(int index) {
        switch (index) {
            case 0:
                tvToOrder.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
                ivToOrder.setImageResource(R.mipmap.icon_order_unchecked);
                break;
            case 1:
                tvToManager.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
                ivToManager.setImageResource(R.mipmap.icon_food_namager_unchecked);
                break;
            case 2:
            case 5:
                tvToSale.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
                ivToSale.setImageResource(R.mipmap.icon_buy_food_checked);
                break;
            case 3:
                tvToReport.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
                ivToReport.setImageResource(R.mipmap.icon_report_unchecked);
                break;
            case 4:
                tvToSetting.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
                ivToSetting.setImageResource(R.mipmap.icon_setting_unchecked);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the sale button label from the table-first setting, then honours a pending
     * isSaleOnResume jump only when a sale tab is not already showing.
     */
    public void refreshSaleTabTitle() {
        if (SolsaTiaApplication.isTableFirst()) {
            tvToSale.setText(getString(R.string.table_first));
        } else {
            tvToSale.setText(R.string.home_sale_food);
        }
        if (MainFragment.isSaleOnResume && currentTab != 2 && currentTab != 5) {
            onViewClicked(viewToSale);
        }
        MainFragment.isSaleOnResume = false;
    }

    private void showCheckInDialog() {
        // Built once. Its listener reads the account field at click time, so an account that
        // arrives later is still seen.
        if (checkInDialog == null) {
            checkInDialog = new CheckInDialog(_mActivity, new CheckInDialog.CheckInListener() {
                @Override
                public void sure(String employeeNo, String password, boolean isOnDuty) {
                    // Checks run in order: a blank employee number, then a blank password, and
                    // last a missing account. The last case requests the device account again and
                    // asks the user to restart.
                    if (!StringParseUtils.isBlank(employeeNo) && !StringParseUtils.isBlank(password) && account != null) {
                        checkInType = isOnDuty;
                        checkIn(employeeNo, password, isOnDuty);
                    } else {
                        if (StringParseUtils.isBlank(employeeNo))
                            showToast(getString(R.string.please_enter_user_numbering));
                        else if (StringParseUtils.isBlank(password))
                            showToast(getString(R.string.login_pwd_hint));
                        else {
                            fetchExclusiveDevice();
                            showToast(getString(R.string.get_shop_info_error_please_restart_app));
                        }
                    }
                }
            });
        }
        // reset clears the previous entry each time before the dialog is shown.
        checkInDialog.reset();
        checkInDialog.show();
    }

    private void checkIn(String employeeNo, String password, boolean isOnDuty) {
        // checkType is 1 for on duty and 2 for off duty. The result comes back to the
        // attendance/checkin branch of showContentView, or to onError.
        RequestParams requestParams = new RequestParams();
        requestParams.put("braId", account.braId);
        requestParams.put("braNo", account.braNo);
        requestParams.put("checkType", isOnDuty ? 1 : 2);
        requestParams.put("employeeNo", employeeNo);
        requestParams.put("merName", account.braAddUsr);
        requestParams.put("merId", account.merId);
        // The password goes out as a lowercase hex digest from DigestUtils.hashHex, never as
        // typed.
        requestParams.put("password", DigestUtils.hashHex(password).toLowerCase());
        // Saved so the result dialogs can show the employee and re-send a check with the same
        // credentials.
        this.employeeNo = employeeNo;
        this.password = password;
        this.checkInType = isOnDuty;
        presenter.postJsonData("attendance/checkin", requestParams.get(), CheckOutVo.class);
    }

    /**
     * Runs after the invoice logout succeeds. It empties five local invoice tables and stops the
     * print service, then drops the application's reference to it. The love-code and invoice-order
     * tables are left as they are.
     */
    private void clearLocalData() {
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().deleteAll();
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().deleteAll();
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().deleteAll();
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().deleteAll();
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().deleteAll();
        SolsaTiaApplication.getInstance().getInvoicePrintService().stopSelf();
        SolsaTiaApplication.getInstance().setInvoicePrintService((InvoicePrintService) null);
    }

    /**
     * The dialog takes the first list when it is built, and refresh runs on every call, so it
     * always shows the latest records.
     */
    private void showCheckOutList(List<CheckOutVo.DataBean> dataBean) {
        if (checkOutListDialog == null) {
            checkOutListDialog = new CheckOutSuccessDialog(_mActivity, dataBean, employeeNo);
        }
        checkOutListDialog.refresh(dataBean, employeeNo);
        checkOutListDialog.show();
    }

    /**
     * Sends the seed with the server signature to logoutInvoice. Local invoice data is cleared
     * only in onResult; string messages are ignored.
     */
    private void signInvoice(String invoiceSeed, String sign) {
        InvoiceManager.getInstance().logoutInvoice(invoiceSeed + "", sign, new InvoiceCallback<String>() {

            @Override
            public void onStringMsg(StringMsgBean stringMsgBean) {
            }

            @Override
            public void onResult(String data) {
                clearLocalData();
            }
        });
    }

    /**
     * The check-in branch calls this with the first record's checkInTime and employeeName. In the
     * dialog, sure(false) sends an off-duty check at once with the saved credentials, and
     * sure(true) just closes it.
     */
    private void showConfirmDialog(String branchName, String checkInDate) {
        if (confirmDialog == null) {
            confirmDialog = new CheckInSuccessDialog(_mActivity, branchName, employeeNo, checkInDate, new CheckInSuccessDialog.CheckInSuccessListener() {
                @Override
                public void sure(boolean onDuty) {
                    if (!onDuty) {
                        checkInType = false;
                        checkIn(employeeNo, password, false);
                    } else {
                        confirmDialog.dismiss();
                    }
                }
            });
        }
        confirmDialog.updateInfo(branchName, employeeNo, checkInDate);
        confirmDialog.show();
    }

    /**
     * Shown for off-duty check-in errors. Its button retries checkIn with the duty flag the user
     * picks and the saved employee number and password, using the same checks as the check-in
     * dialog.
     */
    private void showVerifyDialog(String checkInDate) {
        if (verifyDialog == null) {
            verifyDialog = new CheckOutFailDialog(_mActivity, employeeNo, checkInDate, new CheckOutFailDialog.CheckOutListener() {
                @Override
                public void sure(boolean onDuty) {
                    if (!StringParseUtils.isBlank(employeeNo) && !StringParseUtils.isBlank(password) && account != null) {
                        verifyDialog.dismiss();
                        checkInType = onDuty;
                        checkIn(employeeNo, password, checkInType);
                    } else {
                        if (StringParseUtils.isBlank(employeeNo))
                            showToast(getString(R.string.please_enter_user_numbering));
                        else if (StringParseUtils.isBlank(password))
                            showToast(getString(R.string.login_pwd_hint));
                        else {
                            fetchExclusiveDevice();
                            showToast(getString(R.string.get_shop_info_error_please_restart_app));
                        }
                    }
                }
            });
        }
        verifyDialog.updateInfo(employeeNo, checkInDate);
        verifyDialog.show();
    }

    /**
     * Shown for on-duty check-in errors. It only displays the date, employee and branch, with no
     * callback.
     */
    private void showDeviceDialog(String checkInDate, String branchName) {
        if (deviceDialog == null) {
            deviceDialog = new CheckInFailDialog(_mActivity, checkInDate, employeeNo, branchName);
        }
        deviceDialog.updateInfo(checkInDate, employeeNo, branchName);
        deviceDialog.show();
    }

    /**
     * With a null role no request is sent, but the loading dialog is still turned off. The result
     * is stored on the account in showContentView.
     */
    private void loadPermissions(String braRole) {
        presenter.setNeedDialog(false);
        RequestParams requestParams = new RequestParams();
        if (braRole != null) {
            requestParams.put("roleId", braRole);
            presenter.getData("permission", requestParams.get(), PermissionListVo.class);
        }
    }

    /**
     * The order here is the tab numbering used by currentTab, resetTabState and getTabTitles;
     * changing it needs all three kept in step.
     */
    private ISupportFragment[] getChildFragments() {
        if (childFragments == null) {
            childFragments = new ISupportFragment[]{
                    SaleDataFragment.newInstance(""),
                    MainFoodManageFragment.newInstance(""),
                    SaleByDesktopFragment.newInstance(""),
                    ReportFragment.newInstance(""),
                    SettingMainFragment.newInstance(""),
                    SaleFoodFragment.newInstance("")};
        }
        return childFragments;
    }

    /**
     * Built on first call, so the shop name read here is the one the tabs keep for as long as this
     * fragment lives.
     */
    private String[] getTabTitles() {
        if (tabTitles == null) {
            tabTitles = new String[]{getString(R.string.sales_receipt), getString(R.string.food_manage), SolsaTiaApplication.getShopName(), getString(R.string.report), getString(R.string.setting), SolsaTiaApplication.getShopName()};
        }
        return tabTitles;
    }

    /**
     * The flag is always recorded, but the badge view is touched only while bound and off tab 0.
     * onViewClicked applies the flag later when the user leaves tab 0.
     */
    private void setMessageCountVisible(boolean visible) {
        hasNewMessage = visible;
        if (tvMessageCount != null && currentTab != 0) {
            if (visible) {
                tvMessageCount.setVisibility(View.VISIBLE);
            } else {
                tvMessageCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Waits 1000 ms on a Handler for the calling thread's looper, and stops if no branch id is
     * stored yet. The Firebase result arrives asynchronously: a failure is only logged, and a
     * success stores the token under firebase_token and asks the push listener to refresh it.
     */
    public void registerFirebaseToken() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String braId = PrefsUtils.getString3("braId");
                if (StringParseUtils.isBlank(braId)) {
                    return;
                }
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            LogUtils.d("Refreshed getInstanceId failed" + task.getException());
                            return;
                        }
                        if (task.getResult() != null) {
                            String newToken = task.getResult().getToken();
                            LogUtils.d("Refreshed token");
                            PrefsUtils.putValue("firebase_token", newToken);
                            if (SolsaTiaApplication.getInstance().pushListener != null) {
                                SolsaTiaApplication.getInstance().pushListener.refreshFireBaseToken();
                            }
                        }
                    }
                });
            }
        }, 1000);
    }

    @OnClick(R.id.view_display_all_food)
    void onViewDisplayAllFoodClick(View view) {
        if (!MoneyUtils.isModuleEnabled("MODULE_TIMESOLT_MENU")) {
            showAppPermissionTip();
            return;
        }
        if (!MoneyUtils.isFlagEnabled("FNB_TEMP_SHOW_CARD")) {
            showPermissionTip();
            return;
        }

        TwoButtonDialog dialog = new TwoButtonDialog(getContext());
        dialog.setResultListener(new TwoButtonDialog.ResultListener() {
            @Override
            public void result(boolean sure) {
                if (sure) {
                    // The start time is stored in milliseconds next to the display-time option
                    // saved from invalid_food_menu_display_time, which defaults to 30.
                    PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_start_time", System.currentTimeMillis());
                    // A static flag shared with SaleFoodFragment, so flipping it here changes what
                    // that tab lists.
                    SaleFoodFragment.showInvalidFood = !SaleFoodFragment.showInvalidFood;
                    // Only a visible food-sale tab is refreshed now; a hidden one picks up the
                    // flag when it is next shown.
                    if (getChildFragments()[5] != null && getChildFragments()[5].isSupportVisible()) {
                        getChildFragments()[5].onSupportVisible();
                    }
                }
                // Runs for both buttons, so cancelling also closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.setTitleText(getString(SaleFoodFragment.showInvalidFood ? R.string.is_not_show_invalid_food_remind_title : R.string.is_show_all_food_remind_title));
        dialog.setMessage(null);
        dialog.show();
    }

    @Override
    public void showContentView(String tag, BaseVo data) {
        presenter.setNeedDialog(true);
        if (tag.contains("permission")) {
            SolsaTiaApplication.getAccount().permissions = (PermissionListVo) data;
        } else if (tag.contains("service/quantity")) {
            StringVo vo = (StringVo) data;
            if (vo.data != null) {
                // Example: a count of 3 sets unreadCount to 3 and shows the badge, while 0 hides
                // it.
                unreadCount = StringParseUtils.parseIntSafe(vo.data);
                setMessageCountVisible(unreadCount > 0);
            } else {
                setMessageCountVisible(false);
            }
        } else if (tag.contains("advanced/option/list")) {
            OptionListVo optionListVo = (OptionListVo) data;
            if (optionListVo != null && optionListVo.data != null) {
                for (OptionVo.DataBean bean : optionListVo.data) {
                    // PAY_IN_THE_END becomes 1 only for the value 1. The sale label is rebuilt,
                    // and on a sale tab the sale button is pressed again so the view moves between
                    // tabs 2 and 5 to match.
                    if ("is_first_eat".equals(bean.optionType)) {
                        PrefsUtils.putValue("PAY_IN_THE_END", !StringParseUtils.isBlank(bean.optionValue) && "1".equals(bean.optionValue) ? "1" : "0");
                        if (SolsaTiaApplication.isTableFirst()) {
                            tvToSale.setText(getString(R.string.table_first));
                        } else {
                            tvToSale.setText(R.string.home_sale_food);
                        }
                        // Example: on tab 5 when the shop becomes table-first, pressing the sale
                        // button again moves the view to tab 2.
                        if (currentTab == 2 || currentTab == 5) {
                            onViewClicked(viewToSale);
                        }
                    } else if ("invoice_device".equals(bean.optionType)) {
                        if (!StringParseUtils.isBlank(bean.optionValue)) {
                            SolsaTiaApplication.getInstance().setHasInvoiceDevice(true);
                        } else {
                            SolsaTiaApplication.getInstance().setHasInvoiceDevice(false);
                        }
                        // With invoicing on, a shop that has no invoice device, or whose stored
                        // device id differs from this device, starts a sign request. Its result
                        // goes on to signInvoice and then to clearing local invoice data.
                        if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
                            if (!SolsaTiaApplication.getInstance().isInvoiceDevice()
                                    || (SolsaTiaApplication.getInstance().isInvoiceDevice() && !NetworkUtils.getDeviceId(_mActivity).equals(bean.optionValue))) {//设备Id与服务器储存的不一致

                                invoiceSeed = InvoiceManager.getInstance().generateRandomNumber();
                                // The signed text is the invoice token, a comma, then the new
                                // seed; for token T and seed S it is T,S.
                                String data2sign = InvoiceManager.getInstance().getUserData().getInvoiceToken() + "," + invoiceSeed;
                                presenter.postJsonData("invoice/sign", new RequestParams().put("data", data2sign).get(), StringVo.class);
                            }
                        }

                        // Love codes are downloaded only for an invoice device whose local
                        // love-code table is empty.
                        if (SolsaTiaApplication.getInstance().isInvoiceDevice() && SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().count() == 0) {//愛碼表没有数据
                            presenter.getData("invoice/lovecode", LoveCodeVo.class);
                        }
                    } else if ("open_cash_box_by_self".equals(bean.optionType)) {
                        SolsaTiaApplication.getInstance().openCashBoxBySelf = bean != null && !StringParseUtils.isBlank(bean.optionValue) && "1".equals(bean.optionValue);
                    } else if ("people_number_control".equals(bean.optionType)) {
                        PrefsUtils.putValue("need_enter_people_number", bean != null && "1".equals(bean.optionValue));
                    } else if ("qrcode_scan_type".equals(bean.optionType)) {
                        // The n5 scan type is chosen when the value is 0; any other value turns it
                        // off.
                        PrefsUtils.putValue("scan_type_is_n5", bean == null || "0".equals(bean.optionValue));
                    } else if ("is_print_bar_code".equals(bean.optionType)) {
                        PrefsUtils.putValue("is_print_bar_code",bean != null && "1".equals(bean.optionValue));
                    } else if ("invalid_food_menu_display_time".equals(bean.optionType)) {
                        // A blank value falls back to 30, so the stored pref is never empty.
                        PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_time",bean == null || StringParseUtils.isBlank(bean.optionValue) ? "30" : bean.optionValue);
                    } else if ("is_price_retain_decimal".equals(bean.optionType)) {
                        if (bean != null && "1".equals(bean.optionValue)) {
                            SolsaTiaApplication.isSingleRetainOne = true;
                        } else {
                            SolsaTiaApplication.isSingleRetainOne = false;
                        }
                        LogUtils.d(SolsaTiaApplication.isSingleRetainOne + "isSingleRetainOne");
                    } else if ("decimal_process_method".equals(bean.optionType)) {
                        // Only the value giveup turns on isTotalAbandon; anything else, blank
                        // included, leaves it false.
                        if (bean != null && "giveup".equals(bean.optionValue)) {
                            SolsaTiaApplication.isTotalAbandon = true;
                        } else {
                            SolsaTiaApplication.isTotalAbandon = false;
                        }
                        LogUtils.d(SolsaTiaApplication.isTotalAbandon + "isTotalAbandon");
                    }else if ("open_kitchen_sound".equals(bean.optionType)) {
                        // Only the value 1 stores 1; blank, missing or any other value stores 0.
                        PrefsUtils.putValue("KEY_KITCHEN_SOUND", bean == null || StringParseUtils.isBlank(bean.optionValue) || !"1".equals(bean.optionValue) ? "0" : "1");
                    } else if ("open_kitchen_sound_time".equals(bean.optionType)) {
                        PrefsUtils.putValue("KEY_KITCHEN_SOUND_TIME", bean == null || StringParseUtils.isBlank(bean.optionValue) || !"1".equals(bean.optionValue) ? "0" : "1");
                    }
                }
            }
        } else if (tag.contains("advanced/option")) {
            // The option type is read from the params the request was sent with, which is how
            // responses sharing one tag are told apart.
            if ("is_first_eat".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                // Example: a value of 1 stores 1, while a missing data object, a blank value or 2
                // each store 0.
                PrefsUtils.putValue("PAY_IN_THE_END", optionVo == null || optionVo.data == null || StringParseUtils.isBlank(optionVo.data.optionValue) || !"1".equals(optionVo.data.optionValue) ? "0" : "1");
                if (SolsaTiaApplication.isTableFirst()) {
                    tvToSale.setText(getString(R.string.table_first));
                } else {
                    tvToSale.setText(R.string.home_sale_food);
                }
                if (currentTab == 2 || currentTab == 5) {
                    onViewClicked(viewToSale);
                }
            } else if ("invoice_device".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                if (optionVo.data != null && !StringParseUtils.isBlank(optionVo.data.optionValue)) {
                    SolsaTiaApplication.getInstance().setHasInvoiceDevice(true);
                } else {
                    SolsaTiaApplication.getInstance().setHasInvoiceDevice(false);
                }
                if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
                    // Same device-id check as in the list branch; when it passes, a new seed is
                    // made and a sign request posted.
                    if (!SolsaTiaApplication.getInstance().isInvoiceDevice()
                            || (SolsaTiaApplication.getInstance().isInvoiceDevice() && !NetworkUtils.getDeviceId(_mActivity).equals(optionVo.data.optionValue))) {//设备Id与服务器储存的不一致

                        invoiceSeed = InvoiceManager.getInstance().generateRandomNumber();
                        String data2sign = InvoiceManager.getInstance().getUserData().getInvoiceToken() + "," + invoiceSeed;
                        presenter.postJsonData("invoice/sign", new RequestParams().put("data", data2sign).get(), StringVo.class);
                    }
                }

                if (SolsaTiaApplication.getInstance().isInvoiceDevice() && SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().count() == 0) {//愛碼表没有数据
                    presenter.getData("invoice/lovecode", LoveCodeVo.class);
                }
            } else if ("open_cash_box_by_self".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                SolsaTiaApplication.getInstance().openCashBoxBySelf = optionVo.data != null && !StringParseUtils.isBlank(optionVo.data.optionValue) && "1".equals(optionVo.data.optionValue);
            } else if ("people_number_control".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("need_enter_people_number", optionVo.data != null && "1".equals(optionVo.data.optionValue));
            } else if ("qrcode_scan_type".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("scan_type_is_n5", optionVo.data == null || "0".equals(optionVo.data.optionValue));
            } else if ("is_print_bar_code".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("is_print_bar_code",optionVo != null && optionVo.data != null && "1".equals(optionVo.data.optionValue));
            }else if ("invalid_food_menu_display_time".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_time", optionVo.data != null && !StringParseUtils.isBlank(optionVo.data.optionValue) ? optionVo.data.optionValue : "30");
            } else if ("is_price_retain_decimal".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                if (optionVo != null && optionVo.data != null && "1".equals(optionVo.data.optionValue)) {
                    SolsaTiaApplication.isSingleRetainOne = true;
                } else {
                    SolsaTiaApplication.isSingleRetainOne = false;
                }
                LogUtils.d(SolsaTiaApplication.isSingleRetainOne + "isSingleRetainOne");
            } else if ("decimal_process_method".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                if (optionVo != null && optionVo.data != null && "giveup".equals(optionVo.data.optionValue)) {
                    SolsaTiaApplication.isTotalAbandon = true;
                } else {
                    SolsaTiaApplication.isTotalAbandon = false;
                }
                LogUtils.d(SolsaTiaApplication.isTotalAbandon + "isTotalAbandon");
            }else if ("open_kitchen_sound".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("KEY_KITCHEN_SOUND", optionVo == null || optionVo.data == null || StringParseUtils.isBlank(optionVo.data.optionValue)|| !"1".equals(optionVo.data.optionValue)?"0":"1");
            } else if ("open_kitchen_sound_time".equals(data.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) data;
                PrefsUtils.putValue("KEY_KITCHEN_SOUND_TIME", optionVo == null || optionVo.data == null || StringParseUtils.isBlank(optionVo.data.optionValue)|| !"1".equals(optionVo.data.optionValue)?"0":"1");
            }
        } else if (tag.contains("invoice/lovecode")
                && data instanceof LoveCodeVo) {
            LoveCodeVo loveCodeVo = (LoveCodeVo) data;
            if (loveCodeVo.data != null && loveCodeVo.data.size() > 0) {
                // All codes are saved in one transaction; an empty list writes nothing.
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().saveInTx(loveCodeVo.data);
            }
        } else if (tag.contains("invoice/sign")) {
            StringVo signVo = (StringVo) data;
            // The signature is paired with the seed saved when the sign request was posted.
            signInvoice(invoiceSeed, signVo.data);
        } else if (tag.contains("attendance/exclusiveDevice")) {
            AccountVo accountVo = (AccountVo) data;
            // Hidden first, so the check-in entry shows only when this response ties the device to
            // the current branch.
            if (viewToCheckIn != null) {
                viewToCheckIn.setVisibility(View.INVISIBLE);
            }
            if (accountVo != null) {
                // A null response keeps the old account, but a response with no data sets it to
                // null, which then blocks check-in.
                account = accountVo.data;
                if (account != null && viewToCheckIn != null && account.braId.equals(SolsaTiaApplication.getBraId())) {
                    viewToCheckIn.setVisibility(View.VISIBLE);
                }
            }
        } else if (tag.contains("attendance/checkin")) {
            //拿到打卡的结果后取消展示打卡页面
            if (checkInDialog != null) {
                checkInDialog.dismiss();
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            CheckOutVo checkOutVo = (CheckOutVo) data;
            // On duty, the confirm dialog shows the first record; off duty, the full record list
            // is shown. An empty or missing list shows the check_fail toast.
            if (checkOutVo != null && checkOutVo.data != null && checkOutVo.data.size() > 0) {
                if (checkInType) {
                    showConfirmDialog(checkOutVo.data.get(0).checkInTime, checkOutVo.data.get(0).employeeName);
                } else {
                    showCheckOutList(checkOutVo.data);
                }
            } else {
                showToast(R.string.check_fail);
            }
        } else if (tag.contains("invoice/detail/")) {
            InvoiceDetailVo invoiceDetailVo = (InvoiceDetailVo) data;
            // All three must be present; otherwise the failure dialog runs without any update.
            if (invoiceDetailVo != null && invoiceDetailVo.data != null && invoiceInfo != null) {
                InvoiceDetailVo.InvoiceInfoOnlineBean validInvoice = null;
                for (InvoiceDetailVo.InvoiceInfoOnlineBean onlinebean : invoiceDetailVo.data) {
                    // The local status is copied from the online record with the same invoice
                    // number. The loop also keeps the last online record with status 1, so if
                    // there are several, the one latest in list order wins.
                    if (invoiceInfo.getInvoiceNumber().equals(onlinebean.invoiceNumber)) {
                        invoiceInfo.setStatus(onlinebean.getStatus());
                    }
                    if (onlinebean.getStatus() == 1) {
                        validInvoice = onlinebean;
                    }
                }
                // Status 1 counts as uploaded. Only a local invoice without it is rewritten from
                // the server's valid record.
                if (invoiceInfo.getStatus() != 1) {
                    if (validInvoice != null) {
                        LogUtils.e("invoive", "修改本地发票信息为服务器对应的信息");

                        // Local order rows that point at the old invoice number are moved to the
                        // valid number and saved in one transaction.
                        List<InvoiceOrderBean> orderBeen = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao().queryBuilder()
                                .where(InvoiceOrderBeanDao.Properties.invoiceNumber.eq(invoiceInfo.getInvoiceNumber())).list();
                        if (orderBeen != null && orderBeen.size() > 0) {
                            for (InvoiceOrderBean bean : orderBeen) {
                                bean.invoiceNumber = validInvoice.getInvoiceNumber();
                            }
                            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao().saveInTx(orderBeen);
                        }
                        invoiceInfo.setRandomNumber(validInvoice.getRandomNumber());
                        invoiceInfo.setStatus(validInvoice.getStatus());
                        invoiceInfo.setInvoiceNumber(validInvoice.getInvoiceNumber());
                        invoiceInfo.setCurrtNo(validInvoice.getCurrtNo());
                        invoiceInfo.setPrefix(validInvoice.getPrefix());
                        invoiceInfo.setInvoiceDate(validInvoice.getInvoiceDate());
                        invoiceInfo.setInvoiceTime(validInvoice.getInvoiceTime());
                        invoiceInfo.setTime(validInvoice.getInvoiceDate() + " " + validInvoice.getInvoiceTime());
                        // The order date is built from the record's order date with its invoice
                        // time.
                        invoiceInfo.setOrderDate(validInvoice.getOrderDate() + " " + validInvoice.getInvoiceTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(DateUtils.getFNBFormantTimeToLong(invoiceInfo.getTime()));
                        // Calendar months start at 0, so 1 is added before getPeriodByMonth. The
                        // year goes through toRocYear.
                        invoiceInfo.setTrnMonth(InvoiceManager.getInstance().getPeriodByMonth(calendar.get(Calendar.MONTH) + 1));
                        invoiceInfo.setTrnYear(InvoiceManager.getInstance().toRocYear(calendar.get(Calendar.YEAR)));

                        if (invoiceInfo.getInvoiceDetail() != null && invoiceInfo.getInvoiceDetail().size() > 0) {
                            for (InvoiceInfoGoodsDetailBean detailBean : invoiceInfo.getInvoiceDetail()) {
                                // Each goods line gets the new current number so it stays linked
                                // to the rewritten invoice.
                                detailBean.setCurrtNo(invoiceInfo.getCurrtNo());
                            }
                        }
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().saveInTx(invoiceInfo.getInvoiceDetail());
                    }
                }
                // Saved whether or not it was rewritten, so the status copied from the server is
                // kept locally.
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoiceInfo);
                if (invoiceInfo.getStatus() != 1) {
                    showInvoiceUploadFailure();
                    return;
                } else {
                    showToast(R.string.invoice_upload_success);
                }
            } else {
                showInvoiceUploadFailure();
            }
        }
    }

    /**
     * The failure dialog appears only for status -1 with a non-blank reason that InvoiceManager
     * says cannot be uploaded again; any other failure shows nothing. Confirming opens the invoice
     * modify page with this invoice.
     */
    private void showInvoiceUploadFailure() {
        if (invoiceInfo.getStatus() == -1 && !StringParseUtils.isBlank(invoiceInfo.getFailReason()) && !InvoiceManager.getInstance().isReuploadable(invoiceInfo)) {
            TwoButtonDialog dialog2 = new TwoButtonDialog(_mActivity);
            dialog2.setTitleText(getString(R.string.invoice_upload_fail));
            dialog2.setMessage(getString(R.string.reason) + invoiceInfo.getFailReason() + "\n\n" + getString(R.string.invoice_upload_fail_dialog_message));
            dialog2.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean sure) {
                    if (sure) {
                        start(PrintInvoiceModifyFragment.newInstance(getString(R.string.modify_invoice_detail), invoiceInfo));
                    }
                }
            });
            dialog2.show();
        }
    }

    /**
     * The device id is read through the application context. The result is handled in the
     * attendance/exclusiveDevice branch, which sets account and the check-in entry's visibility.
     */
    private void fetchExclusiveDevice() {
        presenter.getData("attendance/exclusiveDevice", new RequestParams().put("deviceId", NetworkUtils.getDeviceId(SolsaTiaApplication.getInstance())).get(), AccountVo.class);
    }
}
