/*
 * Base list adapter: getView gets a holder from ViewHolder.get for the current layout and
 * position, then passes it with the item and position to the subclass's convert, so subclasses
 * only bind data.
 */
package com.renvenia.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SuperAdapter<T> extends BaseAdapter {
	public Context mContext;

	private List<T> mDatas;

	private int mLayout;

	public SuperAdapter(Context context, List<T> data, int layout) {
		this.mContext = context;
		this.mDatas = data;
		this.mLayout = layout;
	}

	/**
	 * Only replaces the list reference; no change notification is sent here, so the list redraws
	 * only after notifyDataSetChanged.
	 */
	public void updateData(List<T> data) {
		this.mDatas = data;
	}

	public void updateLayout(int layout) {
		mLayout = layout;
	}

	public int getCount() {
		return mDatas.size();
	}

	public T getItem(int position) {
		// A null list or a position past the end yields null instead of throwing.
		if (mDatas != null && position < mDatas.size()) {
			return mDatas.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mLayout, position);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder viewHolder, T item, int position);
}
