/*
 * A container that tracks one checked RadioButton among its descendants, including buttons inside
 * nested layouts, and reports that button as a form value. addView records each button in a list.
 * The hierarchy relay then gives each button the shared CheckChangeListener. That listener
 * unchecks the previously checked button by id, stores the new id and notifies the
 * OnCheckedListener. The suppressCallback flag is shared across these methods: code that changes a
 * button's state programmatically sets it first, so the listener ignores those changes. reset
 * works from the list; getFormValue and getCheckedButton work from checkedId.
 */
package com.dorrobex.ui.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorrobex.engine.util.ViewTreeTraverser;
import com.dorrobex.engine.component.FormUtils;
import com.dorrobex.engine.component.widget.form.FormField;
import com.dorrobex.engine.component.widget.group.CheckableGroup;
import com.dorrobex.engine.component.value.FieldValue;
import com.lingyakeji.app.R;

import java.util.ArrayList;

public class RadioGroupView extends CheckableGroup implements FormField {

    private ArrayList<RadioButton> buttons;
    /**
     * Id of the checked button, or NO_ID when none is checked; the button itself is looked up from
     * it with findViewById.
     */
    private int checkedId = NO_ID;
    /**
     * True while the group itself is changing a button's state, so CheckChangeListener drops the
     * callbacks this causes.
     */
    private boolean suppressCallback = false;

    private OnCheckedListener checkedListener;
    private CompoundButton.OnCheckedChangeListener checkListener;
    /**
     * The relay is what is installed on the ViewGroup; an outside listener is stored inside it
     * rather than put in its place.
     */
    private HierarchyChangeRelay hierarchyListener;

    public interface OnCheckedListener {

        public void onChecked(RadioGroupView group, CompoundButton checked);

    }

    public RadioGroupView(Context context) {
        super(context);
        initListeners();
    }


    private void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    /**
     * findViewById searches the whole subtree, so nested buttons are reached too; an id that
     * matches a view that is not a RadioButton is ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        View child = this.findViewById(id);
        if(child != null && (child instanceof RadioButton)) {
            ((RadioButton)child).setChecked(checked);
        }
    }

    private void registerChildren(ViewGroup viewGroup) {
        ViewTreeTraverser.traverse(viewGroup, new ViewTreeTraverser.NodeCallback(RadioButton.class) {
            public void onRadioButton(RadioButton radioButton) {
                registerButton(radioButton);
            }

            @Override
            public void onView(View view) {
                onRadioButton((RadioButton) view);
            }
        });
    }

    /**
     * A button that arrives already checked takes over. For example, if B (id 7) is checked and a
     * checked C (id 9) is added, B is unchecked silently and checkedId becomes 9.
     */
    private void registerButton(RadioButton button) {
        buttons.add(button);
        if(button.isChecked()) {
            clearChecked();
            setCheckedId(button.getId());
        }
    }

    private void attachListeners(ViewGroup group) {
        ViewTreeTraverser.traverse(group, new ViewTreeTraverser.NodeCallback(RadioButton.class) {
            public void onRadioButton(RadioButton node) {
                attachListener(node);
            }

            @Override
            public void onView(View view) {
                onRadioButton((RadioButton) view);
            }
        });
    }

    /**
     * The group tracks and finds buttons only by id, so a button without one gets a generated id.
     */
    private void attachListener(RadioButton button) {
        if(button.getId() == NO_ID) {
            button.setId(View.generateViewId());
        }
        button.setOnCheckedChangeListener(checkListener);
    }

    private RadioButton findButton(ViewGroup group) {
        RadioButton result = null;
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View child = group.getChildAt(i);
            if(child instanceof RadioButton) {
                result = (RadioButton)child;
            } else if(child instanceof ViewGroup) {
                RadioButton nested = findButton((ViewGroup)child);
                if(nested != null) {
                    result = nested;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Called from the constructor. The list must exist before the first addView appends to it, and
     * the relay must be installed before children arrive, because the relay attaches checkListener
     * to them.
     */
    private void initListeners() {
        checkListener = new CheckChangeListener();
        if(hierarchyListener == null) {
            hierarchyListener = new HierarchyChangeRelay();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        buttons = new ArrayList<RadioButton>();
    }

    /**
     * Unchecks only the button named by checkedId and leaves the field for the caller to
     * overwrite; with NO_ID it does nothing.
     */
    private void clearChecked() {
        suppressCallback = true;
        if(checkedId != NO_ID) {
            setChildChecked(checkedId, false);
        }
        suppressCallback = false;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child instanceof RadioButton) {
            registerButton((RadioButton)child);
        } else if(child instanceof ViewGroup) {
            registerChildren((ViewGroup)child);
        }
        super.addView(child, index, params);
    }
    @Override
    public FieldValue getFormValue() {
        String name = FormUtils.getName(this);
        if(name == null) {
            return null;
        }
        // For example, name "size" with the checked button tagged "L" gives size=L; with nothing
        // checked the result is null.
        RadioButton checkedButton = getCheckedButton();
        if(checkedButton == null) {
            return null;
        }
        String value = (String)checkedButton.getTag(R.dimen.mis_folder_cover_size);
        if(value == null) {
            value = "on";
        }
        return new FieldValue(name, value);
    }

    @Override
    public void reset() {
        // Every registered button is unchecked with callbacks suppressed, so no onChecked fires;
        // then the checked id is forgotten.
        suppressCallback = true;
        for(RadioButton button : buttons) {
            button.setChecked(false);
        }
        suppressCallback = false;
        setCheckedId(NO_ID);
    }

    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Changes made by clearChecked, reset or onFinishInflate arrive here with
            // suppressCallback set and are dropped.
            if(suppressCallback) {
                return;
            }
            // The old button is unchecked first; clearChecked suppresses callbacks, so its state
            // change does not re-enter this method.
            clearChecked();
            int id = button.getId();
            setCheckedId(id);
            if(checkedListener != null) {
                checkedListener.onChecked(RadioGroupView.this, button);
            }
        }
    }

    public RadioButton getCheckedButton() {
        // findViewById returns null for NO_ID, so this gives null when nothing is checked.
        return (RadioButton)findViewById(getCheckedId());
    }

    public int getCheckedId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(checkedId == NO_ID) {
            return;
        }
        // After inflation, the recorded id is applied to its button again, without notifying
        // anyone.
        suppressCallback = true;
        setChildChecked(checkedId, true);
        suppressCallback = false;
        setCheckedId(checkedId);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The relay's own attach/detach work always runs first, and the caller's listener is
        // called after it, so replacing that listener cannot stop buttons from being wired.
        if(hierarchyListener == null) {
            hierarchyListener = new HierarchyChangeRelay();
            super.setOnHierarchyChangeListener(hierarchyListener);
        }
        hierarchyListener.listener = listener;
    }

    private class HierarchyChangeRelay implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener listener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only children added directly to this group are wired here; for a nested layout,
            // every RadioButton inside it is wired in one traversal.
            if(parent == RadioGroupView.this) {
                if(child instanceof RadioButton) {
                    attachListener((RadioButton)child);
                } else if(child instanceof ViewGroup) {
                    attachListeners((ViewGroup)child);
                }
            }
            if(listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }
        @Override
        public void onChildViewRemoved(View parent, View child) {
            RadioButton removedButton = null;
            if(parent == RadioGroupView.this) {
                if(child instanceof RadioButton) {
                    removedButton = (RadioButton)child;
                } else if(child instanceof ViewGroup) {
                    removedButton = findButton((ViewGroup)child);
                }
            }
            // Detaching stops a removed button from changing this group's checked state; for a
            // removed layout, only the button that findButton returns is detached.
            if(removedButton != null) {
                removedButton.setOnCheckedChangeListener(null);
            }
            if(listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }

    }

    @Override
    public String toString() {
        return "[radio-group]";
    }

}
