/*
 * Shows a modal dialog with a spinning image and optional tip text, and closes it after a timeout.
 * The rotation animator is both spinner and timer: show starts it, and when it runs out its end
 * listener calls dismiss. dismiss also cancels the animator and clears the image, so a dialog
 * closed early stops spinning too.
 */
package com.calmevel.android.swellpro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.StringUtils;

public class LoadingDialog extends Dialog {


    ImageView loadingImage;

    TextView tipText;

    ObjectAnimator animator;

    public LoadingDialog(Context context, String msg, boolean cancelable) {
        this(context, msg, cancelable, 50);
    }

    public LoadingDialog(Context context, String msg, boolean cancelable,
                         int timeoutSeconds) {
        super(context, R.style.dialog_loading);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        this.setContentView(contentView);
        loadingImage = (ImageView) contentView.findViewById(R.id.ivLoading);

        animator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0.0f,
                360.0f).setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // The timeout becomes a count of 800 ms turns, rounded down. The default 50 seconds gives
        // 50000 / 800 = 62 repeats, which is 63 turns and about 50.4 seconds before the end
        // listener fires.
        animator.setRepeatCount(timeoutSeconds * 1000 / 800);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LoadingDialog.this.dismiss();
            }

        });
        tipText = (TextView) contentView.findViewById(R.id.tvTip);

        setMessage(msg);
        setCancelable(cancelable);
    }

    public LoadingDialog setMessage(String msg) {
        // A null or blank message keeps whatever text the layout already holds.
        if (StringUtils.isNotBlank(msg)) {
            tipText.setText(msg);
        }
        return this;
    }

    @Override
    public void dismiss() {
        // Any exception from closing the window is discarded, so the animator below is still
        // cancelled.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        animator.cancel();
        loadingImage.clearAnimation();
    }

    @Override
    public void show() {
        animator.start();
        super.show();
    }
}
