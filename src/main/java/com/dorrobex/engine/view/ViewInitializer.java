/*
 * Gives a view a generated id only when it has none, so calling this twice never changes an id;
 * RadioTest checks that a button ends up with one.
 */
package com.dorrobex.engine.view;

import android.view.View;

public final class ViewInitializer {

    private ViewInitializer() {
    }

    /**
     * The engine's setup of its views: a view without an id gets a generated one, since groups
     * find their buttons by id.
     */
    public static void initView(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }
}
