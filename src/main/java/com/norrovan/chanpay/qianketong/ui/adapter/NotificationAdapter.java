/*
 * Shows push notifications as rows with a title, content, time and icon, and forwards row taps to
 * a listener set by the caller. getView reuses or inflates a row, then bindView parses the notice
 * JSON with Gson, builds title and content from the message type, formats the push time against
 * today and picks the icon. setNotifications swaps the list and triggers a rebind, and taps are
 * ignored while no listener is set.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;
import com.norrovan.chanpay.qianketong.common.bean.NotificationDetail;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private List<NotificationBean> notifications;
	/**
	 * May stay null; the row click handler checks it before each call.
	 */
	private NoticeClickListener listener;

	public NotificationAdapter(Context context, List<NotificationBean> notifications) {
		this.context = context;
		this.notifications = notifications;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notice,null);
			holder = new NotificationViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (NotificationViewHolder)convertView.getTag();
		}
		NotificationBean item = (NotificationBean)getItem(position);
		bindView(item,holder, position);
		return convertView;
	}
	
	private void bindView(NotificationBean bean, NotificationViewHolder holder,
			final int positon) {
		// The notice JSON is parsed again on every bind, each time a row scrolls into view.
		NotificationDetail detail = new Gson().fromJson(bean.getMsgNotice(),NotificationDetail.class);
		String[] texts = buildTexts(bean, detail);

		holder.titleText.setText(texts[0]);
		holder.contentText.setText(texts[1]);
		holder.timeText.setText(formatDate(bean.getPushTime()));
		holder.iconView.setImageResource(getNoticeIcon(bean.getPushMsgType()));
		// A fresh listener is attached on each bind so a recycled row reports its current position
		// rather than the one it was first created for.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NotificationAdapter.this.listener != null) {
					NotificationAdapter.this.listener.onItemClick(holder.itemLayout, positon);
				}
			}
		});
	}

	/**
	 * Returns a two-slot array of title and content; only types "05" and "16" fill it, each with a
	 * fixed title and the bean's message content, and any other type leaves both slots null.
	 */
	private String[] buildTexts(NotificationBean bean, NotificationDetail detail) {
		String[] ret = new String[2];
		String msgType = bean.getPushMsgType();

		switch (msgType) {
		case "05":
			ret[0] = "身份证到期提醒";
			ret[1] = bean.getMsgContent();
			break;
		case "16":
			ret[0] = "退汇通知";
			ret[1] = bean.getMsgContent();
			break;
			default:
			    break;
		}
		return ret;
	}
	
	protected class NotificationViewHolder {
		private RelativeLayout itemLayout;
		private ImageView iconView;
		private TextView titleText;
		private TextView contentText;
		private TextView timeText;
		
		public NotificationViewHolder(View view) {
			itemLayout = (RelativeLayout) view.findViewById(R.id.item);
			iconView = (ImageView) view.findViewById(R.id.item_system_imageview);
			titleText = (TextView) view.findViewById(R.id.item_system_title);
			timeText = (TextView) view.findViewById(R.id.item_system_time);
			contentText = (TextView) view.findViewById(R.id.item_system_content);
		}
	}
	
	/**
	 * Parses the push time in the yyyy.MM.dd HH:mm:ss pattern and compares its day with the
	 * current day formatted the same way: a time on today's day comes back as hour and minute,
	 * such as 09:05, and any other day as the yyyy.MM.dd part alone. On a ParseException the trace
	 * is printed and null is returned.
	 */
	private String formatDate(String date) {
		Date systemDate = null;
		try{
			//System.currentTimeMillis()返回的是毫秒
			systemDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(date);
			Date f = new Date (System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
			String s = formatter.format(f);
			String s1 = formatter.format(systemDate);
			if(s.equals(s1)) {
				return new SimpleDateFormat("HH:mm").format(systemDate);
			}else {
				return new SimpleDateFormat("yyyy.MM.dd").format(systemDate);
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Both branches return the same resource, so type "16" and every other type get the same icon.
	 */
	private int getNoticeIcon(String msgType) {
		switch (msgType) {
		case "16":
			return R.mipmap.ic_notice_tuihui;
		default:
			return R.mipmap.ic_notice_tuihui;
		}
	}
	
	public void setNotifications(List<NotificationBean> notifications) {
		this.notifications = notifications;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(NoticeClickListener handler) {
		this.listener = handler;
	}
	
	public interface NoticeClickListener {
		public void onItemClick(View view, int positon);
	}
}
