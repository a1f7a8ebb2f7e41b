/*
 * Runs a two-stage identity check: a liveness stage and a fallback photo stage where the user
 * shoots a hand-held ID photo and a face photo. The "isLive" count in shared preferences picks the
 * starting stage. refreshStepView switches stages by rebinding the button and images. In the
 * liveness stage a token request starts LFLivenessManager detection, and a good frame is uploaded
 * as type 1. In the photo stage the hand photo is uploaded as type 2, and its success chains the
 * face photo as type 1. A type 1 success opens CardInfoActivity. imageType doubles as the camera
 * request code, and a double back press within two seconds clears stored data and returns to
 * login.
 */
package com.norrovan.chanpay.qianketong.ui.activity.auth

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.BaseActivity
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication
import com.norrovan.chanpay.qianketong.common.base.StoragePaths
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage
import com.norrovan.chanpay.qianketong.common.bean.MerchantImage
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo
import com.norrovan.chanpay.qianketong.common.bean.Token
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils
import com.norrovan.chanpay.qianketong.common.uitls.LivenessConfigs
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.view.TopView
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog
import com.linkface.sdk.detect.LivenessResult
import com.linkface.ui.LFLivenessListener
import com.linkface.ui.LFLivenessManager
import java.io.File

class FaceRecognitionActivity : BaseActivity() {
    /**
     * Base64 of the hand-held photo, set by saveCapturedImage; the photo-stage button refuses to
     * upload while this or cardFaceImage is null.
     */
    private var cardHandImage: String? = null
    private var cardFaceImage: String? = null
    /**
     * 0 means no back press has been recorded yet.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Set only after the final type 1 upload succeeds; onResume then points the button straight at
     * CardInfoActivity.
     */
    private var uploaded: Boolean = false
    /**
     * Taken from the "isLive" preference; nothing in this class changes it, so only the stored
     * value decides whether liveness may start.
     */
    private var liveAttempts: Int = 0
    /**
     * Every capture writes to this same file, so reading it back always gets the latest shot.
     */
    private val cardImageFileName = "card_shiming.jpg"

    // 1表示点击手持身份证跳转，2表示人像跳转
    private var imageType = 1
    private val checker: PermissionHelper by lazy { PermissionHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name)
        findViewById<TopView>(R.id.top_view).setOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // A count above 0 opens the liveness stage; 0 or below opens the photo stage.
        liveAttempts = NorroVanApplication.mSharedPref.getInt("isLive")
        refreshStepView(liveAttempts > 0)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkPermissionThenStart(startInCapture: Boolean) {
        // Request code 120 is reused by onRequestPermissionsResult when it asks again.
        if (checker.lacksPermissions(*checker.permissions)) {
            requestPermissions(checker.permissions, 120)
        } else {
            if (startInCapture) {
                openCamera()
            } else {
                checkLivenessAttempts()
            }
        }
    }

    /**
     * Reattaches every click listener on each call, and each listener captures isLivenessStage, so
     * a later call fully replaces the earlier behaviour.
     */
    private fun refreshStepView(isLivenessStage: Boolean) {
        findViewById<ImageView>(R.id.face).visibility =
                if (isLivenessStage) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll2).visibility =
                if (isLivenessStage) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btn_sum).text = if (isLivenessStage) "开始识别" else "下一步"
        findViewById<Button>(R.id.btn_sum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isLivenessStage) {
                    checkPermissionThenStart(false)
                } else if (cardHandImage == null || cardFaceImage == null) {
                    showToast("请拍摄手持照片或生活照")
                } else {
                    uploadImage(cardHandImage, 2)
                }
            }
        })
        findViewById<ImageView>(R.id.face).setOnClickListener {
            checkPermissionThenStart(false)
        }
        findViewById<ImageView>(R.id.card_hand).setOnClickListener {
            // imageType is set before the camera opens because openCamera uses it as the request
            // code.
            imageType = 1
            checkPermissionThenStart(true)
        }
        findViewById<ImageView>(R.id.card_face).setOnClickListener {
            imageType = 2
            checkPermissionThenStart(true)
        }
    }

    private fun checkLivenessAttempts() {
        // Zero or negative attempts block detection and offer the photo stage instead.
        if (liveAttempts <= 0) {
            DialogUtils.showConfirmDialog(
                    this@FaceRecognitionActivity, "提示",
                    "活体检测次数超限，您可以通过拍摄人脸照继续操作，也可以退出重试。",
                    "取消", "拍摄手持照片",
                    object : ConfirmDialog.OnConfirmClickListener {
                        override fun onClick() {
                            refreshStepView(false)
                        }
                    })
            return
        }
        startLivenessDetection()
    }

    private fun showErrorDialog(title: String, content: String) {
        // The cancel side, labelled to take a photo, moves to the photo stage; the confirm side
        // retries through checkLivenessAttempts, so the attempt count is checked again.
        DialogUtils.showClickDialog(this@FaceRecognitionActivity, title,
                content + " 您可以通过拍摄人脸照继续操作，也可以退出重试。", "拍摄手持照片", "继续识别",
                object : ConfirmDialog.ConfirmAction {
                    override fun onCancel() {
                        refreshStepView(false)
                    }

                    override fun onConfirm() {
                        checkLivenessAttempts()
                    }
                })
    }

    private fun startLivenessDetection() {
        // The current time in milliseconds is sent as the sequence id, so each request gets its
        // own value.
        addDisposable(NetWorks.Linkfacetoken(mutableMapOf(
                "sequence_id" to System.currentTimeMillis().toString(),
                "detection_type" to "liveness"
        ), object : CommDataObserver<Token>(this@FaceRecognitionActivity) {
            override fun onSuccess(t: Token) {
                val builder = LivenessConfigs.createBuilder(this@FaceRecognitionActivity, t.token, false)

                // 开始活体检测
                LFLivenessManager.getInstance().startDetect(
                        builder, object : LFLivenessListener {
                    override fun onDetectFinish(livenessResult: LivenessResult) {
                        // Code 1000 is the only branch that uploads; 1001 only shows the cancel
                        // text; 1006 to 1009 open showErrorDialog with a matching message; any
                        // other code shows the SDK's own message.
                        when (livenessResult.errorCode) {
                            1000 -> {
                                // Decodes the whole frameNoPose byte array, shows it in the face
                                // view and uploads it as type 1, which leads straight to
                                // CardInfoActivity.
                                val bitmap = BitmapFactory.decodeByteArray(livenessResult.frameNoPose.image, 0, livenessResult.frameNoPose.image.size)
                                findViewById<ImageView>(R.id.face).setImageBitmap(bitmap)
                                uploadImage(ImageUtils.compressBitmapToBase64(bitmap), 1)
                            }
                            1001 -> showToast(getString(R.string.linkface_cancel_text))
                            1006 -> {
                                showErrorDialog(
                                        getString(R.string.dialog_title_detect_interrupt), ""
                                )
                            }
                            1007 -> {
                                showErrorDialog(
                                        getString(R.string.dialog_title_detect_interrupt),
                                        getString(R.string.dialog_detect_muli_face_tip)
                                )
                            }
                            1008 -> {
                                showErrorDialog(
                                        getString(R.string.dialog_title_detect_interrupt),
                                        getString(R.string.dialog_detect_face_lose_tip)
                                )
                            }
                            1009 -> {
                                showErrorDialog(
                                        getString(R.string.dialog_title_detect_timeout),
                                        getString(R.string.dialog_light_enough)
                                )
                            }
                            else -> showToast(livenessResult.errorMsg)
                        }
                    }
                })
            }
        }))
    }

    private fun uploadImage(imageData: String?, type: Int) {
        addDisposable(NetWorks.imageUpload(mutableMapOf(
                "imageType" to type.toString(),
                "imageData" to imageData), object : CommDataObserver<CommonData>(this@FaceRecognitionActivity) {
            override fun onSuccess(t: CommonData) {
                // Type 2 is only the hand photo, so its success chains the face photo; a type 1
                // success, from either stage, ends the flow.
                if (type == 2) {
                    uploadImage(cardFaceImage, 1)
                } else {
                    uploaded = true
                    initLoadingDialog()
                }
            }
        }))
    }

    fun initLoadingDialog() {
        // The extra is read again from preferences rather than from liveAttempts, and request code
        // 1000 is not handled in onActivityResult.
        startActivityForResult(Intent(this, CardInfoActivity::class.java)
                .putExtra("isLive", NorroVanApplication.mSharedPref.getInt("isLive") > 0), 1000
        )
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val out = File(StoragePaths.picDir + cardImageFileName)
            // Creates the picture directory so the camera can write the file.
            out.parentFile.mkdirs()
            val uri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", out)
                else -> Uri.fromFile(out)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // These extras are hints some camera apps read; the full image still comes through
            // EXTRA_OUTPUT.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0)
            intent.putExtra("autofocus", true)
            intent.putExtra("fullScreen", false)
            intent.putExtra("showActionIcons", false)
            // imageType, 1 or 2, comes back as requestCode and decides which photo slot is filled.
            startActivityForResult(intent, imageType)
        } catch (e: Exception) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the count in case it changed while another activity was in front.
        liveAttempts = NorroVanApplication.mSharedPref.getInt("isLive")
        if (uploaded) {
            findViewById<Button>(R.id.btn_sum).text = "下一步"
            findViewById<Button>(R.id.btn_sum).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    initLoadingDialog()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Only request codes 1 and 2 are camera results; resultCode 100 from any request
            // instead switches to the photo stage.
            Activity.RESULT_OK -> if (requestCode == 1 || requestCode == 2) {
                handleCaptureResult(data, requestCode)
            }
            100 -> refreshStepView(false)
        }
    }

    private fun handleCaptureResult(intent: Intent?, requestCode: Int) {
        // If the camera returns no "data" extra bitmap, the full image is read from the
        // EXTRA_OUTPUT file. Otherwise the "data" extra bitmap is used.
        if (intent?.extras?.get("data") !is Bitmap) {
            // With EXTRA_OUTPUT set, camera apps usually return no "data" bitmap, so the full-size
            // file is decoded with its orientation applied.
            saveCapturedImage(ImageUtils.decodeFileOriented(StoragePaths.picDir + cardImageFileName), requestCode)
        } else {
            val bitmap = intent?.extras?.get("data") as Bitmap
            saveCapturedImage(bitmap, requestCode)
        }
    }

    private fun saveCapturedImage(bitmap: Bitmap, requestCode: Int) {
        // Line breaks are stripped so the Base64 string is sent as one line.
        val base = ImageUtils.compressBitmapToBase64(bitmap).replace("\n", "")
        when (requestCode) {
            1 -> {
                cardHandImage = base
                findViewById<ImageView>(R.id.card_hand).setImageBitmap(bitmap)
                // The hand photo goes under key 6 and the face photo under key 7, each with its
                // matching string id, in the shared image store.
                MAddInfoImage.getAddInfo().imgSparse.put(6, MerchantImage(bitmap, base, "6"))
            }
            2 -> {
                cardFaceImage = base
                findViewById<ImageView>(R.id.card_face).setImageBitmap(bitmap)
                MAddInfoImage.getAddInfo().imgSparse.put(7, MerchantImage(bitmap, base, "7"))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result of 1 asks for the permissions again, 2 does nothing, and other values fall
        // through to the super call.
        val result = checker.handlePermissionResult(this, requestCode, permissions, grantResults)
        if (result == 2) {
        } else if (result == 1) {
            requestPermissions(checker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // On a confirmed exit, the pending merchant data and the captured picture files are
        // removed before going to login.
        if (isBackPressedTwice()) {
            MerchantNewAddInfo.getAddInfo().clearAddinfoData()
            FileUtils.deleteDirectory(StoragePaths.picDir)
            gotoLogin()
        } else {
            val toast = Toast.makeText(this, "再按一次返回键,退出登录", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            // Back is consumed on both key down and key up, and onBackPressed runs only on
            // ACTION_UP, so one physical press counts once.
            KeyEvent.KEYCODE_BACK -> {
                when (event.action) {
                    KeyEvent.ACTION_UP -> onBackPressed()
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun isBackPressedTwice(): Boolean {
        // Example: a first press at t=0 records the time and returns false; a press at 1500 ms
        // returns true; a press at 2500 ms instead records the new time and returns false.
        if (lastBackPressTime == 0L) {
            lastBackPressTime = System.currentTimeMillis()
            return false
        }
        if (System.currentTimeMillis() - lastBackPressTime <= 2000L) {
            return true
        } else {
            lastBackPressTime = System.currentTimeMillis()
        }
        return false
    }
}
