/*
 * Shows company roles as a single-choice list of radio buttons. checkedPosition holds the one
 * selected row, or -1 for none, and binding checks the button only at that position. Tapping an
 * unselected row rebinds the old and new rows and passes the tapped RolesItem to the ClickListener
 * given at construction. uncheckAllRadioButtons resets the list to no selection.
 */
package com.belvilor.equipbid.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.RolesItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class CompanyRolesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RolesItem> list;
    private Context context;
    private ClickListener callback;
    private int checkedPosition = -1;

    /**
     * Called only when the selection changes to a different row.
     */
    public interface ClickListener{
        void onItemClick(RolesItem rolesItem);
    }

    public CompanyRolesAdapter(Context context, List<RolesItem> list,ClickListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return getViewHolder(parent, inflater);
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.roles_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            RolesItem rolesItem = list.get(position);
            viewHolder.role.setText(rolesItem.getName());
            viewHolder.role.setChecked(position == checkedPosition);
            viewHolder.role.setOnClickListener(v -> {
                // Tapping the row that is already selected does nothing, so the callback is not
                // fired twice.
                if (position != checkedPosition) {
                    // Example: with row 2 checked, tapping row 5 rebinds row 2 unchecked and row 5
                    // checked, since setChecked follows checkedPosition.
                    notifyItemChanged(checkedPosition);
                    checkedPosition = position;
                    notifyItemChanged(checkedPosition);
                    callback.onItemClick(rolesItem);
                }
            });

        } catch (Exception e) {
            // A failure while binding is sent to Crashlytics and the debug log, and the row keeps
            // whatever was bound so far.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
        }
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void uncheckAllRadioButtons() {
        checkedPosition = -1;
        // Every row is redrawn because the previously checked row could be at any position.
        notifyDataSetChanged();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final RadioButton role;

        private ViewHolder(View itemView) {
            super(itemView);
            role = itemView.findViewById(R.id.radioBtn);

        }
    }
}
