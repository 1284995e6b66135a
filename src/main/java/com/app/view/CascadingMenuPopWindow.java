/*
 * Shows a three-level area picker as a popup sized to fill its parent. The constructor builds a
 * CascadingMenuView from the given top-level areas and sets it as the content. The inner listener
 * passes the chosen province, city and district on to the external listener, then closes the
 * popup.
 */
package com.app.view;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selratia.yjs.ui.db.Area;

import java.util.ArrayList;

public class CascadingMenuPopWindow extends PopupWindow {
	private CascadingMenuView menuView;
	private CascadingMenuViewOnSelectListener selectListener;
	private ArrayList<Area> areas = null;
	private Context context;

	public CascadingMenuPopWindow(Context context, ArrayList<Area> areas) {
		super(context);
		this.context = context;
		this.areas = areas;
		initView();
	}

	public void setSelectListener(CascadingMenuViewOnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void initView() {
		menuView = new CascadingMenuView(context,areas);
		setContentView(menuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		menuView.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());
	}

	class MCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void onSelect(Area province,Area city,Area district) {

			if(selectListener != null) {
				selectListener.onSelect(province,city,district);
				// The popup is dismissed only when an external listener is set; with none, a pick
				// leaves it open.
				dismiss();
			}
		}
	}
}
