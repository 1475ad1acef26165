/*
 * Exercises the start flow through Robolectric: the splash, the usage guide, the permission
 * refusal screen and the message helper. Tests build activities directly and read each screen
 * change from the application's queue of started intents. They answer permission requests by hand
 * with the request code the activity last used. The main looper is paused, so timed steps run only
 * when a test idles it or moves its clock on, and background work is awaited by real sleeps
 * between idles.
 */
package com.nordetix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.activity.NewCollagePhotoSelectActivity;
import com.nordetix.activity.PermissionRequestActivity;
import com.nordetix.activity.SplashActivity;
import com.nordetix.activity.UsageGuideActivity;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.MessageDeliverHelper.MessageTag;
import com.nordetix.bus.MessageDeliverHelper.OnMessageListener;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.photoframes.R;
import com.nordetix.util.SharePrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The only permission the flow asks for; answer() asserts that each request holds exactly this
     * one.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppFixtures.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the queue past permission prompts, which are also recorded as started intents, so a
     * prompt never counts as the next screen; returns null once the queue is empty.
     */
    private Intent next() {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /**
     * Waits for the splash to move on after background work: up to 200 rounds of a 25 ms real
     * sleep and an idle, about 5 s in all, stopping once an intent has been seen and the splash is
     * finishing.
     */
    private void assertGoesOn(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && (next == null || !splash.isFinishing()); i++) {
            Thread.sleep(25);
            idle();
            // The first screen intent is kept, so a later one can't replace it while the loop
            // waits for the finish.
            next = next == null ? next() : next;
        }
        assertOpens(NewCollagePhotoSelectActivity.class, next);
        assertTrue(splash.isFinishing());
    }

    private static void assertOpens(Class<? extends Activity> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Replies as the system would, with the same request code, the one permission and one result.
     */
    private static void answer(Activity activity, int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, new String[]{READ}, new int[]{result});
    }

    /**
     * Brings a splash to the refused state: with the guide marked as shown and READ denied, the
     * splash asks for the permission, and a denial opens the refusal screen.
     */
    private SplashActivity refusedSplash() {
        SharePrefUtil.GuidePage.showConfirm(app);
        shadowOf(app).denyPermissions(READ);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertOpens(PermissionRequestActivity.class, next());
        return splash;
    }

    /**
     * Drags a finger horizontally by dx from the centre of from, in pager coordinates: a down,
     * five moves of dx/5 each 10 ms apart, and an up at 60 ms. With dx -200 the moves reach -40,
     * -80 … -200, a leftward drag toward the next page.
     */
    private static void swipe(View pager, View from, float dx) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2], start = new int[2];
        pager.getLocationInWindow(at);
        from.getLocationInWindow(start);
        // Window positions are subtracted so the point is relative to the pager; when from is the
        // pager, x is half its width.
        float x = start[0] - at[0] + from.getWidth() / 2f, y = start[1] - at[1] + from.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        View root = pager.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // ViewPager advances its settling scroll while drawing, so the root is drawn after each
        // second of clock time until the page comes to rest.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(canvas);
        }
        idle();
    }

    /** Job 1: first start opens the guide after 1 s; later starts run DataInitWork off the main thread, or ask for the permission. */
    @Test
    public void startOpensGuideThenPickerOrAsksPermission() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide must not open by 900 ms and must open by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpens(UsageGuideActivity.class, next());
        assertTrue(SharePrefUtil.GuidePage.haveShownGuidePage(app) && first.isFinishing());

        shadowOf(app).grantPermissions(READ);
        SplashActivity later;
        // ImageLoader.init is synchronized on the loader, so holding that lock blocks an init on
        // any other thread, while one on the main thread would re-enter it. No intent yet
        // therefore shows the start work runs elsewhere.
        synchronized (ImageLoader.getInstance()) {
            later = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(next());
        }
        assertGoesOn(later);
        // Once the splash moves on, its start work has set up the image loader, the save folder
        // and the template data.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(Constants.SAVE_FOLDER_PATH).isDirectory());
        assertTrue(TemplateDataManager.getInstance().hasTemplatesData());

        SplashActivity asking = refusedSplash();
        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // A result under another request code must be ignored, so nothing opens.
        asking.onRequestPermissionsResult(request.requestCode + 1, new String[]{READ},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next());
        shadowOf(app).grantPermissions(READ);
        answer(asking, PackageManager.PERMISSION_GRANTED);
        assertGoesOn(asking);
    }

    /** Job 2: a swipe to the last guide page locks paging and asks for the permission; Enter and the policy link. */
    @Test
    public void guideLastPageLocksAndEnters() throws Exception {
        UsageGuideActivity guide = Robolectric.buildActivity(UsageGuideActivity.class).setup().get();
        FreezeViewPager pager = guide.findViewById(R.id.vp_photo_content);
        // Jumps to page 3 without animation; no permission is asked before the last page is
        // reached.
        pager.setCurrentItem(3, false);
        idle();
        assertNull(shadowOf(guide).getLastRequestedPermission());
        // A 200 px drag to the left moves to page 4, the last, which hides the dots and asks for
        // READ.
        swipe(pager, pager, -200);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.ll_dots).getVisibility());
        // Dragging back to the right leaves it on page 4, because paging is locked.
        swipe(pager, pager, 200);
        assertEquals(4, pager.getCurrentItem());

        shadowOf(app).denyPermissions(READ);
        answer(guide, PackageManager.PERMISSION_DENIED);
        assertOpens(PermissionRequestActivity.class, next());
        View last = null;
        // The pager's children need not be in page order, so the last page is found by its visible
        // enter panel.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.tl_enter_door).getVisibility() == View.VISIBLE) {
                last = pager.getChildAt(i);
            }
        }
        // A drag that starts on the Enter button must not scroll either: scrollX stays at four
        // page widths.
        swipe(pager, last.findViewById(R.id.bt_enter), 200);
        assertEquals(4 * pager.getWidth(), pager.getScrollX());
        last.findViewById(R.id.bt_enter).performClick();
        assertNull(next());
        last.findViewById(R.id.tv_policy).performClick();
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(Constants.PRIVACY_WEB_URL), web.getData());

        shadowOf(app).grantPermissions(READ);
        // Granting through the callback sets up the image loader at once; Enter then opens the
        // picker and closes the guide.
        answer(guide, PackageManager.PERMISSION_GRANTED);
        assertTrue(ImageLoader.getInstance().isInited());
        last.findViewById(R.id.bt_enter).performClick();
        assertOpens(NewCollagePhotoSelectActivity.class, next());
        assertTrue(guide.isFinishing());
    }

    /** Job 3: the refusal screen opens settings, asks again, resumes the splash once granted, and Back closes the splash. */
    @Test
    public void refusalScreenResumesOrClosesSplash() throws Exception {
        SplashActivity splash = refusedSplash();
        ActivityController<PermissionRequestActivity> screen =
                Robolectric.buildActivity(PermissionRequestActivity.class).setup();
        screen.get().findViewById(R.id.bt_setting).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        screen.get().findViewById(R.id.bt_open).performClick();
        assertArrayEquals(new String[]{READ}, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        // Leaving the screen while READ is still denied keeps it open.
        screen.pause().stop();
        assertFalse(screen.get().isFinishing());

        shadowOf(app).grantPermissions(READ);
        // Coming back with READ granted finishes the screen, and the waiting splash moves on to
        // the picker.
        screen.restart().start().resume();
        assertTrue(screen.get().isFinishing());
        assertGoesOn(splash);

        SplashActivity other = refusedSplash();
        PermissionRequestActivity back = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        assertFalse(back.isFinishing() || other.isFinishing());
        // Back on the refusal screen finishes it together with the splash behind it.
        back.onBackPressed();
        assertTrue(back.isFinishing() && other.isFinishing());
    }

    /** Rule: messageGo is true when any listener returned true, even if a later one returns false; false otherwise. */
    @Test
    public void messageGoResult() {
        MessageDeliverHelper helper = MessageDeliverHelper.getInstance();
        OnMessageListener no = tag -> false;
        OnMessageListener yes = tag -> true;
        // Trace: with no listeners the result is false; [no] false; [no, yes] true; [no, yes,
        // false] still true; after removing yes, [no, false] false.
        assertFalse(helper.messageGo(MessageTag.CLOSE_APP));
        helper.addListener(no);
        assertFalse(helper.messageGo(MessageTag.CLOSE_APP));
        helper.addListener(yes);
        assertTrue(helper.messageGo(MessageTag.CLOSE_APP));
        helper.addListener(tag -> false);
        assertTrue(helper.messageGo(MessageTag.CLOSE_APP));
        helper.removeListener(yes);
        assertFalse(helper.messageGo(MessageTag.CLOSE_APP));
    }
}
