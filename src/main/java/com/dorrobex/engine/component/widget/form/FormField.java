/*
 * getFormValue may return null, as RadioTest expects for a field without a name or a check.
 */
package com.dorrobex.engine.component.widget.form;

import com.dorrobex.engine.component.value.FieldValue;

/**
 * A view whose value a form submits.
 */
public interface FormField {

    int getViewType();

    FieldValue getFormValue();

    void reset();
}
