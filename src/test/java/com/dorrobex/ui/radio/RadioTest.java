/*
 * Checks the radio group built by RadioGroupComponent: one checked button across direct and nested
 * children, buttons added already checked, removed buttons, form values and reset, backgrounds,
 * and the change and click events. setUp puts red directly in the group and green and blue in a
 * nested LinearLayout, with blue carrying a null value. The channel records each event name and
 * payload in two parallel lists.
 */
package com.dorrobex.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrobex.engine.ComponentParent;
import com.dorrobex.engine.component.value.ValueMap;
import com.dorrobex.engine.data.DataSource;
import com.dorrobex.engine.event.EventChannel;
import com.lingyakeji.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** A data-bound container. */
    static class BoundLayout extends FrameLayout implements DataSource {
        BoundLayout(Context context) {
            super(context);
        }
    }

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<ValueMap> payloads = new ArrayList<>();
    /**
     * The parent returns this field on each lookup, so a test that reassigns it before binding
     * changes what later events reach.
     */
    private EventChannel channel = (event, payload) -> {
        events.add(event);
        payloads.add(payload);
    };
    private RadioGroupComponent component;
    private RadioGroupView group;
    private RadioButtonItem red;
    private RadioButtonItem green;
    private RadioButtonItem blue;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        component = new RadioGroupComponent(new ComponentParent() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public EventChannel getEventChannel(View view) {
                return channel;
            }
        });
        group = (RadioGroupView) component.createView(null);
        red = button("red");
        green = button("green");
        // With a null value, blue falls back: the tests expect "on" as its form value and an empty
        // string as its change value.
        blue = button(null);
        group.addView(red);
        LinearLayout nested = new LinearLayout(activity);
        nested.addView(green);
        nested.addView(blue);
        group.addView(nested);
    }

    private RadioButtonItem button(String value) {
        RadioButtonItem button = new RadioButtonItem(activity);
        // Values go under the keyed tag, which leaves the plain tag free for a form name.
        button.setTag(R.dimen.mis_folder_cover_size, value);
        return button;
    }

    /**
     * Green, nested one level below the group, still unchecks red, and blue then unchecks green;
     * getCheckedId is the checked button's own id.
     */
    @Test
    public void oneButtonIsCheckedAmongNestedButtons() {
        red.performClick();
        green.performClick();
        assertFalse(red.isChecked());
        assertSame(green, group.getCheckedButton());
        assertEquals(green.getId(), group.getCheckedId());
        blue.performClick();
        assertFalse(green.isChecked());
        assertSame(blue, group.getCheckedButton());
    }

    /**
     * Adding an already checked button takes the check from red, rather than the new button being
     * unchecked.
     */
    @Test
    public void aButtonAddedCheckedWins() {
        red.performClick();
        RadioButtonItem pink = button("pink");
        pink.setChecked(true);
        group.addView(pink);
        assertFalse(red.isChecked());
        assertSame(pink, group.getCheckedButton());
    }

    /**
     * Once removed, red no longer takes part: clicking it leaves green checked, and green's change
     * stays the only event.
     */
    @Test
    public void removedButtonsNoLongerChangeTheGroup() {
        component.bindEvent("colors", group, "change", true);
        green.performClick();
        group.removeView(red);
        red.performClick();
        assertTrue(green.isChecked());
        assertSame(green, group.getCheckedButton());
        assertEquals(1, events.size());
    }

    /**
     * Red's click is event 1, but the form value is null while the group has no name; once named
     * "color" it reads color=red. Blue's click is event 2 and reads "on" for its null value. reset
     * clears the check and the value without dispatching, so the count stays 2.
     */
    @Test
    public void groupFormValueAndReset() {
        component.bindEvent("colors", group, "change", true);
        red.performClick();
        assertNull(group.getFormValue());
        group.setTag("color");
        assertEquals("red", group.getFormValue().getValue());
        assertEquals("color", group.getFormValue().getName());
        blue.performClick();
        assertEquals("on", group.getFormValue().getValue());
        group.reset();
        assertFalse(blue.isChecked());
        assertNull(group.getCheckedButton());
        assertNull(group.getFormValue());
        assertEquals(2, events.size());
    }

    /**
     * A button needs both a name and a check to have a value. Unnamed, then named but unchecked,
     * both read null. Checking blue switches its background color, and reset unchecks it.
     */
    @Test
    public void buttonFormValueResetAndBackground() {
        assertNull(red.getFormValue());
        red.setTag("color");
        blue.setTag("color");
        assertNull(red.getFormValue());
        assertNull(blue.getFormValue());
        red.setChecked(true);
        assertEquals("red", red.getFormValue().getValue());
        // getCurrent is the drawable for the present state, here a ColorDrawable whose color is
        // compared before and after checking.
        int unchecked = ((ColorDrawable) blue.getBackground().getCurrent()).getColor();
        blue.setChecked(true);
        assertEquals("on", blue.getFormValue().getValue());
        assertNotEquals(unchecked, ((ColorDrawable) blue.getBackground().getCurrent()).getColor());
        blue.reset();
        assertFalse(blue.isChecked());
        assertNotEquals(View.NO_ID, blue.getId());
    }

    /**
     * The payload's "value" is the checked button's value, and its data source stays null until
     * the group sits inside BoundLayout. Binding with false stops the change events, so red's
     * click makes no third one.
     */
    @Test
    public void changeDispatchesTheCheckedValue() {
        assertEquals("radio-group", component.getTagName());
        component.bindEvent("colors", group, "change", true);
        green.performClick();
        assertEquals("change", events.get(0));
        assertEquals("green", payloads.get(0).get("value"));
        assertNull(payloads.get(0).getDataSource());

        BoundLayout bound = new BoundLayout(activity);
        bound.addView(group);
        blue.performClick();
        assertEquals("", payloads.get(1).get("value"));
        assertSame(bound, payloads.get(1).getDataSource());

        component.bindEvent("colors", group, "change", false);
        red.performClick();
        assertEquals(2, events.size());
    }

    @Test
    public void changeWithoutAChannelDispatchesNothing() {
        // With no channel, the click must still check red without throwing.
        channel = null;
        component.bindEvent("colors", group, "change", true);
        red.performClick();
        assertTrue(red.isChecked());
    }

    /**
     * "click" goes to BaseComponent's binding: clicking the group itself dispatches it, and
     * unbinding removes the listener.
     */
    @Test
    public void otherEventsGoToTheBaseBinding() {
        component.bindEvent("colors", group, "click", true);
        group.performClick();
        assertEquals("click", events.get(0));
        component.bindEvent("colors", group, "click", false);
        group.performClick();
        assertEquals(1, events.size());
    }
}
