/*
 * Walks the app from its launcher intent as a new user would, by dispatching down and up touch
 * events through each activity's window, on a 360 x 740 dp configuration with native graphics so
 * views get real sizes and positions. open, start, type, tap and tapAndWait chain the screens:
 * each step takes the intent the previous touch produced, asserts that it names the expected
 * activity, builds it and checks its controls. check records size and placement problems in the
 * shared faults list instead of failing at once. That list is asserted empty only after every tab
 * is visited, so one run reports all faults. The StepService binding and a registered user are
 * prepared before the launcher intent is read.
 */
package com.mobile.chilinehealth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chilinehealth.GpsStatusShadow;
import com.mobile.chilinehealth.LocalActivityGroupShadow;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.OperationGuideActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SdkSandboxCheck;
import com.mobile.chilinehealth.SignedInUser;
import com.mobile.chilinehealth.SplashActivity;
import com.mobile.chilinehealth.StandInServerRule;
import com.mobile.chilinehealth.TutorialActivity;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.steps.GpsTranceActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.user.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * A new user's way in on a phone of 360 x 740 dp, by touch from the launcher: the guide, the tutorial,
 * a typed sign-in, the first profile page, then each tab. Every control shown on the way has a size and
 * lies on the screen, and each touch reaches the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = { LocalActivityGroupShadow.class, GpsStatusShadow.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchWalkTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    // Gathers placement faults from every screen; it is compared with an empty list at the end, so
    // a failure message lists them all.
    private final List<String> faults = new ArrayList<String>();

    @Test
    public void newUserReachesEveryTabByTouch() throws Exception {
        SdkSandboxCheck.switchOff();
        Intent bind = new Intent(app, StepService.class);
        // Makes a bindService with this intent deliver the binder of a StepService built here, so
        // screens that bind it get a binder under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(StepService.class).create().get().onBind(bind));
        SignedInUser.register("walker@mail.test", "walker");

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // No control is touched on the splash screen; open only waits for whatever it starts by
        // itself.
        next = open(SplashActivity.class, next, null);
        next = open(OperationGuideActivity.class, next, R.id.imageview_jump);
        next = open(TutorialActivity.class, next, R.id.btn_login);
        Activity login = start(LoginActivity.class, next);
        type(login, R.id.user_values, "walker@mail.test");
        type(login, R.id.password_values, "secret1");
        next = tapAndWait(login, R.id.btn_login);
        Activity profile = start(InputUserInfoActivity.class, next);
        TextView nickname = profile.findViewById(R.id.tv_nickname);
        // Polls at most 100 times (50 ms of sleep plus 200 ms of looper time each) until the
        // nickname shows; if it never does the loop just ends, and later steps fail instead.
        for (int tick = 0; tick < 100 && !nickname.getText().toString().equals("walker"); tick++) {
            Thread.sleep(50);
            idle();
        }
        tap(profile, R.id.psn_info_female);
        next = tapAndWait(profile, R.id.btn_continue_without_bind_devices);

        MainActivity main = (MainActivity) start(MainActivity.class, next);
        // The main screen hosts its tabs as inner activities, and home is the one shown first.
        assertTrue(main.getCurrentActivity() instanceof HomeActivityNew);
        tabTo(main, R.id.imageview_friend_linearlayout, FriendActivityGroup.class);
        tabTo(main, R.id.imageview_community_linearlayout, CommunityActivityGroup.class);
        tabTo(main, R.id.imageview_more_linearlayout, MoreActivityNew.class);
        tabTo(main, R.id.imageview_trend_linearlayout, GpsTranceActivity.class);
        tabTo(main, R.id.imageview_home_linearlayout, HomeActivityNew.class);
        // Compared with an empty list so that a failure prints every recorded fault.
        assertEquals(new ArrayList<String>(), faults);
    }

    /** Starts the screen that the intent names, checks it, touches the control and returns what that opens. */
    private Intent open(Class<? extends Activity> type, Intent intent, Integer control) throws Exception {
        Activity activity = start(type, intent);
        // A null control means the screen moves on by itself, so only the wait is done.
        return control == null ? waitForNext() : tapAndWait(activity, control);
    }

    private Activity start(Class<? extends Activity> type, Intent intent) {
        // A null intent means the previous step started nothing within its wait.
        assertNotNull("nothing opened where " + type.getSimpleName() + " was awaited", intent);
        // Compares class names, so a different activity being opened fails here rather than at a
        // later lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the looper work posted during setup, so layout and posted updates are done before
        // controls are measured.
        idle();
        checkControls(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    private void tabTo(MainActivity main, int tab, Class<? extends Activity> screen) {
        tap(main, tab);
        // The message is the class actually shown, so a failure names the wrong tab.
        assertTrue(main.getCurrentActivity().getClass().getName(), screen.isInstance(main.getCurrentActivity()));
        // The whole main window is checked, and its faults are labelled with the inner screen now
        // shown.
        checkControls(main.getWindow().getDecorView(), main.getCurrentActivity().getClass().getSimpleName());
    }

    private void type(Activity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        touch(activity, edit);
        // A touched EditText should take focus; if it does not, the touch did not reach the field.
        assertTrue(edit.getResources().getResourceEntryName(field) + " took no focus", edit.hasFocus());
        shadowOf(activity).setCurrentFocus(edit); // the activity's focus, which Robolectric keeps apart
        // Text is set directly rather than by key events, once the touch has shown the field can
        // be reached.
        edit.setText(text);
    }

    private Intent tapAndWait(Activity activity, int control) throws Exception {
        tap(activity, control);
        return waitForNext();
    }

    private void tap(Activity activity, int control) {
        View view = activity.findViewById(control);
        List<View> clicked = new ArrayList<View>();
        // Records every view whose performClick runs while registered; the finally removes it even
        // when touch fails an assertion, so later taps start clean.
        View.OnClickListener seen = clicked::add;
        ShadowView.addGlobalPerformClickListener(seen);
        try {
            touch(activity, view);
        } finally {
            ShadowView.removeGlobalPerformClickListener(seen);
        }
        // Exactly one click, and on this very view: a click that lands on an overlapping view, or
        // a second click, fails here.
        assertEquals("the touch on " + view.getResources().getResourceEntryName(control) + " clicked", List.of(view), clicked);
    }

    /** A finger down and up at the view's centre, through the window as a touch screen delivers it. */
    private void touch(Activity activity, View view) {
        Rect place = place(view);
        // A view that is not shown or has no area cannot be touched, so the tap fails here rather
        // than silently hitting something else.
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is not shown", view.isShown() && !place.isEmpty());
        // Both events share one down time as a single gesture; an up at the same point as the down
        // is what views treat as a tap.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Coordinates are window coordinates because the events go to the decor view, which is
            // why place uses getLocationInWindow.
            MotionEvent event = MotionEvent.obtain(now, now, action, place.exactCenterX(), place.exactCenterY(), 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Views post their click to the main looper after the up event, so idling here runs it
        // before the caller checks the result.
        idle();
    }

    private Intent waitForNext() throws Exception {
        Intent next = null;
        // Up to 400 ticks of 50 ms sleep, about 20 s of real time and 80 s of looper time; null is
        // returned if nothing starts.
        for (int tick = 0; tick < 400 && next == null; tick++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Each shown control has a size, and outside a scrolling view it lies on the screen. */
    private void checkControls(View root, String screen) {
        Rect window = place(root);
        // The root's own rectangle stands for the screen, and the walk starts outside any
        // scrolling view.
        check(root, window, screen, false);
    }

    private void check(View view, Rect window, String screen, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect place = place(view);
        // Only controls are checked: clickable views and text fields.
        if (view.isClickable() || view instanceof EditText) {
            // Views without an id are named by their class, since getResourceEntryName needs a
            // real id.
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            if (place.isEmpty()) {
                faults.add(screen + ": " + name + " is " + view.getWidth() + " x " + view.getHeight() + " px");
            } else if (!scrolled && !window.contains(place)) {
                faults.add(screen + ": " + name + " at " + place + " is off the screen " + window);
            }
        }
        // An empty group's children are not visited, so a collapsed group reports at most itself.
        if (view instanceof ViewGroup && !place.isEmpty()) {
            // Once any ancestor scrolls, the flag stays true for the whole subtree; ViewPager
            // classes are matched by name, so a ViewPager from any package counts.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view.getClass().getName().endsWith("ViewPager");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), window, screen, scrolls);
            }
        }
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Right and bottom come from width and height, so a view of zero width or height gives an
        // empty Rect.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 200 ms of looper time and advances that
        // clock, without any real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
