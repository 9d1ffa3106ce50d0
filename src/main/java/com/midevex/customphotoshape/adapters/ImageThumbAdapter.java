/*
 * Feeds a RecyclerView one thumbnail for each entry of an array of drawable resource ids. Each
 * holder wraps an inflated ImageView, and binding sets the resource at that position. The
 * constructor keeps the array as passed and does not copy it.
 */
package com.midevex.customphotoshape.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.customphotoshape.R;

/**
 * One thumbnail per drawable id.
 */
public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.ThumbHolder> {

    private final Context context;
    private final int[] drawableIds;

    public ImageThumbAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, or this cast throws ClassCastException.
        return new ThumbHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_image_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        holder.thumb.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return drawableIds.length;
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {

        final ImageView thumb;

        ThumbHolder(ImageView thumb) {
            super(thumb);
            this.thumb = thumb;
        }
    }
}
