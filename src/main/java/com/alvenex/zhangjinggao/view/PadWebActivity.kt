/*
 * Hosts a web page in a WebView that talks to native code in both directions: six bridge objects
 * are exposed to page script, and location fixes are pushed back through the "getLocationResult"
 * handler. File uploads follow one path. onShowFileChooser stores the page's callback in
 * mUploadCallbackAboveL, then an action sheet or the video recorder picks a source. Permission
 * grants come back to onPermissionsGranted by request code, and onActivityResult compresses or
 * wraps the result as a FileProvider content URI before answering. Branches that end an upload
 * answer that callback and then set it to null. Location permission is requested at start-up, and
 * granting it starts a repeating location client.
 */
package com.alvenex.zhangjinggao.view

import databinding.PadWebBinding

import app.dialog.WebViewFragment
import app.util.ActionSheetDialog
import app.util.PermissionConstants
import app.util.ToastUtils

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.Log
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.content.FileProvider

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.alvenex.zhangjinggao.R
import com.alvenex.zhangjinggao.jsapi.BusinessApi
import com.alvenex.zhangjinggao.jsapi.DeviceApi
import com.alvenex.zhangjinggao.jsapi.MapApi
import com.alvenex.zhangjinggao.jsapi.NavigationApi
import com.alvenex.zhangjinggao.jsapi.NotificationApi
import com.alvenex.zhangjinggao.jsapi.PictureApi
import com.alvenex.zhangjinggao.media.MediaRecorderActivity

import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import engine.ImageEngine

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements the EasyPermissions callbacks, so each grant or denial comes back here keyed by the
 * request code that asked for it.
 */
class PadWebActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Assigned in onCreate; any use before that throws because the property is lateinit.
     */
    lateinit var _binding: PadWebBinding

    /**
     * Last coordinates written by the location listener; they keep the previous fix until a new
     * one arrives.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pad_web)
        _binding = PadWebBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        _binding.webContent.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        _binding.webContent.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Grants camera or microphone style requests only when the requesting origin
                // matches the origin of the "url" extra; other origins fall through to the default
                // handling.
                if (WebViewFragment.isPageOrigin(intent.getStringExtra("url"), request.origin)) {
                    request.grant(request.resources)
                } else {
                    super.onPermissionRequest(request)
                }
            }

            // Returning true here means this activity takes charge of the callback, so every later
            // branch must answer it; a pending callback left unanswered keeps the WebView from
            // opening another chooser.
            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                mUploadCallbackAboveL = callback
                callback?.let {
                    val acceptTypes = params?.acceptTypes
                    // When the first accepted type mentions video, the recorder opens directly at
                    // 1280x720 with a limit of 10 * 60 * 1000 = 600000 ms (ten minutes); its
                    // result comes back under code 9004.
                    if(acceptTypes!=null && acceptTypes[0]?.contains("video") == true){
                        MediaRecorderActivity.start(this@PadWebActivity, 1280, 720, 10 * 60 * 1000, 9004)
                        return true
                    }
                    // Sheet positions are 100 for the gallery, 200 for the camera and 300 for
                    // cancel; the gallery and camera branches check permissions first and answer
                    // the callback later, in onActivityResult.
                    ActionSheetDialog.showActionDialog(this@PadWebActivity, { position: Int ->
                        when (position) {
                            100 -> {//相册选取照片
                                requestPermissionsToOpenGalley()
                            }
                            200 -> {//拍摄新照片
                                requestPermissionsToTakePhoto()
                            }
                            300 -> {//取消选择
                                mUploadCallbackAboveL?.onReceiveValue(null)
                                mUploadCallbackAboveL = null
                            }
                        }
                    }, {
                        // The second lambda handles dismissing the sheet: it answers with an empty
                        // array, so the page receives "no file" rather than waiting.
                        mUploadCallbackAboveL?.onReceiveValue(arrayOf())
                        mUploadCallbackAboveL = null
                        it.dismiss()
                    }, false)
                }
                return true
            }
        }

        _binding.webContent.webViewClient = WebViewClient()

        // File-scheme access stays off while page script can reach the native bridge objects; the
        // same three flags are applied again after JavaScript is enabled.
        _binding.webContent.settings.allowUniversalAccessFromFileURLs = false
        _binding.webContent.settings.allowFileAccess = false
        _binding.webContent.settings.allowFileAccessFromFileURLs = false
        _binding.webContent.settings.useWideViewPort = true
        _binding.webContent.settings.loadWithOverviewMode = true
        _binding.webContent.loadData("", "text/html", "UTF-8");
        _binding.webContent.settings.javaScriptEnabled = true
        _binding.webContent.settings.setSaveFormData(true)
        _binding.webContent.settings.domStorageEnabled = true
        _binding.webContent.settings.javaScriptCanOpenWindowsAutomatically=true
        _binding.webContent.settings.allowUniversalAccessFromFileURLs = false
        _binding.webContent.settings.allowFileAccess = false
        _binding.webContent.settings.allowFileAccessFromFileURLs = false

        // Each object gets this activity and the WebView, and page script reaches it under the
        // given namespace string, such as "picture" or "map".
        _binding.webContent.addJavascriptObject(BusinessApi(this, _binding.webContent), "business")
        _binding.webContent.addJavascriptObject(MapApi(this, _binding.webContent), "map")
        _binding.webContent.addJavascriptObject(DeviceApi(this, _binding.webContent), "device")
        _binding.webContent.addJavascriptObject(NavigationApi(this, _binding.webContent), "navigation")
        _binding.webContent.addJavascriptObject(PictureApi(this, _binding.webContent), "picture")
        _binding.webContent.addJavascriptObject(NotificationApi(this, _binding.webContent), "notification")

        // A missing extra becomes the text "null", because Kotlin's toString on a null String?
        // returns that text.
        val url = intent.getStringExtra("url").toString()
        _binding.webContent.loadUrl(url)
        // EasyPermissions reports permissions already held as granted straight away, so code 7002
        // reaches initLocationOption either way.
        EasyPermissions.requestPermissions(this, getString(R.string.location_permission_denied_tip), 7002,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Limits the picker to what is still allowed: with 9 allowed and 3 already chosen, 6 remain;
     * the calls here pass (1, 0), so one image can be picked. The result arrives in
     * onActivityResult under code 9002.
     */
    override fun chooseAlbumPicture(maxSelectable: Int, selectedPhotoSize: Int) {
        val remaining = maxSelectable - selectedPhotoSize
        if (remaining <= 0) {
            ToastUtils.showToast("当前已选择图片数量已达到限制")
            return
        }
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(if (selectedPhotoSize != 0) remaining else maxSelectable)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(ImageEngine())
            .forResult(9002)
    }


    /**
     * Decodes the full image from the content resolver and rewrites it as JPEG at quality 80 into
     * the external cache under a timestamped name. It returns that file, or null when decoding
     * yields nothing or an IOException occurs.
     */
    fun compressImage(uri: Uri): File? {
        try {
            val saveFile = File(externalCacheDir, "compress_${System.currentTimeMillis()}.jpg")
            val src = MediaStore.Images.Media.getBitmap(contentResolver, uri)
            if (src != null) {
                Log.e("===compressImage===", "====开始==压缩==saveFile==" + saveFile.absolutePath)
                FileOutputStream(saveFile).use { src.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                return saveFile.absoluteFile
            } else {
                Toast.makeText(
                    this,
                    "图片获取失败，请重新选择图片！", Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: IOException) {
            Log.e("===compressImage===", e.message!!)
            e.printStackTrace()
        }
        return null
    }

    /**
     * Routes each grant by request code. Codes 7009 and 9001 both take a photo, 7007 and 9002 both
     * open the gallery for one image, 7002 starts location, and 7015 opens the recorder with the
     * same 9004 code that onActivityResult turns into a video upload.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            7009 -> {//打开相机拍照
                doTakePhoto()
            }
            7002 -> {
                initLocationOption()
            }
            7007 -> { //相册权限
                chooseAlbumPicture(1, 0)
            }
            9002 -> {//打开相册
                chooseAlbumPicture(1, 0)
            }
            9001 -> {//拍摄权限
                doTakePhoto()
            }
            7011 -> { //打开拨号权限
                savePhoneNumberToContacts()
            }
            7012 -> {
                startRecordingService()
            }
            7013 -> {
                beginToScan()
            }
            7008 -> {
                handlerSuccessCallBack(refuseHandler)
                MediaRecorderActivity.start(this, 1280, 720, 10 * 60 * 1000, 123)
            }
            7015 -> {
                handlerSuccessCallBack(refuseHandler)
                MediaRecorderActivity.start(this, 1280, 720, 10 * 60 * 1000, 9004)
            }
        }
    }

    /**
     * Opens the gallery at once when the album permissions are held; otherwise the grant for 7007
     * comes back through onPermissionsGranted.
     */
    fun requestPermissionsToOpenGalley() {
        if (EasyPermissions.hasPermissions(this, *PermissionConstants.ALBUM_PERMISSIONS)) {
            chooseAlbumPicture(1, 0)
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.album_permission_denied_tip),
                7007, *PermissionConstants.ALBUM_PERMISSIONS
            )
        }
    }

    /**
     * Same pattern as the gallery: permissions already held lead straight to doTakePhoto, and
     * otherwise the grant returns under code 7009.
     */
    fun requestPermissionsToTakePhoto() {
        if (EasyPermissions.hasPermissions(this, *PermissionConstants.CAMERA_PERMISSIONS)) {
            doTakePhoto()
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.camera_permission_denied_tip),
                7009, *PermissionConstants.CAMERA_PERMISSIONS
            )
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied; without it none of the request-code routing above runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera result: compression only runs when photoFile is set. Luban compresses photoURI
        // asynchronously, so the page's callback is answered later, in onSuccess or onError.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            photoFile?.let {
                var extras = data?.extras
                Log.d("taggg", "${extras?.getString("data")}")
                Log.d("taggg", "$extras")
                Log.d("taggg", "onActivityResult:得到的路径: ${this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}")
                Luban.with(this)
                    .load(photoURI)
                    .setCompressListener(object : OnCompressListener {
                        override fun onError(e: Throwable) {
                            Log.d("taggg", "失败" + e.message)
                            mUploadCallbackAboveL?.onReceiveValue(null)
                            mUploadCallbackAboveL = null
                        }

                        override fun onStart() {
                            Log.d("taggg", "开始")
                        }

                        override fun onSuccess(saveFile: File) {
                            Log.d("taggg", "成功" + saveFile.absolutePath)
                            // The authority string must match a FileProvider declared in the
                            // manifest whose paths cover the compressed file, or getUriForFile
                            // throws.
                            val contentUri = FileProvider.getUriForFile(this@PadWebActivity, "com.alvenex.fz.provider", saveFile)
                            mUploadCallbackAboveL!!.onReceiveValue(arrayOf(contentUri))
                            mUploadCallbackAboveL = null
                        }
                    })
                    .launch()
            }
        } else if (resultCode == RESULT_OK && requestCode == 9002) {

            // Only the first URI is used, which fits the single-image limit passed to
            // chooseAlbumPicture.
            if (Matisse.obtainResult(data) != null) {
                val uri = Matisse.obtainResult(data)[0]
                compressImage(uri)?.let {
                    val uri2 = FileProvider.getUriForFile(this, "com.alvenex.fz.provider", it)
                    mUploadCallbackAboveL!!.onReceiveValue(arrayOf(uri2))
                    mUploadCallbackAboveL = null
                } ?: run {
                    ToastUtils.showToast("照片保存失败")
                    mUploadCallbackAboveL?.onReceiveValue(null)
                    mUploadCallbackAboveL = null
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9004 && data?.getStringExtra("path") != null) {
            val video = FileProvider.getUriForFile(this, "com.alvenex.fz.provider", File(data.getStringExtra("path")!!))
            mUploadCallbackAboveL?.onReceiveValue(arrayOf(video))
            mUploadCallbackAboveL = null
        } else {
            mUploadCallbackAboveL?.onReceiveValue(arrayOf())
            mUploadCallbackAboveL = null
        }
    }

    override fun onBackPressed() {
        // Skips the login round-trip. Take a history of [.../auth/callback, .../auth/index, page]
        // with currentIndex 2: index 0 contains "/auth/callback" and index 1 contains
        // "/auth/index", so Back closes the activity instead of returning to the login pages.
        val history = _binding.webContent.copyBackForwardList()
        if (_binding.webContent.canGoBack()) {
            if (history.size > 2 && history.currentIndex == 2) {
                val currentPage = history.getItemAtIndex(0).url
                if (currentPage.contains("/auth/callback")) {
                    val prevPage = history.getItemAtIndex(1).url
                    if (prevPage.contains("/auth/index")) {
                        finish()
                        return
                    }
                }
            }
            _binding.webContent.goBack()
        } else {
            finish()
        }
    }

    /**
     * Any denial answers a pending upload with null; for location-only requests the callback is
     * normally null, so the safe call does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        mUploadCallbackAboveL?.onReceiveValue(null)
        mUploadCallbackAboveL = null
    }

    /**
     * Loads a blank page and detaches the WebView from its parent before destroy(), since
     * WebView.destroy is meant to be called after the view has been removed from the hierarchy;
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        _binding.webContent.loadUrl("about:blank")
        _binding.webContent?.let {
            (it.parent as ViewGroup?)?.removeView(_binding.webContent)
        }
        _binding.webContent.stopLoading()
        _binding.webContent?.settings?.javaScriptEnabled = false
        _binding.webContent.clearHistory()
        _binding.webContent.removeAllViewsInLayout()
        _binding.webContent.removeAllViews()
        _binding.webContent.destroy()
        super.onDestroy()
    }

    fun savePhoneNumberToContacts() {
        // 创建一个Intent来保存电话号码到联系人列表
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)

        // 设置联系人的名字和电话号码
        intent.type = "vnd.android.cursor.item/person"
        // Each assignment replaces the one before, so only the "raw_contact" type is in effect
        // when the intent starts.
        intent.type = "vnd.android.cursor.item/contact"
        intent.type = "vnd.android.cursor.item/raw_contact"
        // The contacts app opens pre-filled with name and phoneNumber, with the number stored as a
        // work phone.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber)
        intent.putExtra(
            ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK
        )

        // 启动Activity来保存联系人信息
        startActivity(intent)
    }

    fun initLocationOption() {
        // The client and its listener are built only once, so repeated grants of 7002 do not
        // register duplicate listeners.
        if (locationClient == null) {
            locationClient = LocationClient(applicationContext)
            val option = LocationClientOption()
            locationClient.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    latitude = location.latitude
                    longitude = location.longitude
                    // When the SDK reports a mock strategy above zero and provides reallLocation,
                    // those coordinates replace the reported ones.
                    location.reallLocation?.let {
                        if (location.mockGpsStrategy > 0) {
                            latitude = it.latitude
                            longitude = it.longitude
                        }
                    }
                    val resultParams = HashMap<Any?, Any?>()
                    resultParams["latitude"] = latitude
                    resultParams["longitude"] = longitude
                    // Missing address parts fall back to the placeholder text "未获取到", so the page
                    // always receives all six keys.
                    resultParams["country"] = location.country ?: "未获取到"
                    resultParams["province"] = location.province ?: "未获取到"
                    resultParams["city"] = location.city ?: "未获取到"
                    resultParams["town"] = location.town ?: "未获取到"
                    val json: String = Gson().toJson(resultParams)
                    // Sends the JSON string as the single argument to the page's
                    // "getLocationResult" handler; the empty lambda ignores any reply.
                    _binding.webContent.callHandler("getLocationResult", arrayOf<Any>(json)) {
                    }
                }
            })
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            // Coordinates are requested in the bd09ll system, so latitude and longitude sent to
            // the page are in that system, not raw GPS.
            option.setCoorType("bd09ll")
            option.setEnableSimulateGps(false)
            // Asks for a fix every 1000 ms, so the page keeps receiving getLocationResult calls
            // while the client runs.
            option.setScanSpan(1000)
            option.setIsNeedAddress(true)
            option.setIsNeedLocationDescribe(true)
            option.setNeedDeviceDirect(false)
            option.setLocationNotify(true)
            option.setIgnoreKillProcess(true)
            option.setIsNeedLocationDescribe(true)
            option.setIsNeedLocationPoiList(true)
            option.SetIgnoreCacheException(false)
            option.setOpenGps(true)
            option.setIsNeedAltitude(false) // 设置是否需要基于百度地图坐标系统计算altitude
            //设置开启自动回调位置模式
            option.setOpenAutoNotifyMode()
            //设置开启自动回调位置模式,并设置自动回调间隔时间
            option.setOpenAutoNotifyMode(3000, 1, 1)
            locationClient.setLocOption(option)
        }
        // start is called on every call, including when the client already existed from an earlier
        // grant.
        locationClient.start()
    }
}
