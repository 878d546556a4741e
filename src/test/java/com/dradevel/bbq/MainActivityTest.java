package com.dradevel.bbq;

import android.support.v4.app.Fragment;

import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.fragment.WorkFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // stubs/make_frames.py 1 30 and 4 30 40 50 60
    static final String ONE_30 = "55 f1 70 00 00 05 a0 00 00 00 60 00 0a 05 00 20";
    static final String FOUR_30_40_50_60 = "55 f1 7d 01 40 07 ae 60 00 0a 80 00 04 25 be 29";

    @After
    public void tearDown() throws Exception {
        Phone.reset();
    }

    private Fragment workPage(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isAdded() && f.getView() != null && (f instanceof WorkFragment || f instanceof WorkFourFragment))
                .findFirst().orElse(null);
    }

    @Test
    public void probeModeChoosesTheWorkPage() throws Exception {
        MainActivity activity = Phone.launch(folder.getRoot(), FOUR_30_40_50_60);
        Phone.idle(4000);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.strToastWithUsbDeviceInsert)));
        assertTrue(workPage(activity) instanceof WorkFourFragment);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }
}
