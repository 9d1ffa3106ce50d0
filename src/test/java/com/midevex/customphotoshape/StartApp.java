package com.midevex.customphotoshape;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midevex.customphotoshape.activities.EditActivity;
import com.midevex.customphotoshape.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a user does: the launcher, its photo picker answered with the
 * file in -Dphoto, then the edit screen, which is drawn to a PNG whose path is printed. Run by
 * name only (see README); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dphoto must name a readable image. Without it getProperty returns null and new File
        // throws.
        MainActivity launcher = MainActivityTest.pick(new File(System.getProperty("photo")));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Lets layout finish so the decor view has a size before it is drawn.
        ShadowLooper.idleMainLooper();
        // The decor view holds the whole window, toolbar included.
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Resolved against the working directory. FileOutputStream fails if the target folder does
        // not exist.
        File png = new File("target", "edit-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Edit screen: " + png);
    }
}
