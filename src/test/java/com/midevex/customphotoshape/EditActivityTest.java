/*
 * Robolectric tests that drive the edit screen through its own views and check what it draws. Each
 * test starts from a 300 by 300 green photo placed in DefaultPhotos before the activity is built.
 * Helpers click bottom navigation items, tap list items with a down and up touch pair, and send
 * single-pointer drags. Results are read by drawing a view into a bitmap and comparing pixel
 * colours within a tolerance, or by reading layout params, image matrices, alpha values and child
 * counts.
 */
package com.midevex.customphotoshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midevex.customphotoshape.activities.EditActivity;
import com.midevex.customphotoshape.activities.FinalScreenActivity;
import com.midevex.customphotoshape.classes.ClipArtnew;
import com.midevex.customphotoshape.common.DefaultPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity activity;
    /**
     * Holds the photo and the stickers; the tests add stickers to it and drag on it to move the
     * photo.
     */
    private RelativeLayout canvas;
    /**
     * The shape layer: its drawing shows the chosen background cut to the chosen shape, and its
     * background's alpha follows the opacity bar.
     */
    private RelativeLayout frame;

    @Before
    public void openWithGreenPhoto() {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The photo must be in DefaultPhotos before the activity is built, because the edit screen
        // picks it up while it is being created.
        DefaultPhotos.defaultBitmap = photo;
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Runs work posted to the main thread during setup, so views are in their final state
        // before the tests read them.
        ShadowLooper.idleMainLooper();
        canvas = activity.findViewById(R.id.inner_middle_lay_out);
        frame = activity.findViewById(R.id.frame_lay_out);
    }

    private void navigate(int itemId) {
        activity.findViewById(itemId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The item must already be laid out; findViewByPosition returns null for an item that is
        // not on screen.
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's centre in the list's own coordinates, which are the ones the list's touch
        // events use.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, form a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void drag(View view, int action, float x, float y) {
        // One pointer at (x, y) in the view's coordinates, with zero times; successive calls build
        // up one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The colour that the view draws at a point given as fractions of its width and height. */
    private static int colourAt(View view, float fx, float fy) {
        // Draws the whole view into a bitmap of its own size; the fractions must stay below 1 to
        // land inside, for example 0.5 of 720 px is pixel 360.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel((int) (fx * view.getWidth()), (int) (fy * view.getHeight()));
    }

    private int drawableColour(int drawableId) {
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        // The colour at the resource's centre, used as the expected colour of that drawable.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void assertColourNear(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha; 0xFF00FF00 against
        // 0xFF0AF00A differs by 10 + 15 + 10 = 35 and fails the under-30 check.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), diff < 30);
    }

    @Test
    public void bottomNavigationShowsOneToolAtATime() {
        View panel = activity.findViewById(R.id.inner_bottom_lay_out);
        View shapes = activity.findViewById(R.id.shapes_recycler_view);
        View backgrounds = activity.findViewById(R.id.bg_img_recycler_view);
        View stickers = activity.findViewById(R.id.stickers_img_recycler_view);
        View opacity = activity.findViewById(R.id.opacity_seek_bar);

        // Each tool item shows the bottom panel with only its own list. Choosing the opacity item
        // a second time closes both the bar and the panel.
        navigate(R.id.action_shape);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, shapes.getVisibility());
        navigate(R.id.action_bg);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(View.GONE, shapes.getVisibility());
        navigate(R.id.action_sticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.GONE, backgrounds.getVisibility());
        navigate(R.id.action_opacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());
        navigate(R.id.action_opacity);
        assertEquals(View.GONE, opacity.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void exitDialogCancelsOrClosesTheScreen() {
        // Back opens the exit dialog; its cancel button must dismiss it without finishing the
        // activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Toolbar toolbar = activity.findViewById(R.id.edit_toolbar);
        // Clicks each image button in the toolbar, which is expected to open the exit dialog
        // again; that dialog's exit button must then finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundIsCutToTheShape() {
        navigate(R.id.action_bg);
        // Item 0 of the background list is expected to be bgforpsgc1.
        tapItem(R.id.bg_img_recycler_view, 0);
        // shape1 is a circle: the background fills its middle, and its corners stay transparent.
        assertColourNear(drawableColour(R.drawable.bgforpsgc1), colourAt(frame, 0.5f, 0.5f));
        assertEquals(0, Color.alpha(colourAt(frame, 0.02f, 0.02f)));
    }

    @Test
    public void shapeReplacesTheLayerAndKeepsBackgroundAndOpacity() {
        navigate(R.id.action_shape);
        // Shape item 1 is expected to be shape2, and the frame is expected to show that drawable's
        // own colour at this point.
        tapItem(R.id.shapes_recycler_view, 1);
        // shape2 is a square, which covers the point at 12% from the corner that the circle leaves out.
        assertColourNear(drawableColour(R.drawable.shape2), colourAt(frame, 0.12f, 0.12f));

        ((SeekBar) activity.findViewById(R.id.opacity_seek_bar)).setProgress(55);
        // After the opacity is set, a background and the circle shape are picked again to check
        // that neither resets the other.
        navigate(R.id.action_bg);
        tapItem(R.id.bg_img_recycler_view, 2);
        navigate(R.id.action_shape);
        tapItem(R.id.shapes_recycler_view, 0);
        assertEquals(0, Color.alpha(colourAt(frame, 0.12f, 0.12f)));
        // Progress 55 gives alpha 255 - 55 = 200, and switching the shape keeps it.
        assertEquals(200, frame.getBackground().getAlpha());
        // Alpha is put back to 255 so the sampled colour is not faded by it.
        frame.getBackground().setAlpha(255);
        assertColourNear(drawableColour(R.drawable.bgforpsgc3), colourAt(frame, 0.5f, 0.5f));
    }

    @Test
    public void opacityBarSetsTheLayerAlpha() {
        navigate(R.id.action_opacity);
        ((SeekBar) activity.findViewById(R.id.opacity_seek_bar)).setProgress(100);
        // Alpha is 255 minus progress: 255 - 100 = 155.
        assertEquals(155, frame.getBackground().getAlpha());
    }

    @Test
    public void photoIsFittedByItsLongerSide() {
        // The square photo takes the canvas width (720 px) for both sides; a portrait one the
        // canvas height (768 px).
        assertEquals(720, ((ImageView) activity.findViewById(R.id.img_view)).getDrawable().getIntrinsicHeight());
        // A 1:2 portrait photo for a second activity; DefaultPhotos is set again first because
        // each build reads it.
        DefaultPhotos.defaultBitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        EditActivity portrait = Robolectric.buildActivity(EditActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView photo = portrait.findViewById(R.id.img_view);
        // The height is capped at 768 px, so the width is 768 * 100 / 200 = 384.
        assertEquals(384, photo.getDrawable().getIntrinsicWidth());
        assertEquals(768, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void photoIsDraggedAndPinched() {
        ImageView photo = activity.findViewById(R.id.img_view);
        // A drag on the canvas must move the photo: going from (100, 100) to (150, 130) is a
        // translation of (50, 30).
        drag(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        drag(canvas, MotionEvent.ACTION_MOVE, 150, 130);
        drag(canvas, MotionEvent.ACTION_UP, 150, 130);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(50, values[Matrix.MTRANS_X], 0.01);
        assertEquals(30, values[Matrix.MTRANS_Y], 0.01);

        // Pointer ids 0 and 1; a new PointerProperties has id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        drag(photo, MotionEvent.ACTION_DOWN, 300, 300);
        // The action carries pointer index 1 in its index bits, marking the second finger as the
        // new one; a half-distance of 100 places the fingers at x 200 and 400.
        photo.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100));
        // The fingers are now 400 px apart, twice the starting 200, so both scale entries must go
        // from 1 to 2.
        photo.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, ids, 200));
        photo.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        assertEquals(2, values[Matrix.MSCALE_Y], 0.01);
    }

    /** Two fingers at the same height, spread apart by twice the given distance around x = 300. */
    private static MotionEvent pinch(int action, MotionEvent.PointerProperties[] ids, float half) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 300 - half;
        at[1].x = 300 + half;
        at[0].y = at[1].y = 300;
        // Builds a two-pointer event with both pointers' coordinates set, no meta or button state,
        // and precision 1.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stickersAreAddedMovedResizedAndDeleted() {
        navigate(R.id.action_sticker);
        // Stickers are added after the canvas's existing children, so they are indexed from this
        // count.
        int before = canvas.getChildCount();
        tapItem(R.id.stickers_img_recycler_view, 0);
        tapItem(R.id.stickers_img_recycler_view, 1);
        // Each tap on a sticker item adds one sticker view to the canvas.
        assertEquals(before + 2, canvas.getChildCount());
        ClipArtnew first = (ClipArtnew) canvas.getChildAt(before);
        ClipArtnew second = (ClipArtnew) canvas.getChildAt(before + 1);
        // Child 1 of a sticker is its delete handle, child 2 its resize handle.
        assertEquals(View.GONE, first.getChildAt(1).getVisibility());
        // Adding the second sticker leaves only that one active.
        assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());

        // Touching the first sticker makes it the active one and moves it by (40, 70) from
        // starting margins of zero.
        drag(first, MotionEvent.ACTION_DOWN, 120, 120);
        drag(first, MotionEvent.ACTION_MOVE, 160, 190);
        assertEquals(40, ((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(70, ((RelativeLayout.LayoutParams) first.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());

        int width = first.getLayoutParams().width;
        // A drag on the resize handle from x 10 to x 60 widens the sticker by 50 px.
        drag(first.getChildAt(2), MotionEvent.ACTION_DOWN, 10, 10);
        drag(first.getChildAt(2), MotionEvent.ACTION_MOVE, 60, 10);
        assertEquals(width + 50, first.getLayoutParams().width);

        // Clicking the delete handle removes the sticker from the canvas.
        first.getChildAt(1).performClick();
        assertEquals(before + 1, canvas.getChildCount());
        assertEquals(-1, canvas.indexOfChild(first));
    }

    @Test
    public void saveWritesTheCanvasAndOpensTheFinalScreen() throws Exception {
        navigate(R.id.action_bg);
        // Background 0 and one sticker, which is left active with its handles shown.
        tapItem(R.id.bg_img_recycler_view, 0);
        navigate(R.id.action_sticker);
        tapItem(R.id.stickers_img_recycler_view, 0);

        // Saving must start FinalScreenActivity with the saved file's path in the
        // "final_image_path" extra.
        shadowOf(activity).clickMenuItem(R.id.btn_save);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("final_image_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image has the canvas's size.
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // The middle shows the shape layer; the top left corner shows the photo, not the
        // sticker's delete handle that sat there while it was active.
        assertColourNear(drawableColour(R.drawable.bgforpsgc1), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertColourNear(Color.GREEN, saved.getPixel(5, 5));
        // The file is also inserted into MediaStore with its path in the DATA column.
        assertEquals(path, shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The final screen, started with the same intent, shows an image as wide as the saved one.
        FinalScreenActivity finalScreen = Robolectric.buildActivity(FinalScreenActivity.class, intent).setup().get();
        assertEquals(saved.getWidth(), ((ImageView) finalScreen.findViewById(R.id.final_image_view)).getDrawable().getIntrinsicWidth());

        // A second save in the same second finds the file of the first one already there.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy_HHmmss");
        // Empty files take the names for the current second and the next two in the save folder,
        // named by day, month, two-digit year, then hours, minutes and seconds. The second save's
        // file must still decode, which an empty leftover would not.
        for (int s = 0; s < 3; s++) {
            new File(new File(path).getParent(), "Image-" + formatter.format(new Date(System.currentTimeMillis() + s * 1000)) + ".jpg").createNewFile();
        }
        shadowOf(activity).clickMenuItem(R.id.btn_save);
        assertNotEquals(null, BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("final_image_path")));
    }
}
