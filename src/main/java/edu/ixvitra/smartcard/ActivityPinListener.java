/*
 * Forwards each PinBuffer change, with the new digit count, to the owning LockBaseActivity's
 * onPinChanged, which refreshes the indicators.
 */
package edu.ixvitra.smartcard;

class ActivityPinListener implements LockBaseActivity.PinChangeListener {

    final LockBaseActivity activity;

    ActivityPinListener(LockBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPinChanged(int size, LockBaseActivity.PinBuffer pin) {
        this.activity.onPinChanged(size, pin);
    }

}
