/*
 * Robolectric tests that launch the app on probe frames through Phone, wait for the work page that
 * matches the probe's channel count, set targets on the menu page and drive cooks by clicks, then
 * check the clocks, readings, units, alarm player and saved cook history. The public static
 * helpers split into two kinds: workPage waits for a connected work page, preset and other act on
 * the menu page and must run while it is showing, and text, icon, seconds and history read results
 * back. The pager, TempSDKKit, Playkit's player and the shared preferences are process-wide, so
 * tearDown clears them after each test.
 */
package com.dradevel.bbq.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static com.dradevel.bbq.Phone.page;
import static com.dradevel.bbq.Phone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cooking jobs of the work pages and the menu page, driven through the app with the probe stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CookingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // stubs/make_frames.py 1 60, 1 -20 (reads as a damaged probe), 4 30 60 50 40
    public static final String ONE_60 = "55 f0 b0 00 0a 05 a0 00 00 00 60 00 07 0e 00 c0";
    static final String ONE_OPEN = "55 f2 e0 00 03 05 a0 00 00 00 60 00 04 08 00 70";
    public static final String FOUR_30_60_50_40 = "55 f1 7d 00 e0 07 a4 a0 00 06 81 00 04 b5 2e 29";

    /**
     * Captured once when the class loads, so tearDown can put back the default that tests replace
     * with Locale.GERMANY.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /** The app's timers and player are process-wide: this test's screens end before the next test. */
    @After
    public void tearDown() throws Exception {
        // Runs the activity through pause, stop and destroy in lifecycle order, so its screens
        // stop reacting before the shared state below is cleared.
        Phone.controller.pause().stop().destroy();
        Playkit.stopMusic();
        Phone.reset();
        // Float.parseFloat in the tests always expects a dot, so a leftover German default would
        // leak into the next test's formatting.
        Locale.setDefault(LOCALE);
    }

    /** Runs the app in real time until cond holds; false after 20 s. */
    /** The work page once the probe's mode (1, 2 or 4 channels) has picked it and readings come in. */
    public static View workPage(int mode) throws InterruptedException {
        // Mode 1 selects the single-probe page; any other mode, 2 included, expects the four-probe
        // page.
        Class<? extends Fragment> c = mode == 1 ? WorkFragment.class : WorkFourFragment.class;
        // All four conditions must hold together: the SDK reports the mode, the fragment exists,
        // the pager shows the work page (item 1), and the connection flag is set. A false result
        // from until fails the test here.
        assertTrue(until(() -> TempSDKKit.getState() == mode && page(c) != null && MainActivity.viewPager.getCurrentItem() == 1
                && MainActivity.is_connected));
        return page(c).getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int icon(View root, int id) {
        // Reads back the resource id the ImageView's drawable was built from, so tests can compare
        // icons such as ic_voice and ic_voice_2.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static String string(int id) {
        // Resolves a string resource so toasts and labels are compared with the app's own text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Seconds on a clock's "HH:MM:SS". */
    public static int seconds(String clock) {
        String[] f = clock.split(":");
        // No format check: a clock such as "01:02:03" gives 3600 + 120 + 3 = 3723, and a missing
        // field throws.
        return Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60 + Integer.parseInt(f[2]);
    }

    static GridView menu() {
        // The menu page is pager item 0, so this fails unless a target button has already switched
        // the pager there.
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        return (GridView) page(ListFragment.class).getView().findViewById(R.id.other);
    }

    /** Taps a preset cell of the menu page (cells 1-5 are on screen: 49, 55, 60, 66, 74 °C). */
    public static void preset(int cell) throws InterruptedException {
        GridView grid = menu();
        // Clicking a cell directly by position means only laid-out children can be chosen, hence
        // the limit to on-screen cells.
        grid.performItemClick(grid.getChildAt(cell), cell, 0);
        Phone.idle(300); // the work page applies it on its next message
    }

    /** Types a temperature into the menu page's "Other" cell and confirms it. */
    public static void other(String typed) throws InterruptedException {
        GridView grid = menu();
        // Cell 0 of the grid holds the typed "Other" entry; its EditText and OK button sit inside
        // that cell view.
        View cell = grid.getChildAt(0);
        grid.performItemClick(cell, 0, 0);
        ((EditText) cell.findViewById(R.id.editText)).setText(typed);
        cell.findViewById(R.id.ok).performClick();
        // Gives the work page time to take the typed value, as with preset.
        Phone.idle(300);
    }

    /** The phone's media volume is up and its player can play the alarm tone. */
    public static void soundOn() {
        // Each data source reports a 60 s length, so Playkit's player can prepare and play any
        // tone in the tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream to 7, so the media volume is not zero when the alarm plays.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    }

    public static List<RecordTimeModel> history() {
        // A missing key falls back to "[]" and parses to an empty list, so tests can count rows
        // without a null check.
        return JSON.parseArray(App.me().getShare().getString(Configkit.RECORD_TIME, "[]"), RecordTimeModel.class);
    }

    @Test
    public void choosingATargetOnTheOneProbePage() throws Exception {
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).commit(); // °F
        Phone.launch(folder.getRoot(), ONE_60);
        View work = workPage(1);

        // Starting before any target is chosen must show the select-menu toast and not start a
        // cook.
        work.findViewById(R.id.start).performClick();
        assertEquals(string(R.string.strToastWithSelectMenuTip), ShadowToast.getTextOfLatestToast());

        work.findViewById(R.id.set_temperature).performClick();
        // Preset 3 is 60 °C; with the °F setting above it shows as 60 × 1.8 + 32 = 140.0℉.
        preset(3);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("BEEF Medium", text(work, R.id.name));
        assertEquals("140.0℉", text(work, R.id.temperature));
        // The clock must stay at zero after 1.5 s because choosing a target does not start the
        // cook.
        Phone.idle(1500);
        assertEquals("00:00:00", text(work, R.id.time));

        work.findViewById(R.id.set_temperature).performClick();
        // The typed 150 is shown as 150.0℉ unchanged, so a typed value is taken in the current
        // unit.
        other("150");
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals("Other", text(work, R.id.name));
        assertEquals("150.0℉", text(work, R.id.temperature));

        work.findViewById(R.id.start).performClick();
        // Once a cook is running, the target button is refused with the working toast and the
        // pager stays on the work page.
        work.findViewById(R.id.set_temperature).performClick();
        assertEquals(string(R.string.strWorkWithWorkingTip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void cookingOnTheOneProbePage() throws Exception {
        // Float.parseFloat below only accepts a dot, so these parses also check that readings keep
        // a dot under a comma locale.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        Phone.launch(folder.getRoot(), ONE_60);
        View work = workPage(1);
        // The fragment is held to read its chart data (yValues, leftAxis) directly.
        WorkFragment fragment = (WorkFragment) page(WorkFragment.class);
        work.findViewById(R.id.set_temperature).performClick();
        preset(1); // BEEF Rare, 49 °C
        // a row another page saved meanwhile
        App.me().getShare().edit().putString(Configkit.RECORD_TIME,
                "[{\"date\":\"2024-01-01\",\"des\":\"Fish\",\"tem\":\"63.0℃\",\"time\":\"00:10:00\"}]").commit();

        work.findViewById(R.id.start).performClick();
        // Waits for at least 4 s on the clock and at least one chart point, so both the timer and
        // the chart have taken readings.
        assertTrue(until(() -> seconds(text(work, R.id.time)) >= 4 && fragment.yValues.size() >= 1));
        float reading = Float.parseFloat(text(work, R.id.current_temperature));
        assertTrue(reading >= 59.5f && reading < 61.5f);
        assertEquals("℃", text(work, R.id.wendu));
        assertEquals(60f, fragment.yValues.get(0).getVal(), 1.5f);
        // The chart's first limit line is drawn at the 49 °C target.
        assertEquals(49f, fragment.leftAxis.getLimitLines().get(0).getLimit(), 0.01f);

        work.findViewById(R.id.option).performClick(); // pause
        String paused = text(work, R.id.time);
        // After 2.5 s paused, the clock text must be unchanged; resuming must then move it past
        // the paused value.
        Phone.idle(2500);
        assertEquals(paused, text(work, R.id.time));
        work.findViewById(R.id.option).performClick(); // resume
        assertTrue(until(() -> seconds(text(work, R.id.time)) > seconds(paused)));

        // Settings' unit switch, then back on the work page
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).putBoolean("enterStep", true).commit();
        // Leaving for the settings page and coming back makes the work page read the new unit; a
        // 60 °C reading becomes 140 °F, hence the "14" prefix.
        MainActivity.viewPager.setCurrentItem(2);
        MainActivity.viewPager.setCurrentItem(1);
        assertTrue(until(() -> text(work, R.id.current_temperature).startsWith("14")));
        assertEquals("℉", text(work, R.id.wendu));
        // The 49 °C target converts to 49 × 1.8 + 32 = 120.2℉.
        assertEquals("120.2℉", text(work, R.id.temperature));
        App.me().getShare().edit().putBoolean(Configkit.TEMP, false).commit();
        // Switches back to °C the same way, so the saved row below is checked in ℃.
        MainActivity.viewPager.setCurrentItem(2);
        MainActivity.viewPager.setCurrentItem(1);

        // These frames make the reading field show the damaged-probe title, and the next frames
        // bring back a normal reading.
        Phone.probe(folder.getRoot(), ONE_OPEN);
        assertTrue(until(() -> text(work, R.id.current_temperature).equals(string(R.string.strDeviceDamagedTitle))));
        Phone.probe(folder.getRoot(), ONE_60);
        assertTrue(until(() -> text(work, R.id.current_temperature).startsWith("60")));

        // Tapping the reading ends the cook; the clock must then stay frozen for 2 s.
        work.findViewById(R.id.current_temperature).performClick(); // end
        String ended = text(work, R.id.time);
        Phone.idle(2000);
        assertEquals(ended, text(work, R.id.time));
        // The row stored during the cook stays first and the ended cook is appended after it, so
        // ending reads the stored list again and does not write over it.
        List<RecordTimeModel> rows = history();
        assertEquals(2, rows.size());
        assertEquals("Fish", rows.get(0).getDes());
        assertEquals("BEEF Rare", rows.get(1).getDes());
        assertEquals(ended, rows.get(1).getTime());
        // The saved temperature is the last reading, 60.x or 61.x with a dot and ℃; the message
        // shows the actual value on failure.
        assertTrue(rows.get(1).getTem(), rows.get(1).getTem().matches("6[01]\\.\\d℃"));
    }

    @Test
    public void targetAlarmOnTheFourProbePage() throws Exception {
        soundOn();
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        Phone.launch(folder.getRoot(), FOUR_30_60_50_40);
        View work = workPage(4);
        // Probe 2's target button opens the menu page; the preset then applies to that probe only.
        work.findViewById(R.id.target_2).performClick();
        preset(4); // BEEF Medium-Well, 66 °C; probe 2 reads 60
        work.findViewById(R.id.start_2).performClick();
        // After 3.5 s at 60 against a 66 target, probe 2's sound icon shows and nothing plays yet.
        Phone.idle(3500);
        assertEquals(View.VISIBLE, work.findViewById(R.id.voice_2).getVisibility());
        assertFalse(Playkit.player.isPlaying());

        // Settings' advance alarm: ring 6 degrees early
        App.me().getShare().edit().putString(Configkit.DIFFERENCE, "6").commit();
        // With a 6-degree margin the alarm point becomes 66 − 6 = 60, which the current reading
        // meets, so the icon leaves and the player starts.
        assertTrue(until(() -> work.findViewById(R.id.voice_2).getVisibility() == View.GONE));
        assertTrue(until(() -> Playkit.player.isPlaying()));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Playkit.player).getState());

        // Tapping the sound icon clears probe 2's ring flag, swaps to the muted icon and stops the
        // tone.
        work.findViewById(R.id.voice_2).performClick();
        assertFalse(TempSDKKit.getRing(2));
        assertEquals(R.drawable.ic_voice_2, icon(work, R.id.voice_2));
        assertTrue(until(() -> !Playkit.player.isPlaying()));

        // sound off in Settings
        App.me().getShare().edit().putBoolean(Configkit.IS_VOICE, false).commit();
        // With sound off in the settings, the icon tap only shows the settings-voice-closed toast.
        work.findViewById(R.id.voice_2).performClick();
        assertEquals(string(R.string.strToastWithSettingsVoiceClose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneProbeAlarmRingsUntilTapped() throws Exception {
        soundOn();
        Phone.launch(folder.getRoot(), ONE_60);
        View work = workPage(1);
        work.findViewById(R.id.set_temperature).performClick();
        preset(1); // 49 °C, under the reading
        work.findViewById(R.id.start).performClick();
        // The 60 reading is already over the 49 target, so the alarm starts on its own and probe
        // 1's ring flag is set.
        assertTrue(until(() -> Playkit.player.isPlaying()));
        assertTrue(TempSDKKit.getRing(1));
        assertEquals(R.drawable.ic_voice, icon(work, R.id.voice));

        // The tap stops the tone at once; the next 3.5 s of readings, still over target, must not
        // start it again.
        work.findViewById(R.id.voice).performClick();
        assertFalse(Playkit.player.isPlaying());
        assertEquals(R.drawable.ic_voice_2, icon(work, R.id.voice));
        Phone.idle(3500);
        assertFalse(Playkit.player.isPlaying());
    }

    @Test
    public void unitChangeRedrawsAProbeJustGivenATarget() throws Exception {
        Phone.launch(folder.getRoot(), FOUR_30_60_50_40);
        View work = workPage(4);
        // Settings' unit switch, then a target for probe 3 before any tick
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).putBoolean("enterStep", true).commit();
        // The target is set right after the unit switch, before a reading arrives, so the new
        // target must still be drawn in °F.
        work.findViewById(R.id.target_3).performClick();
        preset(1);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // 49 °C shows as 120.2℉ on probe 3's row.
        assertTrue(until(() -> text(work, R.id.temperature_3).equals("120.2℉")));
        assertEquals("BEEF Rare", text(work, R.id.name_3));
    }
}
