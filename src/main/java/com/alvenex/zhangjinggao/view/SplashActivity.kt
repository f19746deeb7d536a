/*
 * Decides at launch whether a blocking privacy-policy dialog must come before the session code
 * takes over. onCreate reads a stored first-run flag and asks UserSession whether consent is
 * required. Only when both are true is the dialog shown; otherwise enterMainScreen runs at once.
 * The dialog is built once and filled with a long built-in policy text whose heading is a tappable
 * link that opens a web page through openUrlInBrowser. It can be left only through its two
 * buttons: agreeing stores the flag as false and enters the main screen, and refusing closes the
 * activity.
 */
package com.alvenex.zhangjinggao.view

import app.session.UserSession
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alvenex.zhangjinggao.R
import app.util.CustomProgressDialog
import app.util.PreferenceStore

/**
 * The activity holds no state besides the dialog, so a recreated instance repeats the whole launch
 * decision from the stored flag.
 */
class SplashActivity : Activity() {


    /**
     * Stays null until showPrivacyDialog first runs, and the same instance is reused on later
     * calls. Both button handlers act on it through safe calls, so they do nothing to a dialog
     * that was never created.
     */
    private var privacyPolicyDialog: CustomProgressDialog? = null

    /**
     * Every launch ends in exactly one of two paths, the consent dialog or enterMainScreen.
     * Nothing else runs after that choice in this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // installSplashScreen is called before super.onCreate, which the androidx splash screen
        // library requires. On releases below that version check, the activity starts without the
        // library's splash handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        }

        // Any window flags must be set after this call, because the window is used right after it.
        super.onCreate(savedInstanceState)

        // Passing the same flag as both value and mask changes only the translucent status bar bit
        // and leaves every other window flag as it was.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        // 🔑 读取是否首次启动
        val isFirst = PreferenceStore(this).getValue("is_first", true) as Boolean
        // The stored value defaults to true when it has never been written, so a fresh install
        // counts as a first launch. If UserSession reports that no consent is needed, the dialog
        // is skipped even on a first launch, and the flag stays unwritten.
        if (isFirst && UserSession.isPrivacyRequired()) {
            showPrivacyDialog()
        } else {
            // The same entry path runs after consent in onAgreeClick, so both routes reach the
            // main screen the same way.
            enterMainScreen()
        }

    }

    /**
     * Initializes the session before launching it. This order is kept on both the direct path and
     * the consent path. A refusal never reaches this method.
     */
    fun enterMainScreen() {
        UserSession.initialize(this)
        UserSession.launch(this)
    }

    /**
     * Builds an implicit view intent for the given address and only starts it when some installed
     * activity can handle it. Otherwise it shows a short toast instead of letting startActivity
     * throw.
     */
    fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // 检查是否能处理这个Intent
        if (intent.resolveActivity(packageManager) != null) {
            // The call returns immediately, so the dialog stays open underneath and the user can
            // come back to it.
            startActivity(intent)
        } else {
            Toast.makeText(this, "没有找到可用的浏览器", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds or reuses the dialog and sets its text, link and button handlers every time it runs.
     * Calling it twice therefore shows the same dialog instance with fresh listeners instead of
     * stacking a second dialog.
     */
    fun showPrivacyDialog() {

        if (privacyPolicyDialog == null) {
            // The layout is inflated without a parent because the dialog supplies the window and
            // the dialog style.
            val view = layoutInflater.inflate(R.layout.dialog_privacy_policy, null)
            privacyPolicyDialog = CustomProgressDialog(this, view, R.style.dialogCenter)
        }

        // Only the first four characters, the heading before the two line breaks, become the link
        // below. The body is plain text, so addresses inside it are not clickable.
        val privacyText =
            "隐私政策\n\n" +
                    "本应用尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。本应用将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。\n\n\n" +
                    "本隐私权政策主要包括以下内容：\n\n" +
                    "一、适用范围\n\n" +
                    "二、账号管理模式及账号注销流程\n\n" +
                    "三、用户个人信息的使用\n\n" +
                    "四、用户个人信息的分享、披露\n\n" +
                    "五、用户个人信息的存储和交换\n\n" +
                    "六、Cookie的使用\n\n" +
                    "七、用户个人信息的安全\n\n" +
                    "八、APP收集的个人信息范围以及用途：\n\n" +
                    "九、APP申请权限及使用说明：\n\n" +
                    "十、APP集成第三方SDK及收集信息说明：\n\n" +
                    "十一、本隐私政策的更改\n\n" +
                    "十二、联系我们\n\n\n" +
                    "一、适用范围\n" +
                    "(a) 示例集团开发运营的智慧工程云平台APP、我的张靖皋APP、方舟APP、智慧数字工地APP、智慧三航三APP、方舟MAX APP、掌上交建APP、迁改安全APP、浙高运双控APP、匠芯智能体APP。\n\n" +
                    "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；\n\n" +
                    "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。\n\n" +
                    "您了解并同意，以下信息不适用本隐私权政策：\n\n" +
                    "(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；\n\n" +
                    "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；\n\n" +
                    "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。\n\n" +
                    "二、账号管理模式及账号注销流程\n" +
                    "1、账号开通:人员进场由企业/组织管理人员开通用户账号并登记相关人员信息。包括但不限于人员姓名、岗位、身份证号码、身份证照片、手机号码等信息。\n\n" +
                    "2、账号注销：施工项目结束或者人员主动退场，由用户联系企业/组织人员进行退场处理并注销账号。\n\n" +
                    "三、用户个人信息的使用\n" +
                    "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。\n\n" +
                    "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。\n\n" +
                    "(c) 为服务用户的目的，本应用可能使用您的个人信息，包括但不限于向您发出产品和服务信息，或者与本应用合作伙伴共享信息以便他们向您发送有关其产品和服务的信息。\n\n" +
                    "四、用户个人信息的分享、披露\n" +
                    "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n\n" +
                    "(a) 经您事先同意，向第三方披露；\n\n" +
                    "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n\n" +
                    "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n\n" +
                    "(d) 如您出现违反所在国家有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；\n\n" +
                    "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n\n" +
                    "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。\n\n" +
                    "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。\n\n" +
                    "五、用户个人信息的存储和交换\n" +
                    "本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。\n\n" +
                    "六、Cookie的使用\n" +
                    "(a) 在您未拒绝接受cookies的情况下，本应用会在您的计算机上设定或取用cookies ，以便您能登录或使用依赖于cookies的本应用平台服务或功能。\n\n" +
                    "(b) 您有权选择接受或拒绝接受cookies。您可以通过修改浏览器设置的方式拒绝接受cookies。但如果您选择拒绝接受cookies，则您可能无法登录或使用依赖于cookies的本应用网络服务或功能。\n\n" +
                    "(c) 通过本应用所设cookies所取得的有关信息，将适用本政策。\n\n" +
                    "七、用户个人信息的安全\n" +
                    "我们努力为用户的信息安全提供保障，以防止信息的泄露、丢失、不当使用、未经授权访问和披露等。我们使用多方位的安全保护措施，以确保用户的个人信息保护处于合理的安全水平，包括技术保护手段、管理制度控制、安全体系保障等诸多方面。\n\n" +
                    "八、APP收集的个人信息范围以及用途：\n" +
                    "考勤打卡：当你使用考勤应用时，我们会采集您的人脸照片，用于员工身份认证。 我们会将您的人脸照片数据存储到我们在中国大陆地区的部署的数据服务器上，未经您的许可和法律准许，不会向第三方披露、共享。我们只会在实现本政策所述目的所需的期限内保留您的个人信息，除非需要延长保留期或受到法律的允许。为了实现APP的各项正常功能，对于人脸照片数据，我们会在收集您的数据后存储30天，到期自动删除。\n\n" +
                    "九、APP申请权限及使用说明：\n" +
                    "我们向您提供您所选择使用的服务，或者保证服务的质量，可能需要您授权开启操作系统权限。\n\n" +
                    "1、定位权限：用于您使用企业/组织开通的考勤等功能\n\n" +
                    "2、获取应用安装列表权限：用于您使用企业/组织开通的考勤功能时判断是否安装作弊软件。\n\n" +
                    "3、存储/读写文件权限：用于您保存/上传施工检查等文件。\n\n" +
                    "4、拍照权限：用于您记录施工过程的检查、考勤等情况\n\n" +
                    "5、麦克风权限：当您在使用班组教育等功能的时候，使用拍视频功能会调用相机拍摄视频、使用麦克风并将其写入手机内存中，此时会存储文件。\n\n" +
                    "6、读取/写入联系人权限：当您在使用通讯录功能希望存储企业/组织联系人通讯方式的时候会调用读取/写入联系人权限。\n\n" +
                    "7、拨号权限：当您遇到紧急情况，需要电话联系企业/组织相关联系人的时候会调用拨号权限。\n\n" +
                    "8、NFC读取权限：当企业/组织管理人员进行人员进场登记的时候，会调用此权限识别身份证信息验证注册进场。\n\n" +
                    "9、读取手机状态信息权限：进行身份验证、安全事件的检测及防范。\n\n" +
                    "10、日历日程权限：用于您在使用会议管理等功能时添加提醒到日历日程中。\n\n" +
                    "11、蓝牙权限：用于您连接施工工地上的智能设备、考勤等功能\n\n" +
                    "12、获取您的加速度传感器、陀螺仪传感器、旋转矢量传感器权限：用于考勤功能定位辅助判断您的位置。\n\n" +
                    "11、自启动权限：为了保障您可以正常接收推送内容，避免消息遗漏，我们使用了自启动和关联启动其他App功能。\n\n" +
                    "十、APP集成第三方SDK及收集信息说明：\n" +
                    "为保障App的稳定运行或实现相关功能，我们可能会接入由第三方提供的软件开发包（SDK）实现前述目的。我们会尽到审慎义务，对合作方获取信息的软件工具开发包（SDK）进行严格的安全监测，以保护数据安全。\n\n" +
                    "我们接入的第三方SDK主要服务于您以及您所代表的企业的需求，因此在满足新的服务需求及业务功能变更时，我们可能会调整我们接入的第三方SDK。我们会及时在本说明中向您公开说明接入第三方SDK的最新情况。目前App接入的第三方SDK列明如下：\n\n" +
                    "小米推送(com.xiaomi.push)\n" +
                    "SDK名称：小米推送\n" +
                    "开发者：北京小米移动软件有限公司\n" +
                    "SDK隐私政策链接：https://dev.mi.com/console/doc/detail?pId=1822\n\n" +
                    "华为推送\n" +
                    "运营方：华为终端有限公司\n" +
                    "功能：用于App向华为手机用户推送消息\n" +
                    "收集个人信息类型：设备信息（IMEI、MEID、Android_ID）、Wifi信息（BSSID）、运营商信息、本应用运行中的进程、手机存储权限\n" +
                    "隐私权政策链接：https://developer.huawei.com/consumer/cn/doc/HMSCore-Guides/sdk-data-security-0000001050042177\n\n" +
                    "荣耀推送SDK(com.hihonor.push)\n" +
                    "SDK名称：荣耀推送SDK\n" +
                    "开发者：深圳荣耀软件技术有限公司\n" +
                    "SDK隐私政策链接：https://developer.honor.com/cn/docs/11002/guides/sdk-data-security\n\n" +
                    "vivo PUSH-SDK(com.vivo.push)\n" +
                    "SDK名称：vivo PUSH-SDK\n" +
                    "开发者：维沃移动通信有限公司\n" +
                    "SDK隐私政策链接：https://dev.vivo.com.cn/documentCenter/doc/652\n\n" +
                    "OPPO PUSH 客户端SDK(com.heytap.msp)\n" +
                    "SDK名称：OPPO PUSH 客户端SDK\n" +
                    "开发者：广东欢太科技有限公司\n" +
                    "SDK隐私政策链接：https://open.oppomobile.com/new/developmentDoc/info?id=11228\n\n" +
                    "定位SDK(com.amap.api.location)\n" +
                    "SDK名称：定位SDK\n" +
                    "开发者：高德软件有限公司\n" +
                    "SDK隐私政策链接：https://lbs.amap.com/pages/privacy/\n\n" +
                    "百度Android定位SDK(com.baidu.location)\n" +
                    "SDK名称：百度Android定位SDK\n" +
                    "开发者：北京百度网讯科技有限公司\n" +
                    "SDK隐私政策链接：https://lbs.baidu.com/index.php?title=openprivacy\n\n" +
                    "新浪分享\n" +
                    "运营方：北京微梦创科网络技术有限公司\n" +
                    "功能：用于帮助用户将信息分享至微博\n" +
                    "收集个人信息类型：存储权限\n" +
                    "隐私权政策链接：https://open.weibo.com/wiki/Sdk/privacy\n\n" +
                    "QQ互联sdk（Android版本）(com.tencent.tauth)\n" +
                    "SDK名称：QQ互联sdk（Android版本）\n" +
                    "开发者：深圳市腾讯计算机系统有限公司\n" +
                    "SDK隐私政策链接：https://wiki.connect.qq.com/qq%e4%ba%92%e8%81%94sdk%e9%9a%90%e7%a7%81%e4%bf%9d%e6%8a%a4%e5%a3%b0%e6%98%8e\n\n" +
                    "钉钉分享SDK（Android）(com.android.dingtalk.share)\n" +
                    "SDK名称：钉钉分享SDK（Android）\n" +
                    "开发者：钉钉科技有限公司\n" +
                    "SDK隐私政策链接：https://open.dingtalk.com/document/resourcedownload/open-latform-privacy-policy?spm=ding_open_doc.document.0.0.4bef2ae1LdMg4G\n\n" +
                    "极光推送 - JPush SDK - Android(cn.jpush.android)\n" +
                    "SDK名称：极光推送 - JPush SDK - Android\n" +
                    "开发者：深圳市和讯华谷信息技术有限公司\n" +
                    "SDK隐私政策链接：https://www.jiguang.cn/license/privacy\n\n" +
                    "Bugly Android(com.tencent.bugly)\n" +
                    "运营方：深圳市腾讯计算机系统有限公司\n" +
                    "功能：获取异常上报信息\n" +
                    "收集个人信息类型：系统版本、手机型号\n" +
                    "隐私权政策链接：https://privacy.qq.com/document/preview/fc748b3d96224fdb825ea79e132c1a56\n\n" +
                    "人脸离线采集SDK(com.baidu.idl.face.platform)\n" +
                    "SDK名称：人脸离线采集SDK\n" +
                    "开发者：北京百度网讯科技有限公司\n" +
                    "SDK隐私政策链接：https://ai.baidu.com/ai-doc/REFERENCE/Ckdym0tc9\n\n" +
                    "文字识别在线SDK（Android版）(com.baidu.ocr.sdk)\n" +
                    "SDK名称：文字识别在线SDK（Android版）\n" +
                    "开发者：北京百度网讯科技有限公司\n" +
                    "SDK隐私政策链接：https://ai.baidu.com/ai-doc/REFERENCE/Jky9l49bk\n\n" +
                    "移动热修复-android(com.taobao.sophix)\n" +
                    "SDK名称：移动热修复-android\n" +
                    "开发者：杭州阿里云智能科技有限公司\n" +
                    "SDK隐私政策链接：https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202112071754_83380.html?spm=a2c4g.11186623.0.0.598730e5wsglWa\n\n" +
                    "Dynamic Ability SDK(com.huawei.hms.feature)\n" +
                    "SDK名称：Dynamic Ability SDK\n" +
                    "开发者：华为软件技术有限公司\n" +
                    "SDK隐私政策链接：https://developer.huawei.com/consumer/cn/doc/AppGallery-connect-Guides/agc-dynamicability-sdksecurity-0000001058890662\n\n" +
                    "华为统一扫码SDK（Android版）(com.huawei.hms.scankit)\n" +
                    "SDK名称：华为统一扫码SDK（Android版）\n" +
                    "开发者：华为软件技术有限公司\n" +
                    "SDK隐私政策链接：https://developer.huawei.com/consumer/cn/doc/HMSCore-Guides/sdk-data-security-0000001050043971\n\n" +
                    "微信OpenSDK Android(com.tencent.mm.opensdk)\n" +
                    "SDK名称：微信OpenSDK Android\n" +
                    "开发者：深圳市腾讯计算机系统有限公司\n" +
                    "SDK隐私政策链接：https://support.weixin.qq.com/cgi-bin/mmsupportacctnodeweb-bin/pages/RYiYJkLOrQwu0nb8\n\n" +
                    "性能加速库(com.huawei.hms.stats)\n" +
                    "SDK名称：性能加速库\n" +
                    "开发者：华为软件技术有限公司\n" +
                    "SDK隐私政策链接：https://developer.huawei.com/consumer/cn/doc/development/graphics-Guides/sdk-data-security-0000001050700772\n\n" +
                    "十一、本隐私政策的更改\n" +
                    "(a)如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。\n\n" +
                    "(b)本公司保留随时修改本政策的权利，因此请经常查看。\n\n" +
                    "十二、联系我们\n" +
                    "如您对本隐私权政策或对本隐私权政策的实践以及操作上有任何疑问和意见，可通过邮箱（ contact@app.example ）与我们联系，我们将在15个工作日内回复您的请求。"

        // Wrapping the text in a SpannableString lets one range carry a click handler while the
        // rest stays ordinary text.
        val ss = SpannableString(privacyText)
        // The span covers indices 0 to 4 with the end excluded, which is exactly the
        // four-character heading. If the heading ever changes length, these indices must change
        // with it.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openUrlInBrowser("https://app.example/app/privacy-policy.html")
            }

            // The super call keeps the default link styling, such as the underline. Setting the
            // color afterwards then overrides only the text color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#159EFC")
            }
        }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Each non-null assertion means the inflated layout must contain views with these ids. If
        // one is missing, this line throws instead of showing a partial dialog.
        val content = privacyPolicyDialog!!.findViewById<TextView>(R.id.content)!!
        content.text = ss
        // Without LinkMovementMethod, taps on the TextView would never reach the ClickableSpan,
        // and the heading would not open the browser.
        content.movementMethod = LinkMovementMethod.getInstance()
        val agree = privacyPolicyDialog!!.findViewById<TextView>(R.id.agree)!!
        val refuse = privacyPolicyDialog!!.findViewById<TextView>(R.id.refuse)!!

        // Each handler receives the clicked view and ignores it. What happens next depends only on
        // which button was pressed.
        agree.setOnClickListener { onAgreeClick(it) }
        refuse.setOnClickListener { onRefuseClick(it) }

        // With both touch-outside and back-press cancelling turned off, only the agree and refuse
        // buttons can close the dialog. The user cannot reach the app without deciding.
        privacyPolicyDialog?.setCanceledOnTouchOutside(false)
        privacyPolicyDialog?.setCancelable(false)
        privacyPolicyDialog?.show()
    }

    /**
     * Consent is saved before anything else runs, so the dialog is skipped on the next launch even
     * if entering the main screen fails afterwards.
     */
    private fun onAgreeClick(view: View) {
        PreferenceStore(this).putValue("is_first", false)
        enterMainScreen()
        // The dialog is dismissed only after the launch has been started, so it stays on screen
        // until the hand-off has been made.
        privacyPolicyDialog?.dismiss()
    }

    private fun onRefuseClick(view: View) {
        // Refusing closes the dialog and this screen. No preference is written and the session is
        // not initialized.
        privacyPolicyDialog?.dismiss()
        finish()
    }
}
