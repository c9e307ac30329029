/*
 * Tests LoadingHandler, whose show and dismiss calls manage a ProgressDialog fragment tagged
 * netLoading in a Robolectric FragmentActivity. Repeated shows keep one fragment, dismissLoading
 * waits 150 ms, a show inside that wait keeps the dialog, and dismissRightNow removes it at once.
 * The helpers count tagged fragments, fetch the shown dialog, and advance the main looper's clock
 * so the delayed dismiss can be observed.
 */
package com.netease.epay.sdk.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingHandlerTest {
    private final LoadingHandler loading = LoadingHandler.getInstance();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Counts by tag instead of using findFragmentByTag, so two fragments under the tag would show
     * up as 2.
     */
    private int loadingFragments() {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ("netLoading".equals(fragment.getTag())) {
                count++;
            }
        }
        return count;
    }

    private ProgressDialog dialog() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("netLoading");
        assertNotNull(fragment);
        // This cast only holds because LoadingFragment.onCreateDialog builds a ProgressDialog.
        return (ProgressDialog) fragment.getDialog();
    }

    private void idle(long millis) {
        // Advances Robolectric's paused main-looper clock and runs every task that falls due in
        // that span. A delayed dismiss runs only once the clock reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showLoadingShowsOneDialogWithDefaultOrGivenText() {
        loading.showLoading(activity);
        assertEquals(1, loadingFragments());
        assertTrue(dialog().isShowing());
        assertEquals(LogicUtil.DEFAULT_LOADING_TEXT, shadowOf(dialog()).getMessage().toString());

        // A second show while the dialog is up must still leave exactly one fragment.
        loading.showLoading(android.R.string.ok, activity);
        assertEquals(1, loadingFragments());

        // Dismissing first means the text check is made on a newly built dialog, not on the one
        // already shown.
        loading.dismissRightNow(activity);
        loading.showLoading(android.R.string.ok, activity);
        assertEquals(activity.getString(android.R.string.ok), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void showLoadingFallsBackToDefaultTextForUnknownResId() {
        // An id with no resource behind it still gets a dialog, showing DEFAULT_LOADING_TEXT.
        loading.showLoading(0x7f7f7f7f, activity);
        assertEquals(LogicUtil.DEFAULT_LOADING_TEXT, shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void dismissWaits150MillisUnlessShownAgain() {
        loading.showLoading(activity);
        loading.dismissLoading(activity);
        // 149 ms is one short of the 150 ms delay, so the fragment must still be there.
        idle(149);
        assertEquals(1, loadingFragments());

        // Showing again inside the wait keeps the dialog: after 500 ms, well past 150, one
        // fragment still shows.
        loading.showLoading(activity);
        idle(500);
        assertEquals(1, loadingFragments());
        assertTrue(dialog().isShowing());

        loading.dismissLoading(activity);
        // Exactly 150 ms is enough for the pending dismiss to run.
        idle(150);
        assertEquals(0, loadingFragments());
    }

    @Test
    public void dismissRightNowClosesAtOnce() {
        loading.showLoading(activity);
        ProgressDialog shown = dialog();
        // No idle call follows, so the removal must happen synchronously.
        loading.dismissRightNow(activity);
        assertEquals(0, loadingFragments());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("netLoading"));
        assertTrue(!shown.isShowing());
    }
}
