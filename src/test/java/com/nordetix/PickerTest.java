/*
 * Robolectric tests drive the photo picker. openPicker writes ten photos into two folders and runs
 * DataInitWork. It then starts the picker, waits for the gallery rescan to report on the main
 * thread, and lays out the window so that RecyclerView holders exist for the cell and tap helpers.
 * The tests tap grid cells, switch albums and tabs, and check SharePreDataManager's recent list,
 * the template previews, the template and photos placed in GlobalData for the editor, and the
 * analytics log lines. The last two tests work on the singletons directly, without the picker.
 */
package com.nordetix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordetix.activity.NewCollageEditActivity;
import com.nordetix.activity.NewCollagePhotoSelectActivity;
import com.nordetix.bus.GlobalData;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.newCollageView.DataStruct.CollageViewDataSet;
import com.nordetix.photoframes.R;
import com.nordetix.util.LocalPhoto.Album;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;
import com.nordetix.util.LocalPhoto.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private Application app;
    private Activity activity;
    /**
     * Each new path is inserted at the front, so index 0 is p9, the last photo written; the grid
     * order is checked against this list.
     */
    private final List<String> newestFirst = new ArrayList<>();
    /**
     * Odd i below 8 go to "bb": p1, p3, p5 and p7, four photos. The other six go to "aa".
     */
    private final List<String> folderB = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppFixtures.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    private void openPicker() throws Exception {
        for (int i = 0; i < 10; i++) {
            boolean inB = i % 2 == 1 && i < 8;
            String path = AppFixtures.photo(inB ? "bb" : "aa", "p" + i + ".jpg", 0xff102030 * (i + 1), 1000 + i * 10);
            newestFirst.add(0, path);
            if (inB) folderB.add(path);
        }
        DataInitWork.init(app);
        AtomicBoolean scanned = new AtomicBoolean();
        MessageDeliverHelper.getInstance().addListener(tag -> {
            // Records whether GALLERY_CHANGE arrived on the main looper; openPicker waits for it
            // to become true.
            if (tag == MessageDeliverHelper.MessageTag.GALLERY_CHANGE) scanned.set(Looper.myLooper() == Looper.getMainLooper());
            return false;
        });
        List<Album> albums = LocalPhotoManager.getInstance(app).getAlbum();
        // The album object held before the activity starts, which the wait loop checks is still at
        // index 0.
        Album all = albums.get(0);
        activity = Robolectric.buildActivity(NewCollagePhotoSelectActivity.class).setup().get();
        // The rescan that onResume starts refills the albums, which the adapters read, on the main thread only.
        for (int i = 0; i < 100 && !scanned.get(); i++) {
            assertSame(all, albums.get(0));
            // The sleep gives the background scan time to run, and idle then runs what it posted
            // to the main thread; 100 rounds of 20 ms bound the wait at about two seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanned.get());
        layout();
    }

    /**
     * Measures and lays out the decor view at its current size exactly, so the lists bind holders
     * for their visible positions; idle before and after runs any pending updates.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private View cell(int list, int position) {
        return list(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private View tap(int position) {
        cell(R.id.rc_edit_replace, position).findViewById(R.id.iv_edit_photo).performClick();
        layout();
        // Fetched again after layout, because the holder at that position may have been rebound by
        // the click.
        return cell(R.id.rc_edit_replace, position).findViewById(R.id.fl_select_flag);
    }

    /**
     * Most recent first, as recentDedupeAndCap shows.
     */
    private List<String> recent() {
        List<String> paths = new ArrayList<>();
        for (Photo photo : SharePreDataManager.getInstance().getRecentUsePhoto()) paths.add(photo.getPath());
        return paths;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        layout();
    }

    /** Job 4: grid newest first, pick/unpick, tenth pick refused, album switch, recent tab kept, delete. */
    @Test
    public void picking() throws Exception {
        openPicker();
        assertEquals(10, list(R.id.rc_edit_replace).getAdapter().getItemCount());
        // The first tap selects the newest photo and puts it at the front of recent; the second
        // tap clears the flag.
        assertEquals(View.VISIBLE, tap(0).getVisibility());
        assertEquals(newestFirst.get(0), recent().get(0));
        assertEquals(View.INVISIBLE, tap(0).getVisibility());

        click(R.id.tv_photo_gallery);
        RecyclerView albums = list(R.id.rc_photo_gallery);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Only the visible children are searched, for the album named "bb".
        for (int i = 0; i < albums.getChildCount(); i++) {
            if ("bb".equals(((TextView) albums.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                albums.getChildAt(i).findViewById(R.id.rl_item).performClick();
            }
        }
        layout();
        assertEquals(View.INVISIBLE, albums.getVisibility());
        // Choosing "bb" closes the album list and limits the grid to the four photos of that
        // folder.
        assertEquals(4, list(R.id.rc_edit_replace).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, tap(i).getVisibility());
        // The four picks are compared as a set, since only membership of the first four recent
        // entries is checked.
        assertEquals(new HashSet<>(folderB), new HashSet<>(recent().subList(0, 4)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_header).getVisibility());
        // With picks the header is visible; delete clears all picks, hides the header and clears
        // every flag.
        click(R.id.iv_delete);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_header).getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.INVISIBLE, cell(R.id.rc_edit_replace, i).findViewById(R.id.fl_select_flag).getVisibility());
        }

        click(R.id.tv_photo_gallery);
        // Child 0 of the album list is the album holding all ten photos.
        albums.getChildAt(0).findViewById(R.id.rl_item).performClick();
        layout();
        assertEquals(10, list(R.id.rc_edit_replace).getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) assertEquals(View.VISIBLE, tap(i).getVisibility());
        // Nine picks are accepted, and the tenth leaves its flag hidden.
        assertEquals(View.INVISIBLE, tap(9).getVisibility());
        List<String> picked = new ArrayList<>(recent().subList(0, 9));
        // Recent is newest-pick-first, so reversing it gives pick order, which must match the grid
        // order p9 down to p1.
        Collections.reverse(picked);
        assertEquals(newestFirst.subList(0, 9), picked);

        click(R.id.tv_photo_recent);
        assertEquals(View.VISIBLE, list(R.id.rc_recent_replace).getVisibility());
        // The recent tab lists the nine picks, and its first cell shows as picked.
        assertEquals(9, list(R.id.rc_recent_replace).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(R.id.rc_recent_replace, 0).findViewById(R.id.fl_select_flag).getVisibility());
        List<String> kept = recent();
        // Saving and then reloading must give the same recent list in the same order.
        SharePreDataManager.getInstance().save2SDCard(app);
        SharePreDataManager.getInstance().init(app);
        assertEquals(kept, recent());
    }

    /** Job 5: N picks list the N-photo templates; a tap opens the editor with that template and photos. */
    @Test
    public void templatePreviews() throws Exception {
        openPicker();
        for (int i = 0; i < 3; i++) tap(i);
        RecyclerView previews = list(R.id.rl_layout_list);
        // AssetListShadow reduces the listing to one name per entry under configs/3, so this
        // counts the three-photo templates.
        int count = app.getAssets().list("configs/3").length;
        assertEquals(count, previews.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) {
            // The template shown at position i, captured before its click, to compare with what
            // GlobalData holds afterwards.
            CollageViewDataSet shown = TemplateDataManager.getInstance().getSpecifiedTemplatesReference().get(i);
            previews.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(NewCollageEditActivity.class.getName(), next.getComponent().getClassName());
            CollageViewDataSet template = GlobalData.getInstance().getShowTemplate();
            assertEquals(3, template.getBorderPoints().size());
            // Templates are compared by the printed points of each border, since GlobalData may
            // hold a different object.
            assertEquals(points(shown), points(template));
            List<String> paths = new ArrayList<>();
            for (CollageImage image : GlobalData.getInstance().getCollageImageList()) paths.add(image.getImagePath());
            // Compared as sets, so the assignment of photos to cells does not matter.
            assertEquals(new HashSet<>(newestFirst.subList(0, 3)), new HashSet<>(paths));
        }
    }

    /** Job 9: picks and a template tap send their analytics events, labels padded to two digits. */
    @Test
    public void analyticsEvents() throws Exception {
        openPicker();
        for (int i = 0; i < 3; i++) tap(i);
        list(R.id.rl_layout_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) events.add(item.msg);
        // Three picks log three click events, then the selection event, then the label for the
        // three-photo category and first template.
        assertEquals(Arrays.asList("Home: home_Image_click", "Home: home_Image_click", "Home: home_Image_click",
                "Home: home_Puzzle_Selection", "CollageTemplate: collageTemplate_03_01"), events);
    }

    private static List<String> points(CollageViewDataSet set) {
        List<String> out = new ArrayList<>();
        for (PointF[] border : set.getBorderPoints()) out.add(Arrays.toString(border));
        return out;
    }

    /** Rule: recent photos dedupe (a re-added path moves to the front) and stay capped at MAX_RECENT_NUM. */
    @Test
    public void recentDedupeAndCap() {
        SharePreDataManager recent = SharePreDataManager.getInstance();
        recent.addRecentPhoto(new Photo("/a", 0, 0));
        recent.addRecentPhoto(new Photo("/b", 0, 0));
        recent.addRecentPhoto(new Photo("/a", 0, 0));
        // Adding "/a" again moves it to the front instead of adding a second entry.
        assertEquals(Arrays.asList("/a", "/b"), recent());
        for (int i = 0; i < 40; i++) recent.addRecentPhoto(new Photo("/p" + i, 0, 0));
        assertEquals(Constants.MAX_RECENT_NUM, recent().size());
        assertEquals("/p39", recent().get(0));
        // After forty adds the newest is p39. The last slot holds p8 only if MAX_RECENT_NUM is 32,
        // since p39 down to p8 is 32 paths.
        assertEquals("/p8", recent().get(Constants.MAX_RECENT_NUM - 1));
    }

    /** Rule: N maps to the N-cell category, out of range to none; copies are detached from the reference. */
    @Test
    public void templateCategories() {
        TemplateDataManager templates = TemplateDataManager.getInstance();
        templates.initData(app);
        // Every count from 1 to 9 must give a non-empty category whose templates each have exactly
        // n cells.
        for (int n = 1; n <= 9; n++) {
            templates.setSpecifiedTemplatesReference(n);
            assertTrue(templates.getSpecifiedTemplatesReference().size() > 0);
            for (CollageViewDataSet set : templates.getSpecifiedTemplatesReference()) {
                assertEquals(n, set.getBorderPoints().size());
            }
        }
        // 0 and 10 are out of range and give empty lists for both the reference and the copy.
        for (int n : new int[]{0, 10}) {
            templates.setSpecifiedTemplatesReference(n);
            assertEquals(0, templates.getSpecifiedTemplatesReference().size());
            templates.setSpecifiedTemplatesCopy(n);
            assertEquals(0, templates.getSpecifiedTemplatesCopy().size());
        }
        templates.setSpecifiedTemplatesReference(2);
        templates.setSpecifiedTemplatesCopy(2);
        CollageViewDataSet reference = templates.getSpecifiedTemplatesReference().get(0);
        CollageViewDataSet copy = templates.getSpecifiedTemplatesCopy().get(0);
        assertNotSame(reference, copy);
        assertEquals(points(reference), points(copy));
        List<String> before = points(reference);
        // Moving a corner of the copy must leave the reference's points as they were, proving the
        // copy is detached.
        copy.getBorderPoints().get(0)[0].offset(5, 5);
        assertEquals(before, points(reference));
        assertNotEquals(before, points(copy));
    }
}
