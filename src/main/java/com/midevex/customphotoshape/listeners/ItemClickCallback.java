/*
 * Receives a list item's view and its adapter position on a tap or a long press.
 */
package com.midevex.customphotoshape.listeners;

import android.view.View;

public interface ItemClickCallback {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
