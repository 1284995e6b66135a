/*
 * Receives the province, city and district picked in a cascading area menu.
 */
package com.app.view;

import com.selratia.yjs.ui.db.Area;

public interface CascadingMenuViewOnSelectListener {
	public void onSelect(Area province, Area city, Area district);
}
