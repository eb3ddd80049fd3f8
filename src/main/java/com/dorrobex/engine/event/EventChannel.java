/*
 * Events arrive by name with a payload; BaseComponent sends "click" with an empty ValueMap.
 */
package com.dorrobex.engine.event;

import com.dorrobex.engine.component.value.ValueMap;

/**
 * Where a view's events are sent.
 */
public interface EventChannel {

    void dispatch(String event, ValueMap payload);
}
