/*
 * Holds the prize-winning precondition shared by the my-centre tests.
 */
package com.fm1031.app.my;

import static org.junit.Assert.assertTrue;

import com.fm1031.app.AppTestBase;

/** Base of the my-centre tests: prizes won as a precondition. */
public abstract class MyAreaTest extends AppTestBase {

	/** Precondition: n prizes won by shaking (ShakeOff/GetPrize), in at most 300 shakes; the last win's answer. */
	protected static String win(int uid, int n) {
		// last stays null when n is 0, since the loop body never runs.
		String last = null;
		// shakes counts every request and got counts only wins. The assertion comes before each
		// request, so at most 300 requests are made.
		for (int shakes = 0, got = 0; got < n; shakes++) {
			assertTrue("fewer than " + n + " prizes in 300 shakes", shakes < 300);
			String r = api("ShakeOff/GetPrize", "userId", "" + uid);
			// Only answers containing "type":1 count as a win; any other answer is a miss and the
			// loop shakes again.
			if (r.contains("\"type\":1")) {
				got++;
				last = r;
			}
		}
		return last;
	}
}
