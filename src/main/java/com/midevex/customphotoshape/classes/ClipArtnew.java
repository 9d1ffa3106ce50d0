/*
 * Builds a movable, resizable sticker in code: a RelativeLayout that holds the sticker image and
 * two corner handles, all sized from the screen density. One touch listener class serves both
 * moving and resizing; each changes the sticker's RelativeLayout.LayoutParams margins or size and
 * reapplies them. Both listeners share the last touch position fields. A touch down first asks the
 * hosting EditActivity to deactivate every sticker, then turns editing back on for this one.
 */
package com.midevex.customphotoshape.classes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.customphotoshape.R;
import com.midevex.customphotoshape.activities.EditActivity;

/**
 * A sticker on the canvas. A drag moves it; while it is the active sticker it shows a border, a
 * handle that deletes it and a handle that resizes it by dragging.
 */
public class ClipArtnew extends RelativeLayout {

    private final ImageView image;
    private final ImageView deleteHandle;
    private final ImageView resizeHandle;
    private final int handleSize;
    private float lastX, lastY;

    public ClipArtnew(Context context, int position) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Handles are 24 dp and the sticker starts 120 dp square; at density 2 that gives 48 px
        // handles on a 240 px sticker.
        handleSize = (int) (24 * density);
        setLayoutParams(new RelativeLayout.LayoutParams((int) (120 * density), (int) (120 * density)));

        image = new ImageView(context);
        image.setImageResource(EditActivity.stickerIds[position]);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Insetting the image by half a handle centres each handle on an image corner: with 48 px
        // handles the image spans 24 to 216 and a corner handle spans 0 to 48.
        imageParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(image, imageParams);

        // Child order is image, then delete handle, then resize handle; the tests read the handles
        // at index 1 and 2.
        deleteHandle = addHandle(R.drawable.ic_sticker_delete, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        resizeHandle = addHandle(R.drawable.ic_sticker_resize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ClipArtnew.this);
            }
        });
        // A drag on the body moves the sticker; a drag on the resize handle changes its size.
        setOnTouchListener(new DragListener(false));
        resizeHandle.setOnTouchListener(new DragListener(true));
        // A new sticker starts active, with its border and handles shown.
        setEditing(true);
    }

    private ImageView addHandle(int drawableId, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawableId);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    /**
     * Hides the border and the handles.
     */
    public void disableAll() {
        setEditing(false);
    }

    private void setEditing(boolean editing) {
        int visibility = editing ? VISIBLE : GONE;
        // Resource id 0 clears the background, which removes the border.
        image.setBackgroundResource(editing ? R.drawable.sticker_border : 0);
        deleteHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }

    private class DragListener implements OnTouchListener {

        private final boolean resize;

        DragListener(boolean resize) {
            this.resize = resize;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the sticker moves under the finger, and that
            // would shift view-local ones. The sticker's context must be an EditActivity, because
            // the down branch casts it to one.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only the touched sticker stays in edit mode.
                ((EditActivity) getContext()).disableall();
                setEditing(true);
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                if (resize) {
                    // Resizing grows from the top left because the margins stay put. Each side is
                    // kept at two handles or more, for example 96 px at density 2, so the corner
                    // handles can't overlap.
                    params.width = Math.max(params.width + dx, handleSize * 2);
                    params.height = Math.max(params.height + dy, handleSize * 2);
                } else {
                    // Example: a down at raw (120, 120) and a move to (160, 190) give dx 40 and dy
                    // 70, which are added to the margins.
                    params.leftMargin += dx;
                    params.topMargin += dy;
                }
                setLayoutParams(params);
                // Only the whole pixels applied are taken off, so slow drags still add up.
                lastX += dx;
                lastY += dy;
            }
            // Consuming every event, the down included, keeps the following move events coming to
            // this listener.
            return true;
        }
    }
}
