/*
 * Lists share targets resolved by the package manager in a RecyclerView, with each row showing the
 * activity's label and its app's icon. onCreateViewHolder inflates an item_share row and hands the
 * holder whatever listener is set at that moment. onBindViewHolder fills the row from the
 * ResolveInfo at that position. A click on the row layout reports the clicked view and the row's
 * layout position to that listener.
 */
package com.garterel.uang.tugas.mvp.ui.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garterel.uang.tugas.R;

import java.util.List;

public class CustomShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context                context;
    public List<ResolveInfo>      resolveInfos;
    public LayoutInflater         inflater;
    public OnItemClickListener    itemClickListener;

    public CustomShareAdapter (Context context, List<ResolveInfo> resolveInfos) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.inflater = LayoutInflater.from(context);
    }

	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Holders capture the listener when they are created, so rows created before this call
		// keep the old listener or none.
		this.itemClickListener = listener;
	}

	/**
	 * 事件监听接口
	 */
	public interface OnItemClickListener	{
		void onItemClick(View view, int position);
	}

	@Override
	public int getItemCount () {
		// The list is used directly: it must not be null, and changes to it show only after the
		// adapter is notified.
		return resolveInfos.size();
	}

	@Override
	public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position) {
		ShareViewHolder shareViewHolder = (ShareViewHolder)holder;
		// A null entry leaves a recycled row showing whatever label and icon it last held.
		if (resolveInfos.get(position) != null) {
			shareViewHolder.labelView.setText(resolveInfos.get(position).activityInfo.loadLabel(context.getPackageManager()).toString());
			shareViewHolder.iconView.setImageDrawable(resolveInfos.get(position).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup viewGroup, int viewType) {
		View item = inflater.inflate(R.layout.item_share, viewGroup, false);
		ShareViewHolder viewHolder = new ShareViewHolder(item, itemClickListener);
		return viewHolder;
	}

	public static   class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public LinearLayout itemLayout;
		public ImageView iconView;
		public TextView labelView;

		public OnItemClickListener listener;

	    public ShareViewHolder (@NonNull View itemView, OnItemClickListener listener) {
		    super(itemView);

		    itemLayout = itemView.findViewById(R.id.share_item_layout);
		    iconView = itemView.findViewById(R.id.icon_image);
		    labelView = itemView.findViewById(R.id.label_text);

		    this.listener = listener;
		    itemLayout.setOnClickListener(this);
	    }

		@Override
		public void onClick (View v) {
			if (listener != null)	{
				// The layout position is where the row currently appears, which can differ from
				// the adapter position while updates are pending.
				listener.onItemClick(v, getLayoutPosition());
			}
		}
	}
}
