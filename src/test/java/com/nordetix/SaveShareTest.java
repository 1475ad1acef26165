/*
 * Robolectric tests cover saving from the editor and sharing from the Share screen, checking
 * files, pixels, MediaStore rows, toasts, dialogs and started intents. setUp resets the app
 * through AppFixtures and grants the read permission; idle, click and toast keep each test short.
 * Pixel checks use assertColor's per-channel tolerance, because the saved images are JPEGs.
 */
package com.nordetix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordetix.activity.NewCollageEditActivity;
import com.nordetix.activity.NewCollagePhotoSelectActivity;
import com.nordetix.activity.ShareActivity;
import com.nordetix.bus.GlobalData;
import com.nordetix.newCollageView.CustomView.CollageCombineView;
import com.nordetix.photoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppFixtures.freshApp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by less than 40, which allows for JPEG error. The failure
        // message is the actual color in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static List<String> savedFiles() {
        String[] names = new File(Constants.SAVE_FOLDER_PATH).list();
        // File.list gives null when the folder does not exist, so that case reads as no saved
        // files.
        return names == null ? new ArrayList<String>() : Arrays.asList(names);
    }

    private String toast(int res) {
        return app.getString(res);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Job 7: save writes a 1080 px collage, indexes it and opens Share; a repeat save says so; Back asks. */
    @Test
    public void saveWritesCollageAndGuardsRepeatsAndBack() throws Exception {
        String red = AppFixtures.photo("p", "red.jpg", Color.RED, 100);
        String blue = AppFixtures.photo("p", "blue.jpg", Color.BLUE, 200);
        NewCollageEditActivity editor = AppFixtures.openEditor(Arrays.asList(red, blue));
        // The collage view must have a non-zero size before saving, or there would be nothing to
        // draw.
        View collage = editor.findViewById(com.nordetix.newCollageView.R.id.collage);
        assertTrue(collage.getWidth() > 0 && collage.getHeight() > 0);
        // Snapshot of the save folder, compared after the repeat save to show no file was added.
        List<String> before = new ArrayList<>(savedFiles());

        click(editor, R.id.iv_save);
        // The editor hands the saved file's path to Share through GlobalData's param object.
        String path = (String) GlobalData.getInstance().getParamObject();
        assertTrue(path.startsWith(Constants.SAVE_FOLDER_PATH + "/"));
        assertEquals(toast(R.string.str_save_success), ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(path);
        int w = saved.getWidth(), h = saved.getHeight();
        // The longer side is scaled to 1080 px.
        assertEquals(1080, Math.max(w, h));
        // A quarter across lies in the red left cell, three quarters in the blue right cell, and
        // the center falls on the white border between them.
        assertColor(Color.RED, saved.getPixel(w / 4, h / 2));
        assertColor(Color.BLUE, saved.getPixel(3 * w / 4, h / 2));
        assertColor(Color.WHITE, saved.getPixel(w / 2, h / 2));
        // Exactly one MediaStore row must have the saved path as its DATA column.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            assertEquals(1, cursor.getCount());
        }
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // The file is deleted before the second save. The folder then matches the earlier snapshot
        // only if the repeat save writes nothing.
        assertTrue(new File(path).delete());
        click(editor, R.id.iv_save);
        assertEquals(toast(R.string.str_save_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(before, savedFiles());
        // The repeat save keeps the previous path in GlobalData.
        assertEquals(path, GlobalData.getInstance().getParamObject());

        long t = SystemClock.uptimeMillis();
        float x = collage.getWidth() / 4f, y = collage.getHeight() / 2f;
        // A 20 px drag inside the left cell after the save; Back is then expected to ask before
        // leaving instead of finishing.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 20, y, 0));
        idle();
        editor.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_save_hint),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());
    }

    /** Job 7: a collage shrunk by its size ratio keeps the cells' borders in the saved file. */
    @Test
    public void saveOfShrunkCollageKeepsBorders() throws Exception {
        NewCollageEditActivity editor = AppFixtures.openEditor(Arrays.asList(
                AppFixtures.photo("p", "red.jpg", Color.RED, 100), AppFixtures.photo("p", "blue.jpg", Color.BLUE, 200)));
        ((CollageCombineView) editor.findViewById(R.id.ccv_collage_view)).getViewController().setSize(.8f);
        idle();
        click(editor, R.id.iv_save);
        File file = new File((String) GlobalData.getInstance().getParamObject());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(file.delete());
        // (270, 540) lies inside the red cell. (535, 540) lies on the border near the middle, and
        // (270, 968) on the border near the bottom, both white.
        assertColor(Color.RED, saved.getPixel(270, 540));
        assertColor(Color.WHITE, saved.getPixel(535, 540));
        assertColor(Color.WHITE, saved.getPixel(270, 968));
    }

    /** Job 8: Share writes a watermarked copy, the switch picks the shared file, missing/installed apps, More, Home. */
    @Test
    public void shareWatermarksAndSendsToApps() throws Exception {
        File original = new File(Constants.SAVE_FOLDER_PATH, "IMG_share.jpg");
        original.getParentFile().mkdirs();
        // A plain gray 1080x720 image saved as the collage the Share screen starts from.
        Bitmap plain = Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(original)) {
            plain.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        GlobalData.getInstance().setParamObject(original.getAbsolutePath());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only WhatsApp is installed on the shadow package manager, so Instagram stays missing for
        // the later check.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        idle();

        // The watermarked copy that Share writes into the app's external "tmp" folder.
        File marked = new File(app.getExternalFilesDir("tmp"), "collageWM.jpg");
        Bitmap wm = BitmapFactory.decodeFile(marked.getAbsolutePath());
        assertEquals(1080, wm.getWidth());
        assertEquals(720, wm.getHeight());
        assertColor(Color.GRAY, wm.getPixel(100, 100));
        // A point 22 px in from the bottom-right plus a further offset must differ from gray,
        // showing a watermark is drawn there while the top-left stays gray.
        int corner = wm.getPixel(1080 - 22 - 135, 720 - 22 - 50);
        assertFalse(Integer.toHexString(corner), Math.abs(Color.red(corner) - Color.red(Color.GRAY)) < 40
                && Math.abs(Color.green(corner) - Color.green(Color.GRAY)) < 40
                && Math.abs(Color.blue(corner) - Color.blue(Color.GRAY)) < 40);

        click(share, R.id.iv_whatsapp);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // With the watermark on by default, the marked copy is the file sent.
        assertEquals(Uri.fromFile(marked), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Toggling the watermark switch makes the next share send the original file.
        click(share, R.id.iv_water_mark);
        click(share, R.id.iv_whatsapp);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(original), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        click(share, R.id.iv_ins);
        // Instagram is not installed, so only a toast shows and no activity starts.
        assertEquals(toast(R.string.m_no_instagram), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(share, R.id.iv_more);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        // The More chooser wraps a SEND intent with the original file, since the watermark is
        // still off.
        assertEquals(Uri.fromFile(original), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // Done goes back to the picker.
        click(share, R.id.iv_share_done);
        assertEquals(NewCollagePhotoSelectActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
