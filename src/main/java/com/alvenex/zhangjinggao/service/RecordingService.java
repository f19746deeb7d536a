/*
 * Records microphone audio to an MPEG-4/AAC file in the public Downloads directory from a
 * foreground service. launch starts the service with a business id, and onStartCommand stores that
 * id and starts recording when nothing is recording. Recording state, timestamps and the current
 * business id are static, and the live service is kept in instance. Static request methods can
 * therefore forward an activity's calls to the service, and getRecordedSeconds works without a
 * reference to it. Pause, resume and a periodic runner re-post the ongoing notification with the
 * current state. Stopping releases the recorder and wake lock, resets all state and ends the
 * service through shutdown.
 */
package com.alvenex.zhangjinggao.service;

import app.task.PeriodicTaskRunner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.webview.FeiBoWebActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; while it is null the static request methods do
     * nothing or return false or null.
     */
    public static RecordingService instance;
    public MediaRecorder recorder;
    public File outputFile;
    public PowerManager.WakeLock wakeLock;

    public static int recordState = 0; // 0=停止，1=录音中，2=暂停
    public static long recordStartTime = 0; // 开始录音时间戳
    public static long pauseStartTime = 0;  // 暂停开始时间戳
    /**
     * Holds only finished pauses; a pause still in progress is measured from pauseStartTime
     * instead.
     */
    public static long pausedDuration = 0;  // 累积暂停时长
    public String fileName = "";
    /**
     * Copied from pendingBusinessId only after the recorder has started, and emptied again on
     * stop.
     */
    public static String recordBusinessId = "";   // 当前录音业务ID（静态）
    public String pendingBusinessId = ""; // 临时存放传入的
    public final void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Started by startRecording to refresh the notification and cancelled in shutdown.
     */
    public PeriodicTaskRunner scheduler = new PeriodicTaskRunner(2L);

    // 获取已录音时长（秒）
    public static int getRecordedSeconds() {
        // Example: start at 0, pause from 10000 to 15000 ms, so pausedDuration is 5000; at
        // now=20000 the result is (20000-0-5000)/1000 = 15.
        if (recordState == 0 || recordStartTime == 0) return 0;
        long now = System.currentTimeMillis();
        long elapsed = 0;
        if (recordState == 1) {
            elapsed = now - recordStartTime - pausedDuration;
        } else if (recordState == 2) {
            // While paused the end point is pauseStartTime rather than now, so the value stays
            // frozen until resume.
            elapsed = pauseStartTime - recordStartTime - pausedDuration;
        }
        // Integer division truncates to whole seconds, and the result is clamped so it is never
        // negative.
        return Math.max(0, (int) (elapsed / 1000));
    }

    // Activity 调用，暂停录音
    public static boolean requestPauseRecording() {
        if (instance != null) {
            return instance.pauseRecording();
        }
        return false;
    }

    // Activity 调用，继续录音
    public static boolean requestResumeRecording() {
        if (instance != null) {
            return instance.resumeRecording();
        }
        return false;
    }

    // 暂停录音
    public final boolean pauseRecording() {
        // Only allowed from the recording state; a call while paused or stopped returns false and
        // leaves every field unchanged.
        if (recorder != null && recordState == 1) {
            try {
                recorder.pause();
                // The state changes only after pause() succeeds, so a failing pause leaves the
                // service in state 1.
                pauseStartTime = System.currentTimeMillis();
                recordState = 2;
                showNotification(false); // 立即更新通知
                postToast("暂停录音");
                return true;
            } catch (Exception e) {
                Log.e("RecordingService", "暂停失败: " + e.getMessage());
            }
        }
        return false;
    }

    // 恢复录音
    public final boolean resumeRecording() {
        if (recorder != null && recordState == 2) {
            try {
                recorder.resume();
                long now = System.currentTimeMillis();
                // Adds the finished pause to the running total, e.g. paused at 10000 and resumed
                // at 15000 adds 5000.
                pausedDuration += (now - pauseStartTime);
                pauseStartTime = 0;
                recordState = 1;
                showNotification(true); // 立即更新通知
                postToast("继续录音");
                return true;
            } catch (Exception e) {
                Log.e("RecordingService", "恢复失败: " + e.getMessage());
            }
        }
        return false;
    }

    // 显示通知
    public final void showNotification(boolean isRecording) {
        Intent intent = getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        // Prefers the app's launcher intent and falls back to opening the web activity directly.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            // 如果 PackageManager 找不到，自己指定
            intent = new Intent(this, FeiBoWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, "record_channel_id")
                .setContentTitle(isRecording ? "正在录音" : "录音已暂停")
                .setContentText("点击返回应用")
                .setSmallIcon(R.drawable.biaoq)
                .setContentIntent(pendingIntent)
                .setOngoing(true) // 只要是录音就保持通知常驻
                .build();

        // 设置不可侧滑删除
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // From Android Q on, the microphone foreground-service type is declared with the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            startForeground(1, notification);
        }
    }

    // 显示 Toast（后台线程用 Handler 切到 UI）
    public final void postToast(String msg) {
        // Runs the Toast on the main looper, so it can be called from any thread, including the
        // runner's task.
        new Handler(Looper.getMainLooper()).post(() -> showToast(msg));
    }

    public final void startRecording() {
        // A second start while recording or paused is refused, so the current recorder and file
        // are never replaced.
        if (recordState != 0) {
            Toast.makeText(this, "当前录音未结束", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // 保存到 Download 目录
            File dir = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) dir.mkdirs();

            // The file name has second resolution, in the form recording_ followed by 14 digits
            // and .mp4.
            fileName = "recording_" +
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
            outputFile = new File(dir, fileName);

            recorder.setOutputFile(outputFile.getAbsolutePath());
            // MediaRecorder needs the source, format, encoder and output to be set before
            // prepare(), and prepare() before start(); prepare may throw the IOException handled
            // below.
            recorder.prepare();
            recorder.start();

            // The timers are reset only after start() succeeds, so a failed start leaves the
            // previous values.
            recordStartTime = System.currentTimeMillis();
            pausedDuration = 0;
            pauseStartTime = 0;

            //记录业务
            recordBusinessId = pendingBusinessId;
            Log.e("AAAAAA startRecording", "recordBusinessId:" + recordBusinessId);

            // 加电源锁，防止后台休眠中断录音
            PowerManager pm;
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "App::RecordingLock");
            // Acquired with no timeout; it is held until stopRecording releases it.
            wakeLock.acquire();

            // The state is set before the first notification and before the runner starts, so both
            // show "recording" at once.
            recordState = 1;
            // Toast 放到主线程显示
            postToast("开始录音");
            showNotification(true);

            scheduler.start(() -> {
                System.out.println("通知刷新执行任务时间：" + System.currentTimeMillis());
                // The state is read again on each run, so the notification title follows later
                // pauses and resumes.
                boolean isRecording = getRecordState() == 1;
                showNotification(isRecording);
            });

        } catch (IOException e) {
            Log.e("RecordingService", "录音失败: " + e.getMessage());
            // Nothing records: the recorder goes, and the service, started for the foreground,
            // enters it before it ends, as Android requires.
            recorder.release();
            recorder = null;
            postToast("录音失败");
            showNotification(false);
            // Cancels the runner, leaves the foreground and stops the service.
            shutdown();
        }
    }


    // 对外请求开始录音
    public static void requestStartRecording() {
        if (instance != null) instance.startRecording();
    }

    public static int getRecordState() {
        return recordState;
    }

    // 让外面可以启动前台服务
    public static void launch(Context context, String businessId) {
        Intent intent = new Intent(context, RecordingService.class);
        intent.putExtra("recordBusinessId", businessId); // 传业务ID
        // From Android O on, a service started this way must call startForeground soon afterwards;
        // startRecording does so on both its success and its failure paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public final File stopRecording() {
        // A null recorder means nothing was started, so null is returned and nothing is reset.
        if (recorder != null) {
            try {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // Stopped before anything was recorded: the file holds no recording, the rest
                    // ends as usual.
                    Log.e("RecordingService", "停止失败: " + e.getMessage());
                    outputFile.delete();
                }
                // The recorder is released after stop() whether or not stop() threw, and it cannot
                // be used again.
                recorder.release();
                recorder = null;

                // 释放 WakeLock
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }

                // Returning to state 0 makes getRecordedSeconds return 0 and lets startRecording
                // run again.
                recordState = 0;
                recordStartTime = 0;
                pauseStartTime = 0;
                pausedDuration = 0;

                recordBusinessId = "";
                postToast("停止录音");
                shutdown();
                return outputFile; // 返回录音文件

            } catch (Exception e) {
                // On this path the state fields stay as they were and null is returned.
                Log.e("RecordingService", "停止失败: " + e.getMessage());
            }
        }
        return null;
    }

    // 对外请求停止录音
    public static File requestStopRecording() {
        if (instance != null) {
            return instance.stopRecording();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 创建通道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one used by the notification builder; IMPORTANCE_LOW shows the
            // notification without sound.
            NotificationChannel channel = new NotificationChannel(
                    "record_channel_id", "录音服务", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // 接收外面传进来的业务id
        if (intent != null) {
            // Overwritten on every start command, even while recording, but it is only read by the
            // next startRecording; a null intent from a sticky restart keeps the old value.
            pendingBusinessId = intent.getStringExtra("recordBusinessId");
        }
        Log.e("AAAAAA" + " onStartCommand", pendingBusinessId);
        //启动录音
        if (recordState == 0) {
            requestStartRecording();
        }
        // START_STICKY lets the system recreate the service after a kill and call this method with
        // a null intent.
        return START_STICKY;
    }


    public final void shutdown() {
        try {
            // Cancelling the runner first keeps it from re-posting the notification after
            // stopForeground; stopSelf sits outside the try so the service stops even if either
            // call throws.
            scheduler.cancel();//取消
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control goes through the static request methods.
        return null;
    }
    
}
