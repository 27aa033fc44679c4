/*
 * Base for list tabs: onTabScroll keeps the item after the header scrollY pixels down, unless the
 * list is already scrolled past it at zero.
 */
package com.zenroro.club.sv.my.view;

import android.widget.ListView;

public class ListViewFragment extends ScrollTabHolderFragment {
	
	protected ListView listView;

	@Override
	public void onTabScroll(int scrollY, int headerHeight) {
		if(listView == null) return;
		if(scrollY == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		listView.setSelectionFromTop(1, scrollY);
	}
}
