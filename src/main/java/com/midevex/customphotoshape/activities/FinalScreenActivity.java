/*
 * Loads the picture that the edit screen saved: the file path comes from the starting intent, and
 * the decoded bitmap is set on the layout's final image view.
 */
package com.midevex.customphotoshape.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.midevex.customphotoshape.R;

/**
 * Shows the image that the edit screen saved, from the "final_image_path" extra.
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);
        ImageView imageView = findViewById(R.id.final_image_view);
        // decodeFile returns null when the file can't be read as an image, which leaves the view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
    }
}
