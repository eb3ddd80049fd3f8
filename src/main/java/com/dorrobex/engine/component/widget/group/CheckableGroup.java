/*
 * The constructor only sets a vertical orientation, so children stack top to bottom until
 * setOrientation changes it.
 */
package com.dorrobex.engine.component.widget.group;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The vertical layout that groups of checkable views extend.
 */
public class CheckableGroup extends LinearLayout {

    public CheckableGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
