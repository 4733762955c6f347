/*
 * The constructor builds every key and stores each one at keys[letter - 'A'], so mark can look a
 * button up by its letter. A click passes the button's letter to the listener, and the caller
 * decides whether it was right and calls markCorrect or markWrong. resetKeys restores the text
 * colours captured from the first key.
 */
package com.norvofen.dictionary.game.hangman.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvofen.dictionary.R;

/**
 * On-screen A-Z keyboard in three rows. A key marked correct or wrong is coloured and disabled
 * until resetKeys.
 */
public class KeyboardView extends LinearLayout implements View.OnClickListener {
    /**
     * 9 + 9 + 8 letters cover all 26 slots of keys.
     */
    private static final String[] ROWS = {"ABCDEFGHI", "JKLMNOPQR", "STUVWXYZ"};
    private final Button[] keys = new Button[26];
    private ColorStateList defaultTextColors;
    private OnKeyPressListener listener;

    public interface OnKeyPressListener {
        void onKeyPressed(String key);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String letters : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (char letter : letters.toCharArray()) {
                Button key = new Button(context);
                key.setText(String.valueOf(letter));
                key.setMinWidth(0);
                key.setMinimumWidth(0);
                key.setPadding(0, 0, 0, 0);
                key.setOnClickListener(this);
                // Zero width with weight 1 splits each row evenly among its keys, and the zeroed
                // minimum widths and padding let nine keys fit.
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                keys[letter - 'A'] = key;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The colours are captured before any key is marked, so they are the button's own
        // defaults.
        defaultTextColors = keys[0].getTextColors();
    }

    public void setOnKeyPressListner(OnKeyPressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (listener != null) {
            listener.onKeyPressed(((Button) v).getText().toString());
        }
    }

    public void markCorrect(String key) {
        mark(key, R.color.quiz_right);
    }

    public void markWrong(String key) {
        mark(key, R.color.quiz_wrong);
    }

    private void mark(String key, int colorRes) {
        // key must start with an uppercase A-Z letter: "C" maps to index 2, and any other
        // character falls outside the array.
        Button button = keys[key.charAt(0) - 'A'];
        button.setTextColor(getResources().getColor(colorRes));
        button.setEnabled(false);
    }

    public void resetKeys() {
        for (Button key : keys) {
            key.setTextColor(defaultTextColors);
            key.setEnabled(true);
        }
    }
}
