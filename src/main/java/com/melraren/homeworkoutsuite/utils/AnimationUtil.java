/*
 * Fade helpers built on the YoYo animation library. changeViews fades one view out, then swaps
 * visibility and fades the other in, while viewFading fades a single view in or out. Visibility
 * changes run in end callbacks, so they apply only after the 500 ms fade finishes.
 */
package com.melraren.homeworkoutsuite.utils;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationUtil {

    public interface OnAnimationDone {
        void onDone();
    }

    private static final int CHANGE_DURATION = 500;
    private static final int FADE_DURATION = 500;

    public static void changeViews(final View from, final View to, final OnAnimationDone callback) {

        YoYo.with(Techniques.FadeOut)
                .duration(CHANGE_DURATION)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        from.setVisibility(View.GONE);
                        to.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn)
                                .duration(CHANGE_DURATION).playOn(to);

                        // The callback fires as soon as the fade in starts, not when it ends.
                        if(callback != null)
                            callback.onDone();
                    }
                }).playOn(from);
    }

    public static void viewFading(final boolean fromTo, final View view) {

        final boolean isVisible= view.getVisibility() == View.VISIBLE;
        // Skips the animation when the view is already in the requested state, so fromTo true on a
        // visible view does nothing.
        if(fromTo ? !isVisible: isVisible)
            YoYo.with(fromTo ? Techniques.FadeIn: Techniques.FadeOut)
                    .duration(FADE_DURATION)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            view.setVisibility(fromTo ? View.VISIBLE : View.GONE);
                        }
                    }).playOn(view);
    }
}
