/*
 * Runnable that verifyPassword posts after a failed match; when run, it shows the toast chosen by
 * feedbackType on the activity's context.
 */
package edu.ixvitra.smartcard;

import edu.ixvitra.smartcard.util.UiHelper;

class DelayedFeedbackTask implements Runnable {
    final LockBaseActivity activity;
    final int feedbackType;

    DelayedFeedbackTask(LockBaseActivity activity, int feedbackType) {
        this.activity = activity;
        this.feedbackType = feedbackType;
    }

    @Override
    public void run() {
        UiHelper.showToast(activity.context, feedbackType);
    }
}
