// Stand-in for the maker's animation helper.
package com.fanzhou.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

	/**
	 * Plays the animation on the view, then hides it.
	 */
	public static void viewOutWithAnimation(final View view, int animId) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
