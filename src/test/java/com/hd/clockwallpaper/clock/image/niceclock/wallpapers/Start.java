/*
 * Runs the app as a command-line walk-through. main hands its arguments to a single Robolectric
 * test, which loads a settings file, opens the launcher activity and clicks the named views or
 * menu items in turn. Screens are kept on a home-made back stack. After each step, settle runs the
 * main looper and opens activities the app started for itself. It prints outside intents, and when
 * a screen finishes it pops that screen and delivers its result to the caller. New toasts and
 * "Ads" and "changed" log lines are printed as they appear, and each newly shown screen is dumped
 * as its visible ids and texts.
 */
package com.hd.clockwallpaper.clock.image.niceclock.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start: Robolectric is the Android host. Puts a settings file (stubs/pope.xml unless a .xml path
 * comes first) in place as the "pope" preferences, launches the launcher activity, then taps each
 * view id or menu item named, printing each screen, outside intent, toast and ad log line.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // JUnitCore builds the test class itself, so the arguments travel in a system property
        // that run reads back.
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void loadSettings(String path) throws Exception {
        // Copies over the file behind the "pope" preferences, replacing any existing one. The
        // folder is created first, since a fresh app may not have it yet.
        File file = RuntimeEnvironment.getApplication().getSharedPreferencesPath("pope");
        file.getParentFile().mkdirs();
        Files.copy(Paths.get(path), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * One back-stack entry: the controller, the activity that started it and the request code to
     * answer. -1 marks the launcher screen, which answers no one.
     */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /**
     * The head is the top of the stack: push and peek work there, and iteration runs from the top
     * down.
     */
    final Deque<Screen> screens = new ArrayDeque<>();
    /**
     * How many toasts and log lines have already been printed, so report prints only the new ones.
     */
    int toasts, logs;

    @Test
    public void run() throws Exception {
        // Splitting the trimmed text on whitespace gives one empty string when there are no
        // arguments, and the remove drops it.
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.args", "").trim().split("\\s+")));
        taps.remove("");
        // A first argument ending in .xml is taken as the settings file and removed from the taps.
        loadSettings(!taps.isEmpty() && taps.get(0).endsWith(".xml") ? taps.remove(0) : "stubs/pope.xml");
        Context app = RuntimeEnvironment.getApplication();
        // A request code of -1 means nothing is delivered when the launcher screen finishes.
        open(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        for (String tap : taps) {
            if (screens.isEmpty()) { break; }
            Activity top = screens.peek().controller.get();
            // getIdentifier gives 0 for a name that isn't an id, and that number is then tried as
            // a menu item.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            System.out.println("\n> tap " + tap);
            if (top.findViewById(id) != null) { top.findViewById(id).performClick(); } else { shadowOf(top).clickMenuItem(id); }
            settle();
        }
        System.out.println(screens.isEmpty() ? "\n(the app has closed)" : "");
    }

    void open(Activity caller, Intent intent, int requestCode) throws Exception {
        // The current top screen is paused before the new one starts, as Android would do.
        if (caller != null) { screens.peek().controller.pause(); }
        Screen screen = new Screen();
        screen.caller = caller;
        screen.requestCode = requestCode;
        // The class named in the intent's component is loaded and started with the intent, so it
        // must be an Activity.
        screen.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.push(screen);
        report();
        print(screen.controller.get());
    }

    // Runs the main looper and the clock, follows this app's started activities and returns from finished ones
    void settle() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            // runToEndOfTasks also moves the clock on to each delayed task, so countdown delays
            // finish here without real waiting.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            report();
            // One started activity is handled per pass, then the loop runs again. The copy keeps
            // iteration valid while open pushes onto the stack.
            for (Screen screen : new ArrayList<>(screens)) {
                Activity activity = screen.controller.get();
                IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started == null) { continue; }
                changed = true;
                // Only intents aimed at a component in this app are opened; all others, such as
                // store links, are just printed.
                if (started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                    open(activity, started.intent, started.requestCode);
                } else {
                    Intent i = started.intent;
                    System.out.println("-> outside intent: action=" + i.getAction() + " data=" + i.getData() + " type=" + i.getType()
                            + " flags=0x" + Integer.toHexString(i.getFlags()) + " component=" + i.getComponent() + " extras=" + i.getExtras());
                }
                break;
            }
            // A finish is handled only when nothing new was started in this pass, and only for the
            // top screen.
            if (!changed && !screens.isEmpty() && screens.peek().controller.get().isFinishing()) {
                changed = true;
                Screen done = screens.pop();
                Activity activity = done.controller.get();
                // The finished screen goes through pause, stop and destroy before its result is
                // handed back.
                done.controller.pause().stop().destroy();
                System.out.println("(" + activity.getLocalClassName() + " finished)");
                // The caller gets its result before it is resumed, in the same order Android uses.
                if (done.requestCode >= 0) {
                    shadowOf(done.caller).callOnActivityResult(done.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (!screens.isEmpty()) {
                    screens.peek().controller.resume();
                    report();
                    // A resumed screen that is already finishing isn't printed; the next pass pops
                    // it.
                    if (!screens.peek().controller.get().isFinishing()) { print(screens.peek().controller.get()); }
                }
            }
        }
    }

    void report() {
        // Comparing against the running totals makes each report print only what is new since the
        // last one.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) { System.out.println("toast: " + ShadowToast.getTextOfLatestToast()); }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            if (items.get(logs).tag.equals("Ads") || items.get(logs).tag.equals("changed")) { System.out.println("log " + items.get(logs).tag + ": " + items.get(logs).msg); }
        }
    }

    void print(Activity activity) {
        System.out.println("== " + activity.getLocalClassName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    void print(View view) {
        // A view that isn't shown is skipped together with all its children.
        if (!view.isShown()) { return; }
        // Ids above 0x7f000000 belong to the app's own resources and have entry names; framework
        // and unset ids print no name.
        String id = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // An image view prints its solid background colour with alpha masked off, so 0xFF336699
        // prints #336699.
        String text = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof ImageView && view.getBackground() instanceof ColorDrawable ? String.format("#%06X", 0xFFFFFF & ((ColorDrawable) view.getBackground()).getColor()) : "";
        // Views with neither an id name nor text aren't printed, but their children are still
        // visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : ": " + text));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) { print(((ViewGroup) view).getChildAt(i)); }
    }
}
