/*
 * Tests the about screen's version check against the test server in both outcomes, the FAQ page,
 * and a feedback submission with a photo. For the upgrade case, the versionName in Robolectric's
 * package manager is lowered, so a relaunched screen and its check see an older app. The feedback
 * case delivers the camera result and the photo screen's result by hand, then reads the server's
 * list of feedback records.
 */
package com.norrovan.chanpay.qianketong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.ui.activity.ChangePhotoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.FeedBackActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AboutAppActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.UserProblemActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** About (version, upgrade), feedback and the FAQ. */
public class AboutTest extends MineTestBase {

    @Test
    public void aboutShowsTheVersionAndTheUpgradeTheServerOffersToAnOlderApp() {
        signIn();
        AboutAppActivity about = launch(AboutAppActivity.class, null);
        // The label shows the package's versionName as the test build reports it.
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about.findViewById(R.id.version_check));
        // The check is a network call, so the test waits for the toast shown when the server
        // offers nothing newer.
        waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The package info is changed in place, so screens launched afterwards read 0.9.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        about = launch(AboutAppActivity.class, null);
        assertEquals("版本号：0.9.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about.findViewById(R.id.version_check));
        // The latest dialog may still be the request's busy dialog, so the wait also requires the
        // upgrade layout's title view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.0", ((TextView) upgrade.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) upgrade.findViewById(R.id.update_content)).getText().toString());

        click(upgrade.findViewById(R.id.update_ok));
        waitFor(() -> !upgrade.isShowing());
        // After confirming, the dialog closes and an install intent typed as a package archive is
        // started.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theFaqShowsItsPage() throws Exception {
        // No signIn is needed, because the FAQ is a bundled asset page.
        AboutAppActivity about = launch(AboutAppActivity.class, null);
        click(about.findViewById(R.id.problem));
        Activity faq = next();
        assertEquals(UserProblemActivity.class, faq.getClass());
        WebView page = (WebView) ((LinearLayout) faq.findViewById(R.id.ll_layout)).getChildAt(0);
        // The screen adds the WebView as the first child of ll_layout.
        assertEquals("file:///android_asset/problem2.htm", shadowOf(page).getLastLoadedUrl());
        // open throws IOException when problem2.htm is missing from the assets, which fails the
        // test.
        faq.getAssets().open("problem2.htm").close();
    }

    @Test
    public void aFeedbackWithAPhotoReachesTheServerAndOneWithoutTextIsCaught() throws Exception {
        signIn();
        AboutAppActivity about = launch(AboutAppActivity.class, null);
        click(about.findViewById(R.id.feed_back));
        FeedBackActivity feedback = (FeedBackActivity) next();
        // The count is taken first, so the new record is found at index received whatever earlier
        // tests left on the server.
        int received = server.feedback().size();
        ((EditText) feedback.findViewById(R.id.link_type)).setText("13800000001");
        // With only the contact filled in, the submission is refused for lacking text.
        click(feedback.findViewById(R.id.ok_submit));
        assertEquals("请填写反馈信息！", ShadowToast.getTextOfLatestToast());

        // The photo: ChangePhotoActivity takes it with the camera, which writes the file it is given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(feedback.findViewById(R.id.gridview_view));
        // The grid's click starts the photo screen for a result, and the test launches that screen
        // from the same intent.
        ShadowActivity.IntentForResult photoRequest = shadowOf(feedback).getNextStartedActivityForResult();
        ChangePhotoActivity photo = launch(ChangePhotoActivity.class, photoRequest.intent);
        click(photo.findViewById(R.id.btn_take_photo));
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64x48 grey bitmap is compressed as JPEG at quality 90, so the file holds a decodable
        // image.
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.picDir, "feedback.jpg"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.isFinishing());
        // The result is handed back with the request intent and the photo screen's code, and
        // without a data intent.
        shadowOf(feedback).receiveResult(photoRequest.intent, shadowOf(photo).getResultCode(), null);

        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("希望增加夜间客服");
        click(feedback.findViewById(R.id.ok_submit));
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(received + 1, server.feedback().size());
        // The record is read as an array of strings. Index 2 must hold the submitted text and
        // index 3 must be non-empty.
        String[] kept = server.feedback().get(received);
        assertEquals("希望增加夜间客服", kept[2]);
        assertTrue(kept[3] != null && !kept[3].isEmpty());
    }
}
