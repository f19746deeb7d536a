/*
 * Records one video into the public Movies directory under a timestamped .mp4 name and hands its
 * path back to the caller with setResult. start launches the screen for a result, with width,
 * height and maximum length in extras, and onCreate applies them to the VideoRecorder and the
 * views. The record button toggles between starting and finishing a take. While recording, two
 * clocks run: handler message 0 loops once a second to move the progress bar and stop at the
 * limit, and a Timer posts message 3 with the elapsed seconds for the time label. onPause cancels
 * both the recording and the timer, and the orientation listener writes the static orientation
 * field.
 */
package com.alvenex.zhangjinggao.media;

import common.VideoRecorder;

import app.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenex.zhangjinggao.R;
import com.alvenex.zhangjinggao.view.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MediaRecorderActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {

    public VideoRecorder recorder;
    public Button recordButton;
    public int recordedSeconds;
    public ProgressBar progressBar;

    public TextView timeView;
    public Handler handler;
    public  TimerTask timerTask;
    public Timer timer;
    public OrientationListener orientationListener;
    /**
     * Shared by every instance through the static setter and getter; it holds the last snapped
     * angle of 0, 90, 180 or 270 and starts at 0.
     */
    public static int orientation;
    /**
     * 启动相机
     * @param from 上下文
     * @param width 宽
     * @param height 高
     * @param maxDurationMs 最大时长
     * @param requestCode requestCode
     */

    public boolean recording=false;
    /**
     * The extra keys must match the ones onCreate reads; maxDurationMs is in milliseconds, and the
     * result arrives in onActivityResult under requestCode.
     */
    public static void start(Activity from,int width,int height,int maxDurationMs,int requestCode){
        Intent intent=new Intent(from,MediaRecorderActivity.class);
        intent.putExtra("width",width);
        intent.putExtra("height",height);
        intent.putExtra("maxLength",maxDurationMs);
        from.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_recoder_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Missing extras fall back to 640 by 480 with a limit of 10000 ms.
        int width=getIntent().getIntExtra("width",640);
        int height=getIntent().getIntExtra("height",480);
        int maxLength=getIntent().getIntExtra("maxLength",10000);

        SurfaceView surfaceView=findViewById(R.id.surface_video);
        recorder=new VideoRecorder(this);
        recorder.setCameraId(1);
        recorder.setOutputDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        recorder.setOutputFileName(System.currentTimeMillis()+".mp4");
        recorder.setSurfaceView(surfaceView);
        recorder.setVideoWidth(width);
        recorder.setVideoHeight(height);
        recordButton=findViewById(R.id.media_button);
        recordButton.setOnClickListener(this);
        progressBar=findViewById(R.id.s_angle_layout);
        timeView=findViewById(R.id.time_text);
        // The bar counts whole seconds, so the limit is cut down with integer division: 10000 ms
        // gives a maximum of 10, and 1500 ms gives 1.
        progressBar.setMax(maxLength/1000);
        progressBar.setProgress(0);
        // The handler is created on the main thread, so messages posted from the Timer thread are
        // handled where views may be touched.
        handler=new Handler(this);
        orientationListener = new OrientationListener(this);
        // Sensor updates only start when the device can report orientation; otherwise the static
        // value keeps what it held before.
        if(orientationListener.canDetectOrientation()){
            orientationListener.enable();
        }else{
            orientationListener.disable();
        }
        findViewById(R.id.media_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // Stops sensor callbacks; the recording and the timer were already stopped in onPause.
        orientationListener.disable();
    }

    // 监听屏幕旋转
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orien) {
            Log.d("ORIENTATIONA", "onOrientationChanged orientation=" + orien);
            if (orien == ORIENTATION_UNKNOWN) {
                return;
            }
            if (orien > 335 || orien < 25) {
                setOrientation(0);
            } else if (orien > 65 && orien < 115) {
                setOrientation(90);
            } else if (orien > 155 && orien < 205) {
                setOrientation(180);
            } else if (orien > 245 && orien < 295) {
                setOrientation(270);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        recorder.cancelRecording();//防止activity已经结束了，但是录制没有停止的情况

        // timer is assigned in the same startTimer call as timerTask, so one null check covers
        // both.
        if(timerTask!=null){timerTask.cancel();timer.cancel();}

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                // With a maximum of 10, the ticks at 0 through 9 set the progress and count up,
                // and the tick that finds 10 ends the take, about ten seconds after the start.
                if (progressBar.getMax()==recordedSeconds) {//到达最大时长结束录制
                    finishRecording();
                }else{
                    progressBar.setProgress(recordedSeconds);
                    // If the recorder has stopped on its own, the loop ends with a failure toast
                    // and the screen closes without setting a result.
                    if (recorder.isRecording()){//可以继续录制
                        recordedSeconds+=1;
                        handler.sendMessageDelayed(handler.obtainMessage(0),1000);
                    }else{//无法继续录制
                        ToastUtils.showToast("录制失败");
                        finish();
                    }
                }
                break;
            case 3:
                // Elapsed whole seconds from startTimer arrive boxed as a Long, which this cast
                // unboxes.
                long time=(long)msg.obj;
                // Formats the time as mm:ss with zero padding: 7 shows 00:07, 75 shows 01:15, and
                // any value from 600 seconds on shows 10:00.
                if(time<60){
                    if(time%60<10) {
                        timeView.setText("00:0" + time);
                    }else{
                        timeView.setText("00:" + time);
                    }
                }else{
                    if(time/60<10) {
                        timeView.setText("0" + time/60 + ":" + (time%60<10?"0"+(time%60):(time%60)));
                    }else{
                        timeView.setText("10:00");
                    }
                }

                break;
        }

        return false;
    }

    public static int getOrientation() {

        return MediaRecorderActivity.orientation;
    }

    /**
     * Returns the value it stored, so a caller can use it inline.
     */
    public static int setOrientation(int orientation) {
        MediaRecorderActivity.orientation = orientation;
        return orientation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.media_button:
                // Starting a take drops pending ticks from any earlier take, resets the count to 0
                // and runs the first tick at once, while the label timer first fires one second
                // later.
                if(!recording){

                    recorder.startRecording();
                    handler.removeMessages(0);
                    recordedSeconds=0;
                    handler.sendMessage(handler.obtainMessage(0));
                    startTimer();
                    recording=true;
                    recordButton.setText("完成");
                }else{

                    if(timerTask!=null){
                        timerTask.cancel();
                        timer.cancel();
                    }

                    // recordedSeconds is already 1 after the immediate first tick, so this
                    // discards a take stopped before the second tick, about one second in.
                    if(recordedSeconds<2){
                        recorder.cancelRecording();
                        Toast.makeText(MediaRecorderActivity.this,"时间太短",Toast.LENGTH_SHORT).show();
                        // The screen stays for another take: the ticks stop and the button starts again.
                        handler.removeMessages(0);
                        recording=false;
                        recordButton.setText(R.string.media_record);
                    }else{

                        recordedSeconds=0;
                        handler.removeMessages(0);
                        // Blocks another tap while finishRecording stops the recorder and closes
                        // the screen.
                        recordButton.setClickable(false);
                        finishRecording();
                    }

                }
                break;
        }
    }
    /**
     * Elapsed time is measured from the wall clock at the start, so a late run still shows the
     * true seconds, truncated: 2.9 s shows 2.
     */
    public final void startTimer(){
        final long startTime=System.currentTimeMillis();
        timerTask=new TimerTask() {

            @Override
            public void run() {
                long time=(System.currentTimeMillis()-startTime)/1000;

                Message message=new Message();
                message.what=3;
                message.obj=time;
                handler.sendMessage(message);
            }
        };
        timer=new Timer();
        // Each take gets a new Timer and thread, and both onClick and onPause cancel it.
        timer.schedule(timerTask,1000,1000);
    }

    /**
     * Reached both from the tick at the time limit and from the finish button; the caller gets
     * RESULT_OK with the recorder's output path under "path".
     */
    public final void finishRecording(){
        recorder.stopRecording();
        setResult(RESULT_OK,new Intent().putExtra("path",recorder.getOutputPath()));
        finish();
    }

}
