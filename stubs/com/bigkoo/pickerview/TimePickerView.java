// Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView 3.x): instead of the
// library's wheel picker it shows the platform DatePickerDialog, then (when hours or minutes are
// asked for) a TimePickerDialog, and answers the chosen time to the listener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        /** v is the view given to show(View); always null here. */
        void onTimeSelect(Date date, View v);
    }

    /**
     * Collects the options. setLabel, isCenterLabel, setDividerColor, setContentSize,
     * setTextColorOut, setBackgroundId and setDecorView style the library's wheels; the platform
     * dialogs keep their own look, so these are accepted and not used.
     */
    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int textSize) {
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            return this;
        }

        /** The time shown first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The first and last day that can be picked. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Calendar selected = Calendar.getInstance();
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
        // Seconds are always 0 here even when type asks for them, unlike the library, whose wheels
        // let seconds be picked.
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // The date dialog is shown even when type leaves out year, month and day, unlike the
        // library, which then shows only the time wheels.
        DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                if (builder.type[3] || builder.type[4]) {
                    pickTime(selected);
                } else {
                    builder.listener.onTimeSelect(selected.getTime(), null);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            // From the start of that day: the platform picker refuses a minimum later than its day.
            Calendar min = (Calendar) builder.startDate.clone();
            min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            min.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        dialog.show();
    }

    private void pickTime(final Calendar selected) {
        new TimePickerDialog(builder.context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                builder.listener.onTimeSelect(selected.getTime(), null);
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
    }
}
