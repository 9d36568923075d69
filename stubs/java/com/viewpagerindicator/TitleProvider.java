/** Replacement for ViewPagerIndicator's TitleProvider: the pager adapter names its pages. */
package com.viewpagerindicator;

public interface TitleProvider {
	String getTitle(int position);
}
