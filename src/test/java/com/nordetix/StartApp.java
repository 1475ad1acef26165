/*
 * Runs a whole app start inside Robolectric and reports where it ends. The media index is seeded
 * before any activity exists. Each later round lets background threads run in real time, moves the
 * paused main looper's clock on, and makes the activity of the next started intent the new top,
 * which is finally printed and drawn.
 */
package com.nordetix;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.nordetix.activity.SplashActivity;
import com.nordetix.stub.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: fills the media index from -Dphotos, launches SplashActivity, starts
 * each activity the app asks for, then prints the top screen and draws it to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dphotos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the inserts below, which reach this provider through the content
        // resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File[] photos = new File(System.getProperty("photos", ".")).listFiles();
        // listFiles gives null when the path is not a readable folder; in that case nothing is
        // seeded.
        for (File photo : photos == null ? new File[0] : photos) {
            String name = photo.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
                app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ten rounds of 1100 ms of main-looper time each, so a task posted with a 1 s delay fires
        // within one round; only one started intent is taken per round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The earlier top is never destroyed, and asSubclass throws if the named class is
                // not an Activity.
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(top.getClass().getName());
        View decor = top.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
