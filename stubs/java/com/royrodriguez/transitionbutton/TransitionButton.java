// Stand-in for TransitionButton (com.royrodriguez.transitionbutton): a button that shows a working
// state while a request runs and, when stopped, either expands or shakes before calling back.
package com.royrodriguez.transitionbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class TransitionButton extends AppCompatButton {

    public enum StopAnimationStyle {
        SHAKE,
        EXPAND
    }

    /** Called once the stop animation has ended. */
    public interface OnAnimationStopEndListener {
        void onAnimationStopEnd();
    }

    private CharSequence idleText;
    private boolean running;

    public TransitionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enters the working state: the button is disabled and shows an ellipsis instead of its text. */
    public void startAnimation() {
        if (running) {
            return;
        }
        running = true;
        idleText = getText();
        setEnabled(false);
        setText("…");
    }

    /**
     * Leaves the working state. EXPAND grows the button briefly, SHAKE shakes it sideways; the
     * listener, if any, runs when that animation ends.
     */
    public void stopAnimation(StopAnimationStyle style, @Nullable final OnAnimationStopEndListener listener) {
        if (running) {
            running = false;
            setText(idleText);
            setEnabled(true);
        }
        ObjectAnimator animator;
        if (style == StopAnimationStyle.EXPAND) {
            animator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
            animator.setDuration(250);
        } else {
            float d = 10 * getResources().getDisplayMetrics().density;
            animator = ObjectAnimator.ofFloat(this, "translationX", 0, -d, d, -d, d, 0);
            animator.setDuration(300);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStopEnd();
                }
            }
        });
        animator.start();
    }
}
