/*
 * These tests walk a merchant with no verification through real-name authentication across the
 * face, ID card, bank card and terminal screens to the result screen. Before each test the app's
 * permissions are granted and two singleton holders of collected fields and images are cleared,
 * because their static state would otherwise carry over between tests. Camera, scanner and picker
 * screens are answered through helpers that hand a result back to the calling screen. The server
 * side is checked through RealNameEndpoints.record for the merchant.
 */
package com.norrovan.chanpay.qianketong.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.MAddInfoImage;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.uitls.permissions.PermissionHelper;
import com.norrovan.chanpay.qianketong.ui.activity.auth.BankInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.auth.CardInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.auth.FaceRecognitionActivity;
import com.norrovan.chanpay.qianketong.ui.activity.auth.RealAuthResultActivity;
import com.norrovan.chanpay.qianketong.ui.activity.auth.TerminalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;

import standin.RealNameEndpoints;

/** Real-name authentication, from face recognition to the result screen. */
public class RealNameTest extends AppTestBase {
    /** The seeded merchant not yet verified. */
    private static final String NEW_MERCHANT = "13800000009";

    @Before
    public void signInAndGrant() {
        // Every permission PermissionHelper asks for is granted up front, so no screen stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new PermissionHelper(RuntimeEnvironment.getApplication()).permissions);
        // Both holders are singletons reached through getAddInfo, and without clearing, a previous
        // test's card, bank or image data would be picked up here.
        MerchantNewAddInfo.getAddInfo().clearAddinfoData();
        MAddInfoImage.getAddInfo().clearAddinfoData();
        signIn(NEW_MERCHANT);
    }

    /** Opens face recognition as the home tab does, with the liveness attempts it stored. */
    private static FaceRecognitionActivity openFaceRecognition(int attempts) {
        // The value is written before the launch so the screen reads it on creation.
        NorroVanApplication.getSPInstance().put("isLive", attempts);
        return launch(FaceRecognitionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaceRecognitionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void theFourStepsEndOnTheResultScreenAndTheServerHoldsIdCardAndTerminal() {
        // With three attempts stored, submitting goes straight on to card info. With zero, the two
        // photos are demanded first, as the second test shows.
        click(openFaceRecognition(3).findViewById(R.id.btn_sum));

        CardInfoActivity card = (CardInfoActivity) next();
        click(card.findViewById(R.id.card_z));
        // The fields are given in name/value pairs, each name an id in the scanner's layout.
        scan(card, "name", "王小明", "sex", "男", "nation", "汉", "birthday", "19900307", "address", "上海市徐汇区漕溪北路1号", "number", "31010419900307123X");
        waitFor(() -> text(card, R.id.shen_card).equals("31010419900307123X"));
        click(card.findViewById(R.id.card_f));
        scan(card, "timelimit", "20150101-20350101", "authority", "上海市公安局徐汇分局");
        // The span is derived from the validity dates: 2035 − 2015 = 20. The start date is
        // reformatted from 20150101 to 2015-01-01.
        waitFor(() -> text(card, R.id.end_day).equals("20年"));
        assertEquals("2015-01-01", text(card, R.id.start_day));
        click(card.findViewById(R.id.commit));

        BankInfoActivity bank = (BankInfoActivity) next();
        click(bank.findViewById(R.id.bank_im));
        scan(bank, "bankName", "中国工商银行", "cardNumber", "6222 0210 0111 2223");
        // The spaces in the scanned number are removed before it is shown.
        waitFor(() -> text(bank, R.id.jiesuanka).equals("6222021001112223"));
        click(bank.findViewById(R.id.area_s));
        // The first choice in each picker decides the bank code and area asserted later on the
        // server record.
        pick(bank);
        assertEquals("上海市", text(bank, R.id.address_s));
        click(bank.findViewById(R.id.bank_s));
        pick(bank);
        assertEquals("中国工商银行上海市徐汇支行", text(bank, R.id.bank_name));
        ((EditText) bank.findViewById(R.id.phone_nu)).setText("13900000009");
        click(bank.findViewById(R.id.submit));

        TerminalInfoActivity terminal = (TerminalInfoActivity) next();
        click(terminal.findViewById(R.id.areas_selsect));
        waitFor(() -> text(terminal, R.id.area_n).equals("上海市上海市黄浦区"));
        click(terminal.findViewById(R.id.ok_add));
        ((EditText) terminal.findViewById(R.id.details_area)).setText("南京东路100号");
        click(terminal.findViewById(R.id.btn_scan));
        // The scanned code has 21 characters, and the screen keeps the SN that follows the first
        // six.
        scan(terminal, "result", "000031QKT202500000001");
        assertEquals("QKT202500000001", text(terminal, R.id.sms_nu));
        click(terminal.findViewById(R.id.btn_next));

        Activity result = next();
        assertEquals(RealAuthResultActivity.class, result.getClass());
        assertTrue(text(result, R.id.msg).contains("电子合同"));
        // Reaching the result closes all three earlier steps.
        assertTrue(card.isFinishing() && bank.isFinishing() && terminal.isFinishing());
        JsonObject record = RealNameEndpoints.record(NEW_MERCHANT);
        assertEquals("31010419900307123X", record.getAsJsonObject("identity").get("idCard").getAsString());
        assertEquals("6222021001112223", record.getAsJsonObject("card").get("cardNo").getAsString());
        assertEquals("102290000011", record.getAsJsonObject("card").get("bankCode").getAsString());
        assertEquals("QKT202500000001", record.getAsJsonObject("terminal").get("sn").getAsString());
        assertEquals("310101", record.getAsJsonObject("terminal").get("countyCode").getAsString());
    }

    @Test
    public void theHandHeldAndFacePhotosAreBothRequiredThenUploaded() {
        FaceRecognitionActivity face = openFaceRecognition(0);
        click(face.findViewById(R.id.card_hand));
        photograph(face);
        click(face.findViewById(R.id.btn_sum));
        assertEquals("请拍摄手持照片或生活照", ShadowToast.getTextOfLatestToast());
        // A missing photo must stop the flow, so no screen may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(face.findViewById(R.id.card_face));
        photograph(face);
        click(face.findViewById(R.id.btn_sum));
        assertEquals(CardInfoActivity.class, next().getClass());
        // Both photos are uploaded once the second one is taken, and the server record names each
        // kind.
        String images = RealNameEndpoints.record(NEW_MERCHANT).get("images").toString();
        assertTrue(images, images.contains("handheld") && images.contains("face"));
    }

    /** A camera that saves the photo to the file it was given and sends back no "data" thumbnail: the screens read that file. */
    @Test
    public void aPhotoSavedToTheGivenFileIsTakenWithoutAThumbnail() throws IOException {
        FaceRecognitionActivity face = openFaceRecognition(0);
        click(face.findViewById(R.id.card_hand));
        photographToFile(face);
        // Slot 6 of the image holder is where the handheld photo lands when it is read back from
        // the file.
        assertNotNull(MAddInfoImage.getAddInfo().getImgSparse().get(6));

        BankInfoActivity bank = launch(BankInfoActivity.class, null);
        click(bank.findViewById(R.id.edit));
        photographToFile(bank);
        // Recognition runs asynchronously after the file is read, so the success toast is awaited
        // before the upload is checked.
        waitFor(() -> "识别成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RealNameEndpoints.record(NEW_MERCHANT).get("images").toString().contains("bankcard"));
    }

    @Test
    public void anIdNumberOfTheWrongFormIsRefused() {
        CardInfoActivity card = launch(CardInfoActivity.class, null);
        click(card.findViewById(R.id.card_z));
        // This number differs from the accepted one in the first test only in its last character,
        // 4 instead of X.
        scan(card, "name", "王小明", "sex", "男", "nation", "汉", "birthday", "19900307", "address", "上海市", "number", "310104199003071234");
        waitFor(() -> text(card, R.id.shen_card).equals("310104199003071234"));
        click(card.findViewById(R.id.card_f));
        scan(card, "timelimit", "20150101-长期", "authority", "上海市公安局");
        // An open-ended validity shows a fixed label instead of a year count.
        waitFor(() -> text(card, R.id.end_day).equals("永久有效"));
        click(card.findViewById(R.id.commit));

        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The check fails on commit, so the next step never starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTakenOrUnknownSnIsRefusedWithTheServersReason() {
        TerminalInfoActivity terminal = launch(TerminalInfoActivity.class, null);
        ((EditText) terminal.findViewById(R.id.sms_nu)).setText("QKT202500000003");
        click(terminal.findViewById(R.id.btn_sms));
        waitFor(() -> "该设备不可用原因：该终端已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) terminal.findViewById(R.id.sms_nu)).setText("QKT209999999999");
        // The second click would be dropped by the throttle if it came within a second of the
        // first.
        sleepPastThrottle();
        click(terminal.findViewById(R.id.btn_sms));
        waitFor(() -> "终端不存在，请核对SN号".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the camera the screen opened with a photo, as the host's camera app does. */
    private static void photograph(Activity activity) {
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each photo is answered only after checking that the screen really opened the camera.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The reply is tied to the camera intent so the screen matches it to its request code. The
        // 40 × 30 bitmap travels as the "data" thumbnail.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Answers the camera as apps do that write the photo where the screen asked and return no "data" thumbnail. */
    private static void photographToFile(Activity activity) throws IOException {
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen names the target itself through EXTRA_OUTPUT, and the photo is written
        // through the content resolver to that URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // Closing the stream in try-with-resources finishes the JPEG before the screen reads
            // it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The reply echoes the URI but holds no "data" bitmap, so the screen has to read the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Fills the stand-in scanner the screen opened (fields by id name), confirms, and hands its result back. */
    private static void scan(Activity caller, String... namesAndValues) {
        // An odd number of arguments makes the loop read past the array's end, so names and values
        // must come in pairs.
        Activity scanner = next();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Ids are resolved by name at run time, so a misspelt name gives 0 and the lookup
            // below fails.
            int id = scanner.getResources().getIdentifier(namesAndValues[i], "id", scanner.getPackageName());
            ((EditText) scanner.findViewById(id)).setText(namesAndValues[i + 1]);
        }
        click(scanner.findViewById(R.id.ok));
        // The scanner's own confirm sets its result, which is then delivered to the caller.
        returnResult(caller, scanner);
    }

    /** Takes the first choice of the area or bank picker the screen opened. */
    private static void pick(Activity caller) {
        Activity picker = next();
        // The choices load asynchronously, and confirming on an empty list would return nothing.
        waitFor(() -> ((ListView) picker.findViewById(R.id.son_list)).getAdapter().getCount() > 0);
        click(picker.findViewById(R.id.ok_submit));
        returnResult(caller, picker);
    }

    private static void returnResult(Activity caller, Activity finished) {
        // A step that did not finish has set no final result, so the flow stops here.
        assertTrue(finished.isFinishing());
        // The finished screen's starting intent is the one the caller sent, which lets the shadow
        // match the result to its request.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    /** FrequencyLimiter lets a view's clicks through once a second. */
    private static void sleepPastThrottle() {
        try {
            // 1100 ms clears the one-second window with a margin.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of cutting the wait short.
            throw new AssertionError(e);
        }
    }
}
