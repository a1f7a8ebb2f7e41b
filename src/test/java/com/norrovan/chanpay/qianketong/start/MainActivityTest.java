/*
 * Opens MainActivity after signIn with the extras a login passes when it finds a newer version.
 * Checks that the upgrade dialog shows the version and the description, and that cancelling it
 * closes only the dialog.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void theUpgradeTheLoginFoundIsOffered() {
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent()
                .putExtra("isServiceUpdate", true)
                .putExtra("version_desc", "修复已知问题")
                .putExtra("version_no", "1.0.1")
                .putExtra("download_url", server.url() + "/download/app.apk")
                .putExtra("name", "app.apk"));
        // The upgrade dialog, shown under the home tab's progress dialog.
        Dialog upgrade = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.update_title) != null).findFirst().get();
        assertTrue(upgrade.isShowing());
        // The title joins a fixed prefix with version_no, and the content shows version_desc as
        // passed.
        assertEquals("发现新版本 1.0.1", ((TextView) upgrade.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) upgrade.findViewById(R.id.update_content)).getText().toString());
        click(upgrade.findViewById(R.id.update_cancel));
        // Cancel dismisses the upgrade dialog but leaves the main screen running.
        assertTrue(!upgrade.isShowing() && !main.isFinishing());
    }
}
