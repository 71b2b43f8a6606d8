package com.dalvevia.app.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views in the row's tag, so a recycled row is not searched again.
 */
public class ViewHolder {

    private ViewHolder() {
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller; a missing id gives
     * null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag belongs to this cache. Any other tag fails this cast with
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A missing id stores null, so it is searched again on every call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
