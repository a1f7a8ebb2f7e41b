package com.norrovan.chanpay.qianketong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.chanpay.qianketong.ui.view.Lock9View;
import com.norrovan.chanpay.qianketong.ui.view.msgkeypad.MsgCodeKeypad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/**
 * The start command (README): runs the app under Robolectric, its host here. Starts the stand-in
 * server, launches the manifest's launcher activity (or -Dstart.activity=<class name>, begun behind
 * the licence check with the client key the welcome screen fetches before it), plays the host's
 * part for -Dstart.seconds (default 8), its clock moving on with the run: grants the permissions the
 * app asks for, launches the activities it starts and goes back to the one under an activity that
 * finishes (handing it the result it asked for), and answers the camera and picture picks with a
 * plain picture; prints each toast as it shows, then the visible texts of each window, and writes
 * the screen to target/start.png. -Dstart.clicks=a,b,c=text plays the user and what comes from
 * outside, one step after the other as each can be done (see act). The host's place is fixed
 * (31.23 N, 121.47 E). Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** A started activity: its controller, and who asked for its result with which request code. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen requester;
        final int requestCode;
        /** Results to hand over when it is back on top: {requestCode, resultCode, data}. */
        final List<Object[]> results = new ArrayList<>();
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen requester, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final Application app = RuntimeEnvironment.getApplication();
    /** The activities started and not finished, the one on top last. */
    private static final List<Screen> screens = new ArrayList<>();
    /** The windows of every activity started: only the top one's is shown. */
    private static final List<View> launched = new ArrayList<>();
    /** The last SMS code the stand-in server sent, typed for {sms} in a step. */
    private static volatile String lastSms = "";
    private static int toastsShown;
    /** A user's pace: a step at most every 1.1 s (the screens take a tap on a view once a second). */
    private static final long USER_PACE_MS = 1100;

    @Test
    public void start() throws Exception {
        StandInServer.start().setSmsListener((mobile, type, code) -> lastSms = code);
        // The host's place, which the location stand-in reports.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("start.clicks", "").split(",")));
        clicks.remove("");
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            if (!Activity.class.isAssignableFrom(Class.forName(name))) {
                throw new IllegalArgumentException(name + " is not an activity (a receiver runs with the step broadcast=" + name + ")");
            }
            // Behind the licence check: the client key the welcome screen fetched before it.
            AppTestBase.fetchClientKey();
        }
        open(name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name), -1);
        ShadowActivity.PermissionsRequest answered = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        long clock = System.currentTimeMillis();
        long nextStep = clock;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            startWhatWasStarted();
            goBackFromFinished();
            printToasts();
            Activity current = top().activity();
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("[host] granted " + String.join(", ", request.requestedPermissions));
            }
            if (!clicks.isEmpty() && now >= nextStep && act(current, clicks.get(0))) {
                System.out.println("[user] " + clicks.remove(0));
                printToasts();
                nextStep = System.currentTimeMillis() + USER_PACE_MS;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        printToasts();
        for (String step : clicks) {
            System.out.println("[user] not done: " + step);
        }
        screen(top().activity());
        StandInServer.stop();
    }

    private static Screen top() {
        return screens.get(screens.size() - 1);
    }

    /** Launches the activity over the current one, which is paused, then stopped. */
    private static void open(Intent intent, int requestCode) throws ClassNotFoundException {
        System.out.println("[host] starting " + intent.getComponent().getClassName());
        Screen under = screens.isEmpty() ? null : top();
        if (under != null) {
            under.controller.pause();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup(), under, requestCode);
        screens.add(screen);
        launched.add(screen.activity().getWindow().getDecorView());
        if (under != null) {
            under.controller.stop();
            under.stopped = true;
        }
    }

    /** Launches the activities the app started; answers the camera and picture picks as their apps do. */
    private static void startWhatWasStarted() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        // The same intents without their request codes.
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult next : started) {
            Intent intent = next.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // answered as the activity's permission request
            }
            if (intent.getComponent() != null) {
                open(intent, next.requestCode);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    picture(out);
                }
                System.out.println("[host] camera: a picture to " + output);
                answer(next.requestCode, null);
            } else if (isPicturePick(intent)) {
                File picked = new File(app.getCacheDir(), "picked.jpg");
                try (OutputStream out = new FileOutputStream(picked)) {
                    picture(out);
                }
                System.out.println("[host] picture picked: " + picked);
                answer(next.requestCode, new Intent().setData(Uri.fromFile(picked)));
            } else {
                System.out.println("[host] not handled: " + intent);
            }
        }
    }

    private static boolean isPicturePick(Intent intent) {
        return (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && (String.valueOf(intent.getType()).startsWith("image/")
                || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData()));
    }

    /** A plain picture, as a camera takes it. */
    private static void picture(OutputStream out) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The app that was asked (camera, gallery) comes back with RESULT_OK to the top activity. */
    private static void answer(int requestCode, Intent data) {
        Screen screen = top();
        screen.controller.pause().stop();
        screen.results.add(new Object[]{requestCode, Activity.RESULT_OK, data});
        screen.stopped = true;
        resume(screen);
    }

    /** Closes the finished activities and resumes the one on top, handing it the results it asked for. */
    private static void goBackFromFinished() {
        boolean topGone = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (screen.activity().isFinishing()) {
                topGone |= i == screens.size() - 1;
                screens.remove(i);
                ShadowActivity finished = shadowOf(screen.activity());
                if (screen.requestCode >= 0 && screens.contains(screen.requester)) {
                    screen.requester.results.add(new Object[]{screen.requestCode, finished.getResultCode(), finished.getResultIntent()});
                }
                screen.controller.close();
                System.out.println("[host] finished " + screen.activity().getClass().getName());
            }
        }
        if (topGone && !screens.isEmpty()) {
            resume(top());
        }
    }

    private static void resume(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        for (Object[] result : screen.results) {
            shadowOf(screen.activity()).callOnActivityResult((int) result[0], (int) result[1], (Intent) result[2]);
        }
        screen.results.clear();
        screen.controller.resume();
        System.out.println("[host] back to " + screen.activity().getClass().getName());
    }

    /** Prints the toasts shown since the last call, in order. */
    private static void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
        }
    }

    /**
     * One step, done when it can be:
     * <ul>
     * <li>"text" or "id name" taps the shown, enabled view with that text or id name, "text#2" the
     * second of them (top window first);</li>
     * <li>"name=text" types the text into the field with that id name (on the app's own keyboard
     * where the field has one), "keypad=text" on the SMS keypad; {sms} in the text stands for the
     * SMS code the stand-in server sent;</li>
     * <li>"draw=1236" draws the pattern on the gesture lock, its dots numbered 1 to 9 by rows;</li>
     * <li>"notify=type|title|text" and "message=type" deliver a push notification or a custom
     * message as the JPush SDK does, to the alias the app set;</li>
     * <li>"broadcast=action" or "broadcast=receiver class" sends a broadcast.</li>
     * </ul>
     */
    private static boolean act(Activity activity, String step) {
        int split = step.indexOf('=');
        if (split < 0) {
            int number = step.lastIndexOf('#');
            return number > 0 && step.substring(number + 1).matches("\\d+")
                    ? tapText(activity, step.substring(0, number), Integer.parseInt(step.substring(number + 1)))
                    : tapText(activity, step, 1);
        }
        String name = step.substring(0, split);
        String text = step.substring(split + 1);
        switch (name) {
            case "draw":
                return draw(activity, text);
            case "notify":
            case "message":
                return push(name, text);
            case "broadcast":
                return broadcast(text);
            default:
                break;
        }
        View field = name.equals("keypad") ? keypad(activity) : find(activity.getWindow().getDecorView(), name);
        if (field == null || !name.equals("keypad") && !(field instanceof EditText)) {
            return false;
        }
        if (text.contains("{sms}")) {
            if (lastSms.isEmpty()) {
                return false;
            }
            text = text.replace("{sms}", lastSms);
            lastSms = "";
        }
        if (name.equals("keypad")) {
            for (char c : text.toCharArray()) {
                View key = find(field, String.valueOf(c));
                if (key != null) {
                    tap(key);
                }
            }
        } else if (field instanceof SelfEditText) {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            for (char c : text.toCharArray()) {
                tapText(activity, String.valueOf(c), 1);
            }
        } else {
            ((EditText) field).setText(text);
        }
        return true;
    }

    /** The window of the SMS keypad the activity shows, or null. */
    private static View keypad(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MsgCodeKeypad && fragment.isAdded() && ((MsgCodeKeypad) fragment).getDialog() != null
                        && ((MsgCodeKeypad) fragment).getDialog().isShowing()) {
                    return ((MsgCodeKeypad) fragment).getDialog().getWindow().getDecorView();
                }
            }
        }
        return null;
    }

    /** Draws through the dots of the gesture lock with one finger and lifts it. */
    private static boolean draw(Activity activity, String dots) {
        Lock9View lock = null;
        for (View root : windows(activity)) {
            lock = lock != null ? lock : ofClass(root, Lock9View.class);
        }
        if (lock == null || lock.getWidth() == 0) {
            return false;
        }
        float x = 0;
        float y = 0;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            View dot = lock.getChildAt(dots.charAt(i) - '1');
            x = dot.getLeft() + dot.getWidth() / 2f;
            y = dot.getTop() + dot.getHeight() / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * dots.length(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * What the JPush SDK broadcasts to the app's receiver for a push to the alias the app set: a
     * notification (its title, its text and the app's extras) or a custom message (the app's JSON).
     */
    private static boolean push(String kind, String text) {
        if (JPushInterface.alias().isEmpty()) {
            return false;
        }
        String[] parts = text.split("\\|", 3);
        String extras = "{\"pushMsgType\":\"" + parts[0] + "\",\"pushAlias\":\"" + JPushInterface.alias() + "\",\"msgNotice\":\"{}\"}";
        Intent intent = kind.equals("message")
                ? new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", extras)
                : new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                        .putExtra("cn.jpush.android.NOTIFICATION_ID", (int) (SystemClock.uptimeMillis() % 100000))
                        .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", parts.length > 1 ? parts[1] : "")
                        .putExtra("cn.jpush.android.ALERT", parts.length > 2 ? parts[2] : "")
                        .putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(intent.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Sends the broadcast by action, or to the receiver class as an explicit broadcast. */
    private static boolean broadcast(String actionOrClass) {
        Class<?> receiver;
        try {
            receiver = Class.forName(actionOrClass);
        } catch (ClassNotFoundException e) {
            receiver = null;
        }
        if (receiver != null && BroadcastReceiver.class.isAssignableFrom(receiver)) {
            // The system makes a new receiver for each broadcast and calls it on the main thread.
            BroadcastReceiver made = (BroadcastReceiver) ReflectionHelpers.callConstructor(receiver);
            made.onReceive(app, new Intent().setClassName(app, actionOrClass));
        } else {
            app.sendBroadcast(new Intent(actionOrClass));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The activity's window and the windows over it (its dialogs and pop-ups), the top one first. */
    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Context owner = root.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (!launched.contains(root) && (owner == activity || !(owner instanceof Activity))) {
                roots.add(0, root);
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /**
     * Taps the n-th shown view with the text or id name, in the activity or a window over it, once
     * it is enabled.
     */
    private static boolean tapText(Activity activity, String text, int n) {
        List<View> found = new ArrayList<>();
        for (View root : windows(activity)) {
            findAll(root, text, found);
        }
        return found.size() >= n && tap(found.get(n - 1));
    }

    /**
     * Taps the view as a finger does, down, still and up in its middle, after scrolling it into sight: the
     * touch goes to what takes it there (a list's row, the view's parent). A view that is disabled,
     * or inside a disabled one that would take the touch, is not tapped.
     */
    private static boolean tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isEnabled()) {
                return false;
            }
            if (v.isClickable()) {
                break;
            }
        }
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            if (!view.getGlobalVisibleRect(shown)) {
                return false;
            }
        }
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        findAll(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views with the text or id name, in drawing order. */
    private static void findAll(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || view.getId() > 0 && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static <T extends View> T ofClass(View view, Class<T> cls) {
        if (cls.isInstance(view) && view.isShown()) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = ofClass(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints each window's visible texts and draws the windows, dialogs over the activity. */
    private static void screen(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        for (View window : windows(activity)) {
            if (window == decor || window.isShown() && window.getWidth() > 0) {
                windows.add(0, window);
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
