/*
 * Drives the cardholder-verification list and its two follow-on screens, the form and the SMS-code
 * screen. It also covers the sales-slip photo upload and the magnetic-stripe card form, against
 * rows and codes the server holds, after signIn before each test. Rows are found by rrn, and SMS
 * codes are read from the sms map under keys built from the mobile and a T0 or MC reference. Tests
 * reopen the list to see what the server returns after a change, and buttons behind a per-view tap
 * limiter are pressed through clickLimited.
 */
package com.norrovan.chanpay.qianketong.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.Token;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MagneticStripeCardsActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationSuccessActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.PhotoShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/** Cardholder verification, the sales-slip photo and the magnetic-stripe card (seed.json, "verify"). */
public class VerifyTest extends AppTestBase {

    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void aCardholderVerifiedWithTheSmsCodeLeavesTheList() {
        ConsumerAuthenticationListActivity list = openList();
        int rows = list(list).getAdapter().getCount();
        // rows is kept so the reopened list can be checked for exactly one row fewer.
        assertTrue(rows >= 3);
        Activity form = choose(list, "503110000101", R.id.bt_consumer_authentication);
        // The form shows the card number masked, with a leading space.
        assertEquals(" 6222 02** **** 1234", text(form, R.id.card_no));

        fill(form, "李四", "110101199003074518", "13900000002");
        Activity codeScreen = next();
        assertEquals("您的手机139****0002", text(codeScreen, R.id.phone_no));
        // The code is stored under the mobile and T0 plus the rrn, so it belongs to this
        // transaction.
        type(codeScreen, R.id.authentication_num, sms.get("13900000002/T0:503110000101"));
        clickLimited(codeScreen.findViewById(R.id.next_step));
        assertEquals(ConsumerAuthenticationSuccessActivity.class, next().getClass());
        // Success finishes both the code screen and the form behind it.
        assertTrue(codeScreen.isFinishing() && form.isFinishing());

        list = openList();
        assertEquals(rows - 1, list(list).getAdapter().getCount());
        // The verified row is gone from the server's list, so position finds nothing.
        assertEquals(-1, position(list, "503110000101"));
    }

    @Test
    public void theIdNumberAndTheCodeAreChecked() {
        ConsumerAuthenticationListActivity list = openList();
        Activity form = choose(list, "503110000102", R.id.bt_consumer_authentication);

        // A 17-digit ID is refused on the form at once. The next one has 18 digits but is refused
        // after the request, with no code sent and no screen opened.
        fill(form, "王五", "31010419851212003", "13900000003");
        assertEquals("身份证号码必须是18位！", ShadowToast.getTextOfLatestToast());
        fill(form, "王五", "310104198512120037", "13900000003");
        waitFor(() -> "持卡人信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sms.get("13900000003/T0:503110000102"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        fill(form, "王五", "310104198512120036", "13900000003");
        Activity codeScreen = next();
        String code = sms.get("13900000003/T0:503110000102");
        // The typed code is chosen to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(codeScreen, R.id.authentication_num, code.equals("000000") ? "111111" : "000000");
        clickLimited(codeScreen.findViewById(R.id.next_step));
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A wrong code leaves the row on the reopened list.
        assertNotEquals(-1, position(openList(), "503110000102"));
    }

    @Test
    public void theSlipPhotoIsSentAndTheTransactionGoesUnderReview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConsumerAuthenticationListActivity list = openList();
        int row = position(list, "503120000103");
        // Clicking this row opens PhotoShopActivity directly, without the dialog that choose
        // handles.
        list(list).performItemClick(null, row, row);
        PhotoShopActivity photo = (PhotoShopActivity) next();
        assertEquals("3000.00", text(photo, R.id.tv_d0Tixian_usable));
        // The upload button is disabled while no photo has been taken.
        assertFalse(photo.findViewById(R.id.bt_photoshop).isEnabled());

        click(photo.findViewById(R.id.click_photoshop));
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap slip = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        slip.eraseColor(Color.GRAY);
        // The camera's answer carries the slip as the data bitmap, the thumbnail form of an
        // ACTION_IMAGE_CAPTURE result.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", slip));
        click(photo.findViewById(R.id.bt_photoshop));
        waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());

        list = openList();
        // The row's view is built from the adapter to read the status text shown after the upload.
        View shown = list(list).getAdapter().getView(position(list, "503120000103"), null, list(list));
        assertEquals("审核中", ((TextView) shown.findViewById(R.id.order_type)).getText().toString());
    }

    /** A camera that saves the slip to the file it was given and answers without a "data" thumbnail: that file is sent. */
    @Test
    public void aSlipSavedToTheGivenFileIsSentWithoutAThumbnail() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConsumerAuthenticationListActivity list = openList();
        // This row's item is passed in as listObject by hand, instead of through a row click.
        TransactionQuery underReview = (TransactionQuery) list(list).getAdapter().getItem(position(list, "503120000104"));
        PhotoShopActivity photo = launch(PhotoShopActivity.class,
                new Intent(list, PhotoShopActivity.class).putExtra("listObject", underReview));

        click(photo.findViewById(R.id.click_photoshop));
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent is expected to carry an output URI in EXTRA_OUTPUT. The JPEG written
        // there is what gets uploaded when the result has no data extra.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = photo.getContentResolver().openOutputStream(output)) {
            Bitmap slip = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            slip.eraseColor(Color.GRAY);
            slip.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent());
        click(photo.findViewById(R.id.bt_photoshop));
        waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
    }

    @Test
    public void aUsedTokenIsRefused() {
        // A token of type 31 allows one upload; the same token a second time is answered with code
        // 99.
        Token token = GsonUtil.gsonToObject(call(NetWorks::GetToken, "tokenType", "31"), Token.class);
        String[] upload = {"token", token.getToken(), "fileBase64", "aGVsbG8=", "fileOrigName", "small.jpg", "fileType", "jpg"};
        assertEquals("00", call(NetWorks::UploadFile, upload).getCode());
        CommonData again = call(NetWorks::UploadFile, upload);
        assertEquals("99", again.getCode());
        assertEquals("令牌无效或已使用", again.getMessage());
    }

    @Test
    public void aMagneticStripeCardIsVerifiedWithTheSmsCode() {
        MagneticStripeCardsActivity screen = launch(MagneticStripeCardsActivity.class, null);
        // The card number is typed with spaces, while the code key uses its digits only, after
        // MC:.
        type(screen, R.id.card_no, "6222 0210 0111 2223 334");
        type(screen, R.id.card_user_name, "孙八");
        type(screen, R.id.card_type_no, "510104199406061234");
        type(screen, R.id.iphone_no, "13900000006");
        clickLimited(screen.findViewById(R.id.btn_sms));
        waitFor(() -> sms.containsKey("13900000006/MC:6222021001112223334"));

        type(screen, R.id.authentication_num, sms.get("13900000006/MC:6222021001112223334"));
        clickLimited(screen.findViewById(R.id.add));
        assertEquals(ConsumerAuthenticationSuccessActivity.class, next().getClass());
        assertEquals("磁条卡认证成功", ShadowToast.getTextOfLatestToast());
    }

    /** The list as the home tab opens it, once it shows the server's rows. */
    private static ConsumerAuthenticationListActivity openList() {
        ConsumerAuthenticationListActivity list = launch(ConsumerAuthenticationListActivity.class, null);
        // The adapter fills in only after the server answers, so the wait is on a non-zero count.
        waitFor(() -> list(list).getAdapter().getCount() > 0);
        return list;
    }

    private static ListView list(Activity list) {
        return (ListView) list.findViewById(R.id.code_total_list);
    }

    /**
     * A linear scan over the adapter by rrn; -1 means no row has it, which the tests use to check
     * that a row has left the list.
     */
    private static int position(Activity list, String rrn) {
        for (int i = 0; i < list(list).getAdapter().getCount(); i++) {
            if (((TransactionQuery) list(list).getAdapter().getItem(i)).getRrn().equals(rrn)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row and the dialog's button, and opens the screen that starts. */
    private static Activity choose(Activity list, String rrn, int button) {
        int row = position(list, rrn);
        list(list).performItemClick(null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(button));
        // The dialog must close on the button before the started screen is taken.
        assertFalse(dialog.isShowing());
        return next();
    }

    private static void fill(Activity form, String name, String idNumber, String phone) {
        type(form, R.id.user_name, name);
        type(form, R.id.zhengjian_no, idNumber);
        type(form, R.id.phone_no, phone);
        click(form.findViewById(R.id.next_step));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** FrequencyLimiter lets a view's taps through once a second (wall clock), across tests too. */
    private static void clickLimited(View view) {
        try {
            // 1100 ms is a little over the limiter's one-second window, so the tap goes through
            // even right after a tap on the same view in an earlier test.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(view);
    }

    /** The server's answer to the NetWorks method, with the parameters as name, value pairs. */
    private static CommonData call(BiFunction<Map<String, String>, DisposableObserver<CommonData>, Disposable> method, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        // nameValues must come in name, value pairs; an odd count would read past the end.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        CommonData[] answer = new CommonData[1];
        // The observer fills answer[0], and the wait ends when the server's answer arrives.
        method.apply(params, observer(answer));
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
