package com.norrovan.chanpay.qianketong.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.ImageI;
import com.norrovan.chanpay.qianketong.common.bean.MerchantsDetailQuerylist;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.ChangePhotoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantAearActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchanBankCardActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantAddNetActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantBankActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantNetRejectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** The settlement card and the application of a new merchant, and a rejected application amended. */
public class OnboardingTest extends MerchantTestBase {
    /** A small PNG, the picture the host's camera takes. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mO4wCSNFTEMLQkAVGE7QXcJU+EAAAAASUVORK5CYII=");
    private static final int[] SLOTS = {R.id.z_icard_photoshop, R.id.f_icard_photoshop, R.id.bank_photoshop,
            R.id.liscene_photoshop, R.id.door_photoshop, R.id.changj_photoshop};

    @Test
    public void aNewMerchantBindsItsSettlementCardAndApplies() throws Exception {
        signIn("13800000014");
        MerchanBankCardActivity card = launch(MerchanBankCardActivity.class, null);
        click(card.findViewById(R.id.next_f));
        assertEquals("部分信息为空，请检查！", ShadowToast.getTextOfLatestToast());
        type(card, R.id.accountName, "张三");
        type(card, R.id.id_card, "310101198001010011");
        type(card, R.id.accountId, "6222021001000000014");
        type(card, R.id.accountMobile, "13900000014");

        MerchantAearActivity area = (MerchantAearActivity) startedForResult(card, R.id.province_bank);
        ListView provinces = area.findViewById(R.id.father_list);
        ListView cities = area.findViewById(R.id.son_list);
        waitFor(() -> provinces.getCount() == 3 && cities.getCount() == 1);
        provinces.performItemClick(null, 1, 1);
        waitFor(() -> cities.getCount() == 2);
        cities.performItemClick(null, 1, 1);
        returnResult(card, area);
        assertEquals("广东省深圳市", ((TextView) card.findViewById(R.id.province_bank_name)).getText().toString());

        MerchantBankActivity bank = (MerchantBankActivity) startedForResult(card, R.id.bank_cs);
        ListView types = bank.findViewById(R.id.father_list);
        ListView banks = bank.findViewById(R.id.son_list);
        waitFor(() -> types.getCount() == 3);
        types.performItemClick(null, 2, 2);
        waitFor(() -> banks.getCount() == 1 && "招商银行深圳南山支行".equals(bankName(banks)));
        click(bank.findViewById(R.id.ok_submit));
        returnResult(card, bank);
        assertEquals("招商银行深圳南山支行", ((TextView) card.findViewById(R.id.bank_name)).getText().toString());

        tap(card.findViewById(R.id.next_f));
        MerchantAddNetActivity application = (MerchantAddNetActivity) next();
        assertTrue(card.isFinishing());
        click(application.findViewById(R.id.three_sub));
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        type(application, R.id.licenseAddr, "深圳市南山区科技园1号");
        type(application, R.id.email, "new@example.com");
        tap(application.findViewById(R.id.three_sub));
        assertEquals("请上传全部图片！", ShadowToast.getTextOfLatestToast());
        for (int slot : SLOTS) {
            takePhoto(application, slot);
        }
        tap(application.findViewById(R.id.three_sub));
        waitFor(application::isFinishing);
        assertEquals("资料提交成功！", ShadowToast.getTextOfLatestToast());

        MerchantsDetailQuerylist held = query(o -> NetWorks.MerchantsDetailQuery(null, o), MerchantsDetailQuerylist.class);
        assertEquals("深圳市南山区科技园1号", held.getLicenseAddr());
        assertEquals(6, held.getImageList().size());
    }

    @Test
    public void aRejectedApplicationIsAmendedAndResubmitted() throws Exception {
        signIn("13800000016");
        MerchantNetRejectActivity reject = launch(MerchantNetRejectActivity.class, null);
        EditText address = reject.findViewById(R.id.licenseAddr);
        waitFor(() -> address.getText().length() > 0);
        assertEquals("营业执照照片不清晰", ((TextView) reject.findViewById(R.id.auditOpinion)).getText().toString());
        String oldLicence = licence(query(o -> NetWorks.MerchantsDetailQuery(null, o), MerchantsDetailQuerylist.class));
        address.setText("");
        tap(reject.findViewById(R.id.three_sub));
        assertEquals("请填写地址！", ShadowToast.getTextOfLatestToast());

        address.setText("上海市徐汇区漕溪北路2号");
        takePhoto(reject, R.id.liscene_photoshop);
        tap(reject.findViewById(R.id.three_sub));
        waitFor(reject::isFinishing);
        assertEquals("入网资料已重新提交，请等待审核", ShadowToast.getTextOfLatestToast());

        MerchantsDetailQuerylist held = query(o -> NetWorks.MerchantsDetailQuery(null, o), MerchantsDetailQuerylist.class);
        assertEquals("上海市徐汇区漕溪北路2号", held.getLicenseAddr());
        assertNotEquals(oldLicence, licence(held));
    }

    /** Photos taken while their screen is recreated (turned, or its process reclaimed) are kept. */
    @Test
    public void photosSurviveTheRecreationOfTheirScreen() throws Exception {
        signIn("13800000015");
        ActivityController<MerchantAddNetActivity> application = Robolectric.buildActivity(MerchantAddNetActivity.class).setup();
        for (int i = 0; i < SLOTS.length - 1; i++) {
            takePhoto(application.get(), SLOTS[i]);
        }
        takePhotoAcrossRecreation(application, SLOTS[SLOTS.length - 1]);
        assertFalse(application.get().isFinishing());
        type(application.get(), R.id.licenseAddr, "深圳市南山区科技园1号");
        type(application.get(), R.id.email, "new@example.com");
        tap(application.get().findViewById(R.id.three_sub));
        waitFor(application.get()::isFinishing);
        assertEquals("资料提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, query(o -> NetWorks.MerchantsDetailQuery(null, o), MerchantsDetailQuerylist.class).getImageList().size());

        signIn("13800000016");
        ActivityController<MerchantNetRejectActivity> reject = Robolectric.buildActivity(MerchantNetRejectActivity.class).setup();
        takePhotoAcrossRecreation(reject, R.id.liscene_photoshop);
        assertFalse(reject.get().isFinishing());
    }

    private static String licence(MerchantsDetailQuerylist detail) {
        for (ImageI image : detail.getImageList()) {
            if (image.getImgType().equals("9")) {
                return image.getImg();
            }
        }
        return null;
    }

    private static String bankName(ListView banks) {
        return ((TextView) banks.getAdapter().getView(0, null, banks).findViewById(R.id.text_content)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view a second after the last click: these screens take one click of a view a second. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(1100);
        click(view);
    }

    /** Clicks the view and launches the activity it starts for a result. */
    private static Activity startedForResult(Activity caller, int id) {
        click(caller.findViewById(id));
        return next();
    }

    /** Hands the result the finished picker set back to the caller. */
    private static void returnResult(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A photo for the slot through ChangePhotoActivity, the host's camera writing the picture. */
    private static void takePhoto(Activity caller, int slot) throws Exception {
        ChangePhotoActivity photo = (ChangePhotoActivity) startedForResult(caller, slot);
        shoot(photo);
        returnResult(caller, photo);
    }

    /** As takePhoto, the caller recreated before the photo comes back to it (its request code is 4). */
    private static void takePhotoAcrossRecreation(ActivityController<? extends Activity> caller, int slot) throws Exception {
        ChangePhotoActivity photo = (ChangePhotoActivity) startedForResult(caller.get(), slot);
        shoot(photo);
        caller.recreate();
        shadowOf(caller.get()).callOnActivityResult(4, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    /** ChangePhotoActivity takes its picture, the host's camera writing it. */
    private static void shoot(ChangePhotoActivity photo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(photo.findViewById(R.id.btn_take_photo));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.picDir, photo.getIntent().getStringExtra("imag_path")))) {
            out.write(PHOTO);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
