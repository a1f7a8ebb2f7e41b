package com.norrovan.chanpay.qianketong.common.uitls.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's runtime permissions: which of them are denied, and what an answer to a request
 * (code 120) means. handlePermissionResult gives 2 when all were granted, 1 when one was denied
 * and may be asked for again, 0 otherwise; a permission denied for good gets a dialog that opens
 * the app's settings (request code 121).
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 120;
    public static final int SETTINGS_REQUEST_CODE = 121;

    /** All the app asks for at its start: the phone, location, storage, camera and calls. */
    public final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE};
    /** Taking photos and keeping them. */
    public final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Scanning and photographing with the device's place. */
    public final String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public List<String> getDeniedPermissions(String[] wanted) {
        List<String> denied = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public boolean lacksPermissions(String... wanted) {
        return !getDeniedPermissions(wanted).isEmpty();
    }

    public int handlePermissionResult(final Activity activity, int requestCode, String[] asked, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return 0;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) {
                    return 1;
                }
                new AlertDialog.Builder(activity)
                        .setMessage("缺少必要的权限，请在设置中手动授权")
                        .setPositiveButton("去设置", (dialog, which) -> activity.startActivityForResult(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)),
                                SETTINGS_REQUEST_CODE))
                        .setNegativeButton("取消", null)
                        .show();
                return 0;
            }
        }
        return 2;
    }
}
