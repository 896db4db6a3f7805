/*
 * Base screen for four-digit PIN entry. Digit and backspace buttons feed a PinBuffer, whose
 * listener (ActivityPinListener) calls onPinChanged, which enables or disables the four indicator
 * buttons to match how many digits are held. Subclasses must call initViews after setting their
 * layout and before any input, because the buffer's first change touches the indicator fields that
 * initViews fills. verifyPassword compares a stored string with the entered text and posts a
 * delayed toast on a mismatch; shakeIndicators plays the shake animation on the indicator row.
 */
package edu.ixvitra.smartcard;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.ixvitra.smartcard.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LockBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fixed at 4 to match the four indicator buttons; the buffer ignores digits past this.
     */
    protected final int pinLength = 4;

    protected PinBuffer pinBuffer;

    private Button indicator1, indicator2, indicator3, indicator4;

    public LockBaseActivity() {
        // Built in the constructor, before any view exists; it calls back into the views only once
        // a digit is added or popped or the buffer is cleared.
        pinBuffer = new PinBuffer(new ActivityPinListener(this), this.pinLength);
    }

    /**
     * Returns whether source equals pin exactly, so source must be non-null. On a mismatch the
     * toast is posted 100 ms later through a Handler bound to the calling thread's Looper, so this
     * must run on a Looper thread such as the UI thread.
     */
    protected boolean verifyPassword(String source, String pin, int feedbackType) {
        boolean result = source.equals(pin);
        if (!result) {
            new Handler().postDelayed(new DelayedFeedbackTask(this, feedbackType), 100);
        }

        return result;
    }

    protected void onPinChanged(int size, PinBuffer pin) {
        updateIndicators(size);
    }

    // One indicator is disabled per digit entered.
    private void updateIndicators(int index) {
        // All four are re-enabled first so that removing a digit lights an indicator back up; with
        // size 2, indicators 1 and 2 end disabled and 3 and 4 enabled.
        indicator1.setEnabled(true);
        indicator2.setEnabled(true);
        indicator3.setEnabled(true);
        indicator4.setEnabled(true);
        if (index > 0)
            indicator1.setEnabled(false);
        if (index > 1)
            indicator2.setEnabled(false);
        if (index > 2)
            indicator3.setEnabled(false);
        if (index > 3)
            indicator4.setEnabled(false);
    }

    protected void initViews() {
        this.indicator1 = (Button) findViewById(R.id.lock_indicator1);
        this.indicator2 = (Button) findViewById(R.id.lock_indicator2);
        this.indicator3 = (Button) findViewById(R.id.lock_indicator3);
        this.indicator4 = (Button) findViewById(R.id.lock_indicator4);

        findViewById(R.id.pwd_0).setOnClickListener(this);
        findViewById(R.id.pwd_1).setOnClickListener(this);
        findViewById(R.id.pwd_2).setOnClickListener(this);
        findViewById(R.id.pwd_3).setOnClickListener(this);
        findViewById(R.id.pwd_4).setOnClickListener(this);
        findViewById(R.id.pwd_5).setOnClickListener(this);
        findViewById(R.id.pwd_6).setOnClickListener(this);
        findViewById(R.id.pwd_7).setOnClickListener(this);
        findViewById(R.id.pwd_8).setOnClickListener(this);
        findViewById(R.id.pwd_9).setOnClickListener(this);
        findViewById(R.id.lock_backspace).setOnClickListener(this);
    }

    protected void setMessage(int resource) {
        TextView tv = (TextView) findViewById(R.id.lock_set_msg);
        tv.setText(resource);
    }

    @Override
    public void onClick(View view) {
        // Each digit key appends its value as an Integer; once four digits are held the add is
        // ignored, and backspace on an empty buffer does nothing.
        switch (view.getId()) {
            case R.id.pwd_0:
                pinBuffer.add(0);

                break;

            case R.id.pwd_1:
                pinBuffer.add(1);

                break;

            case R.id.pwd_2:
                pinBuffer.add(2);

                break;

            case R.id.pwd_3:
                pinBuffer.add(3);

                break;

            case R.id.pwd_4:
                pinBuffer.add(4);

                break;

            case R.id.pwd_5:
                pinBuffer.add(5);

                break;

            case R.id.pwd_6:
                pinBuffer.add(6);

                break;

            case R.id.pwd_7:
                pinBuffer.add(7);

                break;

            case R.id.pwd_8:
                pinBuffer.add(8);

                break;

            case R.id.pwd_9:
                pinBuffer.add(9);

                break;

            case R.id.lock_backspace:
                pinBuffer.popDigit();

                break;
        }
    }

    // Digits entered so far, capped at maxLength; every change is reported to the listener.
    public static class PinBuffer extends ArrayList {

        private PinChangeListener listener;

        private int maxLength;

        public PinBuffer(PinChangeListener listener, int maxLength) {
            this.listener = listener;
            this.maxLength = maxLength;
        }

        @Override
        public boolean add(Object digit) {
            boolean result = false;
            if (size() < maxLength) {
                result = super.add(digit);
                if (listener != null)
                    listener.onPinChanged(size(), this);
            }

            return result;
        }

        /**
         * Removes and returns the last digit; on an empty buffer it returns null without
         * notifying.
         */
        public Object popDigit() {
            Object digit = null;
            int size = size();
            if (size > 0) {
                digit = super.remove(size - 1);
                if (listener != null)
                    listener.onPinChanged(size(), this);
            }

            return digit;
        }

        @Override
        public void clear() {
            super.clear();
            if (listener != null)
                listener.onPinChanged(size(), this);
        }

        /**
         * Concatenates each element's string form in entry order, so digits 1, 2, 3, 4 give
         * "1234".
         */
        public String getPin() {
            StringBuilder sb = new StringBuilder();
            Iterator ite = iterator();
            while (ite.hasNext())
                sb.append(ite.next());

            return sb.toString();
        }
    }

    public interface PinChangeListener {
        void onPinChanged(int size, PinBuffer pin);
    }

    public void shakeIndicators() {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.lock_indicator_ll);
        // context comes from BaseActivity; the animation is loaded again on each call.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        indicatorLayout.startAnimation(shake);
    }
}
