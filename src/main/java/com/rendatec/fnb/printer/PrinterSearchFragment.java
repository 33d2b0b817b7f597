/*
 * Searches the device's /24 subnet for hosts that accept a printer socket connection and lists the
 * ones that answer. Three PrintSocketManager scanners each walk their own range one host at a
 * time. initView starts all three, and every open or open-failure callback records any hit and
 * calls the matching scan method. That method moves to the next address or, at the end of the
 * range, stops the loading dialog, shows the elapsed time and adds that range's hits to the list.
 * onDestroy releases and nulls the scanners, so any late callback stops at the null check.
 */
package com.rendatec.fnb.printer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.adapter.CommonAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.util.NetworkUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机搜索
 */

public class PrinterSearchFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_search_result)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty)
    View viewEmpty;

    private CommonAdapter adapter;

    /**
     * The title travels in the arguments under KEYTITLE; nothing in this class reads it.
     */
    public static PrinterSearchFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        PrinterSearchFragment fragment = new PrinterSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void showContentView(String mode, BaseVo vo) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Scanners are created only if absent, so running initView again keeps the existing ones
        // and their callbacks.
        if (firstScanner == null) {
            firstScanner = new PrintSocketManager(firstListener);
            firstScanner.setMaxRetry(0);
        }

        if (secondScanner == null) {
            secondScanner = new PrintSocketManager(secondListener);
            secondScanner.setMaxRetry(0);
        }

        if (thirdScanner == null) {
            thirdScanner = new PrintSocketManager(thirdListener);
            thirdScanner.setMaxRetry(0);
        }

        // Keeps the first three octets of the device address plus a dot, e.g. a.b.c.d becomes
        // a.b.c., so each probe appends only the host number.
        ipPrefix = NetworkUtils.getIpAddress(_mActivity);
        if (ipPrefix.contains(".")) {
            String[] ips = ipPrefix.split("\\.");
            ipPrefix = ips[0] + "." + ips[1] + "." + ips[2] + ".";
        }
        firstHost = 1;
        adapter = new CommonAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        // Each range calls onStopLoading when it ends, so the dialog closes as soon as the first
        // range completes.
        showLoadingDialog();
        // Start of the search, used for the elapsed-time toast.
        startTime = System.currentTimeMillis();
        // Three scanners run in parallel over .2-.84, .85-.169 and .170-.254, each moving to its
        // next host from its own callback.
        scanFirstRange();
        scanSecondRange();
        scanThirdRange();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // release and closeSocket stop the scanner, and nulling it makes the scan methods return
        // early if a callback still arrives.
        if (null != firstScanner) {
            firstScanner.release();
            firstScanner.closeSocket();
            firstScanner = null;
        }
        if (null != secondScanner) {
            secondScanner.release();
            secondScanner.closeSocket();
            secondScanner = null;
        }
        if (null != thirdScanner) {
            thirdScanner.release();
            thirdScanner.closeSocket();
            thirdScanner = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Recreates only the first scanner if it was cleared; nothing is probed here, and the next
        // scanFirstRange call uses it.
        if (firstScanner == null) {
            firstScanner = new PrintSocketManager(firstListener);
        }
    }

    private PrintSocketManager firstScanner;
    private PrintSocketManager secondScanner;
    private PrintSocketManager thirdScanner;
    /**
     * Always replaced in initView before any probe.
     */
    private String ipPrefix = "192.168.1.";
    /**
     * Each counter holds the last host probed in its range and starts one below the first: 1, 84
     * and 169 give first probes at .2, .85 and .170.
     */
    private int firstHost = 1;
    private int secondHost = 84;
    private int thirdHost = 169;

    /**
     * Hits per range; a range hands only its own list to the adapter when it finishes.
     */
    private List<String> firstFoundIps = new ArrayList<>();
    private List<String> secondFoundIps = new ArrayList<>();
    private List<String> thirdFoundIps = new ArrayList<>();
    private long startTime = 0;

    private SocketClient.ConnectionCallback firstListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            // Records the address this scanner is connected to before moving it on to the next
            // host.
            firstFoundIps.add(firstScanner.getIp());
            scanFirstRange();
        }

        @Override
        public void onOpenFailure(Throwable e) {
            scanFirstRange();//不论当前地址连接是否成功，继续轮训
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onSendFailure(Throwable e) {

        }

        @Override
        public void onClosed() {
        }
    };
    private SocketClient.ConnectionCallback secondListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            secondFoundIps.add(secondScanner.getIp());
            scanSecondRange();
        }

        @Override
        public void onOpenFailure(Throwable e) {
            scanSecondRange();//不论当前地址连接是否成功，继续轮训
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onSendFailure(Throwable e) {

        }

        @Override
        public void onClosed() {
        }
    };
    private SocketClient.ConnectionCallback thirdListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            thirdFoundIps.add(thirdScanner.getIp());
            scanThirdRange();
        }

        @Override
        public void onOpenFailure(Throwable e) {
            scanThirdRange();//不论当前地址连接是否成功，继续轮训
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onSendFailure(Throwable e) {

        }

        @Override
        public void onClosed() {
        }
    };

    private void scanFirstRange() {
        if (null == firstScanner) {
            return;
        }
        // Hosts .2 through .84 are probed; once firstHost reaches 84 this range is done.
        if (firstHost < 84) {
            // Pre-increment: the call made with firstHost at 83 probes .84, and the next call ends
            // the range.
            firstHost++;
            firstScanner.reconnectTo(ipPrefix + firstHost);
        } else {
            onStopLoading();
            long consuming = System.currentTimeMillis() - startTime;
            // Elapsed time is shown in whole seconds, truncated: 12,800 ms shows as 12S.
            showToast(getString(R.string.search_finish) + ",耗时:" + consuming / 1000 + "S");
            // The empty view is shown only if no range has found a host so far; otherwise only
            // this range's hits are appended to the list.
            if (secondFoundIps.size() == 0 && firstFoundIps.size() == 0 && thirdFoundIps.size() == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                adapter.addData(firstFoundIps);
                viewEmpty.setVisibility(View.GONE);
            }
        }
    }

    private void scanSecondRange() {
        if (null == secondScanner) {
            return;
        }
        // secondHost at 168 probes .169, and the call after that, with 169, finishes the range.
        if (secondHost < 169) {
            secondHost++;
            secondScanner.reconnectTo(ipPrefix + secondHost);
        } else {
            onStopLoading();
            long consuming = System.currentTimeMillis() - startTime;
            showToast(getString(R.string.search_finish) + ",耗时:" + consuming / 1000 + "S");
            if (secondFoundIps.size() == 0 && firstFoundIps.size() == 0 && thirdFoundIps.size() == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                adapter.addData(secondFoundIps);
                viewEmpty.setVisibility(View.GONE);
            }
        }
    }

    private void scanThirdRange() {
        if (null == thirdScanner) {
            return;
        }
        // Together the three ranges cover .2 to .254, so .1 and the broadcast address .255 are
        // never probed.
        if (thirdHost < 254) {
            thirdHost++;
            thirdScanner.reconnectTo(ipPrefix + thirdHost);
        } else {
            onStopLoading();
            long consuming = System.currentTimeMillis() - startTime;
            showToast(getString(R.string.search_finish) + ",耗时:" + consuming / 1000 + "S");
            if (secondFoundIps.size() == 0 && firstFoundIps.size() == 0 && thirdFoundIps.size() == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                // Each range shows its own finish toast, so a full search shows three of them.
                adapter.addData(thirdFoundIps);
                viewEmpty.setVisibility(View.GONE);
            }
        }
    }

}
