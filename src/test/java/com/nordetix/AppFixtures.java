/*
 * Test helpers that build a known starting state. freshApp resets the app's singletons through
 * reflection and registers MediaStoreProvider under the "media" authority. openEditor puts photos
 * and a template into GlobalData and then launches the editor activity. photo writes a one-colour
 * JPEG and inserts its row through the content resolver, so freshApp should run first for that row
 * to reach MediaStoreProvider.
 */
package com.nordetix;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import com.nordetix.activity.NewCollageEditActivity;
import com.nordetix.bus.ActivitySet;
import com.nordetix.bus.GlobalData;
import com.nordetix.bus.MessageDeliverHelper;
import com.nordetix.bus.NavigationFragmentManager;
import com.nordetix.bus.SharePreDataManager;
import com.nordetix.bus.TemplateDataManager;
import com.nordetix.newCollageView.DataStruct.CollageImage;
import com.nordetix.stub.MediaStoreProvider;
import com.nordetix.util.LocalPhoto.LocalPhotoManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: fresh app singletons, the media stand-in, and small JPEG photos.
 */
public class AppFixtures {
    /** Resets the process-wide singletons, which outlive a test, and registers the media stand-in. */
    public static void freshApp() throws Exception {
        // Destroys the image loader so its configuration does not carry over from a previous test.
        ImageLoader.getInstance().destroy();
        // These three classes lose their instance altogether, while the next four get a new one
        // from their no-argument constructor.
        for (Class<?> type : new Class<?>[]{LocalPhotoManager.class, TemplateDataManager.class,
                MessageDeliverHelper.class}) {
            instanceField(type).set(null, null);
        }
        for (Class<?> type : new Class<?>[]{SharePreDataManager.class, NavigationFragmentManager.class,
                ActivitySet.class, GlobalData.class}) {
            // setAccessible lets newInstance call a constructor that is not public.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            instanceField(type).set(null, constructor.newInstance());
        }
        // Content resolver calls on the "media" authority, such as the insert in photo, now reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Finds the field by its type, not its name: the first declared field whose type is the class
     * itself. freshApp sets it with a null target, which works only for a static field.
     */
    private static Field instanceField(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalStateException(type + " has no instance field");
    }

    /** Opens the editor as the picker does: the photos and the first template for their count, via GlobalData. */
    public static NewCollageEditActivity openEditor(List<String> paths) throws Exception {
        // Runs the app's data set-up before the template manager is queried.
        DataInitWork.init(RuntimeEnvironment.getApplication());
        List<CollageImage> images = new ArrayList<>();
        for (String path : paths) {
            // Each photo is decoded at full size, which stays small for the 64x48 files that photo
            // writes.
            images.add(new CollageImage(path, BitmapFactory.decodeFile(path)));
        }
        // Templates are chosen by photo count, and the first of them becomes the template shown.
        TemplateDataManager.getInstance().setSpecifiedTemplatesCopy(paths.size());
        GlobalData.getInstance().setCollageImageList(images);
        GlobalData.getInstance().setShowTemplate(TemplateDataManager.getInstance().getSpecifiedTemplatesCopy().get(0));
        NewCollageEditActivity editor = Robolectric.buildActivity(NewCollageEditActivity.class).setup().get();
        // Runs main-looper work that was posted during set-up, for 50 ms of looper time, before
        // the test inspects the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return editor;
    }

    /** Writes a 64x48 JPEG of one colour into folder and adds it to the media index. */
    public static String photo(String folder, String name, int color, long modifiedSeconds) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A small single-colour image keeps the file tiny and makes each photo easy to tell apart
        // after decoding, though JPEG may shift the exact colour slightly.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Both dates get the same seconds value, so sorting by either date gives the same order.
        values.put(MediaStore.Images.Media.DATE_ADDED, modifiedSeconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
