/*
 * Binds a list of details to checkbox rows and ticks each row whose id also appears in a separate
 * list of checked details. Every tick or untick is reported to a RecyclerClickListener with the
 * detail's id parsed as an int and the new checked state. The adapter keeps no selection of its
 * own, so ticks survive rebinding only if the caller updates the checked list.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.models.AdditionalDetail;

import java.util.List;

public class AdditionalDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AdditionalDetail> detailList;
    private List<AdditionalDetail> checkedDetailList;
    private RecyclerClickListener itemListener;


    public AdditionalDetailsAdapter(Context context, List<AdditionalDetail> detailList, List<AdditionalDetail> checkedDetailList, RecyclerClickListener recyclerClickListener) {
        this.context = context;
        this.detailList = detailList;
        this.checkedDetailList = checkedDetailList;
        this.itemListener = recyclerClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.additional_detail_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(detailList.get(position).getName());
        // The listener is removed before the checkbox is reset. A recycled holder still carries
        // the listener of its previous row, and setChecked would otherwise report a change for
        // that row.
        viewHolder.name.setOnCheckedChangeListener(null);
        viewHolder.name.setChecked(false);
        if (checkedDetailList != null) {
            for (int i = 0; i < checkedDetailList.size(); i++) {
                // Ids are compared ignoring case. A null checked list leaves every row unticked.
                if (checkedDetailList.get(i).getId().equalsIgnoreCase(detailList.get(position).getId())) {
                    viewHolder.name.setChecked(true);
                }
            }
        }
        viewHolder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ids must be decimal integer strings, or parseInt throws NumberFormatException
                // when the box is toggled.
                itemListener.onItemClick(buttonView, Integer.parseInt(detailList.get(position).getId()), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return detailList == null ? 0 : detailList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox name;

        private ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);

        }

    }
}
