/*
 * Decides how an app update is offered. checkUpdate starts the download service straight away when
 * external storage is mounted with more than 50 MB free. checkUpdateWithCallback instead shows a
 * custom dialog and leaves the download to the caller's update callback. The dialog is built once
 * and kept in a field, so later calls only show it again, and the isMust flag of the result
 * controls whether it can be closed. A weakly referenced handler turns incoming messages into
 * calls on an optional listener.
 */
package com.rendatec.fnb.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatec.fnb.model.entity.UpdateBean;
import com.umeshop.umeserver.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdatePrompt {

    /**
     * Created on the first showUpdateDialog call and reused afterwards; a later call only shows it
     * again, so its text and button actions stay those of the first result and callback.
     */
    private Dialog dialog;

    private PromptHandler handler = new PromptHandler(this);
    /**
     * Receives results delivered through handler; while it is null, those messages are dropped.
     */
    private UpgradeListener listener;

    public interface UpgradeListener {
        void onUpdateResult(UpdateBean.AppUpdateValue updateResult);
    }

    public interface DialogCallback {
        void update();

        void dismiss();
    }

    /**
     * Returns true only when external storage is mounted and more than 50 MB are free; any
     * exception, such as a failing StatFs, yields false. Example: 20000 free blocks of 4096 bytes
     * give 81,920,000 bytes, which divides down to 78 MB, so the check passes.
     */
    private boolean hasFreeSpace() {
        try {
            if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                //sd卡根目录
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize, availCount;
                // 获取可供程序使用的空间
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = sf.getBlockSizeLong();
                    availCount = sf.getAvailableBlocksLong();
                } else {
                    blockSize = sf.getBlockSize();
                    availCount = sf.getAvailableBlocks();
                }
                // Integer division truncates, so 50.9 MB becomes 50 and fails the strict
                // greater-than test.
                long availSize = availCount * blockSize / 1024 / 1024;
                if (availSize > 50)
                    return true;
            }
        } catch (Exception e) {
            //ignore.
        }
        return false;
    }

    private void startUpdateService(Context context, UpdateBean.AppUpdateValue result) {
        try {
            // Takes everything after the last slash as the file name, so a/b/app.apk gives
            // app.apk; with no slash, lastIndexOf returns -1 and the whole URL is kept.
            String filename = result.getUpgradeUrl().substring(result.getUpgradeUrl().lastIndexOf("/") + 1, result.getUpgradeUrl().length());
            File apkFile = new File(context.getExternalCacheDir() + filename);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("url", result.getUpgradeUrl());
            // From Android 8.0 the service must be started through startForegroundService and must
            // then call startForeground soon, which UpdateService.onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the service did not start.
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(final Context context, final UpdateBean.AppUpdateValue result, final DialogCallback callback) {
        if (dialog != null) {
            dialog.show();
            return;
        }
        // The dialog is shown before its window is adjusted and its content replaced; AlertDialog
        // installs its own layout while being shown, so setting the custom view afterwards keeps
        // it from being overwritten.
        dialog = new AlertDialog.Builder(context, R.style.dialogTheme).create();
        dialog.show();
        // Without a window the dialog stays on screen with its default content and no custom
        // buttons.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);

        TextView updateText = (TextView) view.findViewById(R.id.dialog_upgrade_message_tv);
        updateText.setText(result.getUpgradeDesc());
        ((TextView) view.findViewById(R.id.dialog_upgrade_ok_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update action runs first; a mandatory update then keeps the dialog on
                // screen, while an optional one closes it and also reports dismiss.
                callback.update();
                if (!result.isMust()) {
                    dialog.dismiss();
                    callback.dismiss();
                }
            }
        });

        ImageView close = (ImageView) view.findViewById(R.id.dialog_upgrade_close_tv);
        if(result.isMust()) {
            //强制升级将隐藏关闭按钮,并且禁止点击空白关闭对话框
            close.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            close.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(true);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.dismiss();
            }
        });
        dialog.setContentView(view);
        // Disables closing the dialog with the back key.
        dialog.setCancelable(false);
    }

    /**
     * Applies the same 50 MB free-space check before starting the download; otherwise a short
     * toast is shown and nothing starts.
     */
    public void checkUpdate(Context context, UpdateBean.AppUpdateValue result) {
        if (hasFreeSpace()) {
            startUpdateService(context, result);
        } else {
            Toast.makeText(context, R.string.sd_card_no_size, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the caller's callback in one that forwards both calls unchanged; callback must be
     * non-null because the dialog buttons invoke it directly.
     */
    public void checkUpdateWithCallback(Context context, UpdateBean.AppUpdateValue result, final DialogCallback callback) {
        showUpdateDialog(context, result, new DialogCallback() {
            @Override
            public void update() {
                callback.update();
            }
            @Override
            public void dismiss() {
                callback.dismiss();
            }
        });
    }

    /**
     * Keeps only a weak reference to the prompt, so pending messages do not keep it reachable. A
     * message with what 0 passes msg.obj as the update value and 1 passes null. Any other code is
     * ignored, as is every message once the prompt is collected or has no listener.
     */
    private static class PromptHandler extends Handler {
        private WeakReference<UpdatePrompt> weakTool;

        PromptHandler(UpdatePrompt tool) {
            weakTool = new WeakReference<>(tool);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakTool != null && weakTool.get() != null &&
                    weakTool.get().listener != null) {
                switch (msg.what) {
                    case 0:
                        weakTool.get().listener.onUpdateResult((UpdateBean.AppUpdateValue) msg.obj);
                        break;
                    case 1:
                        weakTool.get().listener.onUpdateResult(null);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
