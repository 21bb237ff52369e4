package com.melraren.homeworkoutsuite.utils;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationBlink {

    private View mView;

    private YoYo.YoYoString fadeOut;
    private YoYo.YoYoString fadeIn;

    private boolean allow;

    /**
     * Loops fade-out then fade-in on the view until cancel is called.
     */
    public AnimationBlink(View v) {
        mView = v;
    }

    public void start() {
        allow = true;
        makeBlink();
    }

    /**
     * Each callback starts the other half only while allow is true, so cancel stops the running
     * fade and breaks the loop.
     */
    private YoYo.AnimatorCallback out = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
            if(allow)
                makeIn();
        }
    };

    private YoYo.AnimatorCallback in = new YoYo.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
            if(allow)
                makeBlink();
        }
    };

    private void makeBlink() {
        fadeOut = YoYo.with(Techniques.FadeOut)
                .duration(500)
                .onEnd(out).playOn(mView);
    }

    private void makeIn() {
        fadeIn = YoYo.with(Techniques.FadeIn)
                .duration(500)
                .onEnd(in).playOn(mView);
    }

    /**
     * Does nothing unless start ran, so fadeOut is set whenever stop is called on it.
     */
    public void cancel() {
        if(allow) {
            // cleared first, since stopping a fade calls its end callback
            allow = false;
            fadeOut.stop(false);
            // fade in has not started yet if cancelled during the first fade out
            if (fadeIn != null)
                fadeIn.stop(false);
            mView.clearAnimation();
        }
    }
}
