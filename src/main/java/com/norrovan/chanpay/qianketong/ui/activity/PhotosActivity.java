/*
 * Lets the user pick a photo from the device albums and copies it into the app's picture directory
 * under the name given in the "save_path" extra. On create, AlbumHelper loads the image buckets
 * that back a grid, and tapping a bucket opens ImageGridActivity with that bucket's image list.
 * When that screen returns OK with a "path_value" path, the file is copied to picDir plus
 * savePath. The same result intent is then passed back to the caller before this screen closes.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.ImageBucket;
import com.norrovan.chanpay.qianketong.common.uitls.AlbumHelper;
import com.norrovan.chanpay.qianketong.common.uitls.FileUtils;
import com.norrovan.chanpay.qianketong.ui.adapter.AlbumAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and public, so it stays set after this activity closes and can be read from other
     * classes; it is reloaded on each create.
     */
    public static Bitmap addPicBitmap;
    private String savePath;
    private List<ImageBucket> imageBuckets;
    /**
     * Request code that onActivityResult matches to recognise the image grid's result.
     */
    private int REQUEST_IMAGE = 100;
    private String imageListKey = "imagelist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        initLoadingDialog();
        initViews();

    }

    private void initLoadingDialog() {
        savePath = getIntent().getStringExtra("save_path");
        AlbumHelper helper = AlbumHelper.getHelper();
        // The helper is initialised with the application context before any bucket list is
        // requested.
        helper.init(getApplicationContext());
        imageBuckets = helper.getImagesBucketList(false);
        addPicBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused);
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new AlbumAdapter(this, imageBuckets));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(PhotosActivity.this, ImageGridActivity.class);
            // The list is cast to Serializable so it can travel as an intent extra to the image
            // grid.
            intent.putExtra(imageListKey, (Serializable) imageBuckets.get(position).imageList);
            startActivityForResult(intent, REQUEST_IMAGE);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled grid leaves this screen open, so the user can choose another album.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            // If the copy throws an IOException, RESULT_CANCELED is set and this screen closes.
            try {
                String path = StoragePaths.picDir;
                File file = new File(path);
                // picDir may have been deleted, e.g. by MerchantOVRResetActivity on create or
                // destroy, so it is created before copying.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String imagePath = data.getStringExtra("path_value");
                FileUtils.copyFile(imagePath, path + savePath);
                // Returns the grid's own intent, so the caller also gets path_value; the copy
                // itself sits at picDir plus savePath.
                setResult(RESULT_OK, data);
                AppManager.getInstance().finishActivity(this);
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
                AppManager.getInstance().finishActivity(this);
            }
        }

    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }
}
