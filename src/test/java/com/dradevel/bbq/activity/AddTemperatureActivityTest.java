/*
 * Checks the menu page's own cooking targets: adding, editing, deleting, unit handling, and using
 * one for a cook. Each test launches the app into a fresh folder and moves to page 0. A tap on the
 * grid makes the app record an activity start, and started() builds that screen by hand while the
 * main screen is paused and stopped. back() restarts the main screen. The stored JSON list always
 * holds one more entry than the grid shows after its add cell, and stored index 1 matches grid
 * position 1.
 */
package com.dradevel.bbq.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.fragment.ListFragment;
import com.dradevel.bbq.fragment.WorkFragment;
import com.dradevel.bbq.kit.Configkit;
import com.dradevel.bbq.kit.TempSDKKit;
import com.dradevel.bbq.models.Temperature;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTemperatureActivityTest {

    // stubs/make_frames.py 1 30
    static final String ONE_30 = "55 f1 70 00 00 05 a0 00 00 00 60 00 0a 05 00 20";

    /**
     * A fresh folder per test holds the frames file that Phone.probe writes or deletes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    /**
     * The menu page's grid. Position 0 is the add cell, and own targets start at position 1.
     */
    private GridView myself;

    @After
    public void tearDown() throws Exception {
        // a cook left running keeps its static timer ticking into the next test
        WorkFragment.endMeasure(true);
        // The reader is reset after the cook has ended, so no state from this test reaches the
        // next one.
        Phone.reset();
    }

    /** Starts the app with these probe frames and shows the menu page. */
    private void menu(String... frames) throws Exception {
        // With no frames the frames file is deleted, so the app starts with no probe attached.
        activity = Phone.launch(folder.getRoot(), frames);
        Phone.idle(300);
        // The idles let the pager attach the page's view. page() returns null for a page without a
        // view, and findViewById would then throw.
        MainActivity.viewPager.setCurrentItem(0);
        Phone.idle(300);
        myself = (GridView) Phone.page(ListFragment.class).getView().findViewById(R.id.myself);
    }

    /** Idles until the condition holds, at most 10 s. */
    /** The screen the menu page started, built as the system would while the menu page waits below it. */
    private AddTemperatureActivity started() {
        // This consumes the recorded start, so each call needs exactly one new start. It fails if
        // the tap opened nothing or something else.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AddTemperatureActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused and stopped before the new screen is built, as when the system
        // puts it in the background.
        Phone.controller.pause().stop();
        return Robolectric.buildActivity(AddTemperatureActivity.class, intent).setup().get();
    }

    /** Types the name and temperature, taps save and comes back to the menu page. */
    private void save(AddTemperatureActivity add, String name, String temperature) throws Exception {
        ((EditText) add.findViewById(R.id.add_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_temperature)).setText(temperature);
        add.findViewById(R.id.add_save).performClick();
        // A successful save finishes the add screen; a refused one (see the empty-target test)
        // does not.
        assertTrue(add.isFinishing());
        back();
    }

    private void back() throws Exception {
        // Brings the main screen back so the grid reloads before cells() or longPress read it.
        Phone.controller.restart().resume();
        Phone.idle(300);
    }

    private void longPress(int position) {
        // Calls the listener directly, using the position as the id.
        myself.getOnItemLongClickListener().onItemLongClick(myself, myself.getChildAt(position), position, position);
    }

    /** The grid's cells after the add cell: name and target text. */
    private List<String> cells() {
        List<String> cells = new ArrayList<>();
        // Starting at 1 skips the add cell, giving entries such as "Brisket 93.0℃".
        for (int i = 1; i < myself.getChildCount(); i++) {
            View cell = myself.getChildAt(i);
            cells.add(((TextView) cell.findViewById(R.id.name)).getText() + " " + ((TextView) cell.findViewById(R.id.tv_temp_tip)).getText());
        }
        return cells;
    }

    private static List<Temperature> stored() {
        // Reads the saved list straight from shared preferences, independent of what the grid
        // shows.
        return JSON.parseArray(App.me().getShare().getString(Configkit.Temperature, ""), Temperature.class);
    }

    /** Adds Brisket 93 °C with a picture and Ribs 90 °C from the add cell. */
    private void addTwo() throws Exception {
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        AddTemperatureActivity add = started();
        // A new target has no delete button; editing one shows it.
        assertEquals(View.GONE, add.findViewById(R.id.add_delete).getVisibility());
        add.findViewById(R.id.add_picture).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Plays the picker's answer: a content uri that the saved target keeps as its picture.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        save(add, "Brisket", "93");

        // After the first save the grid has reloaded, and position 0 is still the add cell.
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        save(started(), "Ribs", "90");
    }

    /** From the one-probe page, chooses the menu page's cell of own targets; the work page. */
    private View choose(int cell) throws Exception {
        // Page 1 is the one-probe page. The until result is ignored, and the later steps fail if
        // no connection came within 20 s.
        MainActivity.viewPager.setCurrentItem(1);
        Phone.until(() -> MainActivity.is_connected);
        View work = Phone.page(WorkFragment.class).getView();
        // The set-temperature tap sends the user to the menu page, and choosing a cell returns to
        // page 1 (asserted in the cook test).
        work.findViewById(R.id.set_temperature).performClick();
        Phone.idle(500);
        // The cell index counts the add cell, so 1 is the first own target.
        myself.performItemClick(myself.getChildAt(cell), cell, cell);
        Phone.idle(300);
        return work;
    }

    @Test
    public void addTwoTargets() throws Exception {
        menu();
        addTwo();
        // A typed "93" is stored as a number and shown with one decimal, as "93.0℃".
        assertEquals(Arrays.asList("Brisket 93.0℃", "Ribs 90.0℃"), cells());
        List<Temperature> stored = stored();
        // Two added targets give three stored entries, the extra one being the stored entry at
        // index 0.
        assertEquals(3, stored.size());
        assertEquals("content://media/external/images/media/5", stored.get(1).getImg());
        // The unit flag follows the TEMP preference at save time: false here, true in the unit
        // test.
        assertFalse(stored.get(1).getTemp_type());
    }

    @Test
    public void editATarget() throws Exception {
        menu();
        addTwo();
        longPress(1);
        AddTemperatureActivity edit = started();
        assertEquals("Brisket", ((EditText) edit.findViewById(R.id.add_name)).getText().toString());
        // The edit screen opens pre-filled with the stored name and the one-decimal temperature.
        assertEquals("93.0", ((EditText) edit.findViewById(R.id.add_temperature)).getText().toString());
        save(edit, "Pork butt", "95");
        assertEquals(Arrays.asList("Pork butt 95.0℃", "Ribs 90.0℃"), cells());
        // Renaming and changing the temperature keeps the picture chosen when the target was
        // added.
        assertEquals("content://media/external/images/media/5", stored().get(1).getImg());
    }

    @Test
    public void deleteATarget() throws Exception {
        menu();
        addTwo();
        longPress(1);
        AddTemperatureActivity edit = started();
        View delete = edit.findViewById(R.id.add_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertTrue(edit.isFinishing());
        back();
        assertEquals(Arrays.asList("Ribs 90.0℃"), cells());
        // One of the three stored entries is removed, and Ribs moves into grid position 1.
        assertEquals(2, stored().size());
    }

    @Test
    public void savingAnEmptyTargetIsRefused() throws Exception {
        menu();
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        AddTemperatureActivity add = started();
        ((EditText) add.findViewById(R.id.add_temperature)).setText("80");
        add.findViewById(R.id.add_save).performClick();
        ((EditText) add.findViewById(R.id.add_name)).setText("Wings");
        ((EditText) add.findViewById(R.id.add_temperature)).setText("");
        add.findViewById(R.id.add_save).performClick();
        // A refused save leaves the screen open and shows the empty-field toast.
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.strAddTempWithEmptyTip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void aTargetKeepsItsUnitAndShowsInTheOther() throws Exception {
        // TEMP is set to true before launch, so the add screen expects °F and "200" shows as
        // "200.0℉".
        App.me().getShare().edit().putBoolean(Configkit.TEMP, true).commit();
        menu();
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        AddTemperatureActivity add = started();
        assertEquals(add.getString(R.string.F), ((EditText) add.findViewById(R.id.add_temperature)).getHint().toString());
        save(add, "Brisket", "200");
        assertEquals(Arrays.asList("Brisket 200.0℉"), cells());
        assertTrue(stored().get(1).getTemp_type());

        // back in °C (the settings page's switch)
        App.me().getShare().edit().putBoolean(Configkit.TEMP, false).commit();
        // Visiting page 2 and coming back makes the menu page redraw in the newly chosen unit.
        MainActivity.viewPager.setCurrentItem(2);
        Phone.idle(300);
        MainActivity.viewPager.setCurrentItem(0);
        Phone.idle(300);
        // The target keeps its °F unit and converts for display: (200 − 32) × 5 / 9 = 93.33, shown
        // as "93.3℃".
        assertEquals(Arrays.asList("Brisket 93.3℃"), cells());
        longPress(1);
        assertEquals("93.3", ((EditText) started().findViewById(R.id.add_temperature)).getText().toString());
    }

    @Test
    public void cookWithACustomTarget() throws Exception {
        // These frames attach a probe, so the one-probe page can connect and start a cook.
        menu(ONE_30);
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        save(started(), "Brisket", "93");

        View work = choose(1);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(18, TempSDKKit.getChoose(1));
        assertEquals("Brisket", ((TextView) work.findViewById(R.id.name)).getText().toString());
        assertEquals("93.0℃", ((TextView) work.findViewById(R.id.temperature)).getText().toString());

        work.findViewById(R.id.start).performClick();
        TextView time = (TextView) work.findViewById(R.id.time);
        // Waits until the clock leaves zero, which shows the cook really started.
        Phone.until(() -> !time.getText().toString().equals("00:00:00"));
        assertEquals(View.GONE, work.findViewById(R.id.start).getVisibility());
        assertNotEquals("00:00:00", time.getText().toString());

        // a target in use can't be edited
        MainActivity.viewPager.setCurrentItem(0);
        Phone.idle(300);
        longPress(1);
        // Long-pressing the target in use only toasts; no edit screen is started.
        assertEquals(activity.getString(R.string.NO_Delete), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deletingTargetsBeforeTheOneInUseKeepsTheCook() throws Exception {
        menu(ONE_30);
        addTwo();
        myself.performItemClick(myself.getChildAt(0), 0, 0);
        save(started(), "Pork", "71");
        // Pork was added after Brisket and Ribs, so it sits at grid position 3.
        View work = choose(3);
        work.findViewById(R.id.start).performClick();

        // Brisket and Ribs go while Pork cooks
        MainActivity.viewPager.setCurrentItem(0);
        // Deleting position 1 twice removes Brisket, then Ribs, which has moved up into that
        // position.
        for (int i = 0; i < 2; i++) {
            longPress(1);
            started().findViewById(R.id.add_delete).performClick();
            back();
        }
        assertEquals(Arrays.asList("Pork 71.0℃"), cells());
        MainActivity.viewPager.setCurrentItem(1);
        TextView time = (TextView) work.findViewById(R.id.time);
        // The clock text is captured so the test can show the cook keeps ticking after the
        // deletions; until returns false if nothing changed within 20 s.
        String now = time.getText().toString();
        assertTrue(Phone.until(() -> !time.getText().toString().equals(now)));
        assertEquals("Pork", ((TextView) work.findViewById(R.id.name)).getText().toString());
    }
}
