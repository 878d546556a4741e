/*
 * Robolectric tests of the settings page: each one launches the app (optionally on probe frames),
 * opens pager item 2, taps a group of its expandable list and works the child rows. Groups 0, 2,
 * 3, 4 and 5 are covered: alarm sound, units, the advance alarm margin and tone; the instruction
 * images; the demo videos; the cook records; and the update check. The helpers must run in order:
 * launch sets activity, settings sets list, and tapGroup, child and row all need that list. Video
 * tests serve files from a local HTTP server through the bbq.video property and clear it in
 * finally.
 */
package com.dradevel.bbq.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.VideoDemoActivity;
import com.dradevel.bbq.activity.VideoDownloadActivity;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.Playkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.RecordTimeModel;
import com.dradevel.bbq.utils.ImagePagerActivity;
import com.dradevel.bbq.utils.slidelistview.SlideListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupFragmentTest {

    // stubs/make_frames.py 1 30 and 4 30 40 50 60
    static final String ONE_30 = "55 f1 70 00 00 05 a0 00 00 00 60 00 0a 05 00 20";
    /**
     * Used only where a cook is started and ended to write a history row.
     */
    static final String ONE_50 = "55 f0 e0 00 09 05 a0 00 00 00 60 00 09 0d 00 b0";
    static final String FOUR_30_40_50_60 = "55 f1 7d 01 40 07 ae 60 00 0a 80 00 04 25 be 29";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by launch and used to read activities started from the settings page.
     */
    private MainActivity activity;
    /**
     * Null until settings() runs; every row lookup reads it.
     */
    private ExpandableListView list;

    @Before
    public void setUp() {
        // every tone can be played here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // a cook left running keeps its static timer ticking into the next test
        WorkFragment.endMeasure(true);
        Phone.reset();
    }

    /** Starts the app with these probe frames (none: no probe). */
    private void launch(String... frames) throws Exception {
        activity = Phone.launch(folder.getRoot(), frames);
        // Gives the activity's fragments time to attach before the test looks for its pages.
        Phone.idle(300);
    }

    /** Idles until the condition holds, at most 10 s. */
    /** Shows the settings page. */
    private void settings() throws Exception {
        MainActivity.viewPager.setCurrentItem(2);
        Phone.idle(300);
        // Looked up again on each call, since the list belongs to the settings fragment's current
        // view.
        list = (ExpandableListView) Phone.page(SetupFragment.class).getView().findViewById(R.id.list);
    }

    /** Chooses BEEF Rare (49 °C) for the one probe from the menu page and starts the cook; returns the work page. */
    private View cook() throws Exception {
        // The result of until is not checked here; a missing connection surfaces in the lookups
        // that follow.
        Phone.until(() -> MainActivity.is_connected);
        View work = Phone.page(WorkFragment.class).getView();
        work.findViewById(R.id.set_temperature).performClick();
        Phone.idle(300);
        GridView presets = (GridView) Phone.page(ListFragment.class).getView().findViewById(R.id.other);
        // Cell 1 of the menu grid is the 49 °C preset, the same cell CookingTest.preset(1) taps.
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        Phone.idle(300);
        work.findViewById(R.id.start).performClick();
        TextView reading = (TextView) work.findViewById(R.id.current_temperature);
        // Returns once the reading field has text, so callers see the first reading.
        Phone.until(() -> reading.getText().length() > 0);
        return work;
    }

    /** The row at the flat position, scrolled into view when it isn't. */
    private View row(long packed) throws Exception {
        // Turns a packed group/child position into the flat index across expanded groups.
        int flat = list.getFlatListPosition(packed);
        if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
            // Scrolls so the row sits at the top; the list only builds child views for rows in
            // view.
            list.setSelectionFromTop(flat, 0);
            Phone.idle(100);
        }
        // Child views are indexed from the first visible row: flat position 7 with first visible 5
        // is child 2.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Taps a group's row as a finger would and returns the row. */
    private View tapGroup(int group) throws Exception {
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        View v = row(packed);
        // Passing the flat position and group id makes the list expand the group the way a tap
        // would; children can be reached only after this.
        list.performItemClick(v, list.getFlatListPosition(packed), group);
        Phone.idle(100);
        return v;
    }

    private View child(int group, int child) throws Exception {
        return row(ExpandableListView.getPackedPositionForChild(group, child));
    }

    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences share() {
        return App.me().getShare();
    }

    @Test
    public void alarmSoundTurnsEveryProbeAndTheWorkIconsOffAndOn() throws Exception {
        launch(FOUR_30_40_50_60);
        Phone.until(() -> Phone.page(WorkFourFragment.class) != null);
        settings();
        tapGroup(0);
        ImageView alarm = (ImageView) child(0, 0).findViewById(R.id.alarm);
        View work = Phone.page(WorkFourFragment.class).getView();
        // Indexed to match the 1-based probe numbers TempSDKKit uses, hence i + 1 below.
        int[] icons = {R.id.voice_1, R.id.voice_2, R.id.voice_3, R.id.voice_4};

        // One tap turns sound off in the preferences, on the settings icon, and in every probe's
        // ring flag and work-page icon.
        alarm.performClick();
        assertFalse(share().getBoolean(Configkit.IS_VOICE, true));
        assertEquals(R.drawable.ic_voice_2, resId(alarm));
        for (int i = 0; i < 4; i++) {
            assertFalse(TempSDKKit.getRing(i + 1));
            assertEquals(R.drawable.ic_voice_2, resId((ImageView) work.findViewById(icons[i])));
        }

        // A second tap restores all four probes and icons, so the switch covers every probe both
        // ways.
        alarm.performClick();
        assertTrue(share().getBoolean(Configkit.IS_VOICE, false));
        assertEquals(R.drawable.ic_voice, resId(alarm));
        for (int i = 0; i < 4; i++) {
            assertTrue(TempSDKKit.getRing(i + 1));
            assertEquals(R.drawable.ic_voice, resId((ImageView) work.findViewById(icons[i])));
        }
    }

    @Test
    public void soundBackOnLetsTheOneProbePageMuteItsAlarm() throws Exception {
        launch(ONE_30);
        View work = cook();
        share().edit().putString(Configkit.DIFFERENCE, "20").commit(); // 30 and 20 reach the 49 target
        // Waits until probe 1's alarm animation flag is stored, so an alarm is active before sound
        // is toggled.
        assertTrue(Phone.until(() -> share().getBoolean("isVoiceAnim_1", false)));
        settings();
        tapGroup(0);
        ImageView alarm = (ImageView) child(0, 0).findViewById(R.id.alarm);
        // Off and then on again; afterwards the work page's sound icon must still be able to clear
        // probe 1's ring flag.
        alarm.performClick();
        alarm.performClick();
        MainActivity.viewPager.setCurrentItem(1);
        work.findViewById(R.id.voice).performClick();
        assertFalse(TempSDKKit.getRing(1));
    }

    @Test
    public void unitSwitchRedrawsTheWorkPageInFahrenheit() throws Exception {
        launch(ONE_30);
        View work = cook();
        TextView reading = (TextView) work.findViewById(R.id.current_temperature);
        assertEquals("49.0℃", ((TextView) work.findViewById(R.id.temperature)).getText().toString());
        float c = Float.parseFloat(reading.getText().toString());
        // The 30 °C reading: 30 × 1.8 + 32 = 86, so the °F reading below lies in [86, 88).
        assertTrue(c >= 30 && c < 31);

        settings();
        tapGroup(0);
        // The unit switch is child 1 of group 0; its tap stores the °F setting at once.
        child(0, 1).findViewById(R.id.wiper_switch).performClick();
        assertTrue(share().getBoolean(Configkit.TEMP, false));
        MainActivity.viewPager.setCurrentItem(1);
        TextView target = (TextView) work.findViewById(R.id.temperature);
        Phone.until(() -> target.getText().toString().endsWith("℉"));

        // The 49 °C target becomes 49 × 1.8 + 32 = 120.2℉.
        assertEquals("120.2℉", ((TextView) work.findViewById(R.id.temperature)).getText().toString());
        float f = Float.parseFloat(reading.getText().toString());
        assertTrue(f >= 86 && f < 88);
        assertEquals("℉", ((TextView) work.findViewById(R.id.wendu)).getText().toString());
    }

    @Test
    public void advanceAlarmMarginIsPickedFromZeroToNine() throws Exception {
        launch();
        settings();
        tapGroup(0);
        View margin = child(0, 2);
        TextView difference = (TextView) margin.findViewById(R.id.difference);
        // With nothing stored, the margin shows "0" and the row's alarm icon is hidden.
        assertEquals("0", difference.getText().toString());
        assertNotEquals(View.VISIBLE, margin.findViewById(R.id.alarm).getVisibility());

        difference.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content view is the NumberPicker itself; its range is 0 to 9.
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        assertEquals(0, picker.getMinValue());
        assertEquals(9, picker.getMaxValue());
        picker.setValue(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle(100);

        // Confirming stores the value as a string and updates the row's label.
        assertEquals("7", share().getString(Configkit.DIFFERENCE, "0"));
        assertEquals("7", difference.getText().toString());
    }

    @Test
    public void checkForUpdatesShowsNoDotAndTellsThereIsNoNewerVersion() throws Exception {
        launch();
        settings();
        // Group 5 checks for updates on tap: no new-version dot, and a toast saying the app is the
        // latest.
        View group = tapGroup(5);
        assertEquals(activity.getString(R.string.settingRootTextCheckForUpdates),
                ((TextView) group.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.tubiao).getVisibility());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.strToastYourAreTheLatestVersion)));
    }

    @Test
    public void tuneSystemPlaysThePickedToneAndDefaultTheAppsTone() throws Exception {
        launch();
        settings();
        tapGroup(0);
        // Child 3 of group 0 shows the tone name; "Bingo" is the app's own tone.
        TextView voice = (TextView) child(0, 3).findViewById(R.id.voice);
        assertEquals("Bingo", voice.getText().toString());

        voice.performClick();
        // The dialog's negative button opens the system ringtone picker; the positive one goes
        // back to the app's tone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle(100);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Returns the picked tone as the system picker would, with RESULT_OK and the picked URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Phone.idle(100);
        voice = (TextView) child(0, 3).findViewById(R.id.voice);
        // The label becomes the picked ringtone's title, and the default flag is cleared.
        assertEquals(RingtoneManager.getRingtone(activity, tone).getTitle(activity), voice.getText().toString());
        assertFalse(share().getBoolean("is_ring_default", true));
        Playkit.startAlarm(activity);
        // The alarm must play from the picked URI.
        assertEquals(DataSource.toDataSource(tone.toString()), shadowOf(Playkit.player).getDataSource());
        Playkit.stopMusic();

        voice.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        // Choosing the app's tone sets the default flag back and restores the "Bingo" label.
        assertTrue(share().getBoolean("is_ring_default", false));
        assertEquals("Bingo", voice.getText().toString());
        Playkit.startAlarm(activity);
        // the app's own tone: a raw resource, not the picked one
        assertNotNull(shadowOf(Playkit.player).getDataSource());
        // The player has a data source that differs from the picked URI.
        assertNotEquals(DataSource.toDataSource(tone.toString()), shadowOf(Playkit.player).getDataSource());
        Playkit.stopMusic();
    }

    @Test
    public void instructionsOpenThePagerAtTheTappedImageAndATapClosesIt() throws Exception {
        launch();
        settings();
        tapGroup(2);
        // Group 2's child holds six thumbnails, each already a decoded bitmap.
        ViewGroup thumbs = (ViewGroup) child(2, 0).findViewById(R.id.instructionsContent2);
        assertEquals(6, thumbs.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(((ImageView) thumbs.getChildAt(i)).getDrawable() instanceof BitmapDrawable);
        }

        thumbs.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the viewer from the intent the thumbnail tap started, since Robolectric records
        // that intent but does not start the activity.
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        TextView count = (TextView) viewer.findViewById(R.id.count);
        Phone.idle(100);
        assertEquals(2, pager.getCurrentItem());
        // The counter is one-based: item 2 shows "3/6", item 3 shows "4/6".
        assertEquals("3/6", count.getText().toString());
        pager.setCurrentItem(3);
        Phone.idle(500);
        assertEquals("4/6", count.getText().toString());

        // Pager pages are tagged with their index, so tag 3 is the page now showing.
        View image = pager.findViewWithTag(3);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap, which must close the
        // viewer.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue(viewer.isFinishing());
    }

    /** Serves name -> bytes on 127.0.0.1 and points the demo videos at it; counts the requests. */
    private HttpServer serve(Map<String, byte[]> files, List<String> asked) throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back for the
        // property.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash: "/bbq2.mp4" gives "bbq2.mp4".
            String name = exchange.getRequestURI().getPath().substring(1);
            asked.add(name);
            byte[] body = files.get(name);
            // Unknown names get 404 with a length of -1, which sends no body; known names get 200
            // with their exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app builds its video and thumbnail URLs from this property, so it must be set before
        // the settings page loads.
        System.setProperty("bbq.video", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 16×9 RGB image encoded as JPEG, enough for the thumbnails to decode.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void videoDemoShowsThumbnailsPlaysOnTapAndSavesOnLongPress() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        byte[] video = new byte[200000];
        // Seed 1 makes the 200000 bytes the same on every run; all four videos share them.
        new Random(1).nextBytes(video);
        for (String n : new String[]{"bbq", "bbq2", "bbq3", "bbq4"}) {
            files.put(n + ".jpg", jpeg());
            files.put(n + ".mp4", video);
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = serve(files, asked);
        try {
            launch();
            settings();
            tapGroup(3);
            View videos = child(3, 0);
            int[] ids = {R.id.video_view1, R.id.video_view2, R.id.video_view3, R.id.video_view4};
            // Waits for at least four requests, the thumbnail fetches, then lets the images
            // settle.
            Phone.until(() -> asked.size() >= 4);
            Phone.idle(500);
            for (int id : ids) {
                ImageView thumb = (ImageView) videos.findViewById(id);
                // Every thumbnail must have left the placeholder, so each JPEG was fetched and
                // shown.
                assertNotEquals(R.drawable.default_menu_pic_linear, resId(thumb));
            }

            videos.findViewById(R.id.video_view1).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            VideoDemoActivity demo = Robolectric.buildActivity(VideoDemoActivity.class, play).setup().get();
            // The first video opens the demo player titled "Working", streaming bbq.mp4 from the
            // served base URL.
            assertEquals("Working", ((TextView) demo.findViewById(R.id.video_title)).getText().toString());
            assertEquals(System.getProperty("bbq.video") + "bbq.mp4",
                    shadowOf((VideoView) demo.findViewById(R.id.video_view)).getVideoURIString());

            // A long press asks to save; its positive button starts the download activity for the
            // second video.
            videos.findViewById(R.id.video_view2).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Phone.idle(100);
            Intent save = shadowOf(activity).getNextStartedActivity();
            VideoDownloadActivity download = Robolectric.buildActivity(VideoDownloadActivity.class, save).setup().get();
            TextView path = (TextView) download.findViewById(R.id.download_path);
            Phone.until(() -> path.getText().length() > 0);
            File saved = new File(download.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "bbq2.mp4");
            assertEquals(download.getString(R.string.strVideoDownloadWithSaved, saved.getAbsolutePath()), path.getText().toString());
            // The saved file in the app's movies directory must match the served bytes exactly.
            assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
            assertTrue(asked.contains("bbq2.mp4"));
        } finally {
            server.stop(0);
            System.clearProperty("bbq.video");
        }
    }

    @Test
    public void recordsSwipeDeleteRemovesTheRowForGood() throws Exception {
        // Stored oldest first; the list shows a "Date" header row and then the newest row first.
        share().edit().putString(Configkit.RECORD_TIME, JSON.toJSONString(Arrays.asList(
                new RecordTimeModel("2024-05-01", "BEEF Rare", "52.0℃", "00:20:00"),
                new RecordTimeModel("2024-05-02", "PORK", "71.0℃", "00:40:00")))).commit();
        launch(ONE_50);
        View work = cook();

        settings();
        tapGroup(4);
        SlideListView records = (SlideListView) child(4, 0).findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Date", "2024-05-02", "2024-05-01"), dates(records));

        // swipe the newest row left and tap its delete
        swipeAndDelete(records, 1);
        assertEquals(Arrays.asList("Date", "2024-05-01"), dates(records));
        // The deletion is written straight to the stored list.
        assertEquals(1, JSON.parseArray(share().getString(Configkit.RECORD_TIME, ""), RecordTimeModel.class).size());

        // the cook ends and saves its row: the deleted one stays away
        MainActivity.viewPager.setCurrentItem(1);
        Phone.idle(300);
        // Ending the cook appends its row to the stored list as it now stands: the older record
        // and then this cook, with the deleted row gone for good.
        work.findViewById(R.id.current_temperature).performClick();
        List<RecordTimeModel> saved = JSON.parseArray(share().getString(Configkit.RECORD_TIME, ""), RecordTimeModel.class);
        assertEquals(2, saved.size());
        assertEquals("2024-05-01", saved.get(0).getDate());
        assertEquals("BEEF Rare", saved.get(1).getDes());
    }

    @Test
    public void tunePickerCancelKeepsTheToneAndItsDefaultEntryIsTheAppsTone() throws Exception {
        // A non-default tone is stored first, so the picker must receive its URI as the existing
        // tone.
        share().edit().putString("Ring", "Chimes").putString("mRingtoneUri", "content://media/internal/audio/media/9")
                .putBoolean("is_ring_default", false).commit();
        launch();
        settings();
        tapGroup(0);
        TextView voice = (TextView) child(0, 3).findViewById(R.id.voice);
        assertEquals("Chimes", voice.getText().toString());
        voice.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle(100);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/internal/audio/media/9"), picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // A cancelled pick returns no data; the stored name and default flag must stay as they
        // were.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Phone.idle(100);
        assertEquals("Chimes", share().getString("Ring", "Bingo"));
        assertFalse(share().getBoolean("is_ring_default", true));

        // the picker's own "default" entry is the app's tone, named so
        voice.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle(100);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Picks a tone other than the default first, so the flag only turns true below because of
        // the default URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/9")));
        voice.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle(100);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)));
        Phone.idle(100);
        assertTrue(share().getBoolean("is_ring_default", false));
        assertEquals("Bingo", ((TextView) child(0, 3).findViewById(R.id.voice)).getText().toString());
    }

    @Test
    public void recordsDeleteRowAfterRowDownToTheHeader() throws Exception {
        share().edit().putString(Configkit.RECORD_TIME, JSON.toJSONString(Arrays.asList(
                new RecordTimeModel("2024-05-01", "A", "52.0℃", "00:20:00"),
                new RecordTimeModel("2024-05-02", "B", "71.0℃", "00:40:00"),
                new RecordTimeModel("2024-05-03", "C", "60.0℃", "00:30:00")))).commit();
        launch();
        settings();
        tapGroup(4);
        SlideListView records = (SlideListView) child(4, 0).findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Date", "2024-05-03", "2024-05-02", "2024-05-01"), dates(records));
        // Position 2 is the middle record; after it goes, position 2 is the oldest, deleted next.
        swipeAndDelete(records, 2);
        assertEquals(Arrays.asList("Date", "2024-05-03", "2024-05-01"), dates(records));
        swipeAndDelete(records, 2);
        assertEquals(Arrays.asList("Date", "2024-05-03"), dates(records));
        List<RecordTimeModel> saved = JSON.parseArray(share().getString(Configkit.RECORD_TIME, ""), RecordTimeModel.class);
        assertEquals(1, saved.size());
        assertEquals("C", saved.get(0).getDes());
        // Deleting the last record leaves only the header and stores an empty JSON array.
        swipeAndDelete(records, 1);
        assertEquals(Arrays.asList("Date"), dates(records));
        assertEquals("[]", share().getString(Configkit.RECORD_TIME, ""));
    }

    @Test
    public void videoDemoOfflineKeepsPlaceholdersAndADownloadFails() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // An empty map makes every request a 404.
        HttpServer server = serve(new HashMap<>(), asked);
        try {
            launch();
            settings();
            tapGroup(3);
            View videos = child(3, 0);
            Phone.until(() -> asked.size() >= 4);
            Phone.idle(500);
            // A thumbnail that cannot be fetched keeps the placeholder image.
            assertEquals(R.drawable.default_menu_pic_linear, resId((ImageView) videos.findViewById(R.id.video_view3)));

            videos.findViewById(R.id.video_view3).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Phone.idle(100);
            VideoDownloadActivity download = Robolectric.buildActivity(VideoDownloadActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            TextView progress = (TextView) download.findViewById(R.id.download_progress_text);
            String failed = download.getString(R.string.strVideoDownloadWithFailed);
            // The download of a 404 ends by showing the failed text, and no file is left behind.
            Phone.until(() -> progress.getText().toString().equals(failed));
            assertEquals(failed, progress.getText().toString());
            assertFalse(new File(download.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "bbq3.mp4").exists());
        } finally {
            server.stop(0);
            System.clearProperty("bbq.video");
        }
    }

    @Test
    public void instructionsViewerKeepsItsPageWhenRecreated() throws Exception {
        launch();
        settings();
        tapGroup(2);
        ((ViewGroup) child(2, 0).findViewById(R.id.instructionsContent2)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ImagePagerActivity> viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();
        ((ViewPager) viewer.get().findViewById(R.id.pager)).setCurrentItem(4);
        Phone.idle(500);
        Bundle state = new Bundle();
        viewer.saveInstanceState(state).pause().stop().destroy();
        // Same intent as before, which points at item 1, so item 4 and "5/6" can only come from
        // the saved state.
        viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup(state);
        Phone.idle(500);
        assertEquals(4, ((ViewPager) viewer.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("5/6", ((TextView) viewer.get().findViewById(R.id.count)).getText().toString());
    }

    /** Swipes the row at the position left and taps the delete it shows. */
    private static void swipeAndDelete(SlideListView records, int position) throws Exception {
        View row = records.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Starts at x = 250 in the middle of the row.
        records.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 25 px each, 20 ms apart, reach x = 125: a 125 px swipe to the left in
            // 100 ms.
            records.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 250 - 25 * i, y, 0));
        }
        records.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 125, y, 0));
        View delete = row.findViewById(R.id.delete);
        // The swipe must have shown the row's delete button before it is tapped.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Phone.idle(300);
    }

    private static List<String> dates(SlideListView records) {
        List<String> dates = new ArrayList<>();
        // Reads every laid-out row, the header at index 0 included; rows outside the view are not
        // counted.
        for (int i = 0; i < records.getChildCount(); i++) {
            dates.add(((TextView) records.getChildAt(i).findViewById(R.id.date)).getText().toString());
        }
        return dates;
    }
}
