/*
 * Runs one test print per button press as a small state machine. pendingJob holds the pressed
 * button's id, and runPendingJob requests each missing piece in turn (printer list, then latest
 * order or shift), returning after each request. showContentView stores the answer and calls
 * runPendingJob again, until everything is present and it connects to the chosen printer.
 * PrinterManager then calls connectSuccess, which sends the print, and the print or connect result
 * ends the job in finishJob. printers, lastOrder and handover are cached for the fragment's life,
 * so only the first job of each kind waits on the network.
 */
package com.rendatec.fnb.printer;

import android.os.Bundle;
import android.view.View;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * The print check of the test page: each button prints one kind of slip on the printer that prints
 * it, through PrinterManager, so that every printer and every slip can be tried. The bill, kitchen
 * ticket, labels and QR code print the latest order, all its lines on the job's printer; the
 * handover prints the current shift; the sound goes to the kitchen printer. The printers come from
 * "printmanager": the cash printer has deviceType 1, the kitchen printer deviceType 2, and a label
 * printer has more than two labels set (as MainActivity tells them apart).
 */
public class PrinterFragment extends BaseBackFragment<CommonPresenter> implements PrinterCallback {
    /**
     * Side length passed to the QR encoder for the order QR code.
     */
    private static final int QR_CODE_SIZE = 300;

    private PrinterManager printerManager;
    /**
     * Null means not loaded yet; an empty list means loaded with no printers, so findPrinter fails
     * rather than the list being requested again.
     */
    private List<PrintInfoVo.DataBean> printers;
    /**
     * Fetched once and then reused, so later jobs print the same order until the fragment is
     * recreated.
     */
    private DocDetailedVo lastOrder;
    private Handover handover;
    /** The id of the button whose print waits for data or for the printer; 0 when none. */
    private int pendingJob;
    /**
     * Chosen just before connecting and read by connectSuccess, so it must stay unchanged while a
     * connection is open.
     */
    private PrintInfoVo.DataBean jobPrinter;

    public static PrinterFragment newInstance(String title) {
        PrinterFragment fragment = new PrinterFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, so the title is kept there rather than in a
        // field.
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_printer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The fragment is PrinterManager's callback, so connect and print results arrive in the
        // PrinterCallback methods below.
        printerManager = new PrinterManager(_mActivity, this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    void onViewClicked(View view) {
        // A click replaces any job still waiting, so data that arrives later runs the newest
        // button's job.
        pendingJob = view.getId();
        runPendingJob();
    }

    /**
     * Loads what the job still lacks (printers, the latest order or the shift), then connects to
     * the job's printer; the print itself is sent once the connection is open.
     */
    private void runPendingJob() {
        // After an error or a cancelled job, answers that arrive late still fill the caches but
        // print nothing.
        if (pendingJob == 0) {
            return;
        }
        // Printers come first because findPrinter needs the list for every job.
        if (printers == null) {
            presenter.getData("printmanager", PrintInfoListVo.class);
            return;
        }
        if (needsOrder(pendingJob) && lastOrder == null) {
            // Asks for one order, the first of page 1 across all statuses; showContentView then
            // requests its details.
            RequestParams params = new RequestParams().put("orderStatus", "all").put("pageNo", 1).put("pageSize", 1);
            presenter.getData("sale/list", params.get(), DocSeachVo.class);
            return;
        }
        // Only the handover button needs the shift record; its request names the current operator.
        if (pendingJob == R.id.btnHomeReportList && handover == null) {
            presenter.getData("change/record/generator",
                    new RequestParams().put("operatorCode", SolsaTiaApplication.getOperatorCode()).get(), Handover.class);
            return;
        }
        // For btnHomeFoodType this is the first printer with deviceType 2; a blank IP is treated
        // the same as no printer and ends the job.
        jobPrinter = findPrinter(pendingJob);
        if (jobPrinter == null || StringParseUtils.isBlank(jobPrinter.deviceIp)) {
            pendingJob = 0;
            showToast(R.string.print_check_no_printer);
            return;
        }
        // Puts every line of the order under this printer's managerId, replacing the cached
        // order's map on each run so the print sends all lines to the chosen printer.
        if (lastOrder != null)
            lastOrder.data.orderItemByIpMap = Collections.singletonMap(jobPrinter.managerId, lastOrder.data.orderItemList);
        showLoadingDialog();
        printerManager.setCallback(this);
        // The job name is the button id as text.
        printerManager.setJobName(String.valueOf(pendingJob));
        printerManager.connect(jobPrinter.deviceIp);
    }

    private boolean needsOrder(int job) {
        // These four jobs print from lastOrder; the handover and sound jobs do not need an order.
        return job == R.id.btnHomeSaleFood || job == R.id.btnHomeFoodType || job == R.id.btnHomeTable
                || job == R.id.btnHomeQRCode;
    }

    private PrintInfoVo.DataBean findPrinter(int job) {
        // The first match in list order wins; a deviceType 1 printer with three labels serves both
        // the cash jobs and the label job. Bill, handover and QR code all fall to the deviceType 1
        // branch.
        for (PrintInfoVo.DataBean printer : printers) {
            if (job == R.id.btnHomeTable) {
                if (printer.labelList != null && printer.labelList.size() > 2) {
                    return printer;
                }
            } else if (job == R.id.btnHomeFoodType || job == R.id.btnHomeSetting) {
                if (printer.deviceType == 2) {
                    return printer;
                }
            } else if (printer.deviceType == 1) {
                return printer;
            }
        }
        return null;
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // Each branch checks both the URL and the answer type, so an answer with an unexpected
        // type is ignored.
        if (url.contains("printmanager") && data instanceof PrintInfoListVo) {
            List<PrintInfoVo.DataBean> list = ((PrintInfoListVo) data).data;
            // A null list becomes empty so the printers count as loaded.
            printers = list != null ? list : new ArrayList<PrintInfoVo.DataBean>();
            runPendingJob();
        } else if (url.contains("sale/list") && data instanceof DocSeachVo) {
            DocSeachVo orders = (DocSeachVo) data;
            // With no order there is nothing to print, so the job is dropped instead of asking
            // again.
            if (orders.data == null || orders.data.orderList == null || orders.data.orderList.isEmpty()) {
                pendingJob = 0;
                showToast(R.string.print_check_no_order);
            } else {
                // Details are fetched by the listed order's id; the detailed answer becomes
                // lastOrder.
                presenter.getData("order/" + orders.data.orderList.get(0).orderId, null, DocDetailedVo.class);
            }
        } else if (url.contains("order/") && data instanceof DocDetailedVo) {
            lastOrder = (DocDetailedVo) data;
            runPendingJob();
        } else if (url.contains("change/record/generator") && data instanceof Handover) {
            handover = (Handover) data;
            runPendingJob();
        }
    }

    @Override
    public void onError(NetworkError error) {
        // Any failed request cancels the waiting job before the usual error handling runs.
        pendingJob = 0;
        super.onError(error);
    }

    @Override
    public void connectSuccess(String ip, String printerName) {
        // Order jobs reach this point only after runPendingJob has found lastOrder non-null, and
        // the handover job only with handover set.
        int job = pendingJob;
        if (job == R.id.btnHomeSaleFood) {
            printerManager.printCashOrder(lastOrder, jobPrinter);
        } else if (job == R.id.btnHomeFoodType) {
            printerManager.printKitchenOrder(lastOrder, printerName, jobPrinter);
        } else if (job == R.id.btnHomeTable) {
            printerManager.printLabel(lastOrder, printerName, jobPrinter);
        } else if (job == R.id.btnHomeReportList) {
            printerManager.printChangeShift(handover, jobPrinter);
        } else if (job == R.id.btnHomeQRCode) {
            // The QR code encodes the order id at QR_CODE_SIZE pixels.
            printerManager.printBitmap(QRCodeEncoder.syncEncodeQRCode(lastOrder.data.orderId, QR_CODE_SIZE), jobPrinter);
        } else if (job == R.id.btnHomeSetting) {
            printerManager.printSound(jobPrinter);
        }
    }

    @Override
    public void connectFalse(String ip, String printerName, Throwable e) {
        finishJob(R.string.print_fail);
    }

    @Override
    public void printSuccess(String ip, String printerName) {
        finishJob(R.string.print_success);
    }

    @Override
    public void printFalse(String ip, String printerName, Throwable e) {
        finishJob(R.string.print_fail);
    }

    private void finishJob(int messageRes) {
        // Each job closes its connection, so the next job connects again, possibly to a different
        // printer.
        pendingJob = 0;
        printerManager.close();
        onStopLoading();
        // A result can arrive after the fragment is detached, so the toast is shown only while it
        // is attached.
        if (isAdded()) {
            showToast(messageRes);
        }
    }

    @Override
    public void onDestroyView() {
        // printerManager stays null if initView never ran.
        if (printerManager != null) {
            printerManager.close();
        }
        super.onDestroyView();
    }
}
