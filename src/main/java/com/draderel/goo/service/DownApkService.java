/*
 * Downloads an update package and shows its progress in a notification. onStartCommand creates the
 * channel and a progress notification. downApk then fetches the "url" extra into goo.apk under the
 * app's external files directory through xUtils and keeps the Cancelable in a field. Progress
 * updates reuse one notification id. Success removes it and opens the system installer, failure
 * leaves a notice the user can dismiss, and the finish callback stops the service, whose onDestroy
 * cancels any download still running.
 */
package com.draderel.goo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.draderel.goo.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本apk（extra "url"），通知栏显示进度，下载完打开安装界面，然后停止自己
 */
public class DownApkService extends Service {
    private static final String CHANNEL_ID = "down_apk";
    private static final int NOTIFY_ID = 1;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private Callback.Cancelable cancelable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While this instance has a download running, further starts do nothing, so the same file
        // is not fetched twice at once.
        if (cancelable != null) {
            return START_NOT_STICKY;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, so the channel is created before the
        // first notify; older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("正在下载新版本").setOngoing(true).setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
        downApk(intent.getStringExtra("url"));
        return START_NOT_STICKY;
    }

    private void downApk(String url) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(getExternalFilesDir(null), "goo.apk").getAbsolutePath());
        params.setAutoRename(false);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total is 0 or less when the length is unknown, and then the bar is left as it
                // is. Example: 5,000,000 of 20,000,000 bytes gives 25 and "25%"; the product is
                // computed as a long, so it does not overflow int.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false).setContentText(current * 100 / total + "%");
                    notificationManager.notify(NOTIFY_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(File file) {
                notificationManager.cancel(NOTIFY_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // A service is not an Activity, so starting the installer needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Turns the ongoing progress notice into a plain one that can be swiped away; a
                // max of 0 hides the bar.
                builder.setContentTitle("新版本下载失败").setOngoing(false).setProgress(0, 0, false).setContentText(null);
                notificationManager.notify(NOTIFY_ID, builder.build());
            }

            @Override
            public void onCancelled(CancelledException e) {
                notificationManager.cancel(NOTIFY_ID);
            }

            @Override
            public void onFinished() {
                // xUtils calls this after the outcome callback, so the service stops after
                // success, error or cancel.
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 界面关闭时停止服务，也就停止下载
        if (cancelable != null) {
            // For a download still running, cancelling leads to onCancelled, which removes the
            // progress notification.
            cancelable.cancel();
        }
    }
}
