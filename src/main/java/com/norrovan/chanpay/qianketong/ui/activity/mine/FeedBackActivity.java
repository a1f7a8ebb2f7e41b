/*
 * Collects a feedback message, a contact string and an optional photo, then sends them to the
 * server. Submitting takes two requests: validateInput checks the two text fields,
 * fetchTokenThenSubmit asks for a token, and its success handler calls submitFeedback with that
 * token. The photo comes back from ChangePhotoActivity through onActivityResult, which reads the
 * picked file, stores it as Base64 in fileBase64 for the later submit and shows a preview.
 * onDestroy deletes the picture directory the photo was read from.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ImageUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.ChangePhotoActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView photoView;
    private EditText feedbackContent;
    private EditText contactInfo;
    /**
     * Null until a photo decodes in onActivityResult; submitFeedback puts whatever it holds into
     * the request.
     */
    private String fileBase64;

    /**
     * A final field with a constant value, so it can serve as a switch case label. It has to equal
     * the literal request code used in openPhotoPicker, or picker results fall to the default
     * branch.
     */
    private final int requestType = 2;
    /**
     * The picker receives this name, and the result handler reads StoragePaths.picDir plus the
     * same name, so both sides point at one file.
     */
    private String photoFileName = "feedback.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        TopView topView = (TopView) findViewById(R.id.toptitle);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        feedbackContent = (EditText) findViewById(R.id.feed_back_content);
        contactInfo = (EditText) findViewById(R.id.link_type);
        photoView = (ImageView) findViewById(R.id.gridview_view);

        photoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.gridview_view:
                openPhotoPicker();
                break;
            case R.id.ok_submit:
                if (validateInput()) {
                    fetchTokenThenSubmit();
                }
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        // The contact field is checked first, so when both fields are empty only its toast
        // appears.
        if (StringUtils.isEmpty(contactInfo.getText().toString())) {
            showToast("联系信息不能为空！");
            return false;
        }

        if (StringUtils.isEmpty(feedbackContent.getText().toString())) {
            showToast("请填写反馈信息！");
            return false;
        }
        return true;
    }

    private void fetchTokenThenSubmit() {
        Map<String, String> postValues = new HashMap<>();
        postValues.put("tokenType", "32");
        // The submit depends on this token and starts only from the success handler below.
        NetWorks.GetToken(postValues, new CommDataObserver<Token>(this) {
            @Override
            public void onSuccess(Token t) {
                handleToken(t);
            }

            void handleToken(Token t) {
                submitFeedback(t.getToken());
            }
        });
    }

    private void submitFeedback(String token) {
        Map<String, String> postValues = new HashMap<>();
        postValues.put("token", token);
        postValues.put("sessionType", "2");
        postValues.put("contactInformation", contactInfo.getText().toString());
        postValues.put("feedbackMessage", feedbackContent.getText().toString());
        postValues.put("fileBase64", fileBase64);
        // The type is always sent as jpg, which matches the .jpg name given to the picker.
        postValues.put("fileType", "jpg");


        executeRequest(NetWorks.SaveFeedbackInformation(postValues, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object t) {
                handleFeedbackResult((CommonData) t);
            }

            void handleFeedbackResult(CommonData data) {
                // Shows the server's own message, then leaves the screen.
                showToast(data.getMessage());
                onBackPressed();
            }
        }));
    }

    private void openPhotoPicker() {
        Intent it = new Intent(this, ChangePhotoActivity.class);
        it.putExtra("imag_path", photoFileName);
        startActivityForResult(it, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker gives a different result code, so the previous photo and fileBase64
        // stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestType:
                    //选择图片返回
                    String filePath = StoragePaths.picDir + photoFileName;
                    // The rotation is read from the file's EXIF data before decoding, because the
                    // decoded Bitmap carries no orientation of its own.
                    int degree = ImageUtils.readExifRotation(filePath);
                    Bitmap bm = ImageUtils.decodeSampledBitmap(filePath, 0, 0);
                    if (bm != null) {
                        // The Base64 comes from the unrotated bitmap and only the preview is
                        // rotated, so a photo tagged at 90 degrees is shown turned but encoded as
                        // stored.
                        fileBase64 = ImageUtils.compressBitmapToBase64(bm);
                        if (degree == 0) {
                            photoView.setImageBitmap(bm);
                        } else {
                            photoView.setImageBitmap(ImageUtils.rotateBitmap(degree, bm));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the whole picture directory, not just this activity's file, once the activity is
        // destroyed.
        FileUtils.deleteDirectory(StoragePaths.picDir);
    }
}
