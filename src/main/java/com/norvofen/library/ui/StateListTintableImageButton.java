/*
 * Tints an image button from a color state list named by the app-namespace attribute compatTint.
 * On API levels above Lollipop, the list is attached to the drawable itself. On older levels,
 * three colors sampled from the list are applied as a color filter, and a touch listener swaps
 * that filter by hand on press and release. getTintColor picks among the three colors from the
 * current pressed and selected state.
 */
package com.norvofen.library.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StateListTintableImageButton extends AppCompatImageButton {
    private static final String sScheme = "http://schemas.android.com/apk/res-auto";
    private static final String sAttribute = "compatTint";
    private int normalTint,pressedTint,selectedTint;

    public StateListTintableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(isInEditMode()) return;
        // -1 marks the attribute as absent; then no tint, filter or touch listener is set up.
        int resId = attrs.getAttributeResourceValue(sScheme, sAttribute, -1);
        ColorStateList tint = resId == -1 ? null : context.getResources().getColorStateList(resId);
        if(tint != null) {
            // Colors are sampled for no state, for pressed-and-focused, and for selected. A state
            // the list has no entry for yields 0, which is fully transparent.
            normalTint = tint.getColorForState(EMPTY_STATE_SET,0);
            pressedTint = tint.getColorForState(PRESSED_FOCUSED_STATE_SET,0);
            selectedTint = tint.getColorForState(SELECTED_STATE_SET,0);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // This path needs a drawable set from the layout. mutate() keeps the tint from
                // changing other drawables that share the same state.
                getDrawable().mutate().setTintMode(PorterDuff.Mode.SRC_ATOP);
                getDrawable().setTintList(tint);
            } else {
                setColorFilter(getTintColor());
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if(action == MotionEvent.ACTION_DOWN) {
                            setPressed(true);
                            setColorFilter(pressedTint);
                        } else if(action == MotionEvent.ACTION_UP) {
                            setPressed(false);
                            performClick();
                            setColorFilter(getTintColor());
                        } else if(action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_HOVER_EXIT ||
                                action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_MOVE) {
                            setColorFilter(getTintColor());
                        }
                        // Returning true consumes every event, so a click is delivered only
                        // through performClick on ACTION_UP.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Pressed takes priority over selected, and selected over normal.
     */
    private int getTintColor() {
        int targetTint = normalTint;
        if(isPressed()) {
            targetTint = pressedTint;
        } else if(isSelected()) {
            targetTint = selectedTint;
        }
        return targetTint;
    }
}
