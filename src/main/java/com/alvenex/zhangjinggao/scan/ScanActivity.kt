/*
 * Scans codes either live from the camera through an HMS RemoteView or from an image picked from
 * the gallery. In both cases it returns the first decoded value to the caller as the
 * "codedContent" extra with RESULT_OK, then finishes. onCreate computes a centred square scan box,
 * builds the RemoteView, registers its light-visibility and result callbacks, adds it to the
 * container, and only then wires the album and light buttons. Each lifecycle override passes its
 * event on to the RemoteView, so the preview follows the activity's state.
 */
package com.alvenex.zhangjinggao.scan

import databinding.ActivityScanBinding
import app.util.ToastUtils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.alvenex.zhangjinggao.R
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import java.io.IOException

class ScanActivity : Activity() {
    /**
     * Created in onCreate and added to the layout container; the safe calls in the lifecycle
     * overrides cover the time before that.
     */
    private var remoteView: RemoteView? = null
    private var albumButton: ImageView? = null
    private var lightButton: ImageView? = null
    /**
     * Set from the display metrics in onCreate, in pixels, and used only to centre the scan box.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Side of the square scan box in dp; onCreate multiplies it by the screen density to get
     * pixels.
     */
    private val scanSize = 240
    /**
     * Index 0 is shown after the light is switched on, and index 1 after it is switched off.
     */
    private val lightIcons = intArrayOf(
        R.drawable.scan_light_on, R.drawable.scan_light_off
    )

    /**
     * Toggles the flashlight and swaps the button icon.
     */
    private fun bindLightButton() {
        // lightStatus is read before switchLight, so true means the light was on and is being
        // turned off, which is why the off icon follows.
        lightButton?.setOnClickListener { if (remoteView?.lightStatus == true) {
            remoteView?.switchLight()
            lightButton?.setImageResource(lightIcons[1])
        } else {
            remoteView?.switchLight()
            lightButton?.setImageResource(lightIcons[0])
        } }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun bindAlbumButton() {
        // Only the picker is launched here; the chosen image is decoded in onActivityResult under
        // the same request code 4371.
        albumButton = findViewById(R.id.ivAlbum)
        albumButton?.setOnClickListener {
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.type = "image/*"
            startActivityForResult(pickIntent, 4371)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("zzzzza","onActivityResult: ${resultCode == RESULT_OK}")
        Log.d("zzzzza","onActivityResult: ${requestCode == 4371}")

        // A cancelled pick or any other request code falls through without feedback.
        if (resultCode == RESULT_OK && requestCode == 4371) {
            try {
                val bitmap: Bitmap? = MediaStore.Images.Media.getBitmap(
                contentResolver, data?.data)
                // Photo mode makes the analyzer treat the input as a still image rather than as
                // camera frames.
                val options: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(true)
                .create()

                val result: Array<HmsScan>? = ScanUtil.decodeWithBitmap(this, bitmap, options)
                // Only the first result is used, and an empty originalValue counts as no result,
                // so the activity stays open and shows a toast.
                if (result != null && result.isNotEmpty() && result[0] != null && !TextUtils.isEmpty(result.get(0).originalValue)) {
                    val intent = Intent()
                    intent.putExtra("codedContent", result.get(0).originalValue)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else ToastUtils.showToast("未识别到有效二维码")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = ActivityScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //支持高版本状态栏
        window.statusBarColor = Color.BLACK
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        binding.closeButton.setOnClickListener {
            finish()
        }




        //适配获取等比例区域方法===================适配===================================
        //这里设置自定义扫描框的矩形区域，返回值为Rect(left, top, right, bottom)，分别是手机屏幕下所需要的框体的左上右下的位置。
        val  density = resources.displayMetrics.density
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
        // Example: at density 3.0 the 240 dp box becomes 720 px, so on a 1080 x 2340 screen the
        // rect is left 180, top 810, right 900, bottom 1530.
        val scanSize = (this.scanSize * density).toInt()
        val rect = Rect()
        rect.left = screenWidth / 2 - scanSize / 2
        rect.right = screenWidth / 2 + scanSize / 2
        rect.top = screenHeight / 2 - scanSize / 2
        rect.bottom = screenHeight / 2 + scanSize / 2

        // ALL_SCAN_TYPE lets the view report every supported code format found inside the box.
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.ALL_SCAN_TYPE).build()

        //当支持闪光灯时，显示闪光灯开关。
        lightButton = findViewById(R.id.ivLight)
        // This callback only ever makes the button visible; nothing here hides it.
        remoteView?.setOnLightVisibleCallback { visible -> if (visible) lightButton?.visibility =
            View.VISIBLE }
        //监听扫描结果并回调，HmsScan为In/Out参数，需要自行维护
        remoteView?.setOnResultCallback(OnResultCallback { result ->
            if (result != null && result.size > 0 && result[0] != null && !TextUtils.isEmpty(result.get(0).originalValue)) {
                val intent = Intent()
                intent.putExtra("codedContent", result.get(0).originalValue)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        //启动SurfaceView对应的Remote
        remoteView?.onCreate(savedInstanceState)

        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The view fills the whole container, while decoding is limited to the rect passed to the
        // builder.
        binding.container?.addView(remoteView, params)
        bindAlbumButton()
        bindLightButton()
    }

    /**
     * Each override calls super first and then hands the same lifecycle event to the RemoteView.
     */
    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }
}
