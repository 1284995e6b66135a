/*
 * Lists four fixed rating tags as check boxes and builds a comma-separated string from those
 * marked checked. checkedStates holds one 0/1 entry per tag, and each box's listener flips its
 * entry. selectedCheckBox remembers the last box touched, so checking a different box unchecks it
 * and only one stays selected. The first tag is checked when its row is shown while its state is
 * still 0.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selratia.yjs.R;

public class CommentTagAdapter extends BaseAdapter {

	private static final String[] tagLabels = {
			"适合任何人","儿童不宜","青少年及儿童不宜","适合18岁以上"
	};
	private int[] checkedStates = new int[tagLabels.length];
	private CheckBox selectedCheckBox;

	private Activity activity;
	public CommentTagAdapter(Activity context) {
		activity = context;
	}
	@Override
	public int getCount() {
		return tagLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.commnet_tag_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView;
			convertView.setTag(holder);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (selectedCheckBox != buttonView) {
						selectedCheckBox.setChecked(false);
						selectedCheckBox = (CheckBox) buttonView;
					}
					// The state flips on every change event, so it tracks the box only as long as
					// every change passes through here.
					checkedStates[position] = checkedStates[position] == 1 ? 0 : 1;
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On the first bind, setChecked fires the listener above, which sets checkedStates[0] to
		// 1, so this block does not repeat.
		if (position == 0 && checkedStates[position] == 0) {
			selectedCheckBox = holder.checkBox;
			holder.checkBox.setChecked(true);
		}
		holder.checkBox.setText(tagLabels[position]);
		return convertView;
	}
	
	public String getSelectedTags() {

		StringBuilder tagsBuffer = new StringBuilder();
		for (int i = 0; i < tagLabels.length; i++) {
			// For example, states {0,1,0,0} produce "儿童不宜,", which is trimmed below.
			if (checkedStates[i] == 1) {
				tagsBuffer.append(tagLabels[i]).append(",");
			}
		}
		// drop the trailing separator, if any tag was selected
		if (tagsBuffer.length() > 0) {
			tagsBuffer.delete(tagsBuffer.length() - 1, tagsBuffer.length());
		}
		return tagsBuffer.toString();
	}
	
	static class ViewHolder {
		public CheckBox checkBox;
	}
}
