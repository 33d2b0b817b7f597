/*
 * Shows the operation settings menu as a list of CommonItem rows and sends each tap either to a
 * sub-screen or to a number picker. Labels and icons are set in initView. The click handler checks
 * module permission and user permission first, and a failed check shows a tip instead of
 * navigating. Font size for adding dishes is chosen from 15 to 30 and kept only in preferences.
 * The invalid-menu display time is loaded from the server in loadData, saved by PUT or POST, and
 * reconciled in showContentView. That time lives in the text of row ci9, which the picker and the
 * response handler both parse back by removing a two-character unit suffix.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.fragment.desktop.TableManageFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeManageFragment;
import com.rendatec.fnb.fragment.setting.invoice.SettingInvoiceMainFragment;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class SettingOperationFragment extends BaseBackFragment<CommonPresenter> {
  /**
   * Holds the server's record for the invalid-menu time. It is null until a GET response arrives
   * or a PUT/POST response creates it. Whether its optionId is known decides if a save is a PUT or
   * a POST.
   */
  private OptionVo optionVo;

  @BindView(R.id.ci_1)
  CommonItem ci1;

  @BindView(R.id.ci_2)
  CommonItem ci2;

  @BindView(R.id.ci_3)
  CommonItem ci3;

  @BindView(R.id.ci_4)
  CommonItem ci4;

  @BindView(R.id.ci_5)
  CommonItem ci5;

  @BindView(R.id.ci_6)
  CommonItem ci6;

  @BindView(R.id.ci_7)
  CommonItem ci7;

  @BindView(R.id.ci_8)
  CommonItem ci8;

  @BindView(R.id.ci_discount)
  CommonItem ciDiscount;

  @BindView(R.id.ci_9)
  CommonItem ci9;

  /**
   * Both pickers are created on first use and reused afterwards. Each is given a fresh item list
   * every time it is shown.
   */
  private NumberChooseDialog fontSizePicker;

  private NumberChooseDialog invalidMenuTimePicker;

  /**
   * The title goes into the argument bundle under "KEYTITLE" so that it survives the fragment
   * being recreated.
   */
  public static SettingOperationFragment newInstance(String title) {
    SettingOperationFragment fragment = new SettingOperationFragment();
    Bundle bundle = new Bundle();
    bundle.putString("KEYTITLE", title);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Needs the bound views, so it runs from initView after super.initView has bound them.
   */
  private void setupItems() {
    ci1.setName(R.string.manage_table);
    ci2.setName(R.string.qrcode_manage);
    ci3.setName(R.string.fnb_fee_manager);
    ci4.setName(R.string.manage_service_cost);
    ci5.setName(R.string.manage_phone);
    ci6.setName(R.string.setting_shop_address);
    ci7.setName(R.string.font_size_in_add_food);
    ci7.setValueColor(getResources().getColor(R.color.sale_search_hint_color));
    // Font size defaults to 15 when nothing is saved, and the same number sets both the row's text
    // size and its displayed value.
    ci7.setValueTextSize(PrefsUtils.getInt2("USER_DEFINITION_TEXT_SIZE", 15));
    ci7.setValue(PrefsUtils.getInt2("USER_DEFINITION_TEXT_SIZE", 15) + "");
    // 设置发票
    ci8.setName(R.string.setting_invoice);
    // 打折管理
    ciDiscount.setName(R.string.discount_all_manager);
    ci9.setName(R.string.display_invail_food_menu_time);
    // The row shows 30 minutes until the GET response from loadData replaces it.
    ci9.setValue("30" + getString(R.string.minute_unit));

    ci1.setLeftImage(R.mipmap.table);
    ci2.setLeftImage(R.mipmap.code);
    ci3.setLeftImage(R.mipmap.tablefor);
    ci4.setLeftImage(R.mipmap.servicefee);
    ci5.setLeftImage(R.mipmap.phone);
    ci6.setLeftImage(R.mipmap.shop_adress);
    ci7.setLeftImage(R.mipmap.font);
    ci8.setLeftImage(R.mipmap.invoice);
    ci9.setLeftImage(R.mipmap.time);
    ciDiscount.setLeftImage(R.mipmap.coupons);
    // 隐藏发票设置
    ci8.setVisibility(View.GONE);
  }

  @Override
  public int getViewLayout() {
    return R.layout.fragment_setting_operation;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    setupItems();
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {
    // The response comes back through showContentView as an OptionVo, and the request params carry
    // optionType so that handler can recognise it.
    presenter.getData("advanced/option", new RequestParams().put("optionType", "invalid_food_menu_display_time").get(), OptionVo.class);
  }

  /**
   * One handler serves all ten rows and chooses its action by view id. Wherever both checks exist,
   * the module check (hasAppPermission) runs before the user check (hasPermission). A failed check
   * breaks out with fragment still null, so nothing is started. ci_6 has no check. ci_7 and ci_9
   * open pickers instead of sub-screens.
   */
  @OnClick({R.id.ci_1, R.id.ci_2, R.id.ci_3, R.id.ci_4, R.id.ci_5, R.id.ci_6, R.id.ci_7
      , R.id.ci_8, R.id.ci_discount, R.id.ci_9})
  void onCi1Click(View v) {
    BaseBackFragment fragment = null;
    switch (v.getId()) {
      // 桌台管理
      case R.id.ci_1:
        // A user who lacks both the module and the permission sees only the module tip, because
        // the first failed check breaks out.
        if (!MoneyUtils.hasAppPermission("MODULE_TABLE")) {
          showAppPermissionTip();
          break;
        }
        if (!MoneyUtils.hasPermission("FNB_TABLE")) {
          showPermissionTip();
          break;
        }
        fragment = TableManageFragment.newInstance(getString(R.string.table_manage));
        break;
      // 二维码管理
      case R.id.ci_2:
        if (!MoneyUtils.hasPermission("FNB_QRCODE")) {
          showPermissionTip();
          break;
        }
        fragment = QRCodeManageFragment.newInstance(getString(R.string.qrcode_manage));
        break;
      // fnb费用管理
      case R.id.ci_3:
        if (!MoneyUtils.hasAppPermission("ORDER_SEAT_AMOUNT")) {
          showAppPermissionTip();
          break;
        }
        if (!MoneyUtils.hasPermission("FNB_ADVANCE_SETTING")) {
          showPermissionTip();
          break;
        }
        fragment = ManageOtherFragment.newInstance(getString(R.string.fnb_fee_manager), ManageOtherFragment.TYPE_DESKTOP_COST);
        break;
      // 服务费管理
      case R.id.ci_4:
        if (!MoneyUtils.hasAppPermission("ORDER_SERVE_AMOUNT")) {
          showAppPermissionTip();
          break;
        }
        if (!MoneyUtils.hasPermission("FNB_ADVANCE_SETTING")) {
          showPermissionTip();
          break;
        }
        fragment = ManageOtherFragment.newInstance(getString(R.string.manage_service_cost), ManageOtherFragment.TYPE_SERVICE_COST);
        break;
      // 联系电话
      case R.id.ci_5:
        if (!MoneyUtils.hasPermission("FNB_ADVANCE_SETTING")) {
          showPermissionTip();
          break;
        }
        fragment = ManageOtherFragment.newInstance(getString(R.string.manage_phone), ManageOtherFragment.TYPE_SERVICE_TEL);
        break;
      // 店铺地址
      case R.id.ci_6:
        fragment = ManageShopAddressFragment.newInstance(getString(R.string.setting_shop_address));
        break;
      // 加菜字体大小
      case R.id.ci_7:
        showFontSizePicker();
        break;
      // 设置发票
      case R.id.ci_8:
        if (!MoneyUtils.hasAppPermission("MODULE_INVOICE")) {
          showAppPermissionTip();
          break;
        }
        fragment = SettingInvoiceMainFragment.newInstance(getString(R.string.setting_invoice));
        break;
      case R.id.ci_discount:
        if (!MoneyUtils.hasPermission("FNB_WHOLER_ORDER_COUPON")) {
          showPermissionTip();
          break;
        }
        fragment = DiscountManagerFragment.newInstance(getString(R.string.discount_all_manager));
        break;
      // 显示失效菜单时间
      case R.id.ci_9:
        if (!MoneyUtils.hasAppPermission("MODULE_TIMESOLT_MENU")) {
          showAppPermissionTip();
          break;
        }
        if (!MoneyUtils.hasPermission("FNB_TEMP_SHOW_CARD")) {
          showPermissionTip();
          break;
        }
        showInvalidMenuTimePicker();
        break;
    }
    // Only cases that built a fragment reach start, and picker and denied cases leave fragment
    // null.
    if (fragment != null) {
      start(fragment);
    }
  }

  private void showFontSizePicker() {
    List<String> items = new ArrayList<>();
    // The items are the strings "15" to "30", 16 entries, so index 0 stands for size 15.
    for (int i = 15; i < 31; i++) {
      items.add(i + "");
    }
    if (fontSizePicker == null) {
      fontSizePicker = new NumberChooseDialog(_mActivity, items, new NumberChooseDialog.NumberChooseListener() {
        @Override
        public void onItemChosen(int index, String item) {
          // If parsing fails the size falls back to 15, and the saved preference is an int, not
          // the string.
          ci7.setValueTextSize(StringParseUtils.parseInt(item, 15));
          ci7.setValue(item);
          PrefsUtils.putValue("USER_DEFINITION_TEXT_SIZE", StringParseUtils.parseInt(item, 15));
        }

        @Override
        public void onEmptyClick() {

        }
      });
    }
    fontSizePicker.setItems(items);
    fontSizePicker.setTitle(getString(R.string.font_size_in_add_food));
    // The saved size maps to an index by subtracting 15; for example, 20 gives index 5, which is
    // "20". A saved value outside 15 to 30 skips selectItem, so the dialog keeps its previous
    // selection.
    int index = PrefsUtils.getInt2("USER_DEFINITION_TEXT_SIZE", 15) - 15;
    if (index >= 0 && index < items.size()) {
      fontSizePicker.selectItem(index);
    }
    // The isShowing check keeps a second tap on a dialog that is already open from calling show
    // again.
    if (!fontSizePicker.isShowing()) {
      fontSizePicker.show();
    }
  }

  /**
   * With a known optionId it PUTs to advanced/option/{optionId}; otherwise it POSTs JSON to create
   * the record. Both send braId from the application. Either reply arrives in showContentView as a
   * StringVo.
   */
  private void saveInvalidMenuTime(String time) {
    if (optionVo != null && optionVo.data != null && optionVo.data.optionId != null) {
      presenter.putData("advanced/option/" + optionVo.data.optionId
          , new RequestParams()
              .put("optionId", optionVo.data.optionId)
              .put("optionType", "invalid_food_menu_display_time")
              .put("optionValue", time)
              .put("braId", SolsaTiaApplication.getBraId())
              .get()
          , StringVo.class, true);
    } else {
      presenter.postJsonData("advanced/option"
          , new RequestParams()
              .put("optionType", "invalid_food_menu_display_time")
              .put("optionValue", time)
              .put("braId", SolsaTiaApplication.getBraId())
              .get()
          , StringVo.class);
    }
  }

  private void showInvalidMenuTimePicker() {
    List<String> items = new ArrayList<>();
    // The choices are 1 to 99 minutes, so index = minutes - 1.
    for (int i = 1; i < 100; i++) {
      items.add(i + "");
    }
    if (invalidMenuTimePicker == null) {
      invalidMenuTimePicker = new NumberChooseDialog(_mActivity, items, new NumberChooseDialog.NumberChooseListener() {
        @Override
        public void onItemChosen(int index, String item) {
          ci9.setValue(item + getString(R.string.minute_unit));
          saveInvalidMenuTime(item);
        }

        @Override
        public void onEmptyClick() {

        }
      });
    }
    invalidMenuTimePicker.setItems(items);
    invalidMenuTimePicker.setTitle(getString(R.string.display_invail_food_menu_time));
    // The current minutes are recovered from ci9's text by dropping the last two characters, the
    // unit suffix; for example, "45" plus the unit gives 45 and index 44. Text that cannot be
    // parsed falls back to 1, which is index 0.
    String s = ci9.getValue();
    if (s.length() > 2) {
      s = s.substring(0, s.length() - 2);
    }
    int index = StringParseUtils.parseInt(s, 1) - 1;
    invalidMenuTimePicker.selectItem(index);
    if (!invalidMenuTimePicker.isShowing()) {
      invalidMenuTimePicker.show();
    }
  }


  @Override
  public void onDestroy() {
    // Clears the toolbar's click listener before the base class tears down the fragment.
    toolbar.setOnClickListener(null);
    super.onDestroy();
  }

  @Override
  public void showContentView(String url, BaseVo vo) {
    // PUT, POST and GET replies all pass through here, and each is matched by URL and by the
    // optionType it was sent with.
    if (url.contains("advanced/option") && "invalid_food_menu_display_time".equals(vo.requestParams.get("optionType"))) {
      String time = "";
      // A StringVo is a save reply. When no record is cached yet, its data is taken as the new
      // optionId, so the next save becomes a PUT.
      if (vo instanceof StringVo) {
        // PUT / POST
        if (optionVo == null || optionVo.data == null) {
          optionVo = new OptionVo();
          optionVo.data = new OptionVo.DataBean();
          optionVo.data.optionId = ((StringVo) vo).data;
        }
        // The saved value is read back from ci9, which the picker set before saving. If that text
        // has two characters or fewer, the method returns before the preference is written.
        String s = ci9.getValue();
        if (s.length() <= 2) {
          return;
        }
        s = s.substring(0, s.length() - 2);
        optionVo.data.optionValue = s;
        time = optionVo.data.optionValue;
      } else {
        // GET
        optionVo = (OptionVo) vo;
        // A missing record or a blank value falls back to 30 minutes, the same default that
        // setupItems shows.
        if (optionVo.data == null || StringParseUtils.isBlank(optionVo.data.optionValue)) {
          ci9.setValue("30" + getString(R.string.minute_unit));
          time = "30";
        } else {
          ci9.setValue(optionVo.data.optionValue + getString(R.string.minute_unit));
          time = optionVo.data.optionValue;
        }
      }
      // Every path that gets here writes the minutes as a string to preferences, so the value
      // stays available after this fragment is gone.
      PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_time", time);
    }
  }
}
