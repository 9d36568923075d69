/** Replacement for afinal's AjaxCallBack: FinalHttp calls these on the main thread. */
package net.tsz.afinal.http;

/**
 * This lacks afinal's onLoading progress callback.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
