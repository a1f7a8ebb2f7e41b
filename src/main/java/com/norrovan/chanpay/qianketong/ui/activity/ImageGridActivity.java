/*
 * Fills a grid from the serialized image list in the intent and ends with the chosen item's path.
 * The system back button and the top bar's back both finish without a result.
 */
package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.ImageItem;
import com.norrovan.chanpay.qianketong.ui.adapter.ImageGridAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album folder ("imagelist", from PhotosActivity); the one tapped goes back
 * as "path_value" with RESULT_OK.
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {
    private List<ImageItem> imageItems;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        // A missing extra gives an empty grid instead of a crash when the adapter reads the list.
        imageItems = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        ((TopView) findViewById(R.id.top_view)).setOnclick(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageGridAdapter(this, imageItems));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The position indexes the same list handed to the adapter, so the grid cell and the
            // returned path always agree.
            data.putExtra("path_value", imageItems.get(position).imagePath);
            setResult(RESULT_OK, data);
            AppManager.getInstance().finishActivity(this);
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
    public void onBackPressed() {
        // Finishing without setResult makes the caller see RESULT_CANCELED with no data.
        AppManager.getInstance().finishActivity(this);
    }
}
