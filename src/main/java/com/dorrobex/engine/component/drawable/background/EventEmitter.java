package com.dorrobex.engine.component.drawable.background;

import android.graphics.drawable.StateListDrawable;

/**
 * A view's background that follows the view's state events, drawing the drawable for the state
 * the view is in.
 */
public class EventEmitter extends StateListDrawable {
}
