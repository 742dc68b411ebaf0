/*
 * Adapts a list of FeedbackMessage objects to ListView rows, showing the time and text of each.
 * The list is held by reference, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.syvinor.studio.s20camera.main.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

import java.util.List;

/** Shows the feedback messages and replies; replies not seen yet are bold. */
public class FeedbackAdapter extends BaseAdapter {
	private final Context context;
	private final List<FeedbackMessage> messages;

	public FeedbackAdapter(Context context, List<FeedbackMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when messages are inserted.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused, so every property is set again below, including typeface and
		// background; otherwise an old row's style would remain.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, parent, false);
		}
		FeedbackMessage message = messages.get(position);
		((TextView) view.findViewById(R.id.feedback_item_time)).setText(message.timeText);
		TextView content = (TextView) view.findViewById(R.id.feedback_item_content);
		content.setText(message.content);
		// Type 0 gets the colour for the user's own messages; any other type, including 1, gets
		// the reply colour.
		content.setBackgroundResource(message.type == 0 ? R.color.feedback_mine_bg : R.color.feedback_reply_bg);
		content.setTypeface(null, message.seen ? Typeface.NORMAL : Typeface.BOLD);
		return view;
	}
}
