/*
 * Starts the app the way the launcher does and walks WelcomeActivity's dialogs: the privacy
 * dialog, then a confirm dialog that leads to the permission request, whose result the test hands
 * back itself. One path accepts and runs until the client key is stored and a dialog with an exit
 * button shows. The other refuses three dialogs in a row until the screen finishes without consent
 * saved.
 */
package com.norrovan.chanpay.qianketong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.ui.activity.WelcomeActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithYinsiActivity;
import com.norrovan.chanpay.qianketong.ui.view.dialog.BottomDialog;
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The start, from the launcher. */
public class WelcomeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launchLauncher() throws Exception {
        // The launch intent comes from the package manager, so the manifest's launcher entry is
        // what gets checked, not just WelcomeActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        assertEquals(WelcomeActivity.class, activity.getClass());
        return activity;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void afterConsentTheStartEndsAtTheExitDialogOfTheRefusedLicence() throws Exception {
        // A GPS provider with a last known position is set up, so a location lookup during the
        // start has a fix to return.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity welcome = launchLauncher();

        assertTrue(latestDialog() instanceof BottomDialog);
        // dialog_right accepts: first on the privacy dialog, which stores yinsi_status, then on
        // the confirm dialog that asks for the permissions.
        click(latestDialog().findViewById(R.id.dialog_right));
        assertTrue(NorroVanApplication.mSharedPref.getBoolean("yinsi_status", false));
        assertTrue(latestDialog() instanceof ConfirmDialog);
        click(latestDialog().findViewById(R.id.dialog_right));

        // The host answers the permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Robolectric neither grants permissions nor delivers the result by itself. So they are
        // granted on the application shadow, and onRequestPermissionsResult is called with the
        // same request code and every entry granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.exit) != null);
        assertTrue(latestDialog().isShowing());
        // A non-empty client_value shows that the client key request finished by the time the exit
        // dialog shows.
        assertFalse(NorroVanApplication.mSharedPref.getString("client_value", "").isEmpty());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void refusingThePrivacyPolicyTwiceClosesTheApp() throws Exception {
        Activity welcome = launchLauncher();
        Dialog privacy = latestDialog();
        // Tapping the dialog's text opens the policy page with type 1.
        click(privacy.findViewById(R.id.dialog_content));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlWithYinsiActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("1", link.getStringExtra("type"));

        // Each dialog_left refusal opens a new dialog, the first titled str_yinsi_cancel_title,
        // and the third refusal finishes the screen.
        click(privacy.findViewById(R.id.dialog_left));
        Dialog second = latestDialog();
        assertEquals(app.getString(R.string.str_yinsi_cancel_title), ((TextView) second.findViewById(R.id.dialog_title)).getText().toString());
        click(second.findViewById(R.id.dialog_left));
        Dialog third = latestDialog();
        assertTrue(third != second && third.isShowing());
        click(third.findViewById(R.id.dialog_left));
        assertTrue(welcome.isFinishing());
        assertFalse(NorroVanApplication.mSharedPref.getBoolean("yinsi_status", false));
    }
}
