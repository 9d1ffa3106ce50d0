/*
 * Robolectric tests of the launcher. A shared helper answers its photo picker with a file or with
 * a cancel. The tests check that the launcher finishes, what it starts next, and how the picked
 * photo is sized on the edit screen.
 */
package com.midevex.customphotoshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.midevex.customphotoshape.activities.EditActivity;
import com.midevex.customphotoshape.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher and answers its photo picker with the file, or cancels when null. */
    static MainActivity pick(File photo) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        // The launcher must start the system pick action as soon as it is created.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A null file stands for a cancelled pick with no data; otherwise the result carries the
        // file's Uri.
        shadowOf(launcher).receiveResult(picker, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(Uri.fromFile(photo)));
        return launcher;
    }

    @Test
    public void pickedPhotoOpensEditScreenFittedToCanvas() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 200 landscape PNG, written to a temporary file for the picker to return.
            Bitmap.createBitmap(new int[400 * 200], 400, 200, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity launcher = pick(photo);
        // The launcher finishes once it has handed the photo on.
        assertTrue(launcher.isFinishing());
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        // The edit screen is built from the launcher's intent, but the photo itself reaches it
        // through DefaultPhotos.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView imageView = activity.findViewById(R.id.img_view);
        // A landscape photo takes the canvas width (720 px) and keeps its 2:1 ratio.
        assertEquals(720, imageView.getDrawable().getIntrinsicWidth());
        assertEquals(360, imageView.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity launcher = pick(null);
        // A cancelled pick still finishes the launcher and starts no other screen.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
