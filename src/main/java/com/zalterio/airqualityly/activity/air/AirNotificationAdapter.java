/*
 * Shows a list of NotificationModel entries as ListView rows, with each row's notice text taken
 * from C4531_NAME and its time text from C4531_MONTH. A row view that gets reused keeps its
 * ViewHolder in its tag, so the findViewById lookups run only when a row is first inflated.
 */
package com.zalterio.airqualityly.activity.air;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.model.NotificationModel;

import java.util.List;

public class AirNotificationAdapter extends BaseAdapter {
	private List<NotificationModel> list;
	private LayoutInflater inflater;
	private String pageflag;

	public AirNotificationAdapter(Context context,
			List<NotificationModel> list, String pageflag) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.pageflag = pageflag;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The item id is the row position itself, so ids follow the list order rather than
		// anything stored in the model.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.air_notification_adapter,
					null);
			holder = new ViewHolder();

			holder.air_notice = (TextView) convertView
					.findViewById(R.id.air_notice);
			holder.air_time = (TextView) convertView.findViewById(R.id.air_time);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set in the branch above, so its TextViews
			// are reused without another lookup.
			holder = (ViewHolder) convertView.getTag();
		}

		String time = list.get(position).C4531_MONTH;
		holder.air_notice.setText(list.get(position).C4531_NAME);
		holder.air_time.setText(time);

		return convertView;
	}

	private class ViewHolder {
		TextView air_notice;
		TextView air_time;
	}

}
