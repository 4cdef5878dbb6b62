/*
 * Checks the login screen's phone field: its right-hand clear icon appears only while the field
 * has focus, and a touch on it empties the text and hides the icon.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own widgets as its screens use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void clearEditTextShowsItsIconWhileFocusedAndATapOnItClears() {
        LoginActivity a = start(LoginActivity.class);
        EditText phone = a.findViewById(R.id.mClearPhone);
        phone.setText(PHONE);
        // Index 2 of getCompoundDrawables is the right-hand drawable; setting text without focus
        // leaves it unset.
        assertNull(phone.getCompoundDrawables()[2]);
        phone.requestFocus();
        assertNotNull(phone.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP, with no DOWN before it, at half height and one pixel left of the right
        // padding.
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                phone.getWidth() - phone.getPaddingRight() - 1, phone.getHeight() / 2f, 0));
        assertEquals("", phone.getText().toString());
        assertNull(phone.getCompoundDrawables()[2]);
    }
}
