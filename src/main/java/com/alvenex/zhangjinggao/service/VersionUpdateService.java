/*
 * Downloads a file through FileDownloader, shows its progress in a notification and then opens the
 * system package installer on the result. Clients bind through LocalBinder and call startDownload
 * with a URL and a listener. The download callbacks update the notification and pass events on to
 * the listener. They also post message 4098 with the file path on success, or 4099 on failure, to
 * UpdateHandler. The handler opens the install screen or shows a Toast, then stops the service.
 * The handler holds the service only weakly, and onDestroy clears its queued messages.
 */
package com.alvenex.zhangjinggao.service;

import app.storage.DownloadPathProvider;

import app.net.DownloadListener2;
import app.net.FileDownloader;

import app.util.NotificationHelper;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alvenex.zhangjinggao.R;

import java.lang.ref.WeakReference;

public class VersionUpdateService extends Service {
    public int iconResId;
    public Bitmap largeIcon;
    public String notificationTitle = null;
    public NotificationHelper notifier;
    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the service,
     * so messages are handled there.
     */
    public final UpdateHandler updateHandler = new UpdateHandler(this);
    // Binder
    public final IBinder binder = new LocalBinder();
    /**
     * Gives bound clients the service object itself, so they can call startDownload directly.
     */
    public class LocalBinder extends Binder {
        public VersionUpdateService getService() {
            return VersionUpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();    // 通知在 startDownload 调用时才创建，那时才有URL
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY stops the system from recreating the service after it is killed, so an
        // unfinished download is not resumed.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();    // 移除Handler的所有消息，避免内存泄漏
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }

    public static class UpdateHandler extends Handler {
        /**
         * The weak reference lets a queued message outlive the service without keeping it in
         * memory.
         */
        public final WeakReference<VersionUpdateService> serviceRef;

        public UpdateHandler(VersionUpdateService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            VersionUpdateService service = serviceRef.get();
            // If the service has already been collected, the message is dropped.
            if (service == null) return;
            switch (msg.what) {
                case 4098:    // 文件下载完成
                    Log.d("aaaaasx", "handle消息已经接收");
                    // The "uri" string is the path passed to onDownloadSuccess, parsed here as a
                    // Uri.
                    Uri uri = Uri.parse(msg.getData().getString("uri"));    // 打开安装界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets the installer open a content Uri that belongs to this
                    // app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);        // 设置Uri和intent类型
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    service.startActivity(intent);
                    Log.d("aaaaasx", "跳转");
                    if (service.notifier != null) {
                        service.notifier.cancel();
                    }
                    // The service ends once the installer has been launched.
                    service.stopSelf();
                    break;
                case 4099: // 文件下载失败
                    Toast.makeText(service, "文件下载失败，请检查网络设置", Toast.LENGTH_LONG).show();
                    service.stopSelf();
                    break;
            }
        }
    }

    public void startDownload(String url, DownloadListener2 listener) {
        notificationTitle = "方舟平台";
        largeIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.logo);//获取制定资源id的图片
        iconResId = R.mipmap.logo;
        notifier= new NotificationHelper(this);
        // The notification is created and shown here, with its progress starting at 0 of 100.
        notifier.initNotification(8193,getPackageName()+"download","download",false,false,Uri.parse("android.resource://" + getPackageName() + "/" + "raw" + "/" + "paizhao"))
                .setContentTitle(notificationTitle)    // 设置通知标题
                .setContentText("正在下载" )    // 设置通知内容
                .setSmallIcon(iconResId)     // 设置默认图标
                .setLargeIcon(largeIcon).show()            // 设置大图标
                .updateProgress(100,0,false);

            // 开始下载文件
            FileDownloader.getInstance().downloadFile(getContentResolver(), url, DownloadPathProvider.getPath(), new DownloadListener2() {
                @Override
                public void onDownloadSuccess(String path) {
                    Log.d("aaaaasx", "下载成功"+path);
                    if (notifier != null) {
                        notifier.updateProgressWithText("下载完成", 0, 0, true);
                    }
                    // 发送安装消息
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", path);
                    message.setData(bundle);
                    message.what = 4098;
                    // Installation is handed to the handler, so it runs on the handler's looper
                    // and not in the downloader callback.
                    updateHandler.sendMessage(message);
                    Log.d("aaaaasx", "handle消息已经发送");
                    listener.onDownloadSuccess(path);
                }

                @Override
                public void onDownloading(int progress) {
                        Log.d("aaaaasx", "onDownloading: ing");
                    // Odd percentages are skipped, so the listener and the notification update
                    // only on even values, e.g. 37 is dropped and 38 is shown.
                    if(progress % 2 != 0) return;
                    listener.onDownloading(progress);
                    if (notifier != null) {
                        notifier.updateProgressWithText("下载" + progress + "%", 100, progress, false);
                    }
                }

                @Override
                public void onDownloadFailed(String error) {
                    Log.d("aaaaasx", "下载失败"+error);
                    if (notifier != null) {
                        notifier.updateProgressWithText("下载失败："+error, 0, 0, true);
                    }
                    // The failure message makes the handler show a Toast and stop the service.
                    updateHandler.sendEmptyMessage(4099);
                    listener.onDownloadFailed(error);
                }
            });
    }
}
