/*
 * Shows groups with a name and a delete label in each row, working on the caller's list itself, so
 * changes made there or through updateGroup show after notifyDataSetChanged. Taps go to listeners
 * the caller sets; the adapter removes nothing itself, so the delete listener has to change the
 * list and refresh it.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.GroupSelectedInfo;

import java.util.List;

/**
 * The club's groups while the manager edits the club. Holds the caller's list itself; tapping a
 * name asks the caller to edit it, tapping delete asks the caller to remove the row.
 */
public class GroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GroupSelectedInfo> mData;
	private OnDeleteClickListener mOnDeleteClickListener;
	private OnEditGroupListener mOnEditGroupListener;

	public GroupAdapter(Context context, List<GroupSelectedInfo> data) {
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
		mOnDeleteClickListener = onDeleteClickListener;
	}

	public void setOnEditGroupListener(OnEditGroupListener onEditGroupListener) {
		mOnEditGroupListener = onEditGroupListener;
	}

	/** Renames the group at position, after the server took the new name. */
	public void updateGroup(String name, int position) {
		// The item lives in the caller's list, so the caller sees the new name too; position must
		// be within the list.
		mData.get(position).setTeamName(name);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public GroupSelectedInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group, parent, false);
		}
		TextView tvName = ViewHolder.get(convertView, R.id.tv_group_name);
		TextView tvDelete = ViewHolder.get(convertView, R.id.tv_delete);
		final String name = getItem(position).getTeamName();
		tvName.setText(name);
		// Listeners are set again on each bind because a recycled row serves other positions, and
		// the captured name and position belong to this bind.
		tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnEditGroupListener != null) {
					mOnEditGroupListener.onEditGroup(name, position);
				}
			}
		});
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeleteClickListener != null) {
					mOnDeleteClickListener.onDeleteClick(position);
				}
			}
		});
		return convertView;
	}

	public interface OnDeleteClickListener {
		void onDeleteClick(int position);
	}

	public interface OnEditGroupListener {
		void onEditGroup(String value, int position);
	}
}
