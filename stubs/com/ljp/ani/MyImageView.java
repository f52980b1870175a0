/*
 * Stand-in for the outside com.ljp.ani.MyImageView widget, which no package registry serves.
 * It is written from this app's calls only: an ImageView that reports a touch released inside
 * it as a click, and plays a short press animation.
 */
package com.ljp.ani;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public interface OnClickIntent {
		void onClickIntent();
	}

	private OnClickIntent onClickIntent;
	private boolean pressUp = false;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickIntent(OnClickIntent onClickIntent) {
		this.onClickIntent = onClickIntent;
	}

	/** True once a touch on this view has been released inside it. */
	public boolean get_press_up() {
		return pressUp;
	}

	/** Shrinks the view a little and grows it back. */
	public void playAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		startAnimation(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressUp = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= 0 && event.getX() < getWidth()
				&& event.getY() >= 0 && event.getY() < getHeight()) {
			pressUp = true;
			if (onClickIntent != null) {
				onClickIntent.onClickIntent();
			}
		}
		return true;
	}
}
