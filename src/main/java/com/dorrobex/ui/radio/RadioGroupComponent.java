/*
 * Component for the "radio-group" tag. It creates a RadioGroupView and routes event binding: a
 * "change" event goes to the group's checked listener, and every other event goes to
 * BaseComponent's own bindEvent. When a button in the group becomes checked, the listener reads
 * that button's value tag, puts it in a ValueMap under "value" along with the group's data source
 * if there is one, and dispatches "change" on the group's event channel.
 */
package com.dorrobex.ui.radio;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.engine.ComponentParent;
import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.event.EventChannel;
import com.dorrobex.engine.data.DataSource;
import com.dorrobex.engine.component.BaseComponent;
import com.dorrobex.engine.component.FormUtils;
import com.dorrobex.engine.component.value.ValueMap;
import com.lingyakeji.app.R;

public class RadioGroupComponent extends BaseComponent {

    public RadioGroupComponent(ComponentParent parent) {
        super(parent);
    }

    @Override
    public View createView(RenderContext renderContext) {
        return createGroup(renderContext);
    }

    @Override
    public String getTagName() {
        return "radio-group";
    }

    protected void bindChangeListener(RadioGroupView element, String event, boolean bind) {
        // With bind false the listener is null, which replaces any earlier change handler on the
        // group.
        RadioGroupView.OnCheckedListener listener = !bind ? null : new RadioGroupView.OnCheckedListener() {
            @Override
            public void onChecked(RadioGroupView group, CompoundButton checked) {
                EventChannel channel = getEventChannel(group);
                // By this point the group has already recorded the new checked id, so returning
                // early only skips the event.
                if(channel == null) {
                    return;
                }
                String value = (String)checked.getTag(R.dimen.mis_folder_cover_size);
                // A button with no value tag dispatches an empty string here, while getFormValue
                // falls back to "on".
                if(value == null) {
                    value = "";
                }
                ValueMap valueMap = new ValueMap();
                valueMap.put("value", value);
                DataSource ds = FormUtils.getDataSource(group);
                if(ds != null) {
                    valueMap.setDataSource(ds);
                }
                channel.dispatch("change", valueMap);
            }
        };
        element.setOnCheckedListener(listener);
    }

    public void setGroupAttribute(String id, RadioGroupView element, String eventName, boolean enabled) {
        if("change".equals(eventName)) {
            bindChangeListener(element, eventName, enabled);
        } else {
            super.bindEvent(id, element, eventName, enabled);
        }
    }

    @Override
    public void bindEvent(String id, View element, String eventName, boolean enabled) {
        // The cast expects every view bound through this component to come from createGroup; any
        // other view type throws ClassCastException.
        setGroupAttribute(id, (RadioGroupView) element, eventName, enabled);
    }

    public RadioGroupView createGroup(RenderContext renderContext) {
        return new RadioGroupView(getContext());
    }

}
