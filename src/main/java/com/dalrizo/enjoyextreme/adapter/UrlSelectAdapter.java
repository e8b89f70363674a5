/*
 * Feeds a grid with one text cell per Url, showing its c_name; every call reads the list it was
 * given at construction.
 */
package com.dalrizo.enjoyextreme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrizo.enjoyextreme.R;
import com.dalrizo.enjoyextreme.bean.Url;

import java.util.ArrayList;

/**
 * Url结点网格适配器, 显示传入列表本身(不复制), 列表变化后调用notifyDataSetChanged
 */
public class UrlSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Url> urls;

	public UrlSelectAdapter(Context context, ArrayList<Url> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused; a new one is inflated with the parent for layout params but
		// not attached to it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apdater_url_item, parent, false);
		}
		TextView urlname = (TextView) convertView.findViewById(R.id.urlname);
		urlname.setText(urls.get(position).getC_name());
		return convertView;
	}
}
