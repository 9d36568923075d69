/*
 * Small red oval TextView laid over a corner of another view. The constructor wraps the target: it
 * takes the target's slot in its parent and puts a FrameLayout there with the target's layout
 * params. It then adds the target and the badge, and the badge starts hidden. setBadgePosition,
 * show and hide change it afterwards.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点提示, 贴在目标 view 的一角. 目标被放进一个 FrameLayout, 红点盖在上面.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.RED);
		// The oval stretches to the view's bounds, so text and padding decide the dot's size.
		setBackgroundDrawable(dot);
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		// Precondition: the target is already attached to a ViewGroup, otherwise parent is null
		// here.
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are read before removal so the container takes the same slot
		// and size.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		// The target fills the container, and the badge added after it draws on top, as
		// FrameLayout stacks later children above earlier ones.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
		// Replaces the default params addView gave the badge with wrap-content FrameLayout params
		// whose gravity picks the corner.
		applyPosition();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyPosition();
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		// Any value other than 1, 3 or 4, including POSITION_TOP_RIGHT, lands on the top-right
		// corner.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
