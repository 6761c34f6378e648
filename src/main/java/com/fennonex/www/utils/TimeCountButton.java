/*
 * Runs a countdown on a button given through setButton. Each tick disables the button and shows
 * the seconds left, and finishing re-enables it with a retry label.
 */
package com.fennonex.www.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** 获取验证码按钮的倒计时 */
public class TimeCountButton extends CountDownTimer {
    private Button button;

    public TimeCountButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start(), because both callbacks use the button.
     */
    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,999 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
