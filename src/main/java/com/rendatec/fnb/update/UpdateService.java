/*
 * Downloads an APK from the "url" extra of the start intent and opens the system installer on it,
 * showing progress in a notification with a custom layout. onStartCommand calls startUpdate only
 * when no download is running. startUpdate posts the notification and creates a DownloadHandler on
 * the calling thread's looper, then starts a background thread. That thread writes the file and
 * sends numbered messages back to the handler. The handler redraws the notification, launches the
 * install, resets the static updating flag and stops the service. The thread and the handler share
 * lastProgress, apkFile and the notification fields.
 */
package com.rendatec.fnb.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.rendatec.fnb.SolsaTiaApplication;
import com.umeshop.umeserver.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    private Notification notification;
    private NotificationManager notificationManager;

    private RemoteViews remoteViews;
    private int notificationId;

    private File apkFile = null;
    private DownloadHandler downloadHandler;
    /**
     * Static, so it is shared by every instance of the service. It blocks a second start command
     * while a download runs and is cleared by handler codes 0, 1, 2 and 4.
     */
    public static boolean updating = false;
    private boolean cancelled = false;
    /**
     * Written by the download thread and read by the handler when it draws code 3, so the shown
     * percentage is whatever value the field holds when the message is handled.
     */
    private int lastProgress = 0;

    public UpdateService() {
        notificationId = 1234;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no URL to download, and a repeated start during a download is ignored
        // rather than opening a second connection.
        if (!updating && intent != null) {
            startUpdate(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpdate(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("update", "掃碼訂餐升級服務,請勿停止該服務", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notification = new NotificationCompat.Builder(this, "update")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name_update))
                .setAutoCancel(true)
                .build();
        // These legacy fields are set on the built notification as well, so the icon, ticker, time
        // and lights match what the builder set.
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = getString(R.string.app_name_update);
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        remoteViews = new RemoteViews(getPackageName(), R.layout.notify_update);
        notification.contentView = remoteViews;

        // The start intent itself is reused as the tap action, so tapping the notification
        // launches whatever component that intent names.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);

        // onStartCommand runs on the main thread, so this handler and every notification or
        // install step it performs run there, apart from the download thread.
        downloadHandler = new DownloadHandler(Looper.myLooper(), this);
        // Draws 0% right away, because code 3 reads lastProgress rather than the message object.
        Message messageDone = downloadHandler.obtainMessage(3, 0);
        downloadHandler.sendMessage(messageDone);

        updating = true;
        // updating is set before the thread starts, so a start command that arrives during the
        // download sees it as true.
        downloadApk(intent.getStringExtra("url"));
    }

    private void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= 24) {
            // 清单文件中配置的authorities
            uri = FileProvider.getUriForFile(context, "com.umeshop.umeserver.fileprovider", file);
            // 给目标应用一个临时授权
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Below 7.0 the installer reads the file itself: it may read, not write, the app's copy.
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    class DownloadHandler extends Handler {
        private Context context;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Codes: 0 toasts msg.obj, 1 only clears the flag, 2 installs the File in msg.obj, 3
            // redraws progress, 4 shows the failure text.
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    updating = false;
                    break;
                case 1:
                    updating = false;
                    break;
                case 2:
                    File file = (File) msg.obj;
                    lastProgress = 0;
                    // The progress notification is removed before the installer opens, and the
                    // service stops itself only on this success path.
                    notificationManager.cancel(notificationId);
                    installApk(file, context);
                    updating = false;
                    stopSelf();
                    break;
                case 3:
                    remoteViews.setTextViewText(R.id.tv_update_process, String.format(getString(R.string.update_app_download_percent), lastProgress));
                    remoteViews.setProgressBar(R.id.pb_update_download, 100, lastProgress, false);
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    break;
                case 4:
                    remoteViews.setTextViewText(R.id.tv_update_process, getString(R.string.update_app_download_fail));
                    remoteViews.setProgressBar(R.id.pb_update_download, 100, lastProgress, false);
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    // On failure the service keeps running with its notification showing, but with
                    // updating cleared a new start command begins a fresh download.
                    updating = false;
                    break;
            }
        }
    }

    private void downloadApk(final String currentUrl) {
        Thread downLoadThread = new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    URL url = new URL(currentUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    // Asking for uncompressed data makes the content length count the bytes
                    // actually read, so the percentage can reach 100.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setDoInput(true);
                    int rc = conn.getResponseCode();
                    if (rc != HttpURLConnection.HTTP_OK) {
                        Message msgDone = downloadHandler.obtainMessage(4, getString(R.string.update_app_download_fail));
                        downloadHandler.sendMessage(msgDone);
                        return;
                    }
                    is = conn.getInputStream();
                    if (is != null) {
                        // getContentLength returns -1 when the server sends no length. The
                        // computed progress is then negative, never gains 3 points and no progress
                        // message is sent.
                        long fileSize = conn.getContentLength();
                        // The app's own storage, where no other app can replace the file before it is installed.
                        String path = getFilesDir().getPath() + "/Solsatia";
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The name is fixed, so an older Update.apk is deleted first and no
                        // leftover bytes from an earlier download stay past the new end.
                        apkFile = new File(path, "Update.apk");
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        apkFile.createNewFile();

                        bis = new BufferedInputStream(is);
                        fos = new FileOutputStream(apkFile);
                        bos = new BufferedOutputStream(fos);
                        long downloaded = 0L;
                        int read;
                        byte[] buffer = new byte[1024];
                        // The loop stops at end of stream or when cancelled is true, then flushes
                        // and closes the streams before the size check below.
                        while ((read = bis.read(buffer)) != -1 && !cancelled) {
                            bos.write(buffer, 0, read);
                            downloaded += read;

                            // Example: with a length of 2,000,000 bytes, after 60 reads of 1024
                            // bytes downloaded is 61,440, giving 3.07 and so 3. That is 3 above 0,
                            // so a message is sent and lastProgress becomes 3.
                            int newProgress = (int) ((double) downloaded / (double) fileSize * 100);
                            // Sending only on a gain of at least 3 points limits notification
                            // redraws to about 34 per download.
                            if (newProgress - lastProgress >= 3) {
                                lastProgress = newProgress;
                                Message messageDone = downloadHandler.obtainMessage(3, lastProgress);
                                downloadHandler.sendMessage(messageDone);
                            }
                        }
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                    }
                    if (!cancelled) {
                        // A file of 1000 bytes or less, such as an empty body or a short error
                        // page, is reported as a failure rather than handed to the installer.
                        if (apkFile.exists() && apkFile.length() > 1000) {
                            Message messageDone = downloadHandler.obtainMessage(2, apkFile);
                            downloadHandler.sendMessage(messageDone);
                        } else {
                            Message messageDone = downloadHandler.obtainMessage(4, getString(R.string.update_app_download_fail));
                            downloadHandler.sendMessage(messageDone);
                        }
                    } else {
                        apkFile.delete();
                        Message messageDone = downloadHandler.obtainMessage(4, getString(R.string.update_app_download_fail));
                        downloadHandler.sendMessage(messageDone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message messageError = downloadHandler.obtainMessage(4, getString(R.string.update_app_download_fail));
                    downloadHandler.sendMessage(messageError);
                }
            }
        };
        downLoadThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) SolsaTiaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This uses the channel "UpdateService" and notification id 802. They are separate from
        // the "update" channel and id 1234 that show the progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0以上需创建通知渠道并以前台服务运行
            NotificationChannel notificationChannel = new NotificationChannel("UpdateService", "掃碼訂餐升級服務,請勿停止該服務", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            // The foreground notification is built empty, and on systems before 8.0 the service is
            // not made foreground here.
            startForeground(802, new Notification.Builder(getApplicationContext(), "UpdateService").build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
