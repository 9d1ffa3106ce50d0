/*
 * Opens the system gallery picker as soon as it is created, decodes the chosen photo into the
 * shared DefaultPhotos field, then starts the edit screen, which gets the photo from that field
 * and not from the intent. The launcher finishes after any result, so cancelling the picker closes
 * it.
 */
package com.midevex.customphotoshape.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.midevex.customphotoshape.common.DefaultPhotos;

import java.io.IOException;

/**
 * The launcher: asks the system for a photo, hands it to the edit screen and closes itself.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            try {
                // The photo must be stored before the edit screen starts, because the intent below
                // carries no data.
                DefaultPhotos.defaultBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, EditActivity.class));
            } catch (IOException e) {
                // A photo that can't be opened starts nothing; the screen still finishes below.
                e.printStackTrace();
            }
        }
        finish();
    }
}
