package com.sellerel.Views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a money input in shape: a leading "." becomes "0.", a second "." is dropped, digits past
 * decimalDigits after the point are cut, and the part before the point is cut to intDigits
 * (-1 = no limit). Each fix edits the text, which runs the watchers again on the fixed text.
 */
public class MyWatcher implements TextWatcher {

    private final int intDigits;
    private final int decimalDigits;

    public MyWatcher(int intDigits, int decimalDigits) {
        this.intDigits = intDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // E.g. ".5" becomes "0.5"; each edit reruns the watcher on the new text, so one fix is
        // made per pass.
        if (dot == 0) {
            s.insert(0, "0");
            return;
        }
        if (dot > 0) {
            int second = text.indexOf('.', dot + 1);
            if (second > 0) {
                s.delete(second, second + 1);
                return;
            }
            // E.g. decimalDigits 2 turns "12.345" into "12.34".
            if (text.length() - dot - 1 > decimalDigits) {
                s.delete(dot + 1 + decimalDigits, text.length());
                return;
            }
        }
        // E.g. intDigits 3 turns "12345.6" into "123.6"; digits are cut from the end of the whole
        // part.
        int intLength = dot >= 0 ? dot : text.length();
        if (intDigits >= 0 && intLength > intDigits) {
            s.delete(intDigits, intLength);
        }
    }
}
