/*
 * Shows account messages as rows of the item_news_list layout, on top of the ListAdapter base
 * class. getHoldView looks up a row's four text views once and keeps them in a ViewHolder.
 * setItemView then takes that holder back and fills it from one AccountMessageList item: the
 * title, the description with its HTML tags stripped, and the formatted creation time.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.AccountMessageList;
import com.dorrafen.iyijigou.utils.HTMLSpirit;

import java.util.List;

/**
 * 资讯
 *
 */
public class NewsAdapter extends ListAdapter<AccountMessageList> {
	private List<AccountMessageList> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list and context go to the base class and are also kept here; the inflater is built from
	 * the same context.
	 */
	public NewsAdapter(List<AccountMessageList> list, Context context) {
		super(list, context);
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_news_list;
	}

	@Override
	public HolderView getHoldView(int position, View contentView, ViewGroup parent) {
		// Each call makes a new holder, so the view lookups happen once per row view rather than
		// once per bind.
		ViewHolder holder = new ViewHolder();
		holder.messageTitle = (TextView) contentView.findViewById(R.id.txt_message_title);
		holder.messageDesc = (TextView) contentView.findViewById(R.id.txt_message);
		holder.messageTime = (TextView) contentView.findViewById(R.id.txt_message_time);
		holder.messageStatus = (TextView) contentView.findViewById(R.id.txt_status);
		return holder;
	}

	@Override
	public void setItemView(int position, HolderView contentView, AccountMessageList item) {
		// This cast only works because the holder passed in is the ViewHolder built by
		// getHoldView.
		ViewHolder holder = (ViewHolder) contentView;
		holder.messageTitle.setText(item.getMessage_title());
		item.getMessage_desc();
		// The raw description goes through HTMLSpirit.delHTMLTag, and only the result is shown.
		String desc= HTMLSpirit.delHTMLTag(item.getMessage_desc());
		holder.messageDesc.setText(desc);
		// The row shows message_ctime_f, not message_ctime.
		holder.messageTime.setText(item.getMessage_ctime_f());
	}

	class ViewHolder extends HolderView {
		TextView messageTitle;
		TextView messageDesc;
		TextView messageTime;
		TextView messageStatus;

	}
}
