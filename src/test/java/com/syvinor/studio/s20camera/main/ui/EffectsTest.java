/*
 * Drives the main camera screen's effects under Robolectric: the filter panel and its strips,
 * filter undo, redo, compare and random, downloaded filter groups and the filter shop, the beauty
 * tabs and pager, seal stickers and colour temperature. Each test clicks or touches real views,
 * then reads the activity's fields, the renderer's filter group and the default shared
 * preferences. All helpers work on the one activity built in start(). idle() must run after
 * anything that posts layout and before a strip cell or pager page is looked up, since only
 * laid-out children can be found.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.StartScreen;
import com.syvinor.studio.s20camera.main.filter.helper.FilterMapper;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;
import com.syvinor.studio.s20camera.main.filter.impl.effect.VignetteFilter;
import com.syvinor.studio.s20camera.main.sticker.StickerView;
import com.syvinor.studio.s20camera.main.storage.local.FilterPaths;
import com.syvinor.studio.s20camera.main.ui.module.FilterListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Rebuilt before every test, so no view or field state carries from one test to the next
     * through it.
     */
    S20MainActivity activity;

    @Before
    public void start() throws Exception {
        StartScreen.prepareDevice();
        // Made before the activity starts, so its downloaded groups hold one folder, which the
        // group test expects as the first category, "life"; mkdirs leaves an existing folder as it
        // is.
        new File(FilterPaths.getFilterDir(), "life").mkdirs();
        // Brought up through the main-screen tests' shared helper, which is handed the Robolectric
        // controller.
        activity = S20MainActivityTest.started(Robolectric.buildActivity(S20MainActivity.class));
        StartScreen.feedPreviewFrame(activity);
    }

    private void idle() {
        // Runs the main-looper tasks due within the next 100 ms, so posted layout passes and UI
        // updates have happened before a view is searched or read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Opens the filter panel from its button and taps the strip's cell at this position. */
    private FilterType tapFilter(int position) {
        // A click while the panel is open closes it, as the first test shows, so the button is
        // pressed only when filterShown is false; this lets tapFilter run twice in a row without
        // closing the panel.
        if (!activity.filterShown) activity.filterButton.performClick();
        // The strip has no child cells until it has been laid out.
        idle();
        cell(activity.filterListView, position).performClick();
        // The type expected at that position, read from the same list the strip shows, for the
        // caller to compare with what was applied.
        return activity.filterState.filterTypes.get(position);
    }

    /**
     * Matches by adapter position rather than child index, because after scrolling the two differ;
     * a position with no laid-out cell fails with an AssertionError rather than a null.
     */
    private static View cell(FilterListView strip, int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAdapterPosition(strip.getChildAt(i)) == position) return strip.getChildAt(i);
        }
        throw new AssertionError("no cell at " + position);
    }

    private FilterType shown() {
        // The renderer's first filter is the one the preview draws, so compare, undo and the
        // vignette all show up here.
        return activity.glRender.filterGroup.getFilter(0).type;
    }

    private boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0; the result tells whether the
        // view consumed the event, which the sticker test uses to tell a miss from a hit.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void touch(View view, int action) {
        // A fixed point at 5,5 in the view's own coordinates.
        touch(view, action, 5, 5);
    }

    /** The beauty page that shows. */
    private SeekBar beautyPage() {
        idle();
        for (int i = 0; i < activity.beautyPager.getChildCount(); i++) {
            View page = activity.beautyPager.getChildAt(i);
            // The page whose left edge equals the pager's horizontal scroll is the one in view;
            // the cast assumes every page is a SeekBar.
            if (page.getLeft() == activity.beautyPager.getScrollX()) return (SeekBar) page;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void theFilterPanelOpensWithItsTipAndAChosenFilterApplies() {
        activity.filterButton.performClick();
        assertEquals(View.VISIBLE, activity.effectsPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.filterList.getVisibility());
        // The first opening shows a tip; its OK dismisses it and stores false under
        // preference_first_open_filter, so later openings skip it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_ok).performClick();
        assertFalse(tip.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_filter", true));

        // The renderer, the drawn filter and the name hint built by FilterMapper must all agree on
        // the type at position 3.
        FilterType chosen = tapFilter(3);
        assertEquals(chosen, activity.glRender.currentFilter.type);
        assertEquals(chosen, shown());
        assertEquals(FilterMapper.forType(chosen), activity.filterNameHint.getText().toString());
        // Undo and compare appear once a filter has been applied.
        assertEquals(View.VISIBLE, activity.undoFilterButton.getVisibility());
        assertEquals(View.VISIBLE, activity.compareButton.getVisibility());

        // a second tap on the button closes the panel
        activity.filterButton.performClick();
        assertEquals(View.GONE, activity.effectsPanel.getVisibility());
        // Closing clears panelShown as well as the panel's visibility.
        assertFalse(activity.panelShown);
    }

    @Test
    public void aFilterTappedInTheScreensStripAppliesAndIsMarkedThere() {
        idle();
        // panelFooter is the screen's own strip rather than the panel's, so no panel is opened
        // first, only a layout pass.
        cell(activity.panelFooter, 3).performClick();
        // Its position 3 holds SUNSET, and selection marks the tapped cell and not cell 0.
        assertEquals(FilterType.SUNSET, shown());
        assertTrue(cell(activity.panelFooter, 3).isSelected());
        assertFalse(cell(activity.panelFooter, 0).isSelected());
    }

    @Test
    public void undoRedoCompareRandomAndVignette() {
        // Two filters make a history of two steps: undo returns to the first and shows redo, and
        // redo returns to the second and hides redo, since nothing is left ahead.
        FilterType first = tapFilter(2), second = tapFilter(5);
        activity.undoFilterButton.performClick();
        assertEquals(first, shown());
        assertEquals(View.VISIBLE, activity.redoFilterButton.getVisibility());
        activity.redoFilterButton.performClick();
        assertEquals(second, shown());
        assertEquals(View.INVISIBLE, activity.redoFilterButton.getVisibility());

        // compare: the original while pressed, the filter again on release
        touch(activity.compareButton, MotionEvent.ACTION_DOWN);
        // While it is pressed, compare draws NONE, the unfiltered preview.
        assertEquals(FilterType.NONE, shown());
        touch(activity.compareButton, MotionEvent.ACTION_UP);
        assertEquals(second, shown());

        // the vignette level takes the filter's slot
        ((SeekBar) activity.findViewById(R.id.vignette_seek_bar)).setProgress(4);
        // Progress 4 must give a level of 0.5. The value is stored both in the renderer's
        // filterLevel and in the VignetteFilter, which now sits at slot 0 in place of the chosen
        // filter.
        assertEquals(0.5f, activity.glRender.filterLevel, 0.001f);
        assertEquals(0.5f, ((VignetteFilter) activity.glRender.filterGroup.getFilter(0)).level, 0.001f);

        // random picks one of the 95 photo filters; undo after it goes back to no filter
        activity.findViewById(R.id.random_filter_button).performClick();
        // The pick must be one of the first 95 FilterType constants by ordinal.
        assertTrue(activity.glRender.currentFilter.type.ordinal() < 95);
        assertTrue(activity.isRandomFilter);
        activity.undoFilterButton.performClick();
        // One undo after a random pick lands on NONE, not on the filter applied before it, and it
        // also resets the strip selection to 0 and hides compare.
        assertEquals(FilterType.NONE, shown());
        assertFalse(activity.isRandomFilter);
        assertEquals(0, activity.filterListView.getSelection());
        assertEquals(View.INVISIBLE, activity.compareButton.getVisibility());
    }

    @Test
    public void downloadedGroupsReachThePanelAndTheShopsGroupApplies() {
        activity.filterButton.performClick();
        // True because start() made the "life" folder; that chip's content description is the
        // folder name, and a tap on it applies FilterType.LIFE.
        assertTrue(activity.hasFilterCategories);
        assertEquals(View.VISIBLE, activity.filterCategoryBar.getVisibility());
        assertEquals("life", activity.filterCategories.getChildAt(0).getContentDescription());
        activity.filterCategories.getChildAt(0).performClick();
        assertEquals(FilterType.LIFE, shown());

        activity.findViewById(R.id.filter_shop_button).performClick();
        // The shop is started for a result, and the same intent is handed back below to replay its
        // answers.
        Intent shop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterShopActivity.class.getName(), shop.getComponent().getClassName());
        // cancelled: nothing changes
        shadowOf(activity).receiveResult(shop, 0, null);
        assertEquals(FilterType.LIFE, shown());
        // Result code 1 with apply_filter "seaside_a" applies SEASIDE. It also adds the name to
        // fileNames, making 20 names, and adds a second category chip.
        shadowOf(activity).receiveResult(shop, 1, new Intent().putExtra("apply_filter", "seaside_a"));
        assertEquals(FilterType.SEASIDE, shown());
        assertTrue(activity.fileNames.contains("seaside_a"));
        assertEquals(20, activity.fileNames.size());
        assertEquals(2, activity.filterCategories.getChildCount());
        // a folder no filter stands for applies nothing
        activity.applyFilterGroup("unknown_group_x");
        assertEquals(FilterType.SEASIDE, shown());
    }

    @Test
    public void beautyTabsAndPagesFollowEachOther() {
        activity.beautyButton.performClick();
        assertEquals(View.VISIBLE, activity.beautyPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.filterBar.getVisibility());
        // the first-time tip on the rear camera, once
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the tip clears isFirstBeauty and its preference, so the tip is not shown again.
        assertFalse(activity.isFirstBeauty);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_beauty", true));
        idle();

        // Tabs and pager follow each other both ways: a tab click moves the pager, and moving the
        // pager sets the matching tab flag, clears the previous one and selects its tab view.
        activity.findViewById(R.id.beauty_tab_tone).performClick();
        assertEquals(1, activity.beautyPager.getCurrentItem());
        assertTrue(activity.toneTabSelected && !activity.skinTabSelected);
        assertTrue(activity.beautyTabs[1].isSelected());
        activity.beautyPager.setCurrentItem(3);
        assertTrue(activity.enlargeTabSelected && !activity.toneTabSelected);
        assertTrue(activity.beautyTabs[3].isSelected());

        // opening the filters closes the beauty panel
        activity.filterButton.performClick();
        assertEquals(View.GONE, activity.beautyPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.filterBar.getVisibility());
        // and the beauty panel takes the filter panel's place
        activity.beautyButton.performClick();
        assertEquals(View.GONE, activity.effectsPanel.getVisibility());
    }

    @Test
    public void aBeautyLevelIsHeldForItsTabAndShownAgain() {
        activity.beautyButton.performClick();
        // a drag on the skin bar, through the window, from 90% to 30%
        SeekBar page = beautyPage();
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The drag runs along the bar's vertical middle, with x moving from 90% to 30% of its
        // width, so the level should end near 30; the bounds of 15 to 45 leave room for where the
        // track actually lies within the view.
        float y = at[1] + page.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + page.getWidth() * 0.9f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + page.getWidth() * 0.3f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + page.getWidth() * 0.3f, y, 0));
        // The skin tab's level is held in beautyLevels[0], index 0 being the skin page that is
        // shown.
        int level = activity.glRender.beautyLevels[0];
        assertEquals(0, activity.beautyPager.getCurrentItem());
        assertTrue("about 30: " + level, level > 15 && level < 45);
        // the skin page leaves the pager and is made again
        activity.beautyPager.setCurrentItem(3, false);
        assertEquals(0, beautyPage().getProgress());
        activity.beautyPager.setCurrentItem(0, false);
        assertEquals(level, beautyPage().getProgress());
    }

    @Test
    public void aSealStickerIsPutOnThePreviewAndHidden() {
        // Opening the seal stickers swaps the filter list for the sticker list, and adding a
        // sticker shows the delete button.
        activity.findViewById(R.id.seal_sticker_button).performClick();
        assertEquals(View.VISIBLE, activity.sealStickerList.getVisibility());
        assertEquals(View.INVISIBLE, activity.filterList.getVisibility());
        assertTrue(activity.isStickerOpen());
        activity.findViewById(R.id.seal_sticker_1).performClick();
        assertEquals(1, activity.stickerPanel.stickers.size());
        assertEquals(View.VISIBLE, activity.stickerDeleteButton.getVisibility());

        // Deleting leaves no sticker and no selection, and hides the button again.
        activity.stickerDeleteButton.performClick();
        assertTrue(activity.stickerPanel.stickers.isEmpty());
        assertNull(activity.stickerPanel.getSelected());
        assertEquals(View.GONE, activity.stickerDeleteButton.getVisibility());
        // the filter button then opens the filter tab in the sticker tab's place
        activity.filterButton.performClick();
        assertTrue(activity.filterShown);
        assertEquals(View.INVISIBLE, activity.sealStickerList.getVisibility());
    }

    @Test
    public void theStickerLeftIsSelectedByATapAndDeleted() {
        activity.findViewById(R.id.seal_sticker_button).performClick();
        activity.findViewById(R.id.seal_sticker_1).performClick();
        activity.findViewById(R.id.seal_sticker_2).performClick();
        // Of the two added, one remains at index 0 after the delete.
        activity.stickerDeleteButton.performClick();
        StickerView.Sticker left = activity.stickerPanel.stickers.get(0);
        // a tap beside it is not taken (it reaches the preview); a tap on it selects it
        assertFalse(touch(activity.stickerPanel, MotionEvent.ACTION_DOWN, 1, 1));
        touch(activity.stickerPanel, MotionEvent.ACTION_DOWN, left.x, left.y);
        touch(activity.stickerPanel, MotionEvent.ACTION_UP, left.x, left.y);
        assertSame(left, activity.stickerPanel.getSelected());
        assertEquals(View.VISIBLE, activity.stickerDeleteButton.getVisibility());
        activity.stickerDeleteButton.performClick();
        assertTrue(activity.stickerPanel.stickers.isEmpty());
    }

    @Test
    public void theColourTemperatureReachesThePreviewAndIsStored() {
        // The button stays hidden until menu item 11 turns food mode on; its first click shows the
        // bar and selects the button.
        assertEquals(View.GONE, activity.colorTemperatureButton.getVisibility());
        new MenuItemSelectListener(activity).onMenuItemSelected(11);
        activity.colorTemperatureButton.performClick();
        SeekBar bar = activity.findViewById(R.id.sb_color_temperature);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(activity.colorTemperatureButton.isSelected());

        // On the preview, progress 100 gives 0.6 and progress 0 gives -0.3. The raw progress 0,
        // rather than the default 50, is what preference_color_temperature_value then stores.
        bar.setProgress(100);
        assertEquals(0.6f, activity.preview.colorTemperature, 0.001f);
        bar.setProgress(0);
        assertEquals(-0.3f, activity.preview.colorTemperature, 0.001f);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_color_temperature_value", 50));

        activity.colorTemperatureButton.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // food mode off: the preview is neutral again
        new MenuItemSelectListener(activity).onMenuItemSelected(11);
        assertEquals(0f, activity.preview.colorTemperature, 0.001f);
    }
}
