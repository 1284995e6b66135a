/*
 * A ListView adapter for a menu of Area names in which one row is marked selected. The selection
 * is stored both as a position and as a name. getView compares names, so any row whose name equals
 * the selected one gets the selected background. All rows share one click listener, which reads
 * the row position from the view tag, updates the selection and then notifies an optional
 * OnItemClickListener.
 */
package com.selratia.yjs.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.db.Area;

import java.util.ArrayList;
import java.util.List;

public class CityMenuItemAdapter extends BaseAdapter{
	private Context context;
	private OnItemClickListener onItemClickListener;
	private List<Area> areas;
	private android.view.View.OnClickListener clickListener;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private int normalBackgroundResId;
	/**
	 * Rows are highlighted by matching this name, not by selectedPosition.
	 */
	private String selectedName = "";
	private Drawable selectedBackground;
	private float textSize;

	public CityMenuItemAdapter(Context context, List<Area> areas,
			int selectBackgroundResId, int normalBackgroundResId) {
		this.context = context;
		this.areas = areas;
		selectedBackground = this.context.getResources().getDrawable(selectBackgroundResId);
		this.normalBackgroundResId = normalBackgroundResId;
		initClickListener();
	}

	private void initClickListener() {
		clickListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView set this tag to the row's position.
				selectedPosition = (Integer) v.getTag();
				setSelectedPosition(selectedPosition);
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(v,selectedPosition);
			}
		};
	}

	public void setSelectedPosition(int selectedPosition) {
		if(null!=areas){
			// Positions at or beyond the list size are ignored and leave the selection unchanged.
			if(selectedPosition<areas.size()){
				this.selectedPosition = selectedPosition;
				selectedName = selectedPosition<0 ? "" : areas.get(selectedPosition).getName();
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * Unlike setSelectedPosition, this stores pos even when it is out of range and does not call
	 * notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void setDataAndSelection(int pos,ArrayList<Area>list){
		this.selectedPosition=pos;
		this.areas=list;
		if(null!=areas){
			if(selectedPosition<areas.size()){
				selectedName = areas.get(selectedPosition).getName();
			}
		}
	}

	/**
	 * 获取已选择的位置
	 */
	public int getSelectedPosition() {
		// Returns -1 when the stored position lies beyond the current list, e.g. 5 after the list
		// shrank to 3 entries.
		if(null!=areas&&selectedPosition<areas.size()) {
			return selectedPosition;
		}else {
			return -1;
		}
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if(convertView ==null){
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
		}else{
			textView = (TextView) convertView;
		}
		textView.setTag(position);
		String str = "";
		if(null!=areas&&position<areas.size()){
			str=areas.get(position).getName();
		}
		// A name containing "不限" is displayed as just "不限", but the selection check below still
		// compares the full name.
		if(str.contains("不限")){
			textView.setText("不限");
		}else{
			textView.setText(str);
		}
		// textSize stays 0 until setTextSize is called.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (selectedName != null && selectedName.equals(str))
			textView.setBackgroundDrawable(selectedBackground);
		else {
			textView.setBackgroundDrawable(context.getResources().getDrawable(
					normalBackgroundResId));
		}
		// Padding values here are in pixels.
		textView.setPadding(20, 0, 0, 0);
		textView.setOnClickListener(clickListener);
		return textView;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public interface OnItemClickListener {
		void onItemClick(View item, int position);
	}
}
