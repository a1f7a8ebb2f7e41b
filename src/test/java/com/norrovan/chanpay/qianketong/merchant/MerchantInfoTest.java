package com.norrovan.chanpay.qianketong.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.bean.ProgressInformation;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantOVRFailedActivity;
import com.norrovan.chanpay.qianketong.ui.activity.MerchantOVRResetActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AccountInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantInfoActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyMerchantInfoActivity;
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Merchant information, its base information and settlement account, and their audit states. */
public class MerchantInfoTest extends MerchantTestBase {
    private static final String PHOTO =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mO4wCSNFTEMLQkAVGE7QXcJU+EAAAAASUVORK5CYII=";

    @Test
    public void editsOfTheBaseInformationAndTheAccountGoUnderReview() {
        signIn("13800000011");
        ActivityController<MerchantInfoActivity> hub = Robolectric.buildActivity(MerchantInfoActivity.class).setup();
        waitForStates(hub.get(), "审核通过", "审核通过");

        click(hub.get().findViewById(R.id.rl_base_info));
        ModifyMerchantInfoActivity base = (ModifyMerchantInfoActivity) next();
        EditText scope = base.findViewById(R.id.busiScope);
        waitFor(() -> scope.getText().length() > 0);
        assertEquals("信息通过商户", text(base, R.id.merchPname));
        assertEquals("长期", text(base, R.id.licenseNo_endtime));
        scope.setText("日用百货、烟酒零售");
        click(base.findViewById(R.id.three_sub));
        waitFor(base::isFinishing);
        assertEquals("基本信息已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        click(hub.get().findViewById(R.id.rl_account_info));
        AccountInfoActivity account = (AccountInfoActivity) next();
        waitFor(() -> text(account, R.id.cardNo).length() > 0);
        assertTrue(((RadioButton) account.findViewById(R.id.si)).isChecked());
        assertEquals("长期", text(account, R.id.dateEnd));
        // The start date through the picker, which opens on today.
        click(account.findViewById(R.id.rlDateBegin));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.ok_add));
        CalendarDay today = CalendarDay.today();
        String date = String.format("%04d%02d%02d", today.getYear(), today.getMonth(), today.getDay());
        assertEquals(date, text(account, R.id.dateBegin));
        ((EditText) account.findViewById(R.id.mobile)).setText("13900000099");
        click(account.findViewById(R.id.commit));
        waitFor(account::isFinishing);

        hub.pause().resume();
        waitForStates(hub.get(), "待审核", "待审核");
        click(hub.get().findViewById(R.id.rl_base_info));
        assertEquals(hub.get().getString(R.string.data_in_verify_please_be_patient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedPartsOpenTheFailedScreenAndAreResubmitted() {
        signIn("13800000012");
        ActivityController<MerchantInfoActivity> hub = Robolectric.buildActivity(MerchantInfoActivity.class).setup();
        waitForStates(hub.get(), "已驳回", "已驳回");

        click(hub.get().findViewById(R.id.rl_base_info));
        MerchantOVRFailedActivity failed = (MerchantOVRFailedActivity) next();
        assertEquals("未通过原因：手持身份证照片不清晰", text(failed, R.id.faile_info));
        click(failed.findViewById(R.id.click_next));
        ModifyMerchantInfoActivity base = (ModifyMerchantInfoActivity) next();
        waitFor(() -> text(base, R.id.merchPname).length() > 0);
        // Grade 3: the hand-held photo instead of the licence, no legal or licence sections.
        assertEquals(View.VISIBLE, base.findViewById(R.id.rlHandPhotoshop).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.ll1).getVisibility());
        click(base.findViewById(R.id.three_sub));
        waitFor(base::isFinishing);

        click(hub.get().findViewById(R.id.rl_account_info));
        failed = (MerchantOVRFailedActivity) next();
        assertEquals("未通过原因：结算卡号与户名不符", text(failed, R.id.faile_info));
        click(failed.findViewById(R.id.click_next));
        AccountInfoActivity account = (AccountInfoActivity) next();
        waitFor(() -> text(account, R.id.cardNo).equals("6222021001000000099"));
        ((EditText) account.findViewById(R.id.cardNo)).setText("6222021001000000012");
        click(account.findViewById(R.id.commit));
        waitFor(account::isFinishing);

        hub.pause().resume();
        waitForStates(hub.get(), "待审核", "待审核");
    }

    @Test
    public void aRejectedAuditIsRetakenOnTheResetScreen() throws Exception {
        signIn("13800000018");
        // As the mine tab opens it for an audit "2" (rejected) with its opinion.
        MerchantOVRFailedActivity failed = launch(MerchantOVRFailedActivity.class, new Intent()
                .putExtra("msg", "手持身份证照片不清晰").putExtra("flag", 1));
        assertEquals("未通过原因：手持身份证照片不清晰", text(failed, R.id.faile_info));
        click(failed.findViewById(R.id.click_next));
        MerchantOVRResetActivity reset = (MerchantOVRResetActivity) next();
        click(reset.findViewById(R.id.click_next));
        assertEquals("请修改问题图片！", ShadowToast.getTextOfLatestToast());

        // The host grants the camera and its camera writes the picture where the app asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(reset.findViewById(R.id.card_check));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.picDir, "card_check.jpg"))) {
            out.write(Base64.getDecoder().decode(PHOTO));
        }
        shadowOf(reset).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) reset.findViewById(R.id.address)).setText("上海市徐汇区漕溪北路3号");
        click(reset.findViewById(R.id.click_next));
        waitFor(reset::isFinishing);
        assertEquals("信息修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query(o -> NetWorks.ProgressInformation(null, o), ProgressInformation.class).getAuditOperation());
    }

    /** A shot taken while the reset screen is recreated (turned, or its process reclaimed) is kept. */
    @Test
    public void aShotSurvivesTheRecreationOfTheResetScreen() throws Exception {
        ActivityController<MerchantOVRResetActivity> reset = Robolectric.buildActivity(MerchantOVRResetActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(reset.get().findViewById(R.id.card_check));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.picDir, "card_check.jpg"))) {
            out.write(Base64.getDecoder().decode(PHOTO));
        }
        reset.recreate();
        shadowOf(reset.get()).callOnActivityResult(4, Activity.RESULT_OK, null);
        // With the shot taken, the next step asks for the address.
        click(reset.get().findViewById(R.id.click_next));
        assertEquals("请输入装机地址", ShadowToast.getTextOfLatestToast());
    }

    private static void waitForStates(MerchantInfoActivity hub, String base, String account) {
        waitFor(() -> text(hub, R.id.verifyStatus).equals(base) && text(hub, R.id.accountStatus).equals(account));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
