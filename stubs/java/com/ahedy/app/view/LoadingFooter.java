/** Replacement for com.ahedy's list footer: one line that shows the list's loading state. */
package com.ahedy.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LoadingFooter {

	public enum State {
		Idle, Loading, TheEnd, Error
	}

	private final TextView mView;
	private State mState = State.Idle;

	public LoadingFooter(Context context) {
		mView = new TextView(context);
		mView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mView.setPadding(0, pad, 0, pad);
		setState(State.Idle);
	}

	public View getView() {
		return mView;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		switch (state) {
		case Loading:
			mView.setText("正在加载...");
			break;
		case TheEnd:
			mView.setText("已经到底了");
			break;
		case Error:
			mView.setText("加载失败");
			break;
		default:
			mView.setText("");
			break;
		}
	}
}
