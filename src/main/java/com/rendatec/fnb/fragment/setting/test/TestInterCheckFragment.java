/*
 * Measures how long this device takes to reach the server and each printer it lists. initView
 * starts a timed request for the printer device list. showContentView then shows the elapsed
 * seconds and the phone's IP, and probes the returned devices one at a time. checkNextDevice opens
 * a socket to the current device through printerConnection. The connectListener callback appends
 * the result and timing to that device's name, advances currentIndex and calls checkNextDevice
 * again until the list is exhausted. startTime is shared: it first times the list request, then
 * each connection attempt.
 */
package com.rendatec.fnb.fragment.setting.test;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.PrinterIpAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.util.NetworkUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class TestInterCheckFragment extends BaseBackFragment<CommonPresenter>{

    @BindView(R.id.tv_internet_time)
    TextView tvInternetTime;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private PrinterIpAdapter adapter;
    private long startTime;

    /**
     * The printers still being probed; currentIndex points at the device whose connection attempt
     * is pending, and only onOpen and onOpenFailure advance it.
     */
    private List<PrinterIpVo.DataBean> devices = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Created once with connectListener; onDestroy nulls it, which also makes any later
     * checkNextDevice call do nothing.
     */
    private PrintSocketManager printerConnection;

    public static TestInterCheckFragment newInstance(String title) {
        TestInterCheckFragment fragment = new TestInterCheckFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_test_internet_check;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new PrinterIpAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        // Elapsed seconds are computed as (end - startTime) / 1000f, so a reply after 1500 ms
        // shows as 1.5S.
        startTime = System.currentTimeMillis();
        // The reply arrives in showContentView on success or onError on failure.
        presenter.getData("printdevice/list", new RequestParams().get(), PrinterIpVo.class);
        // The guard keeps an existing manager if initView runs again, so only one socket manager
        // exists per fragment.
        if (printerConnection == null) {
            printerConnection = new PrintSocketManager(connectListener);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        if(printerConnection != null) {
            // release runs before closeSocket, and the field is nulled afterwards.
            printerConnection.release();
            printerConnection.closeSocket();
            printerConnection =null;
        }
        super.onDestroy();
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        long endTime = System.currentTimeMillis();
        // On failure only the timing, a hint and the phone IP are shown; no printer probing
        // starts.
        String timeTip = "  无法请求到服务器，请求网络数据耗时:" + ((endTime - startTime) / 1000f) + "S，请检查网络\n当前手机IP:" + NetworkUtils.getIpAddress(_mActivity);
        tvInternetTime.setText(timeTip);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // The reply is matched by the URL suffix, so only the device-list request is handled here.
        if (url.endsWith("printdevice/list")) {
            long endTime = System.currentTimeMillis();
            String timeTip = "    请求网络数据耗时:" + ((endTime - startTime) / 1000f) + "S" + "\n当前手机IP:" + NetworkUtils.getIpAddress(_mActivity);
            tvInternetTime.setText(timeTip);
            PrinterIpVo printerIpVo = (PrinterIpVo) data;
            // devices receives the same DataBean objects as this list, so names changed by the
            // callbacks appear once the adapter is notified.
            adapter.setNewData(printerIpVo.data);

            // An empty list starts no probe and shows no loading dialog.
            if (printerIpVo.data.size() > 0) {
                devices.clear();
                // The reset lets a repeated reply probe again from the first device.
                currentIndex = 0;
                devices.addAll(printerIpVo.data);
                showLoadingDialog();
                checkNextDevice();
            }
        }
    }

    // 依次连接每台打印机，全部检测完后刷新列表
    private void checkNextDevice() {
        if (printerConnection != null) {
            // With three devices, indexes 0, 1 and 2 are probed; at index 3 the dialog closes and
            // the list is redrawn with the appended results.
            if (currentIndex < devices.size()) {
                // The timer restarts so each attempt is timed on its own.
                startTime = System.currentTimeMillis();
                showLoadingDialog();
                // The outcome comes back through connectListener.
                printerConnection.reconnectTo(devices.get(currentIndex).deviceIP);
            }else{
                onStopLoading();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only onOpen and onOpenFailure continue the walk; if neither fires for a device, probing
     * stops at that device.
     */
    private SocketClient.ConnectionCallback connectListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            long endTime = System.currentTimeMillis();
            String timeTip = " (成功，耗时：" + ((endTime - startTime) / 1000f) + "S)";
            PrinterIpVo.DataBean currentData = devices.get(currentIndex);
            if (currentData != null){
                // The timing text is appended to the shared bean's name, which is how the result
                // reaches the list row.
                currentData.deviceName += timeTip;
            }
            // The index advances before the recursive call, so the next attempt targets the
            // following device.
            currentIndex += 1;
            checkNextDevice();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onSendFailure(Throwable error) {

        }

        @Override
        public void onOpenFailure(Throwable e) {
            long endTime = System.currentTimeMillis();
            String timeTip = " (失败！！耗时：" + ((endTime - startTime) / 1000f) + "S)";
            PrinterIpVo.DataBean currentData = devices.get(currentIndex);
            if (currentData != null){
                currentData.deviceName += timeTip;
            }
            currentIndex += 1;
            checkNextDevice();
        }

        @Override
        public void onClosed() {

        }
    };
}
