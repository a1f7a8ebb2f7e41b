/*
 * Covers the terminal list and applying for a terminal. The first test reads the default
 * merchant's seeded terminal, then as CARDS_MERCHANT applies with a scanned SN and checks the new
 * row and the server record. The second test submits an SN that is already bound and expects a
 * refusal. CARDS_MERCHANT and text() are shared with QuickPayCardsTest.
 */
package com.norrovan.chanpay.qianketong.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.AppTestBase;
import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.activity.mine.TerminalApplyActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.TerminalDetailListActivity;
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.CardsEndpoints;

/** The merchant's terminals, and applying for one with a free SN. */
public class TerminalsTest extends AppTestBase {
    /** The merchant seeded with no terminal (seed key "cards"). */
    static final String CARDS_MERCHANT = "13800000021";

    /**
     * The click throttle runs on wall-clock time, so the last click of a previous test can still
     * block the first click of this one.
     */
    @Before
    public void pastTheClickThrottle() throws InterruptedException {
        // The screens drop a second click on a view within a second (FrequencyLimiter, wall clock).
        Thread.sleep(1100);
    }

    @Test
    public void theListShowsTheSeededTerminalAndAMerchantWithNoneAppliesWithAScannedSn() {
        // The default merchant already has terminal QKT202500000003, so the list shows it and
        // hides the apply button.
        signIn();
        TerminalDetailListActivity seeded = launch(TerminalDetailListActivity.class, null);
        View row = row(seeded, "QKT202500000003");
        assertEquals("已装机", text(row, R.id.applyStatus));
        assertEquals("10086001", text(row, R.id.termId));
        assertEquals(View.GONE, seeded.findViewById(R.id.ok_submit).getVisibility());

        signIn(CARDS_MERCHANT);
        // Camera permission is granted so that btn_scan opens the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<TerminalDetailListActivity> list = Robolectric.buildActivity(TerminalDetailListActivity.class).setup();
        // The apply button only shows once the list has loaded with no terminal for this merchant.
        waitFor(() -> list.get().findViewById(R.id.ok_submit).getVisibility() == View.VISIBLE);
        click(list.get().findViewById(R.id.ok_submit));
        TerminalApplyActivity apply = (TerminalApplyActivity) next();
        ((EditText) apply.findViewById(R.id.contacts)).setText("陈晨");
        click(apply.findViewById(R.id.btn_scan));
        Activity scanner = next();
        ((EditText) scanner.findViewById(R.id.result)).setText("000031QKT202500000021");
        click(scanner.findViewById(R.id.ok));
        // The scanner's result is handed back to the apply screen by hand, through receiveResult.
        shadowOf(apply).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("QKT202500000021", text(apply.getWindow().getDecorView(), R.id.termId));
        ((EditText) apply.findViewById(R.id.tel)).setText("13800000021");
        ((EditText) apply.findViewById(R.id.addr)).setText("上海市黄浦区南京东路1号");
        click(apply.findViewById(R.id.add));

        // A successful apply opens the success screen with a message extra and finishes the apply
        // screen.
        Activity done = next();
        assertTrue(done instanceof ConsumerAuthenticationSuccessActivity);
        assertEquals("绑定终端成功", done.getIntent().getStringExtra("msg"));
        assertTrue(apply.isFinishing());
        list.pause().resume();
        // The new terminal is listed as pending, and the server's first terminal has
        // auditOperation "0".
        assertEquals("新增中", text(row(list.get(), "QKT202500000021"), R.id.applyStatus));
        assertEquals("0", CardsEndpoints.record(CARDS_MERCHANT).getAsJsonArray("terminals").get(0).getAsJsonObject().get("auditOperation").getAsString());
    }

    @Test
    public void aTakenSnIsRefused() {
        signIn(CARDS_MERCHANT);
        // QKT202500000003 already belongs to the default merchant, so this apply must fail.
        TerminalApplyActivity apply = launch(TerminalApplyActivity.class, null);
        ((EditText) apply.findViewById(R.id.contacts)).setText("陈晨");
        ((EditText) apply.findViewById(R.id.termId)).setText("QKT202500000003");
        ((EditText) apply.findViewById(R.id.tel)).setText("13800000021");
        ((EditText) apply.findViewById(R.id.addr)).setText("上海市黄浦区南京东路1号");
        click(apply.findViewById(R.id.add));
        waitFor(() -> "该终端已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // On refusal the apply screen starts no other activity.
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    /** The row of the terminal list showing the SN, once the list has loaded. */
    private static View row(TerminalDetailListActivity activity, String sn) {
        ListView list = activity.findViewById(R.id.list);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (sn.equals(text(row, R.id.sn))) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View parent, int id) {
        // Throws a ClassCastException if the view with that id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
