/*
 * Builds a radio group the way the engine does, then prints what a tap and a reset produce. A
 * ComponentParent supplies the Robolectric activity as Context and, for any view, a new
 * EventChannel that prints each event with its payload. Red sits directly in the group, while
 * Green and Blue sit in a nested LinearLayout, so the tap on Green reaches a button below the
 * group's direct children.
 */
package com.dorrobex.ui.radio;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrobex.engine.ComponentParent;
import com.dorrobex.engine.component.value.FieldValue;
import com.dorrobex.engine.component.value.ValueMap;
import com.dorrobex.engine.event.EventChannel;
import com.lingyakeji.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A radio group as the engine makes it: three buttons, two of them nested, a change listener and
 * a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioExample {

    private static RadioButtonItem button(Context context, String text, String value) {
        RadioButtonItem button = new RadioButtonItem(context);
        button.setText(text);
        // The submitted value goes under the tag key R.dimen.mis_folder_cover_size. This keeps it
        // apart from the plain tag, which FormUtils.getName reads as a field's name.
        button.setTag(R.dimen.mis_folder_cover_size, value);
        return button;
    }

    private static void print(String what, FieldValue value) {
        // A null FieldValue prints as "null". RadioTest expects that for an unnamed group and
        // after a reset.
        System.out.println(what + ": " + (value == null ? null : value.getName() + "=" + value.getValue()));
    }

    @Test
    public void radioGroup() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentParent parent = new ComponentParent() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public EventChannel getEventChannel(View view) {
                return new EventChannel() {
                    @Override
                    public void dispatch(String event, ValueMap payload) {
                        System.out.println("event " + event + " " + payload);
                    }
                };
            }
        };
        RadioGroupComponent component = new RadioGroupComponent(parent);
        RadioGroupView group = (RadioGroupView) component.createView(null);
        // The plain String tag is the group's form name; if it is never set, getFormValue returns
        // null.
        group.setTag("color");
        group.addView(button(activity, "Red", "red"));
        LinearLayout nested = new LinearLayout(activity);
        RadioButtonItem green = button(activity, "Green", "green");
        nested.addView(green);
        nested.addView(button(activity, "Blue", "blue"));
        group.addView(nested);
        activity.setContentView(group);
        // Binds the group's "change" event so each change reaches the printing channel above;
        // RadioTest expects one event per changed selection.
        component.bindEvent("colors", group, "change", true);

        System.out.println("tap Green");
        green.performClick();
        print("form value", group.getFormValue());
        group.reset();
        print("after reset", group.getFormValue());
    }
}
