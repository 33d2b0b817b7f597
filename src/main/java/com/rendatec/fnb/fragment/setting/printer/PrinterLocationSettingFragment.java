/*
 * Shows the shop's printers in a list and sends each tap to a settings screen chosen by printer
 * type. Each time the fragment becomes visible it asks the presenter for "printmanager" data.
 * showContentView then sorts the rows by deviceType, adds placeholder cash-table (type 1) and
 * main-kitchen (type 2) rows when they are missing, and gives the list to the adapter. The two add
 * buttons work out the next deviceType from the adapter's rows, so they depend on that ascending
 * order. Deleting a row sends a delete request, and its response triggers a reload and a
 * PrinterChangeEvent broadcast.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.PrinterAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.setting.printer.childs.CashTablePrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.KitchenMainPrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.KitchenPrinter1Fragment;
import com.rendatec.fnb.fragment.setting.printer.childs.LabelPrinterFragment;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.bus.PrinterChangeEvent;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PrinterLocationSettingFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_to)
    Button btnTo;
    @BindView(R.id.btn_to_label)
    Button btnToLabel;
    private PrinterAdapter adapter;

    /**
     * Stores the title in the argument bundle under "KEYTITLE"; nothing else is configured.
     */
    public static PrinterLocationSettingFragment newInstance(String title) {
        PrinterLocationSettingFragment fragment = new PrinterLocationSettingFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_ip_list;


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only this screen shows the label button, so it is made visible here.
        btnToLabel.setVisibility(View.VISIBLE);
        adapter = new PrinterAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        // One child-click handler serves two views in each row: the delete control and the content
        // area.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.view_delete) {
                    PrinterLocationSettingFragment.this.adapter.a();
                    // Types 1 and 2 are the fixed cash-table and main-kitchen rows, and tapping
                    // delete on them only shows a toast. Any other row is deleted by its
                    // managerId, and the response is handled in showContentView.
                    if (PrinterLocationSettingFragment.this.adapter.getItem(position).deviceType == 1 || PrinterLocationSettingFragment.this.adapter.getItem(position).deviceType == 2) {
                        showToast(R.string.delete_un_support);
                    } else {
                        presenter.delData("printmanager", new RequestParams().put("managerId", PrinterLocationSettingFragment.this.adapter.getItem(position).managerId).get(), BaseVo.class, true);
                    }
                } else if (view.getId() == R.id.view_content) {
                    PrintInfoVo.DataBean item = PrinterLocationSettingFragment.this.adapter.getItem(position);
                    // The screen is picked by deviceType first, then by content. Since && binds
                    // tighter than ||, a non-blank advisory alone is enough to open the label
                    // editor, as is a non-null labelList with more than two entries. Every other
                    // row opens the kitchen printer editor.
                    if (item.deviceType == 1) {
                        start(CashTablePrinterFragment.newInstance(item.printBillsName));
                    } else if (item.deviceType == 2) {
                        start(KitchenMainPrinterFragment.newInstance(item.printBillsName));
                    } else if (item.labelList != null && item.labelList.size() > 2 || !StringParseUtils.isBlank(item.advisory)) {
                        start(LabelPrinterFragment.newInstance(item.printBillsName, item.deviceType));
                    } else {
                        start(KitchenPrinter1Fragment.newInstance(item.printBillsName, item.deviceType));
                    }
                }
            }
        });
        btnTo.setText(getString(R.string.new_kitchen_print));
    }

    /**
     * Data is requested in onSupportVisible, so this stays empty.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_to)
    void onBtnToClick(View v) {
        String name;
        int deviceType;
        // With two or more rows, the new type is one above the last row's type, which is the
        // highest because showContentView sorts ascending; for example, types 1, 2, 5 give 6. With
        // exactly one row the type is 1 + 1 = 2.
        if (adapter.getItemCount() >= 2) {
            name = getString(R.string.new_kitchen_print);
            deviceType = adapter.getItem(adapter.getItemCount() - 1).deviceType + 1;
        } else {
            // An empty adapter means the list has not arrived yet, so the tap only starts a reload
            // and opens nothing.
            if (adapter.getItemCount() == 0) {
                showToast(R.string.loading);
                presenter.getData("printmanager",PrintInfoListVo.class);
                return;
            } else {
                name = getString(R.string.new_kitchen_print);
                deviceType = adapter.getItemCount() + 1;
            }
        }
        start(KitchenPrinter1Fragment.newInstance(name, deviceType));
    }

    @OnClick(R.id.btn_to_label)
    void onBtnToLabelClick(View v) {
        String name;
        int deviceType;
        // Numbering follows the kitchen button: rows of types 1, 2, 3 give a new label printer of
        // type 4.
        if (adapter.getItemCount() >= 2) {
            name = getString(R.string.new_label_print_info);
            deviceType = adapter.getItem(adapter.getItemCount() - 1).deviceType + 1;
        } else {
            // As with the kitchen button, an empty list has not loaded yet, so it is reloaded
            // instead of guessing a type; a single row gives type 2.
            if (adapter.getItemCount() == 0) {
                showToast(R.string.loading);
                presenter.getData("printmanager", PrintInfoListVo.class);
                return;
            }
            name = getString(R.string.new_label_print_info);
            deviceType = adapter.getItemCount() + 1;
        }
        start(LabelPrinterFragment.newInstance(name, deviceType));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The list reloads every time this screen returns to view, so edits made in a child
        // fragment appear.
        presenter.getData("printmanager", PrintInfoListVo.class);
    }


    @Override
    public void showContentView(String page, BaseVo bean) {
        if (page.contains("printmanager")) {   //获取所有打印机信息
            if (bean instanceof PrintInfoListVo) {
                // The response's own list is sorted and extended in place, then passed to the
                // adapter.
                List<PrintInfoVo.DataBean> dataBeans = ((PrintInfoListVo) bean).data;
                if (dataBeans != null && dataBeans.size() > 0) { //保证收银台和主打厨打永远存在
                    // Ascending deviceType order lets the add buttons read the highest type from
                    // the last row and lets the placeholders below go at fixed indexes.
                    Collections.sort(dataBeans, new Comparator<PrintInfoVo.DataBean>() {
                        public int compareByDeviceType(PrintInfoVo.DataBean a, PrintInfoVo.DataBean b) {
                            if (a.deviceType > b.deviceType) {
                                return 1;
                            } else if (a.deviceType < b.deviceType) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }

                        @Override
                        public int compare(PrintInfoVo.DataBean o1, PrintInfoVo.DataBean o2) {
                            return compareByDeviceType(o1, o2);
                        }
                    });
                    boolean hasCashTable = false;
                    boolean hasKitchenMain = false;
                    for (PrintInfoVo.DataBean dataBean : dataBeans) {
                        if (dataBean.deviceType == 1) {
                            hasCashTable = true;
                        }
                        if (dataBean.deviceType == 2) {
                            hasKitchenMain = true;
                        }
                    }
                    // Index 0 keeps the order because type 1 sorts first. For example, types [3,
                    // 5] become [1, 3, 5], and the next step makes them [1, 2, 3, 5].
                    if (!hasCashTable) {
                        PrintInfoVo.DataBean dataBean1 = new PrintInfoVo.DataBean();
                        dataBean1.printBillsName = getString(R.string.setting_cash_table);
                        dataBean1.deviceType = 1;
                        dataBeans.add(0, dataBean1);
                    }
                    // Index 1 sits right after the cash-table row, which exists by now whether it
                    // came from the server or from the step above.
                    if (!hasKitchenMain) {
                        PrintInfoVo.DataBean dataBean1 = new PrintInfoVo.DataBean();
                        dataBean1.printBillsName = getString(R.string.setting_kitchen_table);
                        dataBean1.deviceType = 2;
                        dataBeans.add(1, dataBean1);
                    }
                } else {
                    // A null or empty response yields just the two placeholder rows, in type
                    // order.
                    dataBeans = new ArrayList<>();
                    PrintInfoVo.DataBean dataBean1 = new PrintInfoVo.DataBean();
                    dataBean1.printBillsName = getString(R.string.setting_cash_table);
                    dataBean1.deviceType = 1;
                    dataBeans.add(dataBean1);

                    PrintInfoVo.DataBean dataBean2 = new PrintInfoVo.DataBean();
                    dataBean2.printBillsName = getString(R.string.setting_kitchen_table);
                    dataBean2.deviceType = 2;
                    dataBeans.add(dataBean2);
                }
                adapter.setNewData(dataBeans);
            } else {
                showToast(R.string.delete_success);
                presenter.getData("printmanager", PrintInfoListVo.class);
                EventBus.getDefault().post(new PrinterChangeEvent());
            }
        }
    }

}
