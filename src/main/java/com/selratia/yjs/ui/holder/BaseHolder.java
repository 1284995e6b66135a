/*
 * Base for list item holders: a holder builds its own item view, tags the view with itself so the
 * holder can be found from the view, and redraws through updateView whenever setData is called.
 */
package com.selratia.yjs.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.selratia.yjs.ui.activity.BaseToolbarActivity;

public abstract class BaseHolder<T> implements View.OnClickListener {

	protected T data;

	protected View itemView;

	protected BaseToolbarActivity activity;

	protected int position;

	/**
	 * createView and updateView run from this constructor, which is before any subclass field
	 * initializers or constructor body run, so overrides must not depend on subclass fields.
	 */
	public BaseHolder(BaseToolbarActivity activity, T data) {
		super();
		this.activity = activity;
		this.data = data;
		this.itemView = createView();
		this.itemView.setTag(this);
		this.setData(data);
	}

	public BaseToolbarActivity getActivity() {
		return activity;
	}

	public View getView() {
		return this.itemView;
	}

	protected abstract View createView();

	protected abstract void updateView();

	public void recycle() {

	}

	public void checkImageTag(ImageView imgView) {
		Object obj = imgView.getTag();
		if ((obj != null) && (obj instanceof String)) {
			String imgURL = (String) obj;
		}
	}


	public void setData(T data) {
		this.data = data;
		updateView();
	}

	public T getData() {
		return this.data;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
