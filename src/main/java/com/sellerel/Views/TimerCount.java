package com.sellerel.Views;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS-code countdown on the "get code" button: while it runs the button can't be clicked and
 * shows the seconds left; at the end it reads "获取验证码" and is clickable again.
 */
public class TimerCount extends CountDownTimer {

    private final TextView button;

    public TimerCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set again on every tick, so the button stays locked for the whole countdown.
        button.setClickable(false);
        // Rounds up: 4001 ms left shows 5, and 1 ms shows 1.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setClickable(true);
    }
}
