/*
 * Lists pass names in a RecyclerView, one single-line platform row each. The list is kept by
 * reference, so changes to it show only after the caller notifies the adapter.
 */
package com.quadazo.hawaiianameetngreet.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadazo.hawaiianameetngreet.model.ConditionalRolesResModel.ConditionalRolesData;

import java.util.List;

public class CommunityPassesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<ConditionalRolesData> mPasses;

    public CommunityPassesAdapter(Context context, List<ConditionalRolesData> passes, boolean fromDoorDialog) {
        mContext = context;
        mPasses = passes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. The row layout's root is
        // a TextView, and binding casts the item view to it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mPasses.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, as when a response carries no rolesList.
        return mPasses != null ? mPasses.size() : 0;
    }
}
