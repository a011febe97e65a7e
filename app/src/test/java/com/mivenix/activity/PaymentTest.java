package com.mivenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.mivenix.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.mivenix.AppDriver;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        UserPrefs.getInstance().clear();
        AppDriver.login();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void thePlansTheStoreSellsAreListed() throws Exception {
        PayKitActivity pay = AppDriver.start(PayKitActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayKitActivity.class));
        settle();
        RecyclerView plans = pay.findViewById(R.id.pay_kit_views);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertEquals(2, plans.getAdapter().getItemCount());
    }

    private static PayKitActivity pickTheChannelPass() throws InterruptedException {
        PayKitActivity pay = AppDriver.start(PayKitActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayKitActivity.class));
        settle();
        return pickTheChannelPass(pay);
    }

    private static PayKitActivity pickTheChannelPass(PayKitActivity pay) throws InterruptedException {
        RecyclerView groups = pay.findViewById(R.id.pay_kit_views);
        RecyclerView channelPlans = groups.getChildAt(1).findViewById(R.id.package_content);
        channelPlans.getChildAt(0).findViewById(R.id.package_content_main_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return pay;
    }

    /** The history's list with the given tab focused (0: purchases, 1: tickets), drawn. */
    private static RecyclerView history(int tab) throws InterruptedException {
        PayKitHistoryActivity history = AppDriver.start(PayKitHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayKitHistoryActivity.class));
        settle();
        // The focused tab picks the list, as a remote's focus does on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ((com.mivenix.view.CustomTabLayout.TabLayout) history.findViewById(R.id.category_tab_layout)).getTabAt(tab).view.requestFocus();
        settle();
        return history.findViewById(R.id.pay_kit_history_content_views);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidAPickSendsNoReceiptAndPaidItIsVerifiedConsumedAndInTheHistory() throws Exception {
        pickTheChannelPass();
        assertEquals(0, history(0).getChildCount());

        BillingClient.payNextPurchaseForTest();
        pickTheChannelPass();
        assertEquals("付款完成且驗證完畢", ShadowToast.getTextOfLatestToast());
        RecyclerView purchases = history(0);
        assertEquals(1, purchases.getChildCount());
        assertEquals("Channel pass", text(purchases, 0, R.id.history_title));
        assertEquals("60", text(purchases, 0, R.id.history_price));
        String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        assertEquals(today, text(purchases, 0, R.id.history_date_time));
        assertTrue(text(purchases, 0, R.id.history_exprie_date).startsWith("有效期間：" + today));
    }

    @Test
    public void theTicketTabListsTheAccountsTicketUses() throws Exception {
        RecyclerView tickets = history(1);
        assertEquals(2, tickets.getChildCount());
        assertEquals("Typhoon Season", text(tickets, 0, R.id.history_title));
        assertEquals("2026/11/02", text(tickets, 0, R.id.history_date_time));
    }

    @Test
    public void aPickTheServerCannotCheckShowsAnErrorAndLeavesLaterPicksOpen() throws Exception {
        PayKitActivity pay = AppDriver.start(PayKitActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayKitActivity.class));
        settle();
        driver.stop();
        pickTheChannelPass(pay);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pay.getString(R.string.error), shadowOf(error).getTitle().toString());
        pickTheChannelPass(pay);
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());
    }
}
