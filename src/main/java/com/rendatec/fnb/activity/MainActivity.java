/*
 * Runs the main screen and a print pipeline that handles one queued order at a time, alongside
 * periodic housekeeping. Order IDs enter unPrintOrderIds from print events and from a server poll
 * of unprinted orders. For the queue head, printer config is fetched if missing, the local LAN is
 * checked against printer IPs, the order detail is fetched, goods are grouped per printer, and a
 * per-printer status string picks which printers run. Jobs chain through printerListener (cash
 * ticket, kitchen summary, then other printers) to printFinish, which reports results, releases
 * the order and calls printNext. printNext sets WAITING, and after a delay PrintHandler's message
 * 2 runs beginNextNow, which drops the head and starts the next order; message 1 repeats every
 * minute to poll, watch the push service and show reminders.
 */
package com.rendatec.fnb.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseActivity;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.ChoosePrintTypeDialog;
import com.rendatec.fnb.dialog.ErrorDialog;
import com.rendatec.fnb.dialog.InvoiceRemindDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.bus.CheckEvent;
import com.rendatec.fnb.model.bus.InvoiceErrorEvent;
import com.rendatec.fnb.model.bus.InvoiceNotPrintEvent;
import com.rendatec.fnb.model.bus.MessageEvent;
import com.rendatec.fnb.model.bus.PrintFinishEvent;
import com.rendatec.fnb.model.bus.PrintOrderEvent;
import com.rendatec.fnb.model.bus.PrinterChangeEvent;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.FnbPackageVo;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.Order;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.PrintEventBean;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.StringListVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.printer.PrinterCallback;
import com.rendatec.fnb.printer.PrinterManager;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.push.NotificationHelper;
import com.rendatec.fnb.push.PushListener;
import com.rendatec.fnb.push.PushReceiver;
import com.rendatec.fnb.push.PushService;
import com.rendatec.fnb.service.InvoiceAutoService;
import com.rendatec.fnb.service.InvoicePrintService;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.AppManager;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity<CommonPresenter> implements PushListener {

    /**
     * 暂定2次没有响应，重新启动push service
     */
    private static final int PUSH_SERVICE_UNRESPONSE_COUNT = 2;
    private static final String LOG_TAG = "MainActivity";
    /**
     * 记录这台设备的字符串唯一ID
     */
    public static String THIS_DEVICE = NetworkUtils.getDeviceCode(SolsaTiaApplication.getInstance());
    /**
     * ID of the device configured as dedicated print device, taken from the print_device option.
     * It is null until that answer arrives and again after onDestroy, and an empty string when
     * none is set. Comparing it with THIS_DEVICE decides whether this device polls the server
     * queue and prints pushed orders.
     */
    public static String PRINT_DEVICE = null;
    /**
     * Delay in ms between printNext and the delayed beginNextNow. It starts at 1s. The
     * printmanager response raises it to 3s when any open printer has more than two labels, and
     * nothing in this class lowers it again, so the static value stays for the process.
     */
    private static long LOOP_NEXT_PRINT = 1000 * 1;
    /**
     * 服务器未列印列表数据的刷新间隔
     */
    private static final long LOOP_REQUEST_UN_PRINT_TIME = 60 * 1000;
    private static final long LOOP_REQUEST_UN_PRINT_TIME_CHECK = 1000 * 20;
    /**
     * Static, so it survives activity recreation until onDestroy resets it. The first non-blank
     * print_device answer clears it and starts the server poll and the one-minute loop, so later
     * answers do not start a second loop.
     */
    private static boolean startFirst = true;
    /**
     * Counts loop ticks on the print device; on every second tick, about every two minutes,
     * hasPrintOrderIds is cleared.
     */
    private static int LOOP_COUNT = 0;
    /**
     * Makes the hour-3 daily refresh run once per day; refreshDaily clears it in any other hour.
     */
    private static boolean isDayHasRefresh = false;
    /**
     * 重印确认对话框
     */
    private TwoButtonDialog confirmDialog;
    /**
     * 打印管理器
     */
    private PrinterManager printerManager;
    /**
     * 打印处理Handler，初始为空
     */
    private PrintHandler mainHandler;
    /**
     * Detail of the order currently being printed, from order/printorder. Every printer callback
     * reads it, so it must be set before a job starts. beginPrint also compares it with the queue
     * head to spot a second request for the same order and ask about reprinting.
     */
    private DocDetailedVo docDetailedVo;
    /**
     * 从推送或者服务器过来的信息，作为待打印
     */
    private List<PrintEventBean> unPrintOrderIds = Collections.synchronizedList(new LinkedList<PrintEventBean>());
    /**
     * Printer entry of deviceType 1, the cash ticket. It starts as an empty bean in initView so IP
     * checks have an object to read before printer config arrives; the printmanager response
     * replaces it with the server entry of that type.
     */
    private PrintInfoVo.DataBean cashPrintInfoBean;
    /**
     * Printer entry of deviceType 2, the kitchen summary, set up the same way as
     * cashPrintInfoBean.
     */
    private PrintInfoVo.DataBean kitchenAllPrintInfoBean;
    /**
     * 已经打印完成的订单ID列表和时间
     */
    private List<PrintEventBean> hasPrintOrderIds = Collections.synchronizedList(new LinkedList<PrintEventBean>());
    @BindView(R.id.ib_close)
    ImageButton ibClose;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.ll_note)
    RelativeLayout llNote;
    private MainFragment mainFragment;
    /**
     * Limits the no-printer-on-LAN dialog of checkDeviceAndIp to one showing per activity
     * instance; nothing resets it.
     */
    private boolean isShowed;
    private BroadcastReceiver pushReceiver;
    /**
     * Push data behind the note bar, handed to the main fragment when the bar is tapped and
     * dropped when the bar is closed.
     */
    private Bundle pushDataBundle;
    /**
     * Loop ticks since the count was last zeroed by heartPushService; PrintHandler restarts the
     * push service when it reaches PUSH_SERVICE_UNRESPONSE_COUNT.
     */
    private int pushServiceHeartCount;
    /**
     * 发票错误提示弹窗
     */
    private ErrorDialog errorInvoiceDialog = null;
    private ErrorDialog unPrintInvoiceDialog = null;
    /**
     * Set when print() had to fetch printer config first. The printmanager response then resumes
     * with checkDeviceAndIp and clears it, so a plain config refresh does not start printing.
     */
    private boolean fromPrint;
    /**
     * Printer config in print order: index 0 cash, index 1 kitchen summary, then the other
     * printers. Each character of a status string maps to the entry at the same index. Each
     * entry's printStatus holds '0' for still to print and '1' for done or not wanted.
     * getPrinterInfoList returns this list itself.
     */
    private List<PrintInfoVo.DataBean> printerInfoList = new ArrayList<>();
    /**
     * True while the queue head is being handled, from the detail request until release.
     * onPrintOrderEvent, the poll answer and showOrderServiceNote do not start a print or show
     * their note while it is set.
     */
    private boolean LOCK = false;
    /**
     * True from printNext until the delayed beginNextNow runs. While set, the loop skips polling,
     * the poll answer does not start a print and onError ignores failures.
     */
    private boolean WAITING = false;
    /**
     * Order ID whose detail request is in flight; requestPrintOrderDetail uses it to hold back a
     * second request for the same order. Release, printNext and beginNextNow clear it.
     */
    private String upOrderId = null;
    private TwoButtonDialog refundRemindDialog = null;
    private TwoButtonDialog fnbPackageRemindDialog = null;
    private InvoiceRemindDialog invoiceNeedGetNumberRemindDialog;
    private TwoButtonDialog noFoundPrinterDeviceDialog;
    /**
     * Receives connect and print results from PrinterManager. The tag is the job name set before
     * connect: print_cash_order, print_kitchen_order, or a printer managerId for other printers.
     * Each branch continues with the next printer of the current order, so one failing printer
     * does not stop the rest: cash goes to the kitchen summary when isPrintKitchenAll, then to the
     * remaining isPrintMap entries, then to printFinish.
     */
    private PrinterCallback printerListener = new PrinterCallback() {
        // A connect failure skips that printer with the same chaining as a print failure. Its
        // printStatus stays '0', so printFinish reports it as not printed and releases the order
        // instead of marking its items printed.
        @Override
        public void connectFalse(String connectIp, String tag, Throwable throwable) {
            LogUtils.e("连接失败：：：" + "connectIp:" + connectIp + "  tag::" + tag + " error::" + throwable.getLocalizedMessage());
            if ("print_cash_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "消费单打印::连接失败：" + "connectIp:" + connectIp + "  tag::" + tag + " error::" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintKitchenAll) {
                    printKitchenOrder();
                } else {
                    if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                        printOrderOtherKitchen(null);
                    } else {
                        showToast(getString(R.string.print_fail));
                        printFinish();
                    }
                }
            } else if ("print_kitchen_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "厨房总单打印::连接失败：" + "connectIp:" + connectIp + "  tag::" + tag + " error::" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    printOrderOtherKitchen(null);
                } else {
                    showToast(getString(R.string.print_fail));
                    printFinish();
                }
            } else {
                AppLogger.log(docDetailedVo.data.orderId, tag + "--其他列印单打印::连接失败：" + "connectIp:" + connectIp + "  tag::" + tag + " error::" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    // The failed tag is passed on so printOrderOtherKitchen removes it from
                    // isPrintMap before picking the next one. Passing null after cash or kitchen
                    // leaves the map untouched and starts from its first key.
                    printOrderOtherKitchen(tag);
                } else {
                    showToast(getString(R.string.print_fail));
                    printFinish();
                }
            }
            // Runs after the chaining call above has already started the next step; it adds the
            // failure to the app log and the error count.
            pushCatchException(tag + "IP无法连接，error:" + throwable.getLocalizedMessage() + ",");
        }

        // Once connected, prints the job named by the tag using the prepared printer entry. When
        // printCashOrder, printKitchenOrder or printOrderOtherKitchen find the connection already
        // open, they print directly and this callback is not involved.
        @Override
        public void connectSuccess(String connectIp, String tag) {
            LogUtils.e("连接成功：：：" + "connectIp:" + connectIp + "  tag::" + tag);
            if ("print_cash_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "消费单打印::连接成功");
                printerManager.printCashOrder(docDetailedVo, cashPrintInfoBean);
            } else if ("print_kitchen_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "厨房总单::连接成功,尝试打印");
                printerManager.printKitchenOrder(docDetailedVo, "print_kitchen_order", kitchenAllPrintInfoBean);
            } else {
                AppLogger.log(docDetailedVo.data.orderId, tag + "::连接成功,尝试打印");
                // The managerId tag is turned back into its printer entry by indexOf on a bean
                // built from the tag, so this depends on DataBean equality matching that ID. More
                // than two labels selects label printing over a kitchen ticket, the same test
                // printOrderOtherKitchen uses.
                int index = printerInfoList.indexOf(new PrintInfoVo.DataBean(tag));
                PrintInfoVo.DataBean dataBean = printerInfoList.get(index);
                if (dataBean.labelList != null && dataBean.labelList.size() > 2) {
                    printerManager.printLabel(docDetailedVo, tag, dataBean);
                }else {
                    printerManager.printKitchenOrder(docDetailedVo, tag, dataBean);
                }

            }
        }

        // The connection was made but sending failed. This follows the same next-printer chain as
        // connectFalse and leaves printStatus at '0'.
        @Override
        public void printFalse(String connectIp, String tag, Throwable throwable) {
            Log.e("printer", tag + "打印机无法打印");
            if ("print_cash_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "消费单打印::打印失败--连接上了->" + connectIp + "，发送信息失败，error:" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintKitchenAll) {
                    printKitchenOrder();
                } else {
                    if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                        printOrderOtherKitchen(null);
                    } else {
                        showToast(getString(R.string.print_fail));
                        printFinish();
                    }
                }
            } else if ("print_kitchen_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "厨房总单打印::打印失败--连接上了->" + connectIp + "，发送信息失败，error:" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    printOrderOtherKitchen(null);
                } else {
                    showToast(getString(R.string.print_fail));
                    printFinish();
                }
            } else {
                AppLogger.log(docDetailedVo.data.orderId, tag + "--其他列印单打印::打印失败--连接上了->" + connectIp + "，发送信息失败，error:" + throwable.getLocalizedMessage());
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    printOrderOtherKitchen(tag);
                } else {
                    showToast(getString(R.string.print_fail));
                    printFinish();
                }
            }

            pushCatchException(tag + "--连接上了->" + connectIp + "，发送信息失败，error:" + throwable.getLocalizedMessage() + ",");
        }

        // Sets the printer's printStatus to '1' before chaining, and printFinish reads these
        // marks, so only printers that reached this point count as done. Example: cash succeeds
        // and one other printer fails; the failed printer keeps '0' and the order is released
        // without updating its items.
        @Override
        public void printSuccess(String connectIp, String tag) {
            LogUtils.e("列印成功：：：" + "connectIp:" + connectIp + "  tag::" + tag);
            if ("print_cash_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "消费单打印::打印成功");
                PrintInfoVo.DataBean dataBean = printerInfoList.get(printerInfoList.indexOf(cashPrintInfoBean));
                dataBean.printStatus = "1";
                if (docDetailedVo.data.isPrintKitchenAll) {
                    printKitchenOrder();
                } else {
                    if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                        printOrderOtherKitchen(null);
                    } else {
                        showToast(getString(R.string.print_success));
                        printFinish();
                    }
                }
            } else if ("print_kitchen_order".equals(tag)) {
                AppLogger.log(docDetailedVo.data.orderId, "厨房总单打印::打印成功");
                PrintInfoVo.DataBean dataBean = printerInfoList.get(printerInfoList.indexOf(kitchenAllPrintInfoBean));
                dataBean.printStatus = "1";
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    printOrderOtherKitchen(null);
                } else {
                    showToast(getString(R.string.print_success));
                    printFinish();
                }
            } else {
                AppLogger.log(docDetailedVo.data.orderId, tag + "--其他列印单打印::打印成功");
                PrintInfoVo.DataBean dataBean = printerInfoList.get(printerInfoList.indexOf(new PrintInfoVo.DataBean(tag)));
                dataBean.printStatus = "1";
                if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                    printOrderOtherKitchen(tag);
                } else {
                    showToast(getString(R.string.print_success));
                    printFinish();
                }
            }
        }
    };
    private ChoosePrintTypeDialog choosePrintTypeDialog;

    /**
     * Appends goods to the list of one printer managerId in orderItemByIpMap, creating the list on
     * first use. Duplicates are kept.
     */
    private void addToMap(String mangerId, DocDetailedVo.GoodsVo goodsVo) {
        List<DocDetailedVo.GoodsVo> goodsVos = docDetailedVo.data.orderItemByIpMap.get(mangerId);
        if (goodsVos == null) {
            goodsVos = new ArrayList<>();
            goodsVos.add(goodsVo);
            docDetailedVo.data.orderItemByIpMap.put(mangerId, goodsVos);
        } else {
            goodsVos.add(goodsVo);
        }
    }

    /**
     * Delayed step behind printNext, run by message 2. It drops the queue head, which has finished
     * one way or another, then starts the next order or, with nothing left, closes the printer
     * connection. WAITING is cleared only after that, at the end.
     */
    private void beginNextNow() {
        AppLogger.logMain("beginNextNow：：开始下一个订单或请求列表");
        LOCK = false;
        upOrderId = null;
        // An empty queue here means it was cleared elsewhere during the wait, so there is nothing
        // to drop.
        if (unPrintOrderIds.size() > 0) {
            //确保先清除掉内存中的信息，走完流程的
            unPrintOrderIds.remove(0);
            if (unPrintOrderIds.size() > 0) {
                //开始搜索新的
                beginPrint();
            } else {
                //提前Close
                if (printerManager != null) {
                    printerManager.close();
                }
            }
        } else {
            if (printerManager != null) {
                printerManager.close();
            }
        }
        WAITING = false;
    }

    /**
     * Starts work on the queue head. With an empty queue it asks for the server's unprinted list
     * instead. If the head is the order just handled and is flagged neither noNeedCheck nor
     * fromPush, a reprint confirmation is shown. Otherwise the lock is taken and the order detail
     * is requested, and showContentView continues from the answer.
     */
    private void beginPrint() {
        if (unPrintOrderIds.size() == 0) {
            if (LOCK) {
                LOCK = false;
            }
            requestUnPrintList();
        } else {
            if (docDetailedVo != null && docDetailedVo.data != null && docDetailedVo.data.orderId.equals(unPrintOrderIds.get(0).orderId)
                    && !unPrintOrderIds.get(0).noNeedCheck && !unPrintOrderIds.get(0).fromPush) {
                AppLogger.log(unPrintOrderIds.get(0).orderId, "重印确认");
                showConfirmDialog();
            } else {
                //锁定列印
                LOCK = true;
                presenter.setNeedDialog(false);
                AppLogger.log(unPrintOrderIds.get(0).orderId, "开始请求订单信息，并本地上锁");
                requestPrintOrderDetail(unPrintOrderIds.get(0).orderId);
            }
        }
    }

    /**
     * 打印完成后修改
     */
    private void changePrintStatus() {
        // Marks every item of the current order printed through order/updateprint; that response
        // releases the order and records it in hasPrintOrderIds. With an empty item list the order
        // is released here instead. With no item list at all, nothing is sent or released.
        List<Object> detailIds = new ArrayList<>();
        if (docDetailedVo != null && docDetailedVo.data != null && docDetailedVo.data.orderItemList != null) {
            for (DocDetailedVo.GoodsVo goodsVo : docDetailedVo.data.orderItemList) {
                detailIds.add(goodsVo.detailId);
            }
            if (detailIds.size() > 0) {
                AppLogger.log(docDetailedVo.data.orderId, "修改订单的item的状态");
                presenter.setNeedDialog(false);
                presenter.putData("order/updateprint", new RequestParams().put("orderId", docDetailedVo.data.orderId).put("orderItemId", detailIds).put("printStatus", 1).get(), BaseVo.class, true);
            } else {
                onStopLoading();
                if (docDetailedVo != null && docDetailedVo.data != null && presenter != null) {
                    AppLogger.log(docDetailedVo.data.orderId, "不需要修改订单的item的状态，直接释放订单");
                    releasePrintStatus(docDetailedVo.data.orderId);
                }
            }
        }
    }

    /**
     * Decides whether this device may print the queue head, from whether the local IP shares a LAN
     * with the cash or kitchen printer and whether this is the print device. Only the print device
     * with at least one printer on its LAN goes straight to beginPrint. A non-print device with
     * both printers on its LAN asks the user first. Other cases drop the queue and tell the user.
     * LOCK is cleared on every path except the direct beginPrint and the confirmation, which
     * clears it on dismiss.
     */
    private void checkDeviceAndIp() {
        // The print device with neither printer on its LAN: the dialog shows once per activity,
        // and on dismiss the head is reported finished and dropped, through printNext when more
        // orders wait.
        if (!NetworkUtils.isSameLan(cashPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)) && !NetworkUtils.isSameLan(kitchenAllPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this))
                && THIS_DEVICE.equals(PRINT_DEVICE)) {
            if (!isShowed) {
                isShowed = true;
                ErrorDialog noPrinterDialog = new ErrorDialog(this);
                noPrinterDialog.setTitle(getString(R.string.print_device));
                noPrinterDialog.setContent(getString(R.string.print_device_no_found_pirnter));
                noPrinterDialog.setListener(() -> noPrinterDialog.dismiss());
                noPrinterDialog.setOnDismissListener(dialog -> {
                    if (unPrintOrderIds.size() > 0) {
                        EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                        if (unPrintOrderIds.size() > 1) {
                            printNext();
                        } else {
                            unPrintOrderIds.clear();
                        }
                    }
                });
                noPrinterDialog.show();
            }
            AppLogger.logMain("IP判断发现问题，当前局域网没有发现打印机，当前IP：" + NetworkUtils.getLocalIp(MainActivity.this) + "，消费单IP：" + cashPrintInfoBean.deviceIp + "，厨房总单IP：" + kitchenAllPrintInfoBean.deviceIp);
            if (printerManager != null) {
                printerManager.close();
            }
            upOrderId = null;
        } else {
            if (THIS_DEVICE.equals(PRINT_DEVICE)
                    && (NetworkUtils.isSameLan(cashPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)) || NetworkUtils.isSameLan(kitchenAllPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)))) {
                if (unPrintOrderIds.size() > 0) {
                    AppLogger.log(unPrintOrderIds.get(0).orderId, "IP检查流程通过，进入下一步流程");
                }
                beginPrint();
                return;
            }
            // The print device has always left by this point, either above or through beginPrint,
            // so from here on the device is not the print device. A user-started order with a
            // missing printer IP ends the whole queue.
            if ((THIS_DEVICE.equals(PRINT_DEVICE) || !unPrintOrderIds.get(0).fromPush)
                    && (cashPrintInfoBean.deviceIp == null || kitchenAllPrintInfoBean.deviceIp == null)) {
                showToast(getString(R.string.printer_ip_empty));
                if (unPrintOrderIds.size() > 0) {
                    EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                    unPrintOrderIds.clear();
                }
                LOCK = false;
                AppLogger.logMain("IP判断发现问题，当前局域网没有发现打印机，当前IP：" + NetworkUtils.getLocalIp(MainActivity.this) + "，消费单IP：" + cashPrintInfoBean.deviceIp + "，厨房总单IP：" + kitchenAllPrintInfoBean.deviceIp);
                return;
            }
            // Reached by a non-print device when a printer shares its LAN or the head came from a
            // push. Only a user-started order with both printers on the LAN may print, after
            // confirmation. Every other case drops the queue and lists this device's IP and every
            // configured printer IP.
            if (NetworkUtils.isSameLan(cashPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)) || NetworkUtils.isSameLan(kitchenAllPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this))
                    || unPrintOrderIds.get(0).fromPush) {
                //非专属设备，需用户确认后才列印
                if (NetworkUtils.isSameLan(cashPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)) && NetworkUtils.isSameLan(kitchenAllPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this))
                        && unPrintOrderIds.size() > 0 && !unPrintOrderIds.get(0).fromPush && !THIS_DEVICE.equals(PRINT_DEVICE)) {
                    AppLogger.logMain("非专属设备请求列印未列印的订单");
                    TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
                    twoButtonDialog.setTitleText(getString(R.string.print_no_printer_remain));
                    twoButtonDialog.setMessage(getString(R.string.print_no_printer_remain_detail));
                    twoButtonDialog.setResultListener(sure -> {
                        if (sure) {
                            if (unPrintOrderIds.size() > 0) {
                                AppLogger.log(unPrintOrderIds.get(0).orderId, "非专属设备请求列印未列印的订单：：确定进行打印");
                            }
                            beginPrint();
                        } else {
                            if (unPrintOrderIds.size() > 0) {
                                AppLogger.logMain("非专属设备请求列印未列印的订单：：取消");
                                EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                                if (unPrintOrderIds.size() > 1) {
                                    printNext();
                                } else {
                                    unPrintOrderIds.clear();
                                }
                            }
                        }
                        twoButtonDialog.dismiss();
                    });
                    // LOCK is cleared on dismiss whichever button was chosen.
                    twoButtonDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LOCK = false;
                        }
                    });
                    twoButtonDialog.show();
                    return;
                }
                LOCK = false;
                AppLogger.logMain("IP判断发现问题，当前局域网没有发现打印机，当前IP：" + NetworkUtils.getLocalIp(MainActivity.this) + "，消费单IP：" + cashPrintInfoBean.deviceIp + "，厨房总单IP：" + kitchenAllPrintInfoBean.deviceIp);
                if (unPrintOrderIds.size() > 0) {
                    EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                    unPrintOrderIds.clear();
                    ErrorDialog lanDialog = new ErrorDialog(this);
                    lanDialog.setTitle(getString(R.string.can_find_printer_in_this_lan));
                    StringBuilder ipInfo = new StringBuilder(getString(R.string.this_phone_ip) + NetworkUtils.getLocalIp(MainActivity.this) + "\n");
                    if (printerInfoList != null && printerInfoList.size() > 0) {
                        ipInfo.append(getString(R.string.printer_ip_address));
                        ipInfo.append(":\n");
                        for (PrintInfoVo.DataBean dataBean : printerInfoList) {
                            if (!StringParseUtils.isBlank(dataBean.deviceIp)) {
                                ipInfo.append(dataBean.deviceIp);
                                ipInfo.append("\n");
                            }
                        }
                    }
                    lanDialog.setContent(ipInfo.toString());
                    lanDialog.setListener(lanDialog::dismiss);
                    lanDialog.show();
                }
                return;
            }
            // A non-print device, a user-started head, both IPs set and neither printer on the
            // LAN: the queue is dropped with a toast.
            AppLogger.logMain("IP判断发现问题，当前局域网没有发现打印机，当前IP：" + NetworkUtils.getLocalIp(MainActivity.this) + "，消费单IP：" + cashPrintInfoBean.deviceIp + "，厨房总单IP：" + kitchenAllPrintInfoBean.deviceIp);
            if (unPrintOrderIds.size() > 0) {
                showToast(getString(R.string.can_find_printer_in_this_lan));
                EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                unPrintOrderIds.clear();
            }
        }
        LOCK = false;
    }

    /**
     * Asks the server for package expiry only when the reminder was not acknowledged today. Dates
     * are compared as formatted strings, and the answer goes to checkPackageSurplusTime.
     */
    private void checkFnbPackageDate() {
        String showFnbPackageRemindDate = PrefsUtils.getString2("fnb_package_remind_date", "");
        String toDayDate = DateUtils.format(System.currentTimeMillis());
        if (!toDayDate.equals(showFnbPackageRemindDate)) {
            presenter.getData("fnbpackage/time", FnbPackageVo.class);
        }
    }

    /**
     * Formats the remaining package time (ms, from prefs, -1 when absent). A blocking reminder is
     * shown when that time is between 0 and 30 days and the reminder was not acknowledged today.
     */
    private void checkPackageSurplusTime() {
        long surplusTime = PrefsUtils.getLong2("fnb_package_surplus_time", -1);
        // Whole days by integer division; for example 3 days 5 hours = 277,200,000 ms gives days
        // 3.
        int days = (int) (surplusTime / (1000 * 60 * 60 * 24));
        String surplusTimeString = days + getString(R.string.day);
        // With days >= 1 and a value that is not a multiple of 86,400, the shown count is raised
        // by one: 277,200,000 leaves 28,800, so 4 days is shown.
        if ((surplusTime % (60 * 60 * 24)) > 0 && days >= 1) {
            surplusTimeString = (days + 1) + getString(R.string.day);
        } else if (days == 0) {
            // Under one day it shows hours and minutes, or only minutes under an hour: 5,400,000
            // ms gives 1 hour 30 minutes, and 1,500,000 ms gives 25 minutes.
            int hours = (int) (surplusTime / (1000 * 60 * 60));
            int min = (int) ((surplusTime - (hours * 60 * 60 * 1000)) / (1000 * 60));
            if (hours != 0) {
                surplusTimeString = hours + getString(R.string.hour_unit) + min + getString(R.string.minute_unit);
            } else {
                surplusTimeString = min + getString(R.string.minute_unit);
            }

        }
        String showFnbPackageRemindDate = PrefsUtils.getString2("fnb_package_remind_date", "");
        String toDayDate = DateUtils.format(System.currentTimeMillis());
        // The 30-day limit is computed in long arithmetic, since 2,592,000,000 ms is beyond the
        // int range.
        if (!toDayDate.equals(showFnbPackageRemindDate) && surplusTime > 0 && 1000L * 60 * 60 * 24 * 30 > surplusTime) {
            String fnbPackageDate = CommonTools.getFNBFormantTime(PrefsUtils.getLong2("fnb_package_end_time", -1));
            if (fnbPackageRemindDialog != null && fnbPackageRemindDialog.isShowing()) {
                fnbPackageRemindDialog.dismiss();
            }
            fnbPackageRemindDialog = new TwoButtonDialog(this);
            fnbPackageRemindDialog.setTitleText(getString(R.string.fnb_package_end_remind_title));
            fnbPackageRemindDialog.setMessage(String.format(getString(R.string.fnb_package_end_remind_detail), surplusTimeString, fnbPackageDate));
            fnbPackageRemindDialog.setMessageGravity(Gravity.CENTER);
            fnbPackageRemindDialog.hideButtons();
            fnbPackageRemindDialog.setMessageColor(getResources().getColor(R.color.red));
            fnbPackageRemindDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean value) {
                    // The dialog has no buttons. Any result it reports stores today's date, which
                    // suppresses both this reminder and the expiry request for the rest of the
                    // day.
                    PrefsUtils.putValue("fnb_package_remind_date", toDayDate);
                }
            });
            fnbPackageRemindDialog.getDialog().setCanceledOnTouchOutside(false);
            // Consumes every key, back included, so together with setCanceledOnTouchOutside(false)
            // neither a key nor an outside tap closes it.
            fnbPackageRemindDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            fnbPackageRemindDialog.show();
        }
    }

    /**
     * Reminds the user of an order whose voiding was interrupted, as stored in prefs. For a stored
     * ID the reminder shows at most three times: on the third showing (counter 2) the ID is
     * cleared. When the reminder cannot show, because the counter is above 2 or the dialog is
     * already open, but an ID is stored, both values are reset. Yes opens the order detail; no is
     * logged and counted as an error.
     */
    private void checkRefundInterrupt() {
        int number = PrefsUtils.getInt2("has_refund_interrupt", 0);
        String orderId = PrefsUtils.getString2("has_refund_interrupt_order_id", "");
        if (number <= 2 && !StringParseUtils.isBlank(orderId) && (refundRemindDialog == null || !refundRemindDialog.isShowing())) {
            refundRemindDialog = new TwoButtonDialog(this);
            refundRemindDialog.setTitleText(getString(R.string.has_interrupt_order));
            refundRemindDialog.setMessage(orderId + getString(R.string.has_interrupt_order_remind));
            refundRemindDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean value) {
                    if (value) {
                        start(OrderDetailFragment.newInstance(getString(R.string.order_detailed), orderId));
                        AppLogger.logMain(orderId + "进入订单进行处理！！！！");
                    } else {
                        AppLogger.logMain(orderId + "订单作废未完成，但是提示之后不进行处理！！！！");
                        AppLogger.onErrorCounted();
                    }
                }
            });
            refundRemindDialog.getDialog().setCanceledOnTouchOutside(false);
            refundRemindDialog.show();
            if (number >= 2) {
                PrefsUtils.putValue("has_refund_interrupt_order_id", "");
            }
            number++;
            PrefsUtils.putValue("has_refund_interrupt", number);
        } else if (!StringParseUtils.isBlank(orderId)) {
            PrefsUtils.putValue("has_refund_interrupt", 0);
            PrefsUtils.putValue("has_refund_interrupt_order_id", "");
        }
    }

    /**
     * 按列印单把订单商品分组
     */
    private void initPrintGoodsListMap(boolean isAll) {
        // Rebuilds orderItemByIpMap, keyed by printer managerId, from the order items. Only open
        // printers take part unless isAll, used for reprints, is set. A plain item goes to each
        // printer whose productCategoryIds contains its category. A package is first added whole
        // to a printer, then followed by its package details whose category matches. If none
        // match, the package is taken out again, so a printer lists a package only when at least
        // one of its details belongs there.
        docDetailedVo.data.orderItemByIpMap = new HashMap<>();
        for (DocDetailedVo.GoodsVo goodsVo : docDetailedVo.data.orderItemList) {
            for (PrintInfoVo.DataBean infoBean : printerInfoList) {
                if (infoBean != null && (infoBean.isOpen == 1 || isAll)) {
                    if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                        goodsVo.isHomePackage = true;
                        addToMap(infoBean.managerId, goodsVo);
                        boolean isPackageHas = false;
                        for (PackageItemBean itemBean : goodsVo.productPackages) {
                            if (itemBean.packageDetails != null && itemBean.packageDetails.size() > 0) {
                                for (PackageDetailBean packageDetailBean : itemBean.packageDetails) {
                                    if (!StringParseUtils.isBlank(infoBean.productCategoryIds) && !StringParseUtils.isBlank(packageDetailBean.categoryId) && infoBean.productCategoryIds.contains(packageDetailBean.categoryId)) {
                                        DocDetailedVo.GoodsVo itemGoodsVo = packageDetailBean.corvetToGoods(goodsVo);
                                        addToMap(infoBean.managerId, itemGoodsVo);
                                        isPackageHas = true;
                                    }
                                }
                            }
                        }
                        if (!isPackageHas) {
                            removeFromMap(infoBean.managerId, goodsVo);
                        }
                    } else {
                        if (infoBean != null && (infoBean.isOpen == 1 || isAll) && !StringParseUtils.isBlank(infoBean.productCategoryIds) && !StringParseUtils.isBlank(goodsVo.productCategoryId) && infoBean.productCategoryIds.contains(goodsVo.productCategoryId)) {
                            addToMap(infoBean.managerId, goodsVo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the order's status string (one character per printerInfoList entry, '0' not printed,
     * '1' printed or not wanted) with the branch ID to print/status/v1. If that call fails,
     * onError releases the order.
     */
    private void modifyUnPrintIpList(String printDeviceStatus) {
        if (docDetailedVo == null || docDetailedVo.data == null) {
            AppLogger.logMain("订单信息确认的时候，订单信息为空了");
            printNext();
            return;
        }
        AppLogger.log(docDetailedVo.data.orderId, "刷新打印序列：：" + printDeviceStatus);
        presenter.setNeedDialog(false);
        presenter.postJsonData("print/status/v1", new RequestParams().put("orderId", docDetailedVo.data.orderId).put("braId", SolsaTiaApplication.getBraId()).put("status", printDeviceStatus).get(), BaseVo.class);
    }

    /**
     * Entry to the pipeline for the queue head; the queue must not be empty, since the head is
     * read for logging. It attaches printerListener to the shared PrinterManager, creating it on
     * first use, and takes the lock. Without both printer IPs, printer config is fetched first and
     * the printmanager response resumes with checkDeviceAndIp; otherwise the IP check runs now.
     */
    private void print(String from) {
        Log.e("printer", "-----from----------------------------" + from + "--" + unPrintOrderIds.get(0));
        if (printerManager != null) {
            printerManager.setCallback(MainActivity.this, printerListener);
        } else {
            printerManager = new PrinterManager(MainActivity.this, printerListener);
        }
        LOCK = true;
        if (StringParseUtils.isBlank(cashPrintInfoBean.deviceIp) || StringParseUtils.isBlank(kitchenAllPrintInfoBean.deviceIp)) {
            fromPrint = true;
            AppLogger.log(unPrintOrderIds.get(0).orderId, unPrintOrderIds.get(0).toString() + "，流程开始，来自：" + from + " 启动，本地列印单IP为空，先请求列印单信息");
            requestPrintManager();
        } else {
            AppLogger.log(unPrintOrderIds.get(0).orderId, unPrintOrderIds.get(0).toString() + "，流程开始，来自：" + from + " 启动，开始检查IP");
            checkDeviceAndIp();
        }
    }

    private void printCashOrder() {
        if (docDetailedVo == null) {
            showToast(getString(R.string.get_order_info_error));
        } else {
            // A null cash IP ends the order at once through printFinish; the kitchen and other
            // printers are not tried from here.
            if (cashPrintInfoBean.deviceIp == null) {
                AppLogger.log(docDetailedVo.data.orderId, "打印消费单::IP为空，打印结束 ");
                printFinish();
                showToast(getString(R.string.cash_printer_ip_empty));
            } else {
                // The open connection is reused only when it goes to this printer's IP. Otherwise
                // the job name is set before connect, so connectSuccess knows to print the cash
                // ticket.
                if (printerManager.isConnected() && cashPrintInfoBean.deviceIp.equals(printerManager.getIpAddress())) {
                    AppLogger.log(docDetailedVo.data.orderId, "打印消费单::已经连接，直接打印 ");
                    printerManager.setCallback(printerListener);
                    printerManager.printCashOrder(docDetailedVo, cashPrintInfoBean);
                } else {
                    AppLogger.log(docDetailedVo.data.orderId, "打印消费单::未连接，重连 ");
                    printerManager.setCallback(MainActivity.this, printerListener);
                    printerManager.setJobName("print_cash_order");
                    printerManager.connect(cashPrintInfoBean.deviceIp);
                }
            }
        }
    }

    /**
     * Ends printing of the current order. For an order not printed before, the printers'
     * printStatus marks are joined into a status string and posted. If none is still '0', every
     * item is marked printed through changePrintStatus; otherwise the order is only released. A
     * reprint (printStatus 1) is only released. printNext follows in every case.
     */
    private void printFinish() {
        AppLogger.log(docDetailedVo.data.orderId, "打印完成");
        upOrderId = null;
        if (docDetailedVo.data.printStatus != 1) {
            StringBuilder printDeviceStatus = new StringBuilder();
            boolean isOpenHere = false;
            boolean hasSelect = false;
            // Example with three printers: cash printed '1', kitchen not wanted '1', other printer
            // failed '0' gives '110'. The '0' sets isOpenHere, so the order is released without
            // item updates.
            for (PrintInfoVo.DataBean dataBean : printerInfoList) {
                if ("0".equals(dataBean.printStatus)) {
                    isOpenHere = true;
                }
                printDeviceStatus.append(dataBean.printStatus);
                if (dataBean.selected && !hasSelect) {
                    hasSelect = true;
                }
            }
            modifyUnPrintIpList(printDeviceStatus.toString());
            if (!isOpenHere) {
                // The nothing-to-print toast shows when no printer entry is marked selected.
                if(!hasSelect){
                    showToast(getString(R.string.order_has_no_thing_need_print));
                }
                changePrintStatus();
            } else {
                releasePrintStatus(docDetailedVo.data.orderId);
            }
        } else {
            releasePrintStatus(docDetailedVo.data.orderId);
        }
        printNext();
    }

    /**
     * Same connect-or-reuse choice as printCashOrder, for the kitchen summary printer under job
     * name print_kitchen_order; with no IP the order is finished. Without a current order,
     * printNext is called instead.
     */
    private void printKitchenOrder() {
        if (docDetailedVo == null) {
            printNext();
            AppLogger.logMain(getString(R.string.get_order_info_error));
            showToast(getString(R.string.get_order_info_error));
        } else {
            if (kitchenAllPrintInfoBean.deviceIp != null && kitchenAllPrintInfoBean.deviceIp.equals(printerManager.getIpAddress()) && printerManager.isConnected()) {
                AppLogger.log(docDetailedVo.data.orderId, "打印总厨单::已经连接，直接打印 ");
                printerManager.setCallback(printerListener);
                printerManager.printKitchenOrder(docDetailedVo, "print_kitchen_order", kitchenAllPrintInfoBean);
            } else if (kitchenAllPrintInfoBean.deviceIp != null) {
                AppLogger.log(docDetailedVo.data.orderId, "打印总厨单::未连接，重连");
                printerManager.setCallback(MainActivity.this, printerListener);
                printerManager.setJobName("print_kitchen_order");
                printerManager.connect(kitchenAllPrintInfoBean.deviceIp);
            } else {
                AppLogger.log(docDetailedVo.data.orderId, "打印总厨单::IP为空，打印结束 ");
                printFinish();
                showToast(getString(R.string.ketchen_printer_ip_empty));
            }
        }
    }

    /**
     * Schedules loop message 1 one minute ahead and replaces any pending one, so only one loop
     * runs; PrintHandler calls this again at the end of each tick.
     */
    private void printLooper() {
        if (mainHandler == null) {
            mainHandler = new PrintHandler(this);
        }
        mainHandler.removeMessages(1);
        mainHandler.sendEmptyMessageDelayed(1, LOOP_REQUEST_UN_PRINT_TIME);
    }

    /**
     * Hands over to the next order after LOOP_NEXT_PRINT. It unlocks at once but sets WAITING, and
     * the delayed message 2 runs beginNextNow, which drops the queue head. A pending message 2 is
     * replaced, so calls close together give a single step.
     */
    private void printNext() {
        Log.e("printer", "print next-》" + unPrintOrderIds.size());
        LOCK = false;
        upOrderId = null;
        if (mainHandler == null) {
            mainHandler = new PrintHandler(this);
        }
        WAITING = true;
        AppLogger.logMain("开始等待打印下一个，等待时间1S");
        mainHandler.removeMessages(2);
        mainHandler.sendEmptyMessageDelayed(2, LOOP_NEXT_PRINT);
    }

    /**
     * Prints on the next other printer in isPrintMap. With lastTag null the first key is taken;
     * otherwise lastTag is removed first, so each printer is handled once. Keys come from a
     * HashMap, so the order among other printers is not fixed. An entry without an IP ends the
     * whole order even when more keys remain, and an empty map finishes the order.
     */
    private void printOrderOtherKitchen(String lastTag) {
        if (docDetailedVo == null || docDetailedVo.data == null) {
            showToast(getString(R.string.get_order_info_error));
            printNext();
        } else {
            PrintInfoVo.DataBean otherPrintInfo = null;
            if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                if (lastTag == null) {
                    AppLogger.log(docDetailedVo.data.orderId, "打印其他单::第一个");
                    Iterator<String> iter = docDetailedVo.data.isPrintMap.keySet().iterator();
                    // The key is turned back into a printer entry by indexOf, which depends on a
                    // DataBean built from the key being equal to the configured entry.
                    otherPrintInfo = printerInfoList.get(printerInfoList.indexOf(new PrintInfoVo.DataBean(iter.next())));
                } else {
                    AppLogger.log(docDetailedVo.data.orderId, "打印其他单::移除上一个，然后获取下一个");
                    docDetailedVo.data.isPrintMap.remove(lastTag);

                    if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                        Iterator<String> iter = docDetailedVo.data.isPrintMap.keySet().iterator();
                        otherPrintInfo = printerInfoList.get(printerInfoList.indexOf(new PrintInfoVo.DataBean(iter.next())));
                    }
                }
                if (otherPrintInfo != null) {
                    // Reuse needs a live connection to this printer's IP. Label printing is chosen
                    // when more than two labels are configured.
                    if (printerManager.isConnected() && printerManager.getIpAddress().equals(otherPrintInfo.deviceIp)) {
                        AppLogger.log(docDetailedVo.data.orderId, "打印其他单::已经连接，直接打印");
                        printerManager.setCallback(printerListener);
                        if (otherPrintInfo.labelList != null && otherPrintInfo.labelList.size() > 2) {
                            printerManager.printLabel(docDetailedVo, otherPrintInfo.managerId, otherPrintInfo);
                        } else {
                            printerManager.printKitchenOrder(docDetailedVo, otherPrintInfo.managerId, otherPrintInfo);
                        }

                    } else {
                        if (otherPrintInfo.deviceIp != null) {
                            AppLogger.log(docDetailedVo.data.orderId, "打印其他单::未连接，重连");
                            printerManager.setCallback(MainActivity.this, printerListener);
                            printerManager.setJobName(otherPrintInfo.managerId);
                            printerManager.connect(otherPrintInfo.deviceIp);
                        } else {
                            AppLogger.log(docDetailedVo.data.orderId, "打印其他单::已经没有下一个需要打印的列印单了，结束");
                            printFinish();
                            showToast(getString(R.string.ketchen_printer_ip_empty));
                        }
                    }
                    return;
                }
            }
            AppLogger.log(docDetailedVo.data.orderId, "打印其他单::已经没有下一个需要打印的列印单了，结束");
            printFinish();
        }
    }

    /**
     * Chooses how the fetched order is printed. For a head flagged noNeedCheck, which
     * showContentView sets for orders not printed yet, the server's printDeviceStatus drives
     * printerInit, unless neither printer is on the LAN, which drops the queue. A user-started
     * reprint asks which printers to use. Anything else, such as a pushed order already printed,
     * is released and the queue moves on.
     */
    private void printTypeConfirm() {
        if (docDetailedVo == null || docDetailedVo.data == null) {
            AppLogger.logMain("订单信息确认的时候，订单信息为空了");
            printNext();
        } else {
            if (unPrintOrderIds.size() > 0 && unPrintOrderIds.get(0).noNeedCheck) {
                AppLogger.log(docDetailedVo.data.orderId, "免检订单，进入信息检查");
                if (docDetailedVo.data.rePrint) {
                    //这种情况暂定为 免检的打印请求但发现已经打印完成
                    AppLogger.log(docDetailedVo.data.orderId, "来自推送或者免检的打印请求中，发现为已打印，就不再处理，释放当前订单，然后马上进行下一个订单");
                    releasePrintStatus(docDetailedVo.data.orderId);
                    // Runs the next step at once rather than after the printNext delay.
                    beginNextNow();
                } else if (!NetworkUtils.isSameLan(cashPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this)) && !NetworkUtils.isSameLan(kitchenAllPrintInfoBean.deviceIp, NetworkUtils.getLocalIp(MainActivity.this))) {
                    //这种情况暂定为 在信息请求的时候，管理清除了他管理的IP地址
                    AppLogger.log(docDetailedVo.data.orderId, "打印机的IP地址突然为空了，有可能是正在信息处理的时候，修改了打印机IP");
                    showToast(getString(R.string.can_find_printer_in_this_lan));
                    releasePrintStatus();
                    unPrintOrderIds.clear();
                } else {
                    printerInit(docDetailedVo.data.printDeviceStatus, false);
                }
            } else if (unPrintOrderIds.size() > 0 && !unPrintOrderIds.get(0).fromPush && docDetailedVo.data.rePrint) {
                // The dialog is built once and reused; refreshData gives it the current printer
                // list each time it is shown.
                if (choosePrintTypeDialog == null) {
                    choosePrintTypeDialog = new ChoosePrintTypeDialog(this, printerInfoList, new ChoosePrintTypeDialog.PrintTypeCallback() {
                        @Override
                        public void cancel() {
                            // Cancel releases the order. Then it either schedules the next order,
                            // which drops this head, or empties the queue. The connection is
                            // closed only when the queue was emptied. docDetailedVo is cleared, so
                            // beginPrint's same-order check does not ask about this order again.
                            upOrderId = null;
                            if (docDetailedVo == null || docDetailedVo.data == null) {
                                if (unPrintOrderIds.size() > 0) {
                                    AppLogger.log(unPrintOrderIds.get(0).orderId, "重印操作，取消了");
                                } else {
                                    AppLogger.logMain("重印操作，取消了");
                                }
                            } else {
                                AppLogger.log(docDetailedVo.data.orderId, "重印操作，取消了");
                                releasePrintStatus(docDetailedVo.data.orderId);
                            }
                            if (unPrintOrderIds.size() > 1) {
                                releasePrintStatus();
                                printNext();
                            } else {
                                unPrintOrderIds.clear();
                            }

                            if (unPrintOrderIds.size() == 1 || unPrintOrderIds.size() == 0) {
                                printerManager.close();
                            }
                            docDetailedVo = null;
                        }

                        @Override
                        public void sure(List<PrintInfoVo.DataBean> selected) {
                            if (docDetailedVo == null || docDetailedVo.data == null) {
                                cancel();
                                return;
                            }
                            // Builds a status string in the order of the returned list: '0' for
                            // each selected entry and '1' otherwise. For example, three entries
                            // with only the second selected give '101'. With at least one '0',
                            // every item is flagged wanted and printerInit runs with isAll, so
                            // closed printers may print too. No selection counts as cancel.
                            if (selected != null && selected.size() > 0) {
                                StringBuilder printDeviceStatus = new StringBuilder();
                                for (PrintInfoVo.DataBean dataBean : selected) {
                                    printDeviceStatus.append(dataBean.selected ? "0" : "1");
                                }
                                if (printDeviceStatus.toString().contains("0")) {
                                    for (DocDetailedVo.GoodsVo goodsVo : docDetailedVo.data.orderItemList) {
                                        goodsVo.isWantPrint = 1;
                                    }
                                    AppLogger.log(docDetailedVo.data.orderId, "重印操作，选择了列印单：" + printDeviceStatus.toString());
                                    printerInit(printDeviceStatus.toString(), true);
                                } else {
                                    cancel();
                                }
                            } else {
                                cancel();
                            }
                        }
                    });
                }
                choosePrintTypeDialog.refreshData(printerInfoList);
                choosePrintTypeDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        choosePrintTypeDialog.cancel();
                        return true;
                    }
                    return false;
                });
                if (!choosePrintTypeDialog.isShowing()) {
                    choosePrintTypeDialog.show();
                }
                AppLogger.log(docDetailedVo.data.orderId, "弹出重印列印单选择框");
            } else {
                releasePrintStatus();
                printNext();
            }

        }
    }

    /**
     * 根据列印序列决定打印机是否打印，然后根据IP地址初始化打印机
     */
    private void printerInit(String printDeviceStatus, boolean isAll) {
        // Turns a status string into isPrintCash, isPrintKitchenAll and isPrintMap, then starts
        // the first print job.
        if (docDetailedVo == null || docDetailedVo.data == null) {
            AppLogger.logMain("printerInit：：处理列印单序列之前，订单信息为空了，鬼知道发生了什么");
            printNext();
        } else {
            // Positions 0 and 1 belong to cash and kitchen summary. A string shorter than 2 falls
            // back to those printers' open flags and leaves isPrintMap as it was.
            int keyLength = 2;
            // The string is padded with '0' or cut to the size of printerInfoList, so each index
            // has a printer. Example with 5 printers: '01' becomes '01000', and '0101101' becomes
            // '01011'.
            if (printDeviceStatus == null || printDeviceStatus.length() != printerInfoList.size()) {
                if (printDeviceStatus == null || printDeviceStatus.length() < printerInfoList.size()) {
                    //短了就补0
                    int begin = printDeviceStatus == null ? 0 : printDeviceStatus.length();
                    printDeviceStatus = printDeviceStatus == null ? "" : printDeviceStatus;
                    StringBuilder newPrintDevice = new StringBuilder(printDeviceStatus);
                    for (int i = 0; i < printerInfoList.size() - begin; i++) {
                        newPrintDevice.append("0");
                    }
                    printDeviceStatus = newPrintDevice.toString();
                } else {
                    //长了补去一部分
                    printDeviceStatus = printDeviceStatus.substring(0, printerInfoList.size());
                }
            }
            // All marks are reset to '1' first, so only printers picked below end as '0';
            // printFinish reads these marks later.
            for (PrintInfoVo.DataBean dataBean : printerInfoList) {
                dataBean.printStatus = "1";
                dataBean.selected = false;
            }
            // A reprint rebuilds the goods map with closed printers included, matching the isAll
            // checks below.
            if (isAll) {
                initPrintGoodsListMap(true);
            }
            char[] printDeviceArray = printDeviceStatus.toCharArray();
            if (printDeviceArray.length < keyLength) {
                docDetailedVo.data.isPrintCash = cashPrintInfoBean != null && (cashPrintInfoBean.isOpen == 1 || isAll);
                docDetailedVo.data.isPrintKitchenAll = kitchenAllPrintInfoBean != null && (kitchenAllPrintInfoBean.isOpen == 1 || isAll);
            } else {
                //序列中 0=要打印  1=不需要打印
                docDetailedVo.data.isPrintCash = (printDeviceArray[0] == '0') && (cashPrintInfoBean != null && (cashPrintInfoBean.isOpen == 1 || isAll));
                docDetailedVo.data.isPrintKitchenAll = (printDeviceArray[1] == '0') && (kitchenAllPrintInfoBean != null && (kitchenAllPrintInfoBean.isOpen == 1 || isAll));
                docDetailedVo.data.isPrintMap = new HashMap<>();
                for (int i = keyLength; i < printDeviceArray.length; i++) {
                    char indexItem = printDeviceArray[i];
                    List<DocDetailedVo.GoodsVo> printerItem = docDetailedVo.data.orderItemByIpMap.get(printerInfoList.get(i).managerId);
                    // An other printer is queued only when its character is '0', it is open (or
                    // isAll is set) and the goods map has a non-empty list for its managerId.
                    // Example: '0001' queues the printer at index 2 if it has goods and marks
                    // index 3 as '1'.
                    if (i < printerInfoList.size() && indexItem == '0' && printerInfoList.get(i) != null && (printerInfoList.get(i).isOpen == 1 || isAll) && docDetailedVo.data.orderItemByIpMap.containsKey(printerInfoList.get(i).managerId)
                            && printerItem != null && printerItem.size() > 0) {
                        docDetailedVo.data.isPrintMap.put(printerInfoList.get(i).managerId, true);
                        printerInfoList.get(i).printStatus = "0";
                    } else if (i < printerInfoList.size() && printerInfoList.get(i) != null) {
                        printerInfoList.get(i).printStatus = "1";
                    }
                }
            }
            // The cash and kitchen marks follow the final flags. When the server sent both types,
            // these beans are the list entries themselves, so the marks land in printerInfoList.
            if (cashPrintInfoBean != null) {
                cashPrintInfoBean.printStatus = docDetailedVo.data.isPrintCash ? "0" : "1";
            }
            if (kitchenAllPrintInfoBean != null) {
                kitchenAllPrintInfoBean.printStatus = docDetailedVo.data.isPrintKitchenAll ? "0" : "1";
            }

            String logPS = "";
            for (PrintInfoVo.DataBean dataBean : printerInfoList) {
                logPS = logPS + dataBean.printStatus;
            }
            AppLogger.log(docDetailedVo.data.orderId, "开始打印订单：ID：" + docDetailedVo.data.orderId + "   NO::" + docDetailedVo.data.orderSerialNo);
            AppLogger.log(docDetailedVo.data.orderId, "服务器返回序列：" + docDetailedVo.data.printDeviceStatus + "   本地处理后序列::" + logPS);
            // Printing starts at the first wanted printer in the fixed order cash, kitchen
            // summary, others, and printerListener continues from there. With nothing wanted, the
            // items are marked printed and the queue moves on.
            if (docDetailedVo.data.isPrintCash) {
                AppLogger.log(docDetailedVo.data.orderId, "开始打印订单：先列印消费单");
                printCashOrder();
            } else if (docDetailedVo.data.isPrintKitchenAll) {
                AppLogger.log(docDetailedVo.data.orderId, "开始打印订单：先列印厨房总单");
                printKitchenOrder();
            } else if (docDetailedVo.data.isPrintMap != null && docDetailedVo.data.isPrintMap.keySet().size() > 0) {
                AppLogger.log(docDetailedVo.data.orderId, "开始打印订单： 只列印其他单");
                printOrderOtherKitchen(null);
            } else {
                if (docDetailedVo.data.isPrintMap == null || docDetailedVo.data.isPrintMap.keySet().size() == 0) {
                    showToast(getString(R.string.order_has_no_thing_need_print));
                }
                AppLogger.log(docDetailedVo.data.orderId, "开始打印订单： 序列表明不需要列印了，修改订单状态，延时下一个");
                changePrintStatus();
                printNext();
            }
        }
    }

    /**
     * 释放当前订单的打印锁
     */
    private void releasePrintStatus() {
        // Does nothing without a current order or a presenter.
        if (docDetailedVo != null && docDetailedVo.data != null && presenter != null) {
            releasePrintStatus(docDetailedVo.data.orderId);
        }
    }

    /**
     * Clears the local lock even when orderId is null. With an ID it also asks the server to
     * release the order and posts a PrintFinishEvent for it.
     */
    private void releasePrintStatus(String orderId) {
        LOCK = false;
        upOrderId = null;
        if (orderId != null && presenter != null) {
            presenter.setNeedDialog(false);
            AppLogger.log(orderId, "释放订单锁");
            presenter.postJsonData("release", new RequestParams().put("orderId", orderId).get(), BaseVo.class);
            EventBus.getDefault().post(new PrintFinishEvent(orderId));
        }
    }

    /**
     * Removes the first equal entry from that printer's list; a missing list is ignored.
     */
    private void removeFromMap(String mangerId, DocDetailedVo.GoodsVo goodsVo) {
        List<DocDetailedVo.GoodsVo> goodsVos = docDetailedVo.data.orderItemByIpMap.get(mangerId);
        if (goodsVos != null) {
            goodsVos.remove(goodsVo);
        }
    }

    /**
     * 请求专属列印设备
     */
    private void requestPrintDevice() {
        // showContentView handles the answer: it sets PRINT_DEVICE and may start the tel and
        // printer-config requests and the first queue poll.
        presenter.getData("advanced/option", new RequestParams().put("optionType", "print_device").get(), OptionVo.class);
    }

    /**
     * The printmanager answer in showContentView rebuilds printerInfoList from this request.
     */
    private void requestPrintManager() {
        presenter.setNeedDialog(false);
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    /**
     * 从服务器请求要打印的order明细
     */
    private void requestPrintOrderDetail(String orderId) {
        // A second request for the order whose detail is already in flight is not sent. Instead
        // message 2 is scheduled 5s ahead, and its beginNextNow drops the queue head.
        if (!StringParseUtils.isBlank(upOrderId) && upOrderId.equals(orderId)) {
            //避免同时重复请求同一个orderId导致打印多次
            if (mainHandler == null) {
                mainHandler = new PrintHandler(MainActivity.this);
            }
            WAITING = true;
            mainHandler.removeMessages(2);
            mainHandler.sendEmptyMessageDelayed(2, 5 * 1000);
            AppLogger.log(orderId, "order信息重复请求");
            Log.e("printer", "order 重复请求");
            return;
        }
        upOrderId = orderId;
        presenter.setNeedDialog(false);
        presenter.getData("order/printorder", new RequestParams().put("orderId", orderId).get(), DocDetailedVo.class);
    }

    private void requestShopTel() {
        presenter.setNeedDialog(false);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "service_tel").get(), OptionVo.class);
    }

    /**
     * 问问服务器有哪些未列印的订单
     */
    private void requestUnPrintList() {
        // Only the print device polls the server list. Other devices continue with their own
        // queue, or close an open printer connection when the queue is empty.
        if (THIS_DEVICE.equals(PRINT_DEVICE)) {
            AppLogger.logMain("专属列印设备，请求服务器未列印队列");
            presenter.setNeedDialog(false);
            presenter.getData("order/list/unprint", DocSeachVo.class);
        } else {
            AppLogger.logMain("非专属列印设备，继续下一个打印或者关闭打印连接");
            if (unPrintOrderIds.size() > 0) {
                printNext();
            } else if (printerManager != null && printerManager.isConnected()) {
                printerManager.close();
            }
        }

    }

    /**
     * Asks whether to print the just-handled order again. The dialog and its result listener are
     * made once, and the listener reads docDetailedVo at click time. Yes requests the detail
     * again; no releases the order and moves on.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(MainActivity.this);
            confirmDialog.setResultListener(sure -> {
                if (sure) {
                    AppLogger.log(docDetailedVo.data.orderId, "确认重印，请求订单信息");
                    requestPrintOrderDetail(docDetailedVo.data.orderId);
                } else {
                    LOCK = false;
                    AppLogger.log(docDetailedVo.data.orderId, "取消重印，释放订单，然后开启下一个");
                    releasePrintStatus(docDetailedVo.data.orderId);
                    printNext();
                }
            });
        }
        // Back is consumed. The current order and the queue head are reported finished, the head
        // is released, and the queue moves on or is emptied. docDetailedVo is cleared so
        // beginPrint's same-order check does not fire again.
        confirmDialog.getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                LOCK = false;
                if (docDetailedVo != null && docDetailedVo.data != null && !StringParseUtils.isBlank(docDetailedVo.data.orderId)) {
                    EventBus.getDefault().post(new PrintFinishEvent(docDetailedVo.data.orderId));
                    docDetailedVo = null;
                }
                if (unPrintOrderIds.size() > 0) {
                    EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                    releasePrintStatus(unPrintOrderIds.get(0).orderId);
                    if (unPrintOrderIds.size() > 1) {
                        printNext();
                    } else {
                        unPrintOrderIds.clear();
                    }
                }
                confirmDialog.dismiss();
                return true;
            }
            return false;
        });
        confirmDialog.setTitleText(getString(R.string.is_print_again));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Shows the reminder, never twice at once. Not-this-month stores day 19 and the zero-based
     * Calendar month plus 2, so in March (MONTH 2) it stores 4. This-month stores today's day of
     * month.
     */
    private void showInvoiceNeedGetNumberRemindDialog() {
        if (invoiceNeedGetNumberRemindDialog == null) {
            invoiceNeedGetNumberRemindDialog = new InvoiceRemindDialog(this, new InvoiceRemindDialog.RemindListener() {
                @Override
                public void sure(boolean currentMonth) {
                    if (!currentMonth) {
                        PrefsUtils.putValue("invoice_remind_day", 19);
                        PrefsUtils.putValue("invoice_remind_month", Calendar.getInstance().get(Calendar.MONTH) + 2);
                    } else {
                        //当月
                        PrefsUtils.putValue("invoice_remind_day", Calendar.getInstance().get(Calendar.DATE));
                    }
                }
            });
        } else {
            if (invoiceNeedGetNumberRemindDialog.isShowing()) {
                return;
            }
        }
        invoiceNeedGetNumberRemindDialog.show();
    }

    /**
     * A tap on the note bar passes the stored push bundle, if any, to the main fragment and hides
     * the bar.
     */
    private void updateServiceStatus() {
        if (pushDataBundle != null) {
            handleNotification(pushDataBundle);
        }
        llNote.setVisibility(View.GONE);
    }

    /**
     * 适用于Fragment的触摸监听
     */
    private ArrayList<MyOnTouchListener> onTouchListeners;

    {
        // Listeners for fragments that need raw touches; dispatchTouchEvent gives each one every
        // event before normal dispatch.
        onTouchListeners = new ArrayList<>(10);
    }

    /**
     * Listeners see each event first but cannot consume it; the result is always that of normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the list the pipeline uses itself, so a caller's changes affect printing.
     */
    public List<PrintInfoVo.DataBean> getPrinterInfoList() {
        return printerInfoList;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_main;
    }

    /**
     * 处理推送过来的消息通知,比如，新的订单通知
     */
    public void handleNotification(Bundle bundle) {
        // Forwards push or notification extras to the main fragment; they are ignored while it
        // does not exist.
        if (mainFragment != null) {
            mainFragment.handlePushBundle(bundle);
        }
    }

    @Subscribe
    public void hasUnPrintInvoiceEvent(InvoiceNotPrintEvent event) {
        // One dialog is reused. Type 2 shows the print-failure text, and any other type shows the
        // not-printed text.
        if (unPrintInvoiceDialog == null) {
            unPrintInvoiceDialog = new ErrorDialog(this);
            unPrintInvoiceDialog.setTitle(getString(R.string.invoice_un_print_remind_title));
            unPrintInvoiceDialog.setListener(() -> unPrintInvoiceDialog.dismiss());
        }
        if (event.getType() == 2) {
            unPrintInvoiceDialog.setContent(getString(R.string.invoice_print_fail_remind_detail));
        } else {
            unPrintInvoiceDialog.setContent(getString(R.string.invoice_un_print_remind_detail));
        }
        if (!unPrintInvoiceDialog.isShowing()) {
            unPrintInvoiceDialog.show();
        }
    }

    @Subscribe
    public void hasUnUploadInvoiceEvent(InvoiceErrorEvent errorEvent) {
        if (errorInvoiceDialog == null) {
            errorInvoiceDialog = new ErrorDialog(this);
            errorInvoiceDialog.setTitle(getString(R.string.invoice_can_not_be_open));
            errorInvoiceDialog.setContent(getString(R.string.has_beyond_48_hour_un_upload_invoice));
            errorInvoiceDialog.setListener(() -> errorInvoiceDialog.dismiss());
        }
        if (!errorInvoiceDialog.isShowing()) {
            errorInvoiceDialog.show();
        }
    }

    /**
     * Zeroes the missed-heartbeat count that PrintHandler uses to decide when to restart the push
     * service.
     */
    public void heartPushService() {
        pushServiceHeartCount = 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState, Intent intent) {
        super.initView(savedInstanceState, intent);
        DensityUtils.init(this);
        AppLogger.setLogSuffix(THIS_DEVICE);
        setInterceptable(false);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.2f).init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cashPrintInfoBean = new PrintInfoVo.DataBean();
        kitchenAllPrintInfoBean = new PrintInfoVo.DataBean();
        mainHandler = new PrintHandler(MainActivity.this);
        mainFragment = findFragment(MainFragment.class);
        if (mainFragment == null && SolsaTiaApplication.isLogin()) {
            mainFragment = MainFragment.newInstance("");
            loadRootFragment(R.id.fl_container, mainFragment);
        } else if (!SolsaTiaApplication.isLogin()) {
            if (presenter != null) {
                presenter.login();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
        llNote.setOnClickListener(view -> updateServiceStatus());
        ibClose.setOnClickListener(view -> {
            pushDataBundle = null;
            llNote.setVisibility(View.GONE);
        });

        LogUtils.d("---this device code :: ------" + THIS_DEVICE + "-------------");

        startPushService();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.rendatec.fnb.service.ACTION_PUSH");
        mFilter.addAction("com.rendatec.fnb.service.ACTION_PUSH_NEED_REOPEN");
        mFilter.addAction("com.rendatec.fnb.service.ACTION_PUSH_HEART");
        mFilter.addAction("com.rendatec.fnb.service.ACTION_PUSH_FROM_AUTO_CHECK");
        pushReceiver = new PushReceiver();
        registerReceiver(pushReceiver, mFilter);
        // Label copies are read from prefs once at start, with a default of 2.
        LabelBuilder.copies = PrefsUtils.getInt2("LABEL_GAD_SIZE", 2);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.setNeedDialog(false);
    }

    /**
     * Stops printing and the loops. It detaches and closes the printer, drops all handler messages
     * including pending remainHandler posts, releases the queue head on the server and empties the
     * queue. It also resets PRINT_DEVICE and startFirst, so a new instance fetches the print
     * device again and restarts polling.
     */
    @Override
    protected void onDestroy() {
        if (printerManager != null) {
            printerManager.setCallback((PrinterCallback) null);
            printerManager.close();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (remainHandler != null) {
            remainHandler.removeCallbacksAndMessages(null);
        }
        PRINT_DEVICE = null;
        if (unPrintOrderIds != null) {
            if (unPrintOrderIds.size() > 0) {
                releasePrintStatus(unPrintOrderIds.get(0).orderId);
            }
            unPrintOrderIds.clear();
        }
        SolsaTiaApplication.getInstance().pushListener = null;
        startFirst = true;
        SolsaTiaApplication.getInstance().setInvoicePrintService((InvoicePrintService) null);
       if(pushReceiver != null) {
           unregisterReceiver(pushReceiver);
       }

        AppLogger.logMain("main activity 关闭");
        super.onDestroy();
    }

    /**
     * Only failures of order/printorder and print/status/v1 affect printing, and none while
     * WAITING. The affected order is released: by the request's orderId when present, else the
     * queue head, else the lock is only cleared. A toast is shown for heads not flagged
     * noNeedCheck, the error is counted and printNext moves on, which drops the head.
     */
    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        if (WAITING) {
            return;
        }
        if (error != null && error.getUrl() != null && (error.getUrl().contains("order/printorder") || error.getUrl().contains("print/status/v1"))) {
            Log.e("printer", JSON.toJSONString(error));
            if (error.getUrl().contains("print/status/v1")) {
                //列印单处理失败
                AppLogger.logMain("网络请求错误：：print/status/v1   " + JSON.toJSONString(error));
                releasePrintStatus();
            } else if (error.getUrl().contains("order/printorder")) {
                if (error.request != null && error.request.requestParams != null && error.request.requestParams.containsKey("orderId")) {
                    releasePrintStatus(error.request.requestParams.get("orderId").toString());
                    AppLogger.log(error.request.requestParams.get("orderId").toString(), "网络请求错误：：order/printorder   " + JSON.toJSONString(error));
                } else if (unPrintOrderIds.size() <= 0) {
                    LOCK = false;
                    AppLogger.logMain("网络请求错误：：order/printorder   " + JSON.toJSONString(error));
                } else {
                    releasePrintStatus(unPrintOrderIds.get(0).orderId);
                    AppLogger.log(unPrintOrderIds.get(0).orderId, "网络请求错误：：order/printorder   " + JSON.toJSONString(error));
                }
            } else {
                Log.e("printer", "？？？啥错误？？？");
                if (unPrintOrderIds.size() > 0) {
                    AppLogger.log(unPrintOrderIds.get(0).orderId, "网络请求错误：：" + JSON.toJSONString(error));
                    EventBus.getDefault().post(new PrintFinishEvent(unPrintOrderIds.get(0).orderId));
                } else {
                    AppLogger.logMain("网络请求错误：：" + JSON.toJSONString(error));
                }
            }
            if (!StringParseUtils.isBlank(error.getMessage()) && unPrintOrderIds.size() > 0 && !unPrintOrderIds.get(0).noNeedCheck) {
                showToast(error.getMessage());
            }
            AppLogger.onErrorCounted();
            //把队列数据推出去，准备做下一个列印单
            printNext();
        }
    }

    /**
     * A new intent while logged in is handled as a notification tap; otherwise login is started.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (SolsaTiaApplication.isLogin()) {
            handleNotification(intent.getExtras());
        } else if (presenter != null) {
            presenter.login();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Subscribe
    public void onPrintOrderEvent(PrintOrderEvent printEvent) {
        // A paid or pushed order is printed by the print device; a user's print request by this one.
        if (printEvent.isFromPush() && !THIS_DEVICE.equals(PRINT_DEVICE)) {
            return;
        }
        // An event for an order already queued, by PrintEventBean equality, is not added again. A
        // new print starts only when nothing is locked or waiting; otherwise the order waits its
        // turn.
        PrintEventBean eventBean = new PrintEventBean(printEvent.getOrderId(), printEvent.isNoNeedCheck(), printEvent.isFromPush());
        if (!unPrintOrderIds.contains(eventBean)) {
            unPrintOrderIds.add(eventBean);
        }
        if (!LOCK && !WAITING) {
            print("PrintOrderEvent");
        }
    }

    @Subscribe
    public void onPrintreChangeEvent(PrinterChangeEvent printerChangeEvent) {
        // Printer settings changed, so printer config is loaded again.
        presenter.setNeedDialog(false);
        requestPrintManager();
    }

    public void onResumeCheck() {
        // Checks run on resume: permissions are fetched if none are cached, then the print device
        // option, which may start polling, and then package expiry.
        if (SolsaTiaApplication.permissions == null || SolsaTiaApplication.permissions.size() == 0) {
            presenter.getData("apppermission", StringListVo.class);
        }
        requestPrintDevice();
        checkFnbPackageDate();
    }

    public void postAppLog(File logFile) {
        // The upload is posted to the main looper and skipped if the file is gone. A pending post
        // is dropped if showNewTakeAwayOrderNote or showOrderServiceNote clears remainHandler
        // first.
        remainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null && logFile != null && logFile.exists()) {
                    presenter.setNeedDialog(false);
                    presenter.postData("applog/upload", new RequestParams().put("file", logFile).get(), StringVo.class);
                }
            }
        });
    }

    public void postPushLog(String pushId, String from) {
        remainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reports a push receipt; nothing is sent when either value is blank.
                if (presenter != null && !StringParseUtils.isBlank(pushId) && !StringParseUtils.isBlank(from)) {
                    presenter.setNeedDialog(false);
                    presenter.postJsonData("pushlog", new RequestParams().put("pushId", pushId).put("pushType", from).get(), BaseVo.class);
                }
            }
        });
    }

    void pushCatchException(String sufix) {
        // Logs a printing failure with account, branch, queue size and the local, cash and kitchen
        // IPs, and counts it as an error.
        AppLogger.logMain(
                SolsaTiaApplication.getAccount()
                        + "::店铺ID：" + SolsaTiaApplication.getBraId()
                        + "::" + sufix
                        + "，无法打印，" + " " + ",列表长度：" + unPrintOrderIds.size() + "," + "当前IP：" + NetworkUtils.getLocalIp(MainActivity.this) + "," + "收银IP：" + (cashPrintInfoBean == null ? "null" : cashPrintInfoBean.deviceIp) + "," + "厨房IP：" + (kitchenAllPrintInfoBean == null ? "null" : kitchenAllPrintInfoBean.deviceIp));
        AppLogger.onErrorCounted();
    }

    /**
     * Main-thread handler shared by log uploads, token refresh, push service start, note updates
     * and delayed notes; removeCallbacksAndMessages(null) on it cancels all of them.
     */
    private Handler remainHandler = new Handler(Looper.getMainLooper());

    public void refreshFireBaseToken() {
        // Sends the stored push token; a blank or missing token sends nothing.
        remainHandler.post(() -> {
            String fbToken = PrefsUtils.getString3("firebase_token");
            if (presenter != null && !StringParseUtils.isBlank(fbToken)) {
                presenter.setNeedDialog(false);
                presenter.postJsonData("firebase/token", new RequestParams().put("token", fbToken).get(), StringVo.class);
            }
        });
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void showCallServiceNote(String note, Bundle bundle) {
        // Runs through runOnUiThread, so callers on other threads may use it; the bundle is kept
        // for a tap on the bar.
        runOnUiThread(() -> {
            pushDataBundle = bundle;
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(note);
            tvNote.requestFocus();
        });
    }

    @Override
    public void showContentView(String url, BaseVo bo) {
        // Each successful response is routed by a substring of its URL.
        onStopLoading();
        if (url.contains("order/printorder")) {
            // Detail of the queue head. An empty answer releases the head. Items go through goods
            // grouping and printTypeConfirm. A missing or empty item list releases the order.
            // Every path except printTypeConfirm ends with printNext.
            docDetailedVo = (DocDetailedVo) bo;
            if (docDetailedVo == null || docDetailedVo.data == null) {
                if (unPrintOrderIds.size() > 0) {
                    releasePrintStatus(unPrintOrderIds.get(0).orderId);
                    AppLogger.log(unPrintOrderIds.get(0).orderId, "获取订单信息失败，马上进行下一个订单");
                }
            } else {
                LOCK = true;
                // An order with printStatus 1 is a reprint. Otherwise the head is flagged
                // noNeedCheck, so printTypeConfirm prints it with the server's status string
                // without asking.
                docDetailedVo.data.rePrint = docDetailedVo.data.printStatus == 1;
                if (unPrintOrderIds.size() > 0) {
                    unPrintOrderIds.get(0).noNeedCheck = docDetailedVo.data.printStatus == 1 ? false : true;
                }
                AppLogger.log(docDetailedVo.data.orderId, "获取订单信息成功，马上进行数据处理：" + JSON.toJSONString(docDetailedVo));
                if (docDetailedVo.data.orderItemList != null && docDetailedVo.data.orderItemList.size() > 0) {
                    initPrintGoodsListMap(false);
                    printTypeConfirm();
                    return;
                } else {
                    AppLogger.log(docDetailedVo.data.orderId, "获取订单orderItem列表为空：" + JSON.toJSONString(docDetailedVo.data));
                    releasePrintStatus(docDetailedVo.data.orderId);
                }
            }
            printNext();
        } else if (url.contains("advanced/option")) {
            // The two option answers are told apart by the optionType sent with the request.
            // service_tel stores the number and then loads printer config.
            if ("service_tel".equals(bo.requestParams.get("optionType"))) {
                OptionVo optionVo = (OptionVo) bo;
                if (optionVo.data != null && optionVo.data.optionValue != null) {
                    PrefsUtils.putValue("show_tel", optionVo.data.optionValue);
                }
                requestPrintManager();
            } else if ("print_device".equals(bo.requestParams.get("optionType"))) {
                // Requesting the tel, when it is missing or PRINT_DEVICE is still null, also
                // brings printer config, since the tel answer requests it.
                if (StringParseUtils.isBlank(PrefsUtils.getString3("show_tel")) || PRINT_DEVICE == null) {
                    requestShopTel();
                }
                OptionVo optionVo = (OptionVo) bo;
                // A missing option is stored as an empty string, which shows the prompt to set a
                // print device.
                PRINT_DEVICE = (optionVo.data != null && optionVo.data.optionValue != null) ? optionVo.data.optionValue : "";
                if (StringParseUtils.isBlank(PRINT_DEVICE)) {
                    if (noFoundPrinterDeviceDialog == null) {
                        noFoundPrinterDeviceDialog = new TwoButtonDialog(MainActivity.this);
                        noFoundPrinterDeviceDialog.setTitleText(getString(R.string.setting_to_printer_phone));
                        noFoundPrinterDeviceDialog.setMessage(getString(R.string.un_found_print_device));
                        noFoundPrinterDeviceDialog.setResultListener(sure -> {
                            if (sure) {
                                start(SettingDeviceFragment.newInstance(getString(R.string.setting_device)));
                            }
                        });
                    }
                    if (!noFoundPrinterDeviceDialog.isShowing()) {
                        noFoundPrinterDeviceDialog.show();
                    }
                } else if (startFirst) {
                    // Only the first valid answer per activity lifetime starts the poll and the
                    // one-minute loop.
                    startFirst = false;
                    requestUnPrintList();
                    printLooper();
                }
            }
        } else if (url.contains("order/updateprint")) {
            //订单列印状态修改完成
            EventBus.getDefault().post(new MessageEvent());
            // Items were marked printed: the order is released and recorded in hasPrintOrderIds
            // with the current time, and an existing entry only gets its time updated. The loop
            // clears that list every second tick.
            if (bo != null && bo.requestParams != null && bo.requestParams.containsKey("orderId")) {
                String oid = (String) bo.requestParams.get("orderId");
                if (!StringParseUtils.isBlank(oid)) {
                    releasePrintStatus(oid);
                    PrintEventBean eventBean = new PrintEventBean(oid);
                    eventBean.addTime = System.currentTimeMillis();
                    if (!hasPrintOrderIds.contains(eventBean)) {
                        hasPrintOrderIds.add(eventBean);
                    } else {
                        hasPrintOrderIds.get(hasPrintOrderIds.indexOf(eventBean)).addTime = System.currentTimeMillis();
                    }
                    AppLogger.log(oid, "订单状态修改成功，释放订单");
                }
            }
        } else if (url.contains("order/list/unprint")) {
            //直接获取未打印列表
            DocSeachVo docSeachVo = (DocSeachVo) bo;
            // The server's unprinted orders are appended to the queue unless already present by
            // PrintEventBean equality.
            if (docSeachVo.data != null && docSeachVo.data.orderList != null && docSeachVo.data.orderList.size() > 0) {
                PrintEventBean printBean;
                for (Order order : docSeachVo.data.orderList) {
                    printBean = new PrintEventBean(order.orderId);
                    if (!unPrintOrderIds.contains(printBean)) {
                        unPrintOrderIds.add(printBean);
                        AppLogger.log(printBean.orderId, "来自服务器未列印列表，加入到列印队列");
                    }
                }
                Log.e("printer", " search un print::" + docSeachVo.data.orderList.size() + " local:" + unPrintOrderIds.size());
            }
            // A new print starts only when nothing is locked or waiting and the head is flagged
            // noNeedCheck. The head is then marked fromPush, so beginPrint does not ask about
            // reprinting it.
            if (unPrintOrderIds.size() > 0 && !LOCK && unPrintOrderIds.get(0).noNeedCheck) {
                if (WAITING) {
                    return;
                }
                unPrintOrderIds.get(0).fromPush = true;
                AppLogger.logMain("判断为没有订单在打印，开始打印流程");
                print("order/list/unprint");
            } else {
                // Otherwise, an empty queue closes an open printer connection and clears the lock.
                if (unPrintOrderIds.size() == 0 && printerManager != null && printerManager.isConnected()) {
                    printerManager.close();
                    LOCK = false;
                    upOrderId = null;
                } else {
                    AppLogger.logMain("waiting:" + unPrintOrderIds.toString() + "  is lock:" + LOCK + "  printing:" + (docDetailedVo != null && docDetailedVo.data != null ? docDetailedVo.data.orderId : "null"));
                    if (unPrintOrderIds.size() <= 0) {
                        return;
                    }
                    String id = unPrintOrderIds.get(0).orderId;
                    // Stall guard: the same head seen on consecutive answers raises waitingCount,
                    // and once the count passes 3, printNext drops that head. Example: head A on
                    // answers 1 to 5 gives counts 0, 1, 2, 3, 4, so the fifth answer moves on.
                    if (waitingOrderId != null && waitingOrderId.equals(id)) {
                        waitingCount++;
                    } else {
                        waitingCount = 0;
                    }
                    waitingOrderId = id;
                    //同一订单连续等待超过3次，视为卡住，推进下一个
                    if (waitingCount > 3) {
                        AppLogger.logMain("卡住了？？？还是当前没有列印机？？");
                        waitingCount = 0;
                        printNext();
                    }
                }
            }
        } else if (url.contains("print/status/v1")) {
            //返回当前订单是否列印 含有0 就是未打印
            if (!(bo instanceof StringVo)) {
                return;
            }
            StringVo stringVo = (StringVo) bo;
            // The answer has one character per printer, with '0' meaning not printed there. If its
            // length matches printerInfoList and it has no '0', the head counts as printed and the
            // queue moves on; a different length or any '0' fetches the detail again. Example with
            // 3 printers: '111' moves on, while '101' or '11' fetch again. An empty answer
            // releases the order.
            if (stringVo.data != null && stringVo.data.length() > 0) {
                String unPrinted = stringVo.data;
                boolean hasUn = true;
                if (unPrinted.length() == printerInfoList.size()) {
                    hasUn = false;
                    char[] tags = unPrinted.toCharArray();
                    for (char tag : tags) {
                        if (tag == '0') {
                            hasUn = true;
                            break;
                        }
                    }
                }
                if (!hasUn) {
                    Log.e("printer", "已打印：：" + unPrintOrderIds.get(0).orderId);
                } else {
                    requestPrintOrderDetail(unPrintOrderIds.get(0).orderId);
                    return;
                }
            } else {
                releasePrintStatus();
            }
            printNext();
        } else if (url.contains("printmanager") && bo instanceof PrintInfoListVo) {
            // Printer config is replaced only by a non-empty list; an empty one just clears the
            // lock.
            List<PrintInfoVo.DataBean> printList = ((PrintInfoListVo) bo).data;
            if (printList != null && printList.size() > 0) {
                printerInfoList.clear();
                printerInfoList.addAll(printList);

                if (printerInfoList != null && printerInfoList.size() > 0) {
                    // Sorting by deviceType ascending puts types 1 and 2 ahead of larger types. A
                    // missing type gets a placeholder at index 0 or 1, so status positions 0 and 1
                    // stay cash and kitchen.
                    Collections.sort(printerInfoList, (o1, o2) -> {
                        if (o1.deviceType > o2.deviceType) {
                            return 1;
                        } else if (o1.deviceType < o2.deviceType) {
                            return -1;
                        } else {
                            return 0;
                        }
                    });

                    boolean hasCash = false;
                    boolean hasKitchen = false;
                    // The beans are taken from the unsorted server list, which holds the same
                    // objects as printerInfoList. When several entries share a type, the last one
                    // wins. A missing type leaves the previous bean in place rather than pointing
                    // it at the placeholder.
                    for (PrintInfoVo.DataBean dataBean : printList) {
                        if (1 == dataBean.deviceType) {
                            cashPrintInfoBean = dataBean;
                            hasCash = true;
                        } else if (2 == dataBean.deviceType) {
                            kitchenAllPrintInfoBean = dataBean;
                            hasKitchen = true;
                        }
                        // Any open printer with more than two labels switches the next-order delay
                        // to 3s.
                        if (dataBean.isOpen == 1 && dataBean.labelList != null && dataBean.labelList.size() > 2){
                            LOOP_NEXT_PRINT  = 1000 * 3;
                        }
                    }
                    if (!hasCash) {
                        PrintInfoVo.DataBean cashBean = new PrintInfoVo.DataBean();
                        cashBean.printBillsName = getString(R.string.setting_cash_table);
                        cashBean.deviceType = 1;
                        printerInfoList.add(0, cashBean);
                    }
                    if (!hasKitchen) {
                        PrintInfoVo.DataBean kitchenBean = new PrintInfoVo.DataBean();
                        kitchenBean.printBillsName = getString(R.string.setting_kitchen_table);
                        kitchenBean.deviceType = 2;
                        printerInfoList.add(1, kitchenBean);
                    }
                }

                // Resumes the order that print() paused while waiting for printer config.
                if (unPrintOrderIds.size() > 0 && fromPrint) {
                    fromPrint = false;
                    AppLogger.log(unPrintOrderIds.get(0).orderId, "本地没有列印单信息，现在请求回来了，继续订单的打印流程");
                    checkDeviceAndIp();
                }
            } else {
                LOCK = false;
            }

        } else if (url.contains("apppermission")) {
            // Caches the permissions for the whole app and refreshes the table view.
            SolsaTiaApplication.permissions = ((StringListVo) bo).data;
            if (mainFragment != null) {
                mainFragment.refreshTableFragment();
            }
        } else if (url.contains("fnbpackage/time")) {
            FnbPackageVo vo = (FnbPackageVo) bo;
            if (vo != null && vo.data != null) {
                // Stores the expiry end time and the remaining ms, then decides whether to show
                // the reminder.
                PrefsUtils.putValue("fnb_package_end_time", vo.data.expireTime);
                PrefsUtils.putValue("fnb_package_surplus_time", vo.data.surplusTime);
                checkPackageSurplusTime();
            }
        }
    }

    /**
     * 延时显示新外卖订单或退款提示
     */
    public void showNewTakeAwayOrderNote(Bundle bundle) {
        // Clearing remainHandler first means a later note of this kind, or from
        // showOrderServiceNote, replaces one still pending, and any other pending post on it is
        // dropped too. After 100 ms the note bar shows the new-order or refund text and keeps the
        // bundle for a tap.
        remainHandler.removeCallbacksAndMessages(null);
        remainHandler.postDelayed(() -> {
            String showMsg = SolsaTiaApplication.getInstance().getString(R.string.new_take_away_order);
            if (bundle.getBoolean("is_refund", false)) {
                showMsg = SolsaTiaApplication.getInstance().getString(R.string.remaind_order_refund);
            }
            AppManager.getInstance().showMessage(showMsg);
            pushDataBundle = bundle;
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(showMsg);
            tvNote.requestFocus();
        }, 100);
    }

    public void showOrderServiceNote(Bundle bundle) {
        // Waits 10s, then shows the unprinted-order note only if orders are queued and none is
        // locked. It keeps no bundle, and it posts a system notification when the app is not in
        // the foreground.
        remainHandler.removeCallbacksAndMessages(null);
        remainHandler.postDelayed(() -> {
            if (unPrintOrderIds.size() > 0 && !LOCK) {
                //正在打印之时，不提示，等待打印完成
                String note = SolsaTiaApplication.getInstance().getString(R.string.new_un_printed_order);
                if (bundle.getBoolean("is_refund", false)) {
                    note = SolsaTiaApplication.getInstance().getString(R.string.remaind_order_refund);
                }
                AppManager.getInstance().showMessage(note);
                pushDataBundle = null;
                llNote.setVisibility(View.VISIBLE);
                tvNote.setText(note);
                tvNote.requestFocus();
                if (!SolsaTiaApplication.getInstance().isForeground) {
                    NotificationHelper.showNotification(this, SolsaTiaApplication.getInstance().getString(R.string.click_to_look_for), note, bundle);
                }
            }
        }, 10 * 1000);

    }

    public void startPushService() {
        remainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts the push service with the account data; on API 26 and later,
                // startForegroundService is used.
                Intent serviceIntent = new Intent(MainActivity.this, PushService.class);
                serviceIntent.putExtra("data", SolsaTiaApplication.getAccount().data);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SolsaTiaApplication.getInstance().startForegroundService(serviceIntent);
                } else {
                    SolsaTiaApplication.getInstance().startService(serviceIntent);
                }
            }
        });

    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    public void updateNoteView(int height) {
        // Moves the note bar to the given top margin while keeping its other layout params.
        remainHandler.post(() -> {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(llNote.getLayoutParams());
            lp.topMargin = height;
            llNote.setLayoutParams(lp);
        });
    }

    /**
     * Callback type for registerMyOnTouchListener; it only observes events.
     */
    public interface MyOnTouchListener {
        void onTouch(MotionEvent ev);
    }

    /**
     * Queue head seen on the last poll answer, and how many consecutive answers showed it; used by
     * the stall guard in showContentView.
     */
    private String waitingOrderId;
    private int waitingCount;

    /**
     * Drives the two timed steps: message 1 is the one-minute loop and message 2 is the delayed
     * beginNextNow after printNext. It holds the activity through a WeakReference, so queued
     * messages do not keep it reachable, and it ignores messages once the activity is gone.
     */
    private static class PrintHandler extends Handler {

        private WeakReference<MainActivity> weakReference;

        PrintHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<MainActivity>(mainActivity);
        }

        /**
         * 输出发票服务的运行状态
         */
        private void checkInvoiceService() {
            LogUtils.d("checkInvoiceService:Running？" + InvoiceAutoService.isServiceActive() + "   HasInvoice？" + SolsaTiaApplication.getInstance().isInvoiceEnabled());
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //循环刷新打印列表，获取待打印订单
                    if (THIS_DEVICE.equals(MainActivity.PRINT_DEVICE)) {
                        // Polls only on the print device, and not while waiting for the next
                        // order.
                        if (!weakReference.get().WAITING) {
                            weakReference.get().requestUnPrintList();
                        }

                        Log.d(LOG_TAG, "print status:::" + !weakReference.get().LOCK);
                        Log.d(LOG_TAG, "print data looper with list size：" + weakReference.get().unPrintOrderIds.size());

                        LOOP_COUNT++;
                        if (LOOP_COUNT >= 2) {
                            LOOP_COUNT = 0;
                            //清除已打印订单记录
                            weakReference.get().hasPrintOrderIds.clear();
                        }
                    }
                    Log.d(LOG_TAG, "loop check!");
                    EventBus.getDefault().post(new CheckEvent(System.currentTimeMillis()));
                    checkInvoiceService();
                    refreshDaily();
                    // Heartbeat: each tick sends a check broadcast and counts it, and
                    // heartPushService resets the count. Without a reset, ticks 1 and 2 send
                    // checks and tick 3 restarts the service, so a restart comes about every three
                    // minutes.
                    if (weakReference.get().pushServiceHeartCount >= PUSH_SERVICE_UNRESPONSE_COUNT) {
                        LogUtils.d("推送服务无响应，重新启动服务");
                        weakReference.get().startPushService();
                        weakReference.get().pushServiceHeartCount = 0;
                    } else {
                        weakReference.get().pushServiceHeartCount++;
                        weakReference.get().sendBroadcast(new Intent("com.rendatec.fnb.service.ACTION_CHECK_PUSH"));
                    }
                    weakReference.get().checkRefundInterrupt();
                    weakReference.get().printLooper();
                    break;
                case 2:
                    // Runs the step scheduled by printNext or by the duplicate-request guard in
                    // requestPrintOrderDetail.
                    weakReference.get().beginNextNow();
                    break;
                default:
                    break;
            }
        }

        private void refreshDaily() {
            // Once during hour 3 of each day, re-registers the push token, resets the log suffix
            // and re-initialises density. The static flag is cleared in any other hour; if the
            // fragment is missing, a later tick in the same hour tries again.
            int dayTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (dayTime == 3 && weakReference.get().mainFragment != null && !isDayHasRefresh) {
                isDayHasRefresh = true;
                weakReference.get().mainFragment.registerFirebaseToken();
                AppLogger.setLogSuffix(THIS_DEVICE);
                DensityUtils.init(weakReference.get());
            } else if (dayTime != 3) {
                isDayHasRefresh = false;
            }
        }
    }

}
