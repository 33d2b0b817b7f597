/*
 * Shows the shop's QR codes in a swipeable list and lets the user disable, delete and filter them
 * by status. A selection mode shows only bound codes that have content, displays the chosen ones
 * in a dialog and saves their images. Server calls go through the presenter (getData, putData,
 * delData), and every reply arrives in showContentView, which routes by request tag and reloads
 * the list after a disable or delete. pendingPosition carries the row index from a swipe action to
 * the confirm dialog and the reply handler, while allCodes keeps the last full list for leaving
 * selection mode.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.QRCodeManageAdapter;
import com.rendatec.fnb.dialog.QRCodeDisplayDialog;
import com.rendatec.fnb.dialog.QRCodeStatusDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.BitmapLoader;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QRCodeManageFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_qrcode)
    RecyclerView rvQrcode;

    @BindView(R.id.btn_to_add_qrcode_display)
    Button btnToAddQrcodeDisplay;

    @BindView(R.id.btn_to_add_qrcode)
    Button btnToAddQrcode;

    /**
     * Row index waiting for a disable reply or a delete confirmation; -1 means none, and
     * showDeleteDialog does nothing while it is -1.
     */
    private int pendingPosition = -1;

    private QRCodeManageAdapter adapter;
    private QRCodeStatusDialog filterDialog;
    private QRCodeDisplayDialog displayDialog;
    private TwoButtonDialog deleteDialog;
    /**
     * Status last passed to loadList; null or empty means all statuses, and it is reused for
     * reloads on resume and after each change.
     */
    private String statusFilter;

    /**
     * Latest list from the server, unaffected by selection-mode filtering, so it can be put back
     * when selection mode ends.
     */
    private List<QRCodeListVo.DataBean> allCodes = new ArrayList<>();

    /**
     * Codes chosen in the display dialog, kept so onRequestPermissionsResult can still save them
     * after the dialog was dismissed.
     */
    private List<QRCodeListVo.DataBean> selectedCodes = new ArrayList<>();

    public static QRCodeManageFragment newInstance(String title) {
        QRCodeManageFragment fragment = new QRCodeManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_qrcode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new QRCodeManageAdapter();
        rvQrcode.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvQrcode.setAdapter(adapter);
        // The filter menu is the normal-mode menu; toggleDisplayMode swaps it for the finish menu
        // and back.
        toolbar.inflateMenu(R.menu.filter_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_filter) {
                    showFilterDialog();
                } else if (item.getItemId() == R.id.action_finish) {
                    toggleDisplayMode();
                }
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.view_limit:
                        // Only codes whose status is not "unbinded" may be disabled; the row index
                        // is kept so the reply handler can pick its toast.
                        if (!"unbinded".equals(QRCodeManageFragment.this.adapter.getItem(position).codeStatus)) {
                            pendingPosition = position;
                            presenter.putData("code/disable/" + QRCodeManageFragment.this.adapter.getItem(position).codeId, new RequestParams().get(), BaseVo.class, false);
                        } else {
                            showToast(R.string.qrcode_can_not_limit);
                        }
                        break;
                    case R.id.view_content:
                        // Outside selection mode a content tap does nothing; inside it, only rows
                        // with non-blank content can be toggled, the same test
                        // onBtnToAddQrcodeClick applies.
                        if (QRCodeManageFragment.this.adapter.isSelectionMode()) {
                            if (!StringParseUtils.isBlank(QRCodeManageFragment.this.adapter.getItem(position).codeContent)) {
                                QRCodeManageFragment.this.adapter.getData().get(position).selected = !QRCodeManageFragment.this.adapter.getData().get(position).selected;
                                QRCodeManageFragment.this.adapter.notifyItemChanged(position);
                            } else {
                                showToast(R.string.qrcode_no_content);
                            }
                        }
                        break;
                    case R.id.view_delete:
                        // Bound codes cannot be deleted; the toast names their table code, or an
                        // empty string when it is null.
                        if (!"binded".equals(QRCodeManageFragment.this.adapter.getItem(position).codeStatus)) {
                            pendingPosition = position;
                            showDeleteDialog();
                        } else {
                            if ("binded".equals(QRCodeManageFragment.this.adapter.getItem(position).codeStatus)) {
                                if (QRCodeManageFragment.this.adapter.getItem(position).tableCode != null) {
                                    showToast(String.format(getString(R.string.qrcode_has_bean_binded_cannot_delete), QRCodeManageFragment.this.adapter.getItem(position).tableCode));
                                } else {
                                    showToast(String.format(getString(R.string.qrcode_has_bean_binded_cannot_delete), ""));
                                }
                            }
                        }
                }
                // Runs after every branch, so any child tap closes open swipe menus.
                QRCodeManageFragment.this.adapter.closeAllItems();
            }
        });
    }

    /**
     * Entering selection mode lists only allCodes entries with status "binded", pre-selects those
     * with non-blank content, turns swipe off and relabels the add button; leaving restores
     * allCodes, swipe, the filter menu and both buttons.
     */
    private void toggleDisplayMode() {
        adapter.setSelectionMode(!adapter.isSelectionMode());
        if (adapter.isSelectionMode()) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);
            btnToAddQrcodeDisplay.setVisibility(View.GONE);
            btnToAddQrcode.setText(getString(R.string.display));
            List<QRCodeListVo.DataBean> datas = new ArrayList<>();
            if (allCodes.size() > 0) {
                for (QRCodeListVo.DataBean data : allCodes) {
                    if (data.codeStatus.equals("binded")) {
                        // The flag is written on the same objects held in allCodes, so it stays
                        // set on them after selection mode ends.
                        data.selected = !StringParseUtils.isBlank(data.codeContent);
                        datas.add(data);
                    }
                }
            }
            adapter.setNewData(datas);
            adapter.setSwipeEnabled(false);
            // For example, with no bound codes the list is empty and a toast says so, but
            // selection mode stays on.
            if (datas.size() == 0) {
                showToast(R.string.un_found_binded_qrcode);
            }
        } else {
            adapter.setNewData(allCodes);
            adapter.setSwipeEnabled(true);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.filter_menu);
            btnToAddQrcodeDisplay.setVisibility(View.VISIBLE);
            btnToAddQrcode.setText(R.string.add_qrcode);
        }
    }

    /**
     * The dialog is built once and later lists are passed through setCodes; a null or empty list
     * only shows a toast.
     */
    private void showDisplayDialog(List<QRCodeListVo.DataBean> list) {
        if (list != null && list.size() != 0) {
            if(displayDialog == null) {
                displayDialog = new QRCodeDisplayDialog(_mActivity, list, new QRCodeDisplayDialog.OnSaveToAlbumListener() {
                    @Override
                    public void onSave(List<QRCodeListVo.DataBean> list) {
                        selectedCodes.clear();
                        selectedCodes.addAll(list);
                        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        // Only write access is checked; when it is missing both storage
                        // permissions are requested with code 1, the dialog closes and the save
                        // resumes in onRequestPermissionsResult from selectedCodes.
                        if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED){
                            requestPermissions(perms, 1);
                            displayDialog.dismiss();
                        } else {
                            // The task's onPreExecute captures bitmaps from displayDialog, so the
                            // dialog must still be open when execute is called here.
                            new SaveQrcodeTask(QRCodeManageFragment.this, list).execute(new Bitmap[0]);

                        }
                    }
                });
            } else {
                displayDialog.setCodes(list);
            }
            if (!displayDialog.isShowing()) {
                displayDialog.show();
            }
        } else {
            showToast(R.string.please_select_display_qrcode);
        }
    }

    private void showDeleteDialog() {
        // Both swipe handlers set pendingPosition before calling this.
        if (pendingPosition == -1) return;
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean isViewLeft) {
                    if (isViewLeft) {
                        // The row is read when the button is pressed, so pendingPosition must
                        // still index the same adapter data; it is reset to -1 after either
                        // button.
                        QRCodeListVo.DataBean qrc = adapter.getItem(pendingPosition);
                        presenter.delData("code/" + qrc.codeId, new RequestParams().get(), BaseVo.class, false);
                    }
                    pendingPosition = -1;
                }
            });
        }
        deleteDialog.setTitleText(String.format(getString(R.string.delete_qrcode_confirm_title), adapter.getItem(pendingPosition).codeNum));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Left empty because the list is loaded in onSupportVisible each time the fragment becomes
     * visible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {}

    /**
     * For example, loadList("binded") sends codeStatus=binded, while null or "" sends no status
     * and loads every code; the reply comes back under the tag "code".
     */
    private void loadList(String status) {
        statusFilter = status;
        RequestParams params = new RequestParams();
        if (status != null && status.length() > 0) {
            params.put("codeStatus", status);
        }
        presenter.getData("code", params.get(), QRCodeListVo.class);
    }

    private void showFilterDialog() {
        // Built once; each picked status reloads the list and becomes the remembered filter.
        if (filterDialog == null) {
            filterDialog = new QRCodeStatusDialog(_mActivity, new QRCodeStatusDialog.StatusCallback() {
                @Override
                public void onStatusSelected(String status) {
                    loadList(status);
                }
            });
        }
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }
    }

    @OnClick(R.id.btn_to_add_qrcode)
    void onBtnToAddQrcodeClick(View view) {
        // In selection mode the button displays the chosen codes that have content; otherwise it
        // opens the create screen.
        if (adapter.isSelectionMode()) {
            List<QRCodeListVo.DataBean> list = new ArrayList<>();
            for (QRCodeListVo.DataBean data : adapter.getData()) {
                if (data.selected && !StringParseUtils.isBlank(data.codeContent)) {
                    list.add(data);
                }
            }
            if (list.size() > 0) {
                showDisplayDialog(list);
            } else {
                showToast(R.string.please_select_display_qrcode);
            }
        } else {
            start(QRCodeCreateFragment.newInstance(getString(R.string.add_qrcode)));
        }
    }

    @OnClick(R.id.btn_to_add_qrcode_display)
    void onBtnToAddQrcodeDisplayClick(View view) {
        toggleDisplayMode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again rather than read from grantResults, whatever the request
        // code; when it is granted selectedCodes are saved, and otherwise nothing happens.
        if(ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            new SaveQrcodeTask(QRCodeManageFragment.this, selectedCodes).execute(new Bitmap[0]);
        }
    }

    // Saves the QR code images captured from the display dialog as files
    private static class SaveQrcodeTask extends AsyncTask {

        WeakReference<QRCodeManageFragment> fragmentRef = null;

        /**
         * Label read from app resources when the task is created and put into every file name
         * before the table code or id.
         */
        String desktopName = SolsaTiaApplication.getInstance().getString(R.string.desktop);

        List<QRCodeListVo.DataBean> beans;

        /**
         * Filled on the UI thread in onPreExecute from displayDialog.captureAll(), then read by
         * saveBitmaps in the background.
         */
        List<Bitmap> bitmaps;

        SaveQrcodeTask(QRCodeManageFragment fragment, List<QRCodeListVo.DataBean> formBeans) {
            fragmentRef = new WeakReference<>(fragment);
            beans = formBeans;
        }

        /**
         * The i-th bitmap is named from the i-th bean, so beans must be in capture order and at
         * least as long as bitmaps; for example, prefix P, label L and tableCode "A3" give
         * "P_LA3.jpg", and a null or empty tableCode uses tableId instead. It returns "" in every
         * case.
         */
        protected String saveBitmaps(Bitmap... params) {
            if (fragmentRef == null || fragmentRef.get() == null || bitmaps == null) return "";
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                QRCodeListVo.DataBean bean = beans.get(i);
                String filename = SolsaTiaApplication.getFilePrefix() + "_";
                if (bean.tableCode != null && !"".equals(bean.tableCode)) {
                    filename = filename + desktopName + bean.tableCode;
                } else {
                    filename = filename + desktopName + beans.get(i).tableId;
                }
                BitmapLoader.saveBitmap(fragmentRef.get()._mActivity, bitmap, filename + ".jpg");
            }
            return "";
        }

        /**
         * On the UI thread after the save: it toasts success, flips the display mode, which ends
         * selection mode when the save began there, and hides the loading dialog.
         */
        protected void onSaveComplete(String rst) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            fragmentRef.get().showToast(R.string.save_success);
            fragmentRef.get().toggleDisplayMode();
            fragmentRef.get().onStopLoading();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute(new Bitmap[0]) passes a Bitmap array, so the cast holds; the images
            // themselves come from the bitmaps field.
            return saveBitmaps((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveComplete((String) o);
        }

        @Override
        protected void onPreExecute() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            fragmentRef.get().showLoadingDialog();
            // Captured before the dismiss on the next line, while the dialog's views still exist.
            bitmaps = fragmentRef.get().displayDialog.captureAll();
            fragmentRef.get().displayDialog.dismiss();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads with the remembered filter on every return to the screen, for example back from
        // the create screen, and forces selection mode off.
        loadList(statusFilter);
        if (adapter.isSelectionMode()) {
            toggleDisplayMode();
        }
    }

    @Override
    public void showContentView(String tag, BaseVo baseVo) {
        // The list request's tag ends with "code"; disable tags contain "code/disable/", and any
        // other tag containing "code/" is a delete, so the disable test must come before the
        // delete test.
        if (tag.endsWith("code")) {
            adapter.setNewData(((QRCodeListVo) baseVo).data);
            allCodes.clear();
            allCodes.addAll(((QRCodeListVo) baseVo).data);
        } else {
            if (tag.contains("code/disable/")) {
                // The toast is chosen from the row's status as it stood before the reload below;
                // an out-of-range pendingPosition gets the first message.
                if (this.pendingPosition < 0 || this.pendingPosition >= adapter.getItemCount() || !adapter.getItem(this.pendingPosition).codeStatus.contains("disable")) {
                    showToast(R.string.limit_success);
                } else {
                    showToast(R.string.un_limit_success);
                }
            } else if (tag.contains("code/")) {
                showToast(R.string.delete_success);
            } else return;
            // Only disable and delete replies reach this reload; any other tag has already
            // returned.
            loadList(statusFilter);
        }
    }
}
