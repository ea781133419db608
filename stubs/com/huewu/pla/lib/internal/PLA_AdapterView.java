/*
 * Stand-in for PLA's PLA_AdapterView (com.huewu.pla.lib.internal), an outside library no registry serves.
 * The type MultiColumnListView hands to its item-click listener. It is an interface here so that the
 * MultiColumnListView stand-in can be a GridView, as the app's code also casts it to one.
 */
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

public interface PLA_AdapterView<T extends Adapter> {

    /** Called when an item of the view is clicked. */
    interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
