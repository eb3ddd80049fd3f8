/*
 * A radio button that acts as a form field. It has no platform check mark, takes its background
 * from DrawableFactory, and gives a name/value pair only when it has a name and is checked.
 */
package com.dorrobex.ui.radio;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.engine.view.ViewInitializer;
import com.dorrobex.engine.component.FormUtils;
import com.dorrobex.engine.component.widget.form.FormField;
import com.dorrobex.engine.component.widget.form.Selectable;
import com.dorrobex.engine.component.value.FieldValue;
import com.dorrobex.engine.component.drawable.DrawableFactory;
import com.dorrobex.engine.component.drawable.background.EventEmitter;
import com.lingyakeji.app.R;

public class RadioButtonItem extends RadioButton implements FormField, Selectable {

    private EventEmitter background;

    public RadioButtonItem(Context context) {
        super(context);
        ViewInitializer.initView(this);
        // Passing null removes the default button drawable, so the button draws no check indicator
        // of its own.
        setButtonDrawable(null);
        // This is the same 5 that getViewType returns.
        background = DrawableFactory.create(5);
        setBackground(background);
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public FieldValue getFormValue() {
        String name = FormUtils.getName(this);
        if(name == null) {
            return null;
        }
        String value = (String)getTag(R.dimen.mis_folder_cover_size);
        // An unchecked button yields nothing.
        if(!isChecked()) {
            return null;
        }
        // A named, checked button with no value tag reports "on". For example, name "agree" with
        // no tag gives agree=on.
        if(value == null) {
            value = "on";
        }
        return new FieldValue(name, value);
    }

    @Override
    public void reset() {
        setChecked(false);
    }

    @Override
    public String toString() {
        return  "[radio]";
    }

}
