/*
 * Covers the settings area: the account blocks of the user settings screen and logout, the QR
 * codes on the about and cooperation pages, and the parents-lock guided steps. The lock tests
 * drive GuidedStepSupportFragment steps through helpers that type a code into an action and click
 * actions by id, settling after each step change so the next fragment is current. submitAndLeave
 * destroys a finishing screen as the system would, so server answers that arrive later meet a
 * destroyed activity. Prefs are cleared and the lock turned off before each test.
 */
package com.mivenix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mivenix.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivenix.AppDriver;
import com.mivenix.NewVidol.View.Settings.ContactUsActivity;
import com.mivenix.NewVidol.View.Settings.CooperationActivity;
import com.mivenix.NewVidol.View.Settings.UserSettings;
import com.mivenix.main.SplashActivity;
import com.mivenix.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import app.device.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        UserPrefs.getInstance().clear();
        UserPrefs.getInstance().setParentLock(false);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void settingsShowTheAccountBlocksAndLogoutClearsTheUser() throws Exception {
        // Logged out, the lock block is hidden and the title offers login.
        UserSettings settings = AppDriver.start(UserSettings.class, new Intent());
        assertEquals(View.GONE, settings.findViewById(R.id.vSetParentsLock).getVisibility());
        assertEquals(settings.getString(R.string.login), ((TextView) settings.findViewById(R.id.vLoginTitle)).getText().toString());

        AppDriver.login();
        // A fresh screen after login shows payment history and the title switches to logout.
        settings = AppDriver.start(UserSettings.class, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vPaymentHistory).getVisibility());
        assertEquals(settings.getString(R.string.logout), ((TextView) settings.findViewById(R.id.vLoginTitle)).getText().toString());

        // Clicking the block while logged in opens the confirmation tagged logoutDialog;
        // confirming clears the token and the title returns to login without restarting the
        // screen.
        settings.findViewById(R.id.vLogin).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logoutDialog");
        dialog.requireView().findViewById(R.id.vPositiveButton).performClick();
        assertFalse(UserPrefs.getInstance().hasAccessToken());
        assertEquals(settings.getString(R.string.login), ((TextView) settings.findViewById(R.id.vLoginTitle)).getText().toString());
    }

    /** What a phone reads from the QR code shown in the activity's vQrCode. */
    private static String scan(android.app.Activity activity) throws Exception {
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.vQrCode)).getDrawable()).getBitmap();
        // Reads the pixels as ARGB ints in row order, the layout RGBLuminanceSource expects; the
        // reader throws when no code is found.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void contactUsOpensAboutAndCooperationWithTheirQrCodes() throws Exception {
        // The splash takes the web site from the server's config, as at every start.
        AppDriver.nextStarted(AppDriver.start(SplashActivity.class, AppDriver.launcher()), 5);
        // The prefix both QR links must start with.
        String site = "https://127.0.0.1/";
        ContactUsActivity contact = AppDriver.start(ContactUsActivity.class, new Intent());
        contact.findViewById(R.id.vContactUs).performClick();
        Intent about = shadowOf(contact).getNextStartedActivity();
        assertEquals(AboutBoxActivity.class.getName(), about.getComponent().getClassName());
        AboutBoxActivity aboutBox = AppDriver.start(AboutBoxActivity.class, about);
        settle();
        String aboutLink = scan(aboutBox);
        // The about link carries a value after aos=, so only its start is checked, and the link
        // itself is the failure message.
        assertTrue(aboutLink, aboutLink.startsWith(site + "cmsticket?aos="));

        contact.findViewById(R.id.vCooperation).performClick();
        Intent cooperation = shadowOf(contact).getNextStartedActivity();
        assertEquals(CooperationActivity.class.getName(), cooperation.getComponent().getClassName());
        CooperationActivity cooperationPage = AppDriver.start(CooperationActivity.class, cooperation);
        settle();
        // The cooperation link has no varying part and is compared whole.
        assertEquals(site + "cmsticket#/cooperation", scan(cooperationPage));
    }

    private static GuidedStepSupportFragment step(ParentsLockGuidedStepActivity activity) throws InterruptedException {
        // Settles first so a step pushed by the last action is the current fragment.
        settle();
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    private static void type(GuidedStepSupportFragment step, long id, String code) {
        // Writes the code as the action's edited description and runs the handler the step calls
        // after an edit, so no typing events are needed.
        GuidedAction action = step.findActionById(id);
        action.setEditDescription(code);
        step.onGuidedActionEditedAndProceed(action);
    }

    private static void click(GuidedStepSupportFragment step, long id) {
        step.onGuidedActionClicked(step.findActionById(id));
    }

    /** Submits the step; when it closes the screen, the screen is destroyed at once, as the system does, and the answers that follow still arrive. */
    private static void submitAndLeave(ActivityController<ParentsLockGuidedStepActivity> screen, GuidedStepSupportFragment step) throws InterruptedException {
        click(step, ActionIds.INSTANCE.getActionSubmit());
        AppDriver.settleUntil(() -> screen.get().isFinishing());
        // Only a finishing screen is destroyed; one that stays open keeps taking input.
        if (screen.get().isFinishing()) screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void theParentsLockIsSetAndClosedAndBadCodesAreRefused() throws Exception {
        AppDriver.login();
        // setup runs the lifecycle up to resumed, so the root step is showing.
        ActivityController<ParentsLockGuidedStepActivity> screen = Robolectric.buildActivity(ParentsLockGuidedStepActivity.class, new Intent()).setup();
        ParentsLockGuidedStepActivity activity = screen.get();
        GuidedStepSupportFragment root = step(activity);
        assertTrue(root instanceof ParentLockGuidedStep);
        // OK on the root step leads to the set-password step.
        click(root, ActionIds.INSTANCE.getActionOk());

        GuidedStepSupportFragment set = step(activity);
        assertTrue(set instanceof SetPasswordGuidedStep);
        // Three digits are refused with the less-than-4 toast and the step stays, so the same
        // fragment takes the next code.
        type(set, ActionIds.INSTANCE.getActionPasswordInput(), "123");
        click(set, ActionIds.INSTANCE.getActionSubmit());
        assertEquals(activity.getString(R.string.parent_lock_guided_step_password_error_less_than_4), ShadowToast.getTextOfLatestToast());
        type(set, ActionIds.INSTANCE.getActionPasswordInput(), "1234");
        // 1234 is accepted: the success toast shows, the lock is stored on, and the screen
        // finishes and is destroyed.
        submitAndLeave(screen, set);
        assertEquals(activity.getString(R.string.parent_lock_guided_step_1_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserPrefs.getInstance().isParentLock());
        assertTrue(activity.isDestroyed());

        screen = Robolectric.buildActivity(ParentsLockGuidedStepActivity.class, new Intent()).setup();
        activity = screen.get();
        root = step(activity);

        // With the lock on, the root step offers closing it, which leads to the code step.
        click(root, ActionIds.INSTANCE.getActionCloseLock());
        GuidedStepSupportFragment close = step(activity);
        assertTrue(close instanceof ParentsLockPasswordFragment);
        // The close step takes its code through the action found by getActionBack.
        type(close, ActionIds.INSTANCE.getActionBack(), "9999");
        submitAndLeave(screen, close);
        // A wrong code gives a toast from the error path, and the same step is used again for the
        // right code.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        type(close, ActionIds.INSTANCE.getActionBack(), "1234");
        submitAndLeave(screen, close);
        assertEquals(activity.getString(R.string.parent_lock_guided_step_close_success), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getInstance().isParentLock());
        assertTrue(activity.isDestroyed());

        // Leaving the step before the server answers the new code ends quietly.
        screen = Robolectric.buildActivity(ParentsLockGuidedStepActivity.class, new Intent()).setup();
        click(step(screen.get()), ActionIds.INSTANCE.getActionOk());
        set = step(screen.get());
        type(set, ActionIds.INSTANCE.getActionPasswordInput(), "1234");
        // The profile answer is held back 500 ms so the screen can be destroyed while the request
        // is still open.
        driver.server.delay("profile", 500);
        click(set, ActionIds.INSTANCE.getActionSubmit());
        screen.pause().stop().destroy();
        // 700 ms outlasts that delay, so the answer arrives after destroy and settle delivers it;
        // the test passes if handling it raises nothing.
        Thread.sleep(700);
        settle();
        assertTrue(screen.get().isDestroyed());
    }
}
