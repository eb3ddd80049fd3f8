package com.dorrobex.engine.component.widget.form;

/**
 * Marks a form field that can be checked.
 */
public interface Selectable {
}
