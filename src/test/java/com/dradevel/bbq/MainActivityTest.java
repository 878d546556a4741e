/*
 * Robolectric tests that drive MainActivity through the Phone helper: launch with a temporary
 * folder and optional frame strings, probe to swap the frames mid-test, until to wait for a
 * condition, idle to let time pass, and workPage to reach the current work fragment. The tests
 * read the activity's state through static fields such as MainActivity.viewPager,
 * WorkFragment.isStart and MainActivity.is_start_1. They cover page navigation by nav buttons and
 * swipes, the work page following the probe's mode, a cook ending when the probe goes, and the
 * double back press that exits. Phone.reset runs after each test.
 */
package com.dradevel.bbq;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dradevel.bbq.fragment.ListFragment;
import com.dradevel.bbq.fragment.SetupFragment;
import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.fragment.WorkFragment;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.utils.MyFragmentPagerAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new empty folder for each test, passed to Phone.launch and Phone.probe.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // stubs/make_frames.py 1 0, 1 30, 2 30 40 and 4 30 40 50 60
    static final String ONE_0 = "55 f2 60 00 0e 05 a0 00 00 00 70 00 0b 07 00 10";
    static final String ONE_30 = "55 f1 70 00 00 05 a0 00 00 00 60 00 0a 05 00 20";
    static final String TWO_30_40 = "55 f1 74 33 40 07 a4 60 00 06 71 00 0c 25 22 e6";
    static final String FOUR_30_40_50_60 = "55 f1 7d 01 40 07 ae 60 00 0a 80 00 04 25 be 29";

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        Phone.reset();
    }

    /**
     * Counts the four row views that are VISIBLE; GONE and INVISIBLE rows do not count.
     */
    private static int shownRows(View page) {
        int shown = 0;
        for (int id : new int[]{R.id.first, R.id.second, R.id.third, R.id.forth}) {
            if (page.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    /** A finger dragged across the pager, from fromX to toX (fractions of its width). */
    private static void swipe(View pager, float fromX, float toX) throws InterruptedException {
        // Every event carries the same down time, which marks them as one gesture; moves follow 30
        // ms apart.
        long down = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * fromX, y, 0));
        // Ten equal steps: from 0.1 to 0.9 on a 1000 px wide pager, step 5 is at 100 + 800 * 5 /
        // 10 = 500 px.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, w * (fromX + (toX - fromX) * i / 10), y, 0));
        }
        // The UP comes 30 ms after the last move, at the end point.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, w * toX, y, 0));
        // Gives the pager time to finish settling on a page.
        Phone.idle(500);
    }

    @Test
    public void opensOnThreePagesAndTheNavBarOrASwipeMoves() throws Exception {
        // Launched without frame strings.
        MainActivity activity = Phone.launch(folder.getRoot());
        Phone.idle(500);
        MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) MainActivity.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof ListFragment);
        assertTrue(pages.getItem(1) instanceof WorkFragment);
        assertTrue(pages.getItem(2) instanceof SetupFragment);
        // The app opens on the middle page with the home button checked.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());

        activity.findViewById(R.id.rb_menu).performClick();
        Phone.idle(300);
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        activity.findViewById(R.id.rb_settings).performClick();
        Phone.idle(300);
        assertEquals(2, MainActivity.viewPager.getCurrentItem());

        // swiping right goes back a page and checks its nav button
        swipe(MainActivity.viewPager, 0.1f, 0.9f);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_home)).isChecked());
        // Swiping left moves forward again, to page 2.
        swipe(MainActivity.viewPager, 0.9f, 0.1f);
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_settings)).isChecked());
    }

    @Test
    public void probeModeChoosesTheWorkPage() throws Exception {
        MainActivity activity = Phone.launch(folder.getRoot(), TWO_30_40);
        // Waits until the work page has been replaced for the two-row mode.
        Phone.until(() -> Phone.workPage(activity) instanceof WorkFourFragment);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.strToastWithUsbDeviceInsert)));
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // The two-row mode shows two of the four rows.
        assertEquals(2, shownRows(Phone.workPage(activity).getView()));

        // the mode follows the probe: 2 -> 4 rebuilds the page with four rows, 4 -> 1 swaps it back
        Fragment two = Phone.workPage(activity);
        Phone.probe(folder.getRoot(), FOUR_30_40_50_60);
        // Waits for a work page that is a different, non-null instance.
        Phone.until(() -> Phone.workPage(activity) != two && Phone.workPage(activity) != null);
        assertEquals(4, shownRows(Phone.workPage(activity).getView()));
        Phone.probe(folder.getRoot(), ONE_30);
        // The one-row mode uses a plain WorkFragment again.
        Phone.until(() -> Phone.workPage(activity) instanceof WorkFragment);
        assertTrue(Phone.workPage(activity) instanceof WorkFragment);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void takingTheProbeAwayEndsTheRunningCook() throws Exception {
        // 0 °C: the first reading's whole degrees equal the cleared stored ones
        MainActivity activity = Phone.launch(folder.getRoot(), ONE_0);
        // mode 1 rebuilds the work page
        Phone.until(() -> TempSDKKit.getState() == 1);
        Phone.idle(500);
        View work = Phone.workPage(activity).getView();
        work.findViewById(R.id.set_temperature).performClick();
        Phone.idle(500);
        GridView presets = (GridView) activity.findViewById(R.id.other);
        // Position 1 picks the second preset.
        presets.performItemClick(presets.getChildAt(1), 1, presets.getItemIdAtPosition(1));
        Phone.idle(500);
        work.findViewById(R.id.start).performClick();
        assertTrue(WorkFragment.isStart && MainActivity.is_start_1);
        // Waits for the running cook to show the reading.
        Phone.until(() -> WorkFragment.currentTemperature.getText().toString().equals("0.0"));
        assertEquals("0.0", WorkFragment.currentTemperature.getText().toString());

        // Probing with no frames stands for a removed probe.
        Phone.probe(folder.getRoot());
        Phone.until(() -> !WorkFragment.isStart);
        assertFalse(WorkFragment.isStart);
        assertFalse(MainActivity.is_start_1);
        // The removal is reported with a toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.strToastWithSubConnectionFailed)));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        MainActivity activity = Phone.launch(folder.getRoot());
        // video views another test may have left full screen
        MainActivity.surfacePreview = null;
        // Cleared so the back press does not first act on those views.
        MainActivity.ivCameraImage = null;
        String tip = activity.getString(R.string.strToastWithExitTip);

        // the app ends the process with System.exit: here it is caught instead
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything else, while checkExit turns System.exit into a
        // SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            // 3 s later (the app reads the wall clock) a press only shows the tip again
            Phone.idle(3000);
            // Counted before the second press, to show that it adds exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            activity.onBackPressed();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            try {
                // A third press straight after the second falls inside the window and exits with
                // status 0.
                activity.onBackPressed();
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // Even with exit stopped, the activity is finishing and the process is marked killed.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
