/*
 * Finishes the hide animation that ProgressChromeClient starts at 100 percent by setting the
 * activity's progress view to GONE, which lets the next progress update show it again.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener to hide progress
 */

public final class ProgressHideListener extends AnimatorListenerAdapter {

    public ProgressChromeClient client;

    public ProgressHideListener(ProgressChromeClient client) {
        this.client = client;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        client.activity.progressView.setVisibility(View.GONE);
    }
}
