/*
 * Lets the user compose an image from a base photo fitted into a canvas area with a
 * MatrixTouchListener attached, a shape drawable used as the frame background, an optional
 * background picture masked into that shape, an adjustable alpha on that background, and sticker
 * views added on top. onCreate sizes the layout areas and wires three horizontal thumbnail lists
 * and a seek bar. It also wires a bottom navigation bar that toggles which of these shows in the
 * bottom panel. The fields shapeBitmap, bgBitmap and opacity are shared by the list and seek bar
 * handlers, so each change rebuilds the frame background from the latest choices. Saving captures
 * canvasLayout's drawing cache to a JPEG on external storage, registers it with MediaStore and
 * opens FinalScreenActivity with its path.
 */
package com.midevex.customphotoshape.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.customphotoshape.R;
import com.midevex.customphotoshape.adapters.ImageThumbAdapter;
import com.midevex.customphotoshape.classes.ClipArtnew;
import com.midevex.customphotoshape.classes.MatrixTouchListener;
import com.midevex.customphotoshape.common.DefaultPhotos;
import com.midevex.customphotoshape.listeners.ItemClickCallback;
import com.midevex.customphotoshape.listeners.RecyclerItemTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditActivity extends AppCompatActivity {

    /**
     * The sticker list shows thumbnails from this array, and a tapped position is passed to
     * ClipArtnew; being public and static, it is reachable without an activity instance.
     */
    public static int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20};
    /**
     * Index 0 is the shape shown when the screen opens; list positions index this array directly,
     * so it must keep the order given to the shape adapter.
     */
    private int[] shapeIds = {R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4, R.drawable.shape5, R.drawable.shape6, R.drawable.shape7, R.drawable.shape8, R.drawable.shape9, R.drawable.shape10, R.drawable.shape11, R.drawable.shape12, R.drawable.shape13, R.drawable.shape14, R.drawable.shape15};
    /**
     * Background pictures, indexed by the tapped position in the background list.
     */
    private int[] bgIds = {R.drawable.bgforpsgc1, R.drawable.bgforpsgc2, R.drawable.bgforpsgc3, R.drawable.bgforpsgc4, R.drawable.bgforpsgc5, R.drawable.bgforpsgc6, R.drawable.bgforpsgc7, R.drawable.bgforpsgc8, R.drawable.bgforpsgc9, R.drawable.bgforpsgc10, R.drawable.bgforpsgc11, R.drawable.bgforpsgc12, R.drawable.bgforpsgc13, R.drawable.bgforpsgc14, R.drawable.bgforpsgc15};
    private RecyclerView shapesRecyclerView;
    private RecyclerView bgRecyclerView;
    private RecyclerView stickersRecyclerView;
    private BottomNavigationView bottomNavigation;
    private RelativeLayout frameLayout;
    /**
     * Shape last chosen, decoded at full resource size; it is the size and alpha source for
     * maskBitmap, so a background picked before any shape tap is masked by shapeIds[0].
     */
    private Bitmap shapeBitmap;
    /**
     * Null until a background is tapped; the shape handler checks it to choose between a masked
     * picture and the plain shape drawable.
     */
    private Bitmap bgBitmap;
    private Bitmap baseBitmap;
    private ImageView imageView;
    private SeekBar opacitySeekBar;
    private RelativeLayout innerBottomLayout;
    /**
     * Alpha last applied to the frame background, 255 minus the seek bar progress. It stays 0
     * until the bar is moved, and the shape handler treats 0 as no alpha to apply.
     */
    private int opacity = 0;
    /**
     * Measured canvas size and the base bitmap's original size, written in the layout callback of
     * scaleImageToCanvas; floats so the aspect ratios divide without integer truncation.
     */
    private float canvasHeight, canvasWidth, bitmapHeight, bitmapWidth;
    private int screenWidth;
    private int imageWidth, imageHeight;
    private RelativeLayout canvasLayout;
    private String appFolderPath;
    private File appFolder;
    private String fileName;
    private File savedFile;
    /**
     * Absolute path of the last written file, set in saveImage after a successful compress.
     */
    private String savedFilePath;
    private Context context;

    /**
     * Returns a new bitmap the size of src in which mask's pixels remain only where src had
     * coverage. src is drawn first as the destination, then mask is drawn with SRC_IN, which keeps
     * mask color scaled by the existing alpha. Both are drawn at the top-left without scaling.
     * Callers pass the shape as src and the background picture as mask, so the picture takes the
     * shape's outline.
     */
    private Bitmap maskBitmap(Bitmap src, Bitmap mask) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Bitmap b = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), src.getConfig());
        Canvas c = new Canvas(b);
        c.drawBitmap(src, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(mask, 0, 0, paint);
        return b;
    }

    /**
     * Inserts a MediaStore row pointing at an already written file so galleries list it; the row
     * is typed as JPEG, matching saveImage's compress format, and dated with the insert time.
     */
    private void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Defers the fit until canvasLayout has been measured, since its size is not yet known during
     * onCreate. The listener removes itself on its first call, so the fit runs once, and it does
     * nothing but read the canvas size when no base bitmap is set.
     */
    private void scaleImageToCanvas() {

        ViewTreeObserver vto = canvasLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                canvasHeight = canvasLayout.getMeasuredHeight();
                canvasWidth = canvasLayout.getMeasuredWidth();
                // Global layout fires on every relayout; removing the listener keeps later passes
                // from rescaling the already scaled bitmap again.
                canvasLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (baseBitmap != null) {
                    bitmapHeight = baseBitmap.getHeight();
                    bitmapWidth = baseBitmap.getWidth();

                    // Fits the bitmap to the canvas keeping its aspect ratio. Example: a 1000x2000
                    // bitmap on a 1080x1200 canvas gives 600x1200. Images relatively taller than
                    // the canvas fit its height, the others its width, so none overflows it.
                    if (bitmapHeight / bitmapWidth > canvasHeight / canvasWidth) {
                        imageWidth = (int) (canvasHeight / (bitmapHeight / bitmapWidth));
                        imageHeight = (int) canvasHeight;
                    } else if (bitmapHeight / bitmapWidth < canvasHeight / canvasWidth) {
                        imageHeight = (int) (canvasWidth / (bitmapWidth / bitmapHeight));
                        imageWidth = (int) canvasWidth;
                    } else if (bitmapHeight / bitmapWidth == canvasHeight / canvasWidth) {
                        imageWidth = (int) canvasWidth;
                        imageHeight = (int) canvasHeight;
                    }

                    baseBitmap = Bitmap.createScaledBitmap(baseBitmap, imageWidth, imageHeight, true);
                    Matrix matrix = new Matrix();
                    // An identity matrix makes this a plain copy of the scaled bitmap at the same
                    // size.
                    baseBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), matrix, true);
                    // The listener's matrix is installed on the view before the listener is
                    // attached, so drawing and touch handling start from the same matrix.
                    MatrixTouchListener matTouchLis = new MatrixTouchListener();
                    imageView.setImageMatrix(matTouchLis.getMatrix());
                    imageView.setOnTouchListener(matTouchLis);
                    imageView.setImageBitmap(baseBitmap);
                }
            }
        });
    }

    /**
     * Captures everything drawn in canvasLayout, names the file by the current time, writes it as
     * JPEG at quality 100 into appFolder, then registers it and moves to the final screen. Any
     * exception during the write or the follow-up steps is caught and reported with a failure
     * toast.
     */
    private void saveImage() {
        // The drawing cache must be enabled before getDrawingCache returns the rendered layout.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap b = canvasLayout.getDrawingCache();
        // Pattern gives day, month, two-digit year, an underscore, then 24-hour time to the
        // second; two saves within the same second therefore produce the same name.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "ddMMyy_HHmmss");
        Date now = Calendar.getInstance().getTime();
        String date = formatter.format(now);

        fileName = "Image" + "-" + date + ".jpg";
        savedFile = new File(appFolder, fileName);
        // An existing file of the same name is deleted first, then written anew.
        if (savedFile.exists()) {
            savedFile.delete();
            Log.e("msg", "if statement");
        }
        Log.e("msg", "else statement");
        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            Log.e("msg", "try statement");
            // compress reports a failed write by returning false.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("JPEG not written");
            }
            fos.flush();
            // The toast follows the write, so a failed save shows no success.
            Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
            canvasLayout.setDrawingCacheEnabled(false);
            savedFilePath = savedFile.getAbsolutePath();
            // The gallery entry and the intent both carry the absolute path; the intent passes it
            // under the key final_image_path, which the receiving activity must read.
            addImageToGallery(savedFile.getAbsolutePath(), context);
            Intent intent = new Intent(context, FinalScreenActivity.class);
            intent.putExtra("final_image_path", savedFile.getAbsolutePath());
            startActivity(intent);
            Log.e("msg", "try intent statement");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sticker touch handlers call it through their activity; it relies on canvasLayout, which is
     * set only once onCreate has run. Only ClipArtnew children are affected.
     */
    public void disableall() {

        // The instanceof test skips every child that is not a ClipArtnew.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            if (canvasLayout.getChildAt(i) instanceof ClipArtnew) {
                ((ClipArtnew) canvasLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Shows a custom-layout dialog sized to screenWidth / 1.2, for example 900 px on a 1080 px
     * wide screen, with its height wrapping its content. It is not cancelable, so back and outside
     * taps are ignored and only its two buttons close it; Exit finishes the activity.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // The window feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);

        dialog.show();
        dialog.setCancelable(false);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        txt_title.setText("Do you want to exit?");
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Cancel");
        Button btn_exit = dialog.findViewById(R.id.btn_exit);
        btn_exit.setText("Exit");
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Turns off the shifting behaviour of BottomNavigationView by writing the private
     * mShiftingMode field of its first child through reflection, then each item's shifting mode.
     * If the field is missing or not accessible, the exception is swallowed, the item loop is
     * skipped and the bar keeps its default look.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is switched back off once the value is written.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Clears the checked state of all four menu items; the navigation listener calls it first and
     * then re-checks only the item whose panel it opens.
     */
    public void disbleAllOption() {
        bottomNavigation.getMenu().findItem(R.id.action_shape).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_bg).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_opacity).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_sticker).setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit confirmation instead of leaving at once.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Kept for saveImage, which needs a Context for MediaStore and the intent.
        context = this;

        // The save folder sits at the root of external storage, is named by the app_name string
        // and is created when it is not yet a directory.
        appFolderPath = Environment.getExternalStorageDirectory().toString();
        appFolderPath += File.separator + getString(R.string.app_name);

        appFolder = new File(appFolderPath);

        if (!appFolder.isDirectory()) {
            appFolder.mkdirs();
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        Toolbar toolbar = findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("Edit");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The toolbar's home arrow also leads to the exit confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        // The photo comes from a static field on DefaultPhotos; if it is null, scaleImageToCanvas
        // leaves the image view empty.
        baseBitmap = DefaultPhotos.defaultBitmap;
        opacitySeekBar = findViewById(R.id.opacity_seek_bar);
        RelativeLayout innerTopLayout = findViewById(R.id.inner_top_lay_out);

        // Areas are sized as shares of the screen height: top 4%, canvas 60%, bottom 12%. For a
        // 2000 px tall screen that is 80, 1200 and 240 px; integer division truncates.
        innerTopLayout.getLayoutParams().height = (screenHeight * 4) / 100;
        canvasLayout = findViewById(R.id.inner_middle_lay_out);
        canvasLayout.getLayoutParams().height = (screenHeight * 60) / 100;
        canvasLayout.getLayoutParams().width = screenWidth;

        innerBottomLayout = findViewById(R.id.inner_bottom_lay_out);
        innerBottomLayout.getLayoutParams().height = (screenHeight * 12) / 100;

        // The frame starts with the first shape as background and the same shape decoded as
        // shapeBitmap, so the background handler has a mask source from the start.
        frameLayout = findViewById(R.id.frame_lay_out);
        frameLayout.setBackgroundResource(shapeIds[0]);
        shapeBitmap = BitmapFactory.decodeResource(getResources(), shapeIds[0]);

        imageView = findViewById(R.id.img_view);
        // Only registers the layout listener; the fit itself happens after the first layout pass.
        scaleImageToCanvas();

        shapesRecyclerView = findViewById(R.id.shapes_recycler_view);
        LinearLayoutManager shapesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapesRecyclerView.setLayoutManager(shapesLayoutManager);
        shapesRecyclerView.setHasFixedSize(true);
        ImageThumbAdapter shapeAdapter = new ImageThumbAdapter(this, shapeIds);
        shapesRecyclerView.setAdapter(shapeAdapter);
        // Position indexes shapeIds, the array this list's adapter received.
        shapesRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, shapesRecyclerView, new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // Rebuilds the frame background for the tapped shape: with a background picture
                // chosen it masks that picture by the new shape, otherwise it uses the shape
                // drawable itself. Alpha is applied only when opacity is nonzero; with opacity 0
                // the branch returns before setAlpha.
                shapeBitmap = BitmapFactory.decodeResource(getResources(), shapeIds[position]);
                if (opacity != 0 && bgBitmap != null) {
                    BitmapDrawable background = new BitmapDrawable(getResources(), maskBitmap(shapeBitmap, bgBitmap));
                    frameLayout.setBackground(background);
                } else if (opacity == 0) {
                    if (bgBitmap != null) {
                        BitmapDrawable background = new BitmapDrawable(getResources(), maskBitmap(shapeBitmap, bgBitmap));
                        frameLayout.setBackground(background);
                    } else {
                        frameLayout.setBackgroundResource(shapeIds[position]);
                    }
                    return;
                } else {
                    frameLayout.setBackgroundResource(shapeIds[position]);
                }
                // A new background starts fully opaque, so the stored alpha is reapplied; for
                // example progress 55 gave opacity 200, drawing the new background at 200 of 255.
                frameLayout.getBackground().setAlpha(opacity);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        bgRecyclerView = findViewById(R.id.bg_img_recycler_view);
        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(bgLayoutManager);
        bgRecyclerView.setHasFixedSize(true);
        ImageThumbAdapter bgAdapter = new ImageThumbAdapter(this, bgIds);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, bgRecyclerView, new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // Kept in bgBitmap so later shape taps can mask the same picture again, then
                // masked by the current shapeBitmap.
                bgBitmap = BitmapFactory.decodeResource(getResources(), bgIds[position]);
                BitmapDrawable background = new BitmapDrawable(getResources(), maskBitmap(shapeBitmap, bgBitmap));
                frameLayout.setBackground(background);
                // The fresh BitmapDrawable starts fully opaque, so the current opacity is
                // reapplied unless it is still 0.
                if (opacity != 0) {
                    frameLayout.getBackground().setAlpha(opacity);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        stickersRecyclerView = findViewById(R.id.stickers_img_recycler_view);
        LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickersRecyclerView.setLayoutManager(stickersLayoutManager);
        stickersRecyclerView.setHasFixedSize(true);
        ImageThumbAdapter stickerAdapter = new ImageThumbAdapter(this, stickerIds);
        stickersRecyclerView.setAdapter(stickerAdapter);
        stickersRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, stickersRecyclerView, new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // Each tap adds a new ClipArtnew child to canvasLayout for the tapped position;
                // disableall runs first over the existing stickers, and again whenever any sticker
                // is clicked.
                disableall();
                ClipArtnew iv_sticker = new ClipArtnew(EditActivity.this, position);
                canvasLayout.addView(iv_sticker);

                iv_sticker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableall();
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        bottomNavigation = findViewById(R.id.bottom_navigation);
        disableShiftMode(bottomNavigation);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each item toggles its own panel: if that panel is gone it opens the bottom area
                // and hides the other three, otherwise it hides the whole bottom area. The
                // unchecking and disableall calls run before the switch on every tap.
                disbleAllOption();
                disableall();
                switch (item.getItemId()) {

                    case R.id.action_shape:

                        if (shapesRecyclerView.getVisibility() == View.GONE) {
                            bottomNavigation.getMenu().findItem(R.id.action_shape).setChecked(true);
                            innerBottomLayout.setVisibility(View.VISIBLE);
                            shapesRecyclerView.setVisibility(View.VISIBLE);
                            opacitySeekBar.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        } else {
                            bottomNavigation.getMenu().findItem(R.id.action_shape).setChecked(false);
                            shapesRecyclerView.setVisibility(View.GONE);
                            innerBottomLayout.setVisibility(View.GONE);
                            opacitySeekBar.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        }

                        break;

                    case R.id.action_bg:

                        if (bgRecyclerView.getVisibility() == View.GONE) {
                            bottomNavigation.getMenu().findItem(R.id.action_bg).setChecked(true);
                            innerBottomLayout.setVisibility(View.VISIBLE);
                            bgRecyclerView.setVisibility(View.VISIBLE);
                            opacitySeekBar.setVisibility(View.GONE);
                            shapesRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        } else {
                            bottomNavigation.getMenu().findItem(R.id.action_bg).setChecked(false);
                            shapesRecyclerView.setVisibility(View.GONE);
                            innerBottomLayout.setVisibility(View.GONE);
                            opacitySeekBar.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        }

                        break;

                    case R.id.action_sticker:

                        if (stickersRecyclerView.getVisibility() == View.GONE) {
                            bottomNavigation.getMenu().findItem(R.id.action_sticker).setChecked(true);
                            innerBottomLayout.setVisibility(View.VISIBLE);
                            stickersRecyclerView.setVisibility(View.VISIBLE);
                            opacitySeekBar.setVisibility(View.GONE);
                            shapesRecyclerView.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                        } else {
                            bottomNavigation.getMenu().findItem(R.id.action_sticker).setChecked(false);
                            opacitySeekBar.setVisibility(View.GONE);
                            shapesRecyclerView.setVisibility(View.GONE);
                            innerBottomLayout.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        }

                        break;

                    case R.id.action_opacity:

                        if (opacitySeekBar.getVisibility() == View.GONE) {
                            bottomNavigation.getMenu().findItem(R.id.action_opacity).setChecked(true);
                            innerBottomLayout.setVisibility(View.VISIBLE);
                            opacitySeekBar.setVisibility(View.VISIBLE);
                            shapesRecyclerView.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);

                        } else {
                            bottomNavigation.getMenu().findItem(R.id.action_opacity).setChecked(false);
                            opacitySeekBar.setVisibility(View.GONE);
                            shapesRecyclerView.setVisibility(View.GONE);
                            innerBottomLayout.setVisibility(View.GONE);
                            bgRecyclerView.setVisibility(View.GONE);
                            stickersRecyclerView.setVisibility(View.GONE);
                        }

                        break;
                }
                // Returning false keeps the view from marking the item selected itself, leaving
                // the checked state to the manual setChecked calls.
                return false;
            }
        });

        // Called before the change listener is attached, so it does not update opacity; opacity
        // keeps 0 until the user moves the bar.
        opacitySeekBar.setProgress(1);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
                // Progress is inverted into alpha: progress 0 gives 255, fully opaque, and
                // progress 55 gives 200. The alpha goes on whichever background drawable the frame
                // holds at that moment.
                opacity = (255 - progres);
                frameLayout.getBackground().setAlpha(opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu that holds the save action handled below.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // disableall runs before the capture, so every sticker's disableAll has been called before
        // the drawing cache is taken.
        if (id == R.id.btn_save) {
            disableall();
            saveImage();
            return true;
        }
        // Other items go to the superclass; the home arrow is already handled by the toolbar's
        // navigation listener.
        return super.onOptionsItemSelected(item);
    }
}
