/*
 * An immutable pair returned by FormField.getFormValue; either part may be null, since the
 * constructor checks neither.
 */
package com.dorrobex.engine.component.value;

/**
 * One field's submitted name and value.
 */
public class FieldValue {

    private final String name;
    private final String value;

    public FieldValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
