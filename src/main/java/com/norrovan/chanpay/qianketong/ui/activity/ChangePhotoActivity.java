/*
 * Lets the user fill one image file, named by the "imag_path" extra inside StoragePaths.picDir,
 * from either the camera or the gallery, then finishes with RESULT_OK and no data intent. The
 * camera writes straight into the file through a FileProvider URI, while a gallery pick is copied
 * into it through the content resolver. Pressing the camera button without permission first
 * detours through the runtime permission request.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery and saves it in StoragePaths.picDir
 * under the file name of the "imag_path" extra; the caller reads it from there on RESULT_OK.
 */
public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three request codes must differ, since onActivityResult and onRequestPermissionsResult
     * tell the flows apart by these codes alone.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_PERMISSION = 3;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo);
        File dir = new File(StoragePaths.picDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        photoFile = new File(dir, getIntent().getStringExtra("imag_path"));
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                } else {
                    takePhoto();
                }
                break;
            case R.id.btn_pick_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                break;
            case R.id.btn_cancel:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private void takePhoto() {
        Uri uri = FileProvider.getUriForFile(this, "com.norrovan.chanpay.qianketong.fileProvider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera saves the full image into photoFile itself, so the camera
        // branch of onActivityResult has nothing to copy.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without the write grant, the camera app could not write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome, including an empty result array from a dismissed dialog, shows the
        // toast and leaves the screen open.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            showToast("请允许使用相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves this screen open, so the user can choose again or
        // press cancel.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // The picked image is copied to the file the caller reads.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photoFile)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException | RuntimeException e) {
                showToast("图片读取失败");
                return;
            }
        }
        // The caller gets no data intent; it reads the image from the path it passed in.
        setResult(RESULT_OK);
        AppManager.getInstance().finishActivity(this);
    }
}
