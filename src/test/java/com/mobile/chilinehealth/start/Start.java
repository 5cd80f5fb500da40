/*
 * Starts StandInServer, hands its base URL to the run through the chilinehealth.base_url system
 * property, then runs the nested Robolectric class with JUnitCore so the app can be driven from a
 * plain main method. The test resolves the launcher intent and builds the activity that each
 * intent names. It then lets the main looper run in short steps until that screen starts another
 * activity or its wait runs out, and prints the visible texts of every screen reached. The walk
 * ends after MAX_SCREENS screens or at a screen that starts nothing; failures are printed and
 * become the process exit code.
 */
package com.mobile.chilinehealth.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.SdkSandboxCheck;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The start: runs the app under Robolectric (its host here) from the launcher that the manifest
 * names, against the server stand-in on 127.0.0.1, follows the screens that the app itself opens
 * and prints each one it reaches with the texts it shows.
 * <p>
 * mvn -q test-compile exec:java@start
 */
public class Start {
    /**
     * Upper bound on how many activities are followed, so an app whose screens open each other in
     * a cycle still ends.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * Turned into ticks below: 10 seconds times 5 gives 50 ticks, each a 100 ms real sleep plus
     * 200 ms of looper time.
     */
    private static final int SECONDS_PER_SCREEN = 10;

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start();
        // Set before runClasses, because the Robolectric run happens inside that call in this same
        // JVM and must see the property.
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        System.out.println("server stand-in: " + server.baseUrl());
        Result result = JUnitCore.runClasses(Run.class);
        // Each failure prints its message and stack trace; the server is stopped only after the
        // whole run has returned.
        for (Failure failure : result.getFailures()) {
            System.out.println("stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        server.stop();
        // Exit code 0 only when every test passed, else 1; System.exit also ends threads still
        // left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void fromTheLauncher() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            SdkSandboxCheck.switchOff();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // A null here means the package manager found no launcher activity, and this message
            // is clearer than a NullPointerException in the loop.
            if (next == null) {
                throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
            }
            // next becomes null when a screen starts nothing within its wait, which ends the walk
            // before MAX_SCREENS.
            for (int screen = 0; screen < MAX_SCREENS && next != null; screen++) {
                Class<? extends Activity> type;
                try {
                    // The class is loaded by the name in the intent's component, so screens need
                    // not be known when this is compiled; asSubclass throws ClassCastException for
                    // a class that is not an Activity.
                    type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("not in the build yet: " + e.getMessage());
                }
                // setup runs create, start, post-create, resume and visible in one call, so the
                // screen is laid out before polling starts.
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Cleared so the wait loop runs; any intent it finds is the next screen to open.
                next = null;
                // The real sleep gives work on other threads time to finish, and idleFor then runs
                // the main-looper tasks they posted meanwhile.
                for (int tick = 0; tick < SECONDS_PER_SCREEN * 5 && next == null; tick++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    // getNextStartedActivity removes the oldest recorded start, so only the first
                    // activity a screen opens is followed.
                    next = shadowOf(app).getNextStartedActivity();
                }
                // Printed after the wait, so texts filled in by posted work appear in the output.
                print(activity);
            }
        }

        private static void print(Activity activity) {
            List<String> texts = new ArrayList<String>();
            // Starting at the decor view includes the window's own decoration as well as the
            // content views.
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + activity.getClass().getName());
            for (String text : texts) {
                System.out.println("    " + text);
            }
        }

        private static void collect(View view, List<String> texts) {
            // A view that is not VISIBLE is skipped with its whole subtree, since none of its
            // children can be seen.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are left out, and line breaks become spaces so each text prints on a
            // single line.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            // Depth-first in child index order, so texts print in the order of the layout tree.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
