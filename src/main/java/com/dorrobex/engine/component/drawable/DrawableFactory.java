/*
 * Builds view backgrounds as EventEmitter state lists. View type 5 gets checked and unchecked
 * colors, and every other type gets an empty list that draws nothing.
 */
package com.dorrobex.engine.component.drawable;

import android.graphics.drawable.ColorDrawable;

import com.dorrobex.engine.component.drawable.background.EventEmitter;

public final class DrawableFactory {

    /** A radio button's background, checked and unchecked; dark text stays readable on both. */
    public static final int RADIO_CHECKED_COLOR = 0xFF90CAF9;
    public static final int RADIO_UNCHECKED_COLOR = 0xFFEEEEEE;

    private DrawableFactory() {
    }

    /**
     * The background for a view type; a radio button (5) shows whether it is checked.
     */
    public static EventEmitter create(int viewType) {
        EventEmitter background = new EventEmitter();
        if (viewType == 5) {
            // A state list uses the first entry whose states match, and the empty set matches
            // every state, so the checked entry must be added first or it would never show.
            background.addState(new int[] {android.R.attr.state_checked},
                    new ColorDrawable(RADIO_CHECKED_COLOR));
            background.addState(new int[0], new ColorDrawable(RADIO_UNCHECKED_COLOR));
        }
        return background;
    }
}
