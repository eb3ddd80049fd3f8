/*
 * Forwards Context and event-channel lookups to the ComponentParent it is made with, and leaves
 * view creation and the tag name to subclasses. The base bindEvent knows only "click".
 */
package com.dorrobex.engine.component;

import android.content.Context;
import android.view.View;

import com.dorrobex.engine.ComponentParent;
import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.component.value.ValueMap;
import com.dorrobex.engine.event.EventChannel;

/**
 * A component makes the view for one tag and binds that view's events.
 */
public abstract class BaseComponent {

    private final ComponentParent parent;

    public BaseComponent(ComponentParent parent) {
        this.parent = parent;
    }

    public Context getContext() {
        return parent.getContext();
    }

    public EventChannel getEventChannel(View view) {
        return parent.getEventChannel(view);
    }

    public abstract View createView(RenderContext renderContext);

    public abstract String getTagName();

    /**
     * Binds "click", which dispatches "click" on the view's channel when the view is tapped;
     * enabled false unbinds it.
     */
    public void bindEvent(String id, View element, String eventName, boolean enabled) {
        // The id is unused, and any other event name leaves the view untouched.
        if (!"click".equals(eventName)) {
            return;
        }
        // Passing null clears whatever click listener the view had, including one set elsewhere.
        element.setOnClickListener(!enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up on every click rather than at bind time, so the parent may hand out a
                // different channel, or null, later.
                EventChannel channel = getEventChannel(view);
                // With a null channel the click is simply dropped.
                if (channel != null) {
                    channel.dispatch("click", new ValueMap());
                }
            }
        });
    }
}
