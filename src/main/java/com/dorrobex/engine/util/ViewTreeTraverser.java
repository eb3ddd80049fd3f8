/*
 * Walks a ViewGroup's descendants depth first and hands each one of a chosen class to a callback.
 */
package com.dorrobex.engine.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewTreeTraverser {

    private ViewTreeTraverser() {
    }

    /**
     * Receives the descendants that are instances of the class it is made with.
     */
    public abstract static class NodeCallback {

        /**
         * Matched with isInstance, so subclasses of the type match too.
         */
        private final Class<?> type;

        public NodeCallback(Class<?> type) {
            this.type = type;
        }

        public abstract void onView(View view);
    }

    /**
     * Calls onView for every descendant of the group, at any depth, that matches the callback.
     */
    public static void traverse(ViewGroup group, NodeCallback callback) {
        // The child count is read once, so children added during the walk are not visited.
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View child = group.getChildAt(i);
            if (callback.type.isInstance(child)) {
                callback.onView(child);
            }
            // A matching group is still descended into, so its nested matches are reported after
            // it; the group passed in is never reported itself.
            if (child instanceof ViewGroup) {
                traverse((ViewGroup) child, callback);
            }
        }
    }
}
