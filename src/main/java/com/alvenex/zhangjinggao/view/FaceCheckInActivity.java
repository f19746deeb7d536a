/*
 * Runs a face check-in screen. Camera frames from the Baidu face SDK go into a FaceDetectManager,
 * and its track callbacks draw a box around the face on a transparent TextureView overlay. After
 * 20 frames with a tracked face, one face is cropped and stored in faceImages. Through uploadTask
 * on the handler, that face is then posted on the EventBus as a base64 data URL inside a
 * FaceImageEvent. A StaffInfoEvent received on the EventBus shows the staff panel for one second.
 * Detection first starts from a HANDLE_RESTART_FACE message sent at the end of onCreate; onStop
 * stops it and onResume restarts it through needRestart.
 */
package com.alvenex.zhangjinggao.view;

import databinding.ActivityFaceCheckInBinding;

import app.util.BitmapBase64Util;
import app.util.BrightnessUtil;

import app.event.FaceImageEvent;
import app.event.StaffInfoEvent;
import model.StaffInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.alvenex.zhangjinggao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FaceCheckInActivity extends BaseActivity {
    public TextureView textureView;
    public Handler handler;
    public int screenWidth;
    public int screenHeight;
    public FaceDetectManager faceDetectManager;
    /**
     * Set by onStop and cleared by onResume, so onResume restarts detection only after it was
     * stopped; the first start comes from the HANDLE_RESTART_FACE message instead.
     */
    public boolean needRestart = false;
    public DetectRegionProcessor detectRegionProcessor;
    public PreviewView previewView;
    public ActivityFaceCheckInBinding binding;
    public Paint paint;
    /**
     * Every non-recycled bitmap in this list is recycled in onStop, and the list is then emptied.
     */
    public List<Bitmap> cachedBitmaps;
    /**
     * Counts drawn frames that carried a tracked face, including frames after a capture; at 20 or
     * more a crop is tried, and uploadTask resets it to 0.
     */
    public int faceCount = 0;
    /**
     * The default of 2 is replaced in loadScreenMetrics by a dimension resource, in pixels.
     */
    public int strokeWidth = 2;
    public ImageView backButton;
    public CompositeDisposable releasable = new CompositeDisposable();
    /**
     * True from a successful crop until uploadTask runs, so at most one upload is pending at a
     * time.
     */
    public boolean captured = false;
    public boolean active = true;
    /**
     * Holds only the latest crop, under the key "face", which uploadTask reads back.
     */
    public HashMap<String, Bitmap> faceImages = new HashMap<String, Bitmap>();
    /**
     * Posted on the handler 100 ms after a crop. It runs on the same main thread as
     * drawTrackedFace, so faceCount and captured are never changed from two threads.
     */
    public Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            Bitmap faceBitmap = faceImages.get("face");
            String faceBase64Data = BitmapBase64Util.encode(faceBitmap, 100);
            // Receivers get a whole data URL string with the JPEG header in front, not bare
            // base64.
            EventBus.getDefault().post(new FaceImageEvent("data:image/jpeg;base64," + faceBase64Data));
            faceCount = 0;
            // Resetting both fields starts a fresh count, so the next upload needs another 20
            // tracked frames.
            captured = false;
        }
    };

    public FaceCheckInActivity() {
        detectRegionProcessor = new DetectRegionProcessor();
        paint = new Paint();
        cachedBitmaps = new ArrayList<>();
        // This handler is replaced in onCreate by an ActivityHandler; messages sent after that
        // reach handleMessage below.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFaceCheckInBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Paired with the unregister in onDestroy, so events are received between creation and
        // destruction.
        EventBus.getDefault().register(this);

        // Default clients keep pages loading inside this WebView, and JavaScript is switched on
        // for them.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient());
        binding.webView.getSettings().setJavaScriptEnabled(true);

        // Must exist before initCamera, which gives it its image source, listeners and
        // pre-processor.
        faceDetectManager = new FaceDetectManager(this);

        // Screen size has to be loaded before the restart message is handled, because
        // resetDetectRegion builds the detection rectangle from it.
        loadScreenMetrics();
        initCamera();
        // The handler is swapped before sending the message, so HANDLE_RESTART_FACE reaches
        // ActivityHandler.handleMessage.
        handler = new ActivityHandler(this);

        handler.sendEmptyMessage(HANDLE_RESTART_FACE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (releasable != null) {
            releasable.dispose();
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StaffInfoEvent event) {
        // Delivered on the main thread, so the binding views are updated directly.
        StaffInfo staffInfo = event.getStaffInfo();

        binding.faceInfoPanel.setVisibility(View.VISIBLE);
        binding.postNameText.setText(staffInfo.getPostName());
        binding.departmentNameText.setText(staffInfo.getDepartmentName());
        binding.timeText.setText(staffInfo.getTime());

        // Each event replaces the hide that an earlier one queued: the panel hides one second after
        // the latest event.
        handler.removeMessages(HANDLE_HIDE_INFO_PANEL);
        handler.sendEmptyMessageDelayed(HANDLE_HIDE_INFO_PANEL, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needRestart) {
            faceDetectManager.start();
            needRestart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detection stops whenever the activity is no longer visible; needRestart lets onResume
        // start it again.
        faceDetectManager.stop();
        needRestart = true;

        for (int i = 0, size = cachedBitmaps.size(); i < size; ++i) {
            Bitmap bmp = cachedBitmaps.get(i);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        cachedBitmaps.clear();
    }

    /**
     * Only raises brightness and never lowers it: a reading of 120 is set to 200, while 230 is
     * left alone.
     */
    public final void ensureMinBrightness() {
        int brightness = BrightnessUtil.getBrightness(this);
        if (brightness < 200) {
            BrightnessUtil.setBrightness(this, 200);
        }
    }

    /**
     * Message codes for ActivityHandler. HANDLE_SHOW_INFO_PANEL expects a HashMap in message.obj
     * with the keys postName, departmentName and time.
     */
    private static final int HANDLE_RESTART_FACE = 1001;
    private static final int HANDLE_HIDE_INFO_PANEL = 1003;
    private static final int HANDLE_SHOW_INFO_PANEL = 1004;

    /**
     * 初始化画笔
     */
    public final void initPaint() {
        paint.setColor(Color.GREEN);
        // 设置样式为空心矩形
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Pixel size of the default display; resetDetectRegion uses it as the full-screen detection
     * area.
     */
    public final void loadScreenMetrics() {
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        strokeWidth = getResources().getDimensionPixelSize(R.dimen.track_stroke_width);
    }

    public final void setCameraFacing(CameraImageSource cameraImageSource) {
        cameraImageSource.getCameraControl().setCameraFacing(1);
    }

    /**
     * Wires the camera source, preview, listeners, permission callback and detection pre-processor
     * into faceDetectManager; onCreate calls it after faceDetectManager exists.
     */
    private void initCamera() {
        previewView = findViewById(R.id.preview_view);

        textureView = findViewById(R.id.texture_view);
        // A non-opaque overlay lets the camera preview underneath show wherever no box is drawn.
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);

        CameraImageSource cameraImageSource = new CameraImageSource(this);
        cameraImageSource.setPreviewView(previewView);

        faceDetectManager.setImageSource(cameraImageSource);

        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
            }
        });

        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel model) {
                // Drawing is moved onto the UI thread, where it touches the views and the fields
                // shared with uploadTask.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawTrackedFace(model);
                    }
                });
            }
        });

        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // The callback asks for the camera permission with request code 100 and returns
                // true.
                ActivityCompat.requestPermissions(FaceCheckInActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        cameraImageSource.getCameraControl().setPreviewView(previewView);
        faceDetectManager.addPreProcessor(detectRegionProcessor);

        // Portrait scales the preview to fill the width, landscape to fill the height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // Passes the current display rotation so the camera preview is oriented to match the
        // screen.
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        setCameraFacing(cameraImageSource);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ensureMinBrightness();
        initPaint();
    }

    /**
     * 绘制人脸框。
     *
     * @param model 追踪到的人脸
     */
    public final void drawTrackedFace(final FaceFilter.TrackedModel model) {
        // lockCanvas gives null while the surface is not ready; that frame is then skipped, and
        // unlockCanvasAndPost is never called without a locked canvas.
        Canvas canvas = textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clearing the whole canvas first removes the previous box; a null model leaves the
        // overlay empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (model != null) {
            FaceInfo faceInfo = model.getInfo();
            ImageFrame frame = model.getImageFrame();
            frame.retain();

            // Builds a square around the face centre with half side width*3/5 + 2, using the width
            // for both axes. Example: centre (300, 400) and width 100 give a half side of 62, so
            // the rectangle is (238, 338, 362, 462).
            RectF rectF = new RectF(
                faceInfo.mCenter_x - 2 - faceInfo.mWidth * 3 / 5,
                faceInfo.mCenter_y - 2 - faceInfo.mWidth * 3 / 5,
                faceInfo.mCenter_x + 2 + faceInfo.mWidth * 3 / 5,
                faceInfo.mCenter_y + 2 + faceInfo.mWidth * 3 / 5
            );
            // Converts the rectangle in place from camera-frame coordinates to preview-view
            // coordinates before drawing.
            previewView.mapFromOriginalRect(rectF);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            canvas.drawRect(rectF, paint);

            if (model.meetCriteria()) {
                paint.setColor(Color.GREEN);
            }

            faceCount++;
            Log.d("___________________Sss", "add face index is:" + faceCount);

            // Example: the 20th tracked frame tries a crop. If cropFace returns null, captured
            // stays false and the 21st frame tries again, because the count is still 20 or more.
            if (!captured && faceCount >= 20) {
                Bitmap faceBitmap = model.cropFace();
                if (faceBitmap != null) {
                    captured = true;
                    faceImages.put("face", faceBitmap);

                    // The upload runs on the handler after 100 ms, not inside this draw call.
                    handler.postDelayed(uploadTask, 100);
                } else {
                    captured = false;
                }
            }
        }

        textureView.unlockCanvasAndPost(canvas);
    }

    // 将检测区域设为全屏并启动人脸检测
    public final void resetDetectRegion() {
        // Called from the HANDLE_RESTART_FACE message: the whole screen becomes the detection
        // area, and detection then starts.
        RectF rectF = new RectF(0, 0, screenWidth, screenHeight);
        detectRegionProcessor.setDetectedRect(rectF);
        faceDetectManager.start();
    }

    // 提供Activity内Handler的弱引用，并处理Handler收到的消息
    public class ActivityHandler extends Handler {
        /**
         * Holds the activity weakly; handleMessage checks that it still exists before using it.
         */
        public WeakReference<FaceCheckInActivity> weakReference = null;

        public ActivityHandler(FaceCheckInActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            FaceCheckInActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (message == null) {
                return;
            }

            switch (message.what) {
                case HANDLE_RESTART_FACE: {
                    activity.resetDetectRegion();
                    break;
                }
                case HANDLE_HIDE_INFO_PANEL: {
                    // Hides the panel shown by onMessageEvent or by HANDLE_SHOW_INFO_PANEL.
                    binding.faceInfoPanel.setVisibility(View.GONE);
                    break;
                }
                case HANDLE_SHOW_INFO_PANEL: {
                    binding.faceInfoPanel.setVisibility(View.VISIBLE);

                    // A missing key makes toString throw a NullPointerException while the message
                    // is handled.
                    HashMap<String, Object> staffInfo = (HashMap<String, Object>)message.obj;
                    binding.postNameText.setText(staffInfo.get("postName").toString());
                    binding.departmentNameText.setText(staffInfo.get("departmentName").toString());
                    binding.timeText.setText(staffInfo.get("time").toString());

                    // Queues a hide one second after the panel is shown.
                    handler.sendEmptyMessageDelayed(HANDLE_HIDE_INFO_PANEL, 1000);
                    break;
                }
            }
        }
    }
}
