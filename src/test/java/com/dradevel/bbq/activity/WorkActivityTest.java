/*
 * Tests the one-probe detail screen, opened from a row of the four-probe page. The four-probe
 * helpers come from CookingTest. opened() and closed() move the main screen through its background
 * and foreground lifecycle in the order the system would. The checks cover continuing a running
 * cook, pause, end and history, muting one probe's alarm, and saving a cook once when the probe is
 * removed. tearDown winds down the process-wide screens, player, reader and default locale.
 */
package com.dradevel.bbq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;

import static com.dradevel.bbq.Phone.until;
import static com.dradevel.bbq.fragment.CookingTest.FOUR_30_60_50_40;
import static com.dradevel.bbq.fragment.CookingTest.history;
import static com.dradevel.bbq.fragment.CookingTest.icon;
import static com.dradevel.bbq.fragment.CookingTest.other;
import static com.dradevel.bbq.fragment.CookingTest.preset;
import static com.dradevel.bbq.fragment.CookingTest.seconds;
import static com.dradevel.bbq.fragment.CookingTest.soundOn;
import static com.dradevel.bbq.fragment.CookingTest.text;
import static com.dradevel.bbq.fragment.CookingTest.workPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen of one probe, opened from a row of the two/four-probe page. */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    /**
     * A fresh folder per test holds the probe's frames file, deleted later to take the probe away.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the class loads, before any test changes the default, so tearDown can restore
     * it.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /** The app's timers and player are process-wide: this test's screens end before the next test. */
    @After
    public void tearDown() throws Exception {
        // The main screen is destroyed before the music stops and the reader resets, so its timers
        // are gone when the next test starts.
        Phone.controller.pause().stop().destroy();
        Playkit.stopMusic();
        Phone.reset();
        Locale.setDefault(LOCALE);
    }

    /** Builds the screen the app just started, while the main screen goes to the background, as the system would. */
    static ActivityController<WorkActivity> opened() {
        // The main screen is paused before the new screen is built, and its state is saved and it
        // is stopped after, as when one activity covers another.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), intent.getComponent().getClassName());
        Phone.controller.pause();
        ActivityController<WorkActivity> screen = Robolectric.buildActivity(WorkActivity.class, intent).setup();
        Phone.controller.saveInstanceState(new Bundle()).stop();
        return screen;
    }

    /** The screen has finished: the main screen comes back to the front. */
    static void closed(ActivityController<WorkActivity> screen) {
        // The screen must already be finishing. It is paused, the main screen resumes, and only
        // then is the screen stopped and destroyed.
        assertTrue(screen.get().isFinishing());
        screen.pause();
        Phone.controller.restart().resume();
        screen.stop().destroy();
    }

    static String clock(ActivityController<WorkActivity> screen) {
        return text(screen.get().getWindow().getDecorView(), R.id.time);
    }

    @Test
    public void detailScreenTakesOverAProbesCook() throws Exception {
        // The expected targets below still use a dot ("74.0℃") under a comma locale.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        Phone.launch(folder.getRoot(), FOUR_30_60_50_40);
        View work = workPage(4);
        work.findViewById(R.id.target_2).performClick();
        preset(5); // BEEF Well Done, 74 °C
        work.findViewById(R.id.start_2).performClick();
        assertTrue(until(() -> seconds(text(work, R.id.time_2)) >= 4));

        // The second row opens the detail screen for probe 2.
        work.findViewById(R.id.second).performClick();
        ActivityController<WorkActivity> screen = opened();
        WorkActivity detail = screen.get();
        View view = detail.getWindow().getDecorView();
        assertEquals("BEEF Well Done", text(view, R.id.name));
        assertEquals("74.0℃", text(view, R.id.temperature));
        // The detail clock picks up the running cook at 4 s or more and keeps counting.
        int opened = seconds(clock(screen));
        assertTrue(opened >= 4);
        assertTrue(until(() -> seconds(clock(screen)) > opened));
        assertTrue(text(view, R.id.current_temperature).startsWith("60"));
        assertTrue(detail.yValues.size() >= 1);
        // Probe 2 reads 60, so the first chart point is 60 ± 1.5, and the limit line sits at the
        // 74 °C target.
        assertEquals(60f, detail.yValues.get(0).getVal(), 1.5f);
        assertEquals(74f, ((LineChart) view.findViewById(R.id.lineChart1)).getAxisLeft().getLimitLines().get(0).getLimit(), 0.01f);

        // The option button toggles: a paused clock stays the same through 2.5 s, and a second tap
        // makes it count again.
        view.findViewById(R.id.option).performClick(); // pause
        String paused = clock(screen);
        Phone.idle(2500);
        assertEquals(paused, clock(screen));
        view.findViewById(R.id.option).performClick(); // resume
        assertTrue(until(() -> seconds(clock(screen)) > seconds(paused)));

        // Tapping the current temperature ends the cook; the clock freezes and exactly one history
        // row records the name and the frozen time.
        view.findViewById(R.id.current_temperature).performClick(); // end
        String ended = clock(screen);
        Phone.idle(2000);
        assertEquals(ended, clock(screen));
        List<RecordTimeModel> rows = history();
        assertEquals(1, rows.size());
        assertEquals("BEEF Well Done", rows.get(0).getDes());
        assertEquals(ended, rows.get(0).getTime());

        // a new target through the menu page
        view.findViewById(R.id.set_temperature).performClick();
        // After set_temperature the main screen returns on page 0, the menu page, and choosing a
        // preset opens the detail screen again.
        closed(screen);
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        preset(1); // BEEF Rare, 49 °C
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        ActivityController<WorkActivity> again = opened();
        View view2 = again.get().getWindow().getDecorView();
        assertEquals("BEEF Rare", text(view2, R.id.name));
        assertEquals("49.0℃", text(view2, R.id.temperature));
        // The new target starts from zero rather than the ended cook's time.
        assertEquals("00:00:00", clock(again));
        view2.findViewById(R.id.start).performClick();
        assertTrue(until(() -> seconds(clock(again)) >= 2));

        view2.findViewById(R.id.back).performClick();
        // The time is read before closing, so the row's clock on the four-probe page can be
        // checked as continuing from at least this value.
        int left = seconds(clock(again));
        closed(again);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("BEEF Rare", text(work, R.id.name_2));
        assertTrue(seconds(text(work, R.id.time_2)) >= left);
        assertEquals(View.GONE, work.findViewById(R.id.start_2).getVisibility());
        assertTrue(until(() -> seconds(text(work, R.id.time_2)) > left));
        // Leaving with back adds no history row; the cook goes on in the page.
        assertEquals(1, history().size());

        // the probe taken away: the page, not the closed screen, saves the cook
        Phone.probe(folder.getRoot());
        // Phone.probe with no frames deletes the frames file, removing the probe; the page then
        // stops probe 2 and records a second row at its clock.
        assertTrue(until(() -> !WorkFourFragment.isStart_2));
        List<RecordTimeModel> all = history();
        assertEquals(2, all.size());
        assertEquals(text(work, R.id.time_2), all.get(1).getTime());
    }

    @Test
    public void detailAlarmMutesOnlyItsProbe() throws Exception {
        // Probe 1's target of 25 is below its reading of 30, so starting it sounds the alarm;
        // probe 2's 49 °C is below its 60.
        soundOn();
        Phone.launch(folder.getRoot(), FOUR_30_60_50_40);
        View work = workPage(4);
        work.findViewById(R.id.target_1).performClick();
        other("25"); // probe 1 reads 30
        work.findViewById(R.id.start_1).performClick();
        assertTrue(until(() -> Playkit.player.isPlaying()));
        work.findViewById(R.id.target_2).performClick();
        preset(1); // 49 °C, probe 2 reads 60

        work.findViewById(R.id.second).performClick();
        ActivityController<WorkActivity> screen = opened();
        View view = screen.get().getWindow().getDecorView();
        view.findViewById(R.id.start).performClick();
        assertTrue(until(() -> view.findViewById(R.id.voice).getVisibility() == View.GONE));
        assertTrue(Playkit.player.isPlaying());

        // Muting on the detail screen clears only probe 2's ring; 2.5 s later probe 1 still rings
        // and the player keeps playing.
        view.findViewById(R.id.voice).performClick();
        assertFalse(TempSDKKit.getRing(2));
        assertEquals(R.drawable.ic_voice_2, icon(view, R.id.voice));
        Phone.idle(2500);
        assertTrue(TempSDKKit.getRing(1));
        assertTrue(Playkit.player.isPlaying());
        view.findViewById(R.id.back).performClick();
        closed(screen);
    }

    @Test
    public void takingTheProbeAwayWithTheDetailScreenOpenSavesItsCookOnce() throws Exception {
        Phone.launch(folder.getRoot(), FOUR_30_60_50_40);
        View work = workPage(4);
        work.findViewById(R.id.target_2).performClick();
        // Probe 2 at 60 is over the 49 °C target, so the removed probe's cook is saved.
        preset(1); // BEEF Rare; probe 2 reads 60, high enough to be saved
        work.findViewById(R.id.start_2).performClick();
        assertTrue(until(() -> seconds(text(work, R.id.time_2)) >= 3));

        work.findViewById(R.id.second).performClick();
        ActivityController<WorkActivity> screen = opened();
        int opened = seconds(clock(screen));
        assertTrue(until(() -> seconds(clock(screen)) >= opened + 2));
        Phone.probe(folder.getRoot());
        // With the detail screen open, removing the probe ends its cook, and exactly one history
        // row holds the detail screen's clock, so it is saved only once.
        assertTrue(until(() -> !WorkActivity.isStart));
        List<RecordTimeModel> rows = history();
        assertEquals(1, rows.size());
        assertEquals("BEEF Rare", rows.get(0).getDes());
        assertEquals(clock(screen), rows.get(0).getTime());
        screen.get().findViewById(R.id.back).performClick();
        closed(screen);
    }
}
