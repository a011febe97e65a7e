/*
 * Drives the app in Robolectric as a scripted TV session: start() opens the leanback launch
 * intent, then runs send, settle and report for each key in start.keys. The deque of activity
 * controllers stands in for the back stack. open pushes onto it, settle pushes and pops as the app
 * starts and finishes activities, and send and report always act on its top. Each report prints
 * the window's texts and writes one PNG, numbered by step so the files sort in the order they were
 * taken.
 */
package com.mivenix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brightcove.player.view.BaseVideoView;
import com.mivenix.AppDriver;
import com.mivenix.login.QrLoginFragment;
import com.mivenix.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.instudio.user_info.LoginInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host of the start command (README), not a test: starts the app as a TV launcher would, sends
 * the keys of -Dstart.keys (KeyEvent names, or text for the focused field, comma separated) and
 * after each step prints the foreground activity and its texts and writes a PNG into -Dstart.out.
 * The replacement API server and the MQTT broker (stubs/server) start first, on free ports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The top is the foreground activity. After the first open it is never empty, because settle
     * pops only when more than one controller remains and removes a finished starter only after
     * pushing its successor.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private File out;
    private AppDriver driver;
    /**
     * Number of the next report, shared by the printed label and the PNG name; it goes up only
     * after the file name is built.
     */
    private int step;

    @Test
    public void start() throws Exception {
        // Relative to the working directory unless -Dstart.out is given.
        out = new File(System.getProperty("start.out", "target/screens"));
        out.mkdirs();
        // A TV has no touch mode: the D-pad moves a focus that is always somewhere.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        driver = AppDriver.withBroker();
        // Registered before the launcher activity is built, so the app's first queries of this
        // authority reach the provider.
        Robolectric.setupContentProvider(LoginInfoProvider.class, LoginInfoProvider.AUTHORITY);
        System.out.println("API server " + driver.server.getUrl() + ", with its MQTT broker");
        // Finds the package's activity with the leanback launcher category; the platform returns
        // null when there is none, and open would then fail on getComponent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLeanbackLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        settle();
        report("start");
        String keys = System.getProperty("start.keys", "");
        // An unset property gives one empty string, and blank entries are skipped, so
        // "DPAD_DOWN,,ENTER" sends two keys.
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) continue;
            send(key.trim());
            settle();
            report(key.trim());
        }
    }

    private void open(Intent intent) {
        try {
            // Needs an explicit intent. asSubclass throws ClassCastException for a class that is
            // not an Activity, and setup() runs the new activity through create, start and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper and the clock run for a while (and real time, for the network's
     * threads), following the activities started and finished.
     */
    private void settle() throws InterruptedException {
        // 40 rounds give 10 s of looper clock (40 × 250 ms) and at least 2 s of real time (40 × 50
        // ms) for background threads.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Activity current = stack.peek().get();
            // Taking the intent removes it from the shadow's queue, so each start is opened once.
            // An intent without a component is taken and dropped. Only the top activity's queue is
            // read, and only one intent per round.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Kept before open, because after the push peek returns the new activity.
                ActivityController<? extends Activity> starter = stack.peek();
                open(next);
                // An activity that finished as it started another goes away behind it.
                if (current.isFinishing()) {
                    // Removed by reference from under the new top, then run down to destroyed.
                    stack.remove(starter);
                    starter.pause().stop().destroy();
                }
            } else if (current.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
            }
        }
    }

    private void send(String key) throws Exception {
        Activity activity = stack.peek().get();
        // "SCAN" is a word of this script, not a key name; the cast fails if the top is not a
        // FragmentActivity.
        if (key.equals("SCAN")) {
            scanShownQrCode((FragmentActivity) activity);
            return;
        }
        // Names the platform does not know give KEYCODE_UNKNOWN. "hello" becomes text for a
        // focused EditText, but "A" is KEYCODE_A and is sent as a key.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        // A showing dialog's window has the keys, as on a device.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing();
        View focus = inDialog ? dialog.getCurrentFocus() : activity.getWindow().getCurrentFocus();
        // Appends at the end of the field, not at the cursor. An unknown name with no EditText
        // focused falls through and is sent as a KEYCODE_UNKNOWN event.
        if (code == KeyEvent.KEYCODE_UNKNOWN && focus instanceof EditText) {
            ((EditText) focus).append(key);
            return;
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
        // Only the down event's result decides the fallback focus move; the up event always goes
        // to the same window.
        boolean handled = inDialog ? dialog.dispatchKeyEvent(down) : activity.dispatchKeyEvent(down);
        if (inDialog) dialog.dispatchKeyEvent(up); else activity.dispatchKeyEvent(up);
        // A device's view root moves focus for arrow keys that no view handled, or gives it to the
        // first focusable view when none has it.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // focusSearch gives null at an edge with nothing beyond it, and then focus stays where it
        // was.
        if (!handled && direction != 0 && focus != null) {
            View next = focus.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        } else if (!handled && direction != 0) {
            (inDialog ? dialog.getWindow() : activity.getWindow()).getDecorView().restoreDefaultFocus();
        }
    }

    /** SCAN: the phone app scans the login QR code on screen with the data's demo account (the server's qrcode/scan). */
    private void scanShownQrCode(FragmentActivity activity) throws Exception {
        Fragment qr = activity.getSupportFragmentManager().findFragmentById(R.id.id_login_qrcode_layout);
        // Read by reflection. A renamed field throws NoSuchFieldException, and a missing fragment
        // leaves qr null, so get throws NullPointerException.
        Field address = QrLoginFragment.class.getDeclaredField("boxAddress");
        address.setAccessible(true);
        driver.post("qrcode/scan", "{\"id\":\"" + address.get(qr) + "\",\"username\":\"demo@example.com\",\"password\":\"secret1\"}");
    }

    private void report(String label) throws IOException {
        Activity activity = stack.peek().get();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean inDialog = dialog != null && dialog.isShowing();
        if (inDialog) {
            texts.append(" | dialog:");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        // Looked up in the dialog when one is showing, matching where send delivers keys.
        View focus = inDialog ? dialog.getCurrentFocus() : activity.getWindow().getCurrentFocus();
        StringBuilder focusTexts = new StringBuilder();
        if (focus != null) collectTexts(focus, focusTexts);
        // Example: a focused Button with id play and text Play prints as Button play "Play". An
        // unfocused window prints none.
        String focused = focus == null ? "none" : focus.getClass().getSimpleName()
                + (focus.getId() > 0 ? " " + activity.getResources().getResourceEntryName(focus.getId()) : "") + focusTexts;
        System.out.println("[" + step + " " + label + "] " + activity.getClass().getName() + " (focus: " + focused + "):" + texts);
        // createBitmap rejects a width or height of 0, as before the first layout, so both are at
        // least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Only the activity's decor view is drawn: a showing dialog is in the printed texts but
        // not in the PNG.
        root.draw(new Canvas(bitmap));
        // Step 3 with label "DPAD_DOWN" gives 03-DPAD_DOWN.png. Non-word characters become
        // underscores, so "a b" gives a_b. From step 100 on, names have three digits and stop
        // sorting in order.
        File png = new File(out, String.format("%02d-%s.png", step++, label.replaceAll("\\W", "_")));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Walks depth-first in child order. A view that is invisible or gone skips its whole subtree.
     */
    private void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // The stand-in video view draws nothing: its video and state are printed instead.
        if (view instanceof BaseVideoView && ((BaseVideoView) view).getCurrentVideo() != null) {
            BaseVideoView video = (BaseVideoView) view;
            texts.append(" [video ").append(video.getCurrentVideo().getId()).append(video.isPlaying() ? " playing]" : " paused]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
