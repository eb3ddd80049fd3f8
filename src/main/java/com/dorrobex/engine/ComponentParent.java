/*
 * BaseComponent forwards its getContext and getEventChannel to these; the channel is requested per
 * view, each time an event fires.
 */
package com.dorrobex.engine;

import android.content.Context;
import android.view.View;

import com.dorrobex.engine.event.EventChannel;

/**
 * What a component is created under: the Context of its views and the channel each view's events
 * go to.
 */
public interface ComponentParent {

    Context getContext();

    EventChannel getEventChannel(View view);
}
