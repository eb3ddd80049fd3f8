/*
 * Reads form metadata off views: a field's name from its plain tag, and its data source by walking
 * up through its parents.
 */
package com.dorrobex.engine.component;

import android.view.View;

import com.dorrobex.engine.data.DataSource;

public final class FormUtils {

    private FormUtils() {
    }

    /**
     * A field's form name is its String tag; null when it has none.
     */
    public static String getName(View view) {
        Object tag = view.getTag();
        // A tag of any other type, or no tag, means the field has no name.
        return tag instanceof String ? (String) tag : null;
    }

    /**
     * The nearest DataSource among the view and its parents, or null.
     */
    public static DataSource getDataSource(View view) {
        View node = view;
        while (node != null) {
            if (node instanceof DataSource) {
                return (DataSource) node;
            }
            // The walk ends at the first parent that is not a View, such as the top of a
            // hierarchy, so it always finishes.
            node = node.getParent() instanceof View ? (View) node.getParent() : null;
        }
        return null;
    }
}
