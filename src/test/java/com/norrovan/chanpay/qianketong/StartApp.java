package com.norrovan.chanpay.qianketong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (README): runs the app under Robolectric, its host here. Starts the stand-in
 * server, launches the manifest's launcher activity (or -Dstart.activity=<class name>, begun behind
 * the licence check with the client key the welcome screen fetches before it), plays the host's
 * part for -Dstart.seconds (default 8): grants the permissions the app asks for and launches the
 * activities it starts; then prints the visible texts of each window (and the last toast) and
 * writes the screen to target/start.png. -Dstart.clicks=a,b,c=text plays the user, one step after
 * the other as each can be done: clicks the shown view with that text or id name, or types the text
 * into the field with that id name ({sms} in the text stands for the SMS code the stand-in server
 * sends next). The host's place is fixed (31.23 N, 121.47 E). Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start().setSmsListener((mobile, type, code) -> lastSms = code);
        // The host's place, which the location stand-in reports.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<String> clicks = new ArrayList<>(java.util.Arrays.asList(System.getProperty("start.clicks", "").split(",")));
        clicks.remove("");
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            // Behind the licence check: the client key the welcome screen fetched before it.
            AppTestBase.fetchClientKey();
        }
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Activity current = launch(intent);
        ShadowActivity.PermissionsRequest answered = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("[host] granted " + String.join(", ", request.requestedPermissions));
            }
            if (!clicks.isEmpty() && act(current, clicks.get(0))) {
                System.out.println("[user] " + clicks.remove(0));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null) {
                    current = launch(next);
                } else {
                    System.out.println("[host] not handled: " + next);
                }
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen(current);
        StandInServer.stop();
    }

    /** The last SMS code the stand-in server sent, typed for {sms} in a step. */
    private static volatile String lastSms = "";

    /** The windows of the activities started: only the current one is shown. */
    private static final List<View> launched = new ArrayList<>();

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("[host] starting " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        launched.add(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * One step of the user: "name=text" types the text into the field with that id name (on the
     * app's own keyboard where the field has one), anything else clicks the view with that text or
     * id name.
     */
    private static boolean act(Activity activity, String step) {
        int split = step.indexOf('=');
        if (split < 0) {
            return clickText(activity, step);
        }
        View field = find(activity.getWindow().getDecorView(), step.substring(0, split));
        if (!(field instanceof EditText)) {
            return false;
        }
        String text = step.substring(split + 1);
        if (text.contains("{sms}")) {
            if (lastSms.isEmpty()) {
                return false;
            }
            text = text.replace("{sms}", lastSms);
            lastSms = "";
        }
        if (field instanceof SelfEditText) {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            for (char c : text.toCharArray()) {
                clickText(activity, String.valueOf(c));
            }
        } else {
            ((EditText) field).setText(text);
        }
        return true;
    }

    /** Clicks the shown view with the text or id name, in the activity or a window over it. */
    private static boolean clickText(Activity activity, String text) {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String root : global.getViewRootNames()) {
            roots.add(0, global.getRootView(root));
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || view.getId() > 0 && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints each window's visible texts and draws the windows, dialogs over the activity. */
    private static void screen(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String root : global.getViewRootNames()) {
            View view = global.getRootView(root);
            if (!launched.contains(view) && view.isShown() && view.getWidth() > 0) {
                windows.add(view);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            System.out.println("== " + (window == decor ? activity.getClass().getSimpleName() : "window " + window.getClass().getSimpleName()));
            printTexts(window);
            if (window != decor) {
                canvas.drawColor(Color.argb(100, 0, 0, 0));
            }
            int save = canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== last toast\n  " + ShadowToast.getTextOfLatestToast());
        }
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
