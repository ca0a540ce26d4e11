/*
 * Turns a RadioButton into a bar button by replacing its button drawable. setState installs a
 * pressed and a normal RadioStateDrawable image and enables the button. setUnable installs one
 * dimmed image and disables clicks.
 */
package com.raltador.box.ui;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

/**
 * A button of a bottom bar: its icon with its label under it, drawn as TabBarButton draws a tab,
 * stronger while pressed, or greyed when it cannot be used.
 */
public class BarButton extends RadioButton {

    public BarButton(Context context) {
        super(context);
    }

    public void setState(String label, int drawable) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because a StateListDrawable
        // uses the first match and the empty set matches every state.
        states.addState(new int[] { android.R.attr.state_pressed },
                new RadioStateDrawable(getContext(), drawable, label, true, 3));
        states.addState(new int[0], new RadioStateDrawable(getContext(), drawable, label, true, 0));
        setButtonDrawable(states);
        setEnabled(true);
        setClickable(true);
    }

    public void setUnable(String label, int drawable) {
        setButtonDrawable(new RadioStateDrawable(getContext(), drawable, label, false, 0));
        setEnabled(false);
        setClickable(false);
    }
}
