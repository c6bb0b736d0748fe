/*
 * Shows companies as checkbox rows in a paged list, with an optional loading footer row appended
 * while more pages load. The footer is a blank Company added at the end. getItemViewType treats
 * the last position as the footer only while isLoadingAdded is set, so the flag and the extra item
 * change together through addLoadingFooter and removeLoadingFooter. Ticked company ids are kept in
 * the adapter itself, so checks survive scrolling and rebinding, and each toggle is also reported
 * to a RecyclerClickListener.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.clicklisteners.RecyclerClickListener;
import com.belvilor.equipbid.dialogs.CompanyInfoDialog;
import com.belvilor.equipbid.models.Company;
import com.belvilor.equipbid.models.LoadingVH;

import java.util.ArrayList;
import java.util.List;

public class AllCompaniesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Company> companiesList;
    private RecyclerClickListener itemListener;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int item = 0;
    private static final int loading = 1;

    private boolean isLoadingAdded = false;
    /**
     * Ids of ticked companies, kept apart from the company objects. clear and setItems leave this
     * list untouched, so a reloaded company with the same id shows as ticked again.
     */
    private final List<String> checkedIds = new ArrayList<>();

    public AllCompaniesAdapter(Context context, RecyclerClickListener recyclerClickListener) {
        this.companiesList = new ArrayList<>();
        this.context = context;
        this.itemListener = recyclerClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case item:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case loading:
                View v3 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v3);
        }

        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.all_company_cardview, parent, false);
        viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case item:
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.companyName.setText(companiesList.get(position).getName());
                viewHolder.infoView.setVisibility(View.GONE);
                viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CompanyInfoDialog companyInfoDialog = new CompanyInfoDialog(companiesList.get(position), context);
                        companyInfoDialog.show();
                    }
                });

                // The old listener is detached first, so restoring the recycled checkbox from
                // checkedIds does not fire the previous row's callback and alter the list.
                viewHolder.companyName.setOnCheckedChangeListener(null);
                viewHolder.companyName.setChecked(checkedIds.contains(companiesList.get(position).getId()));
                viewHolder.companyName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ids are matched with equals, so case matters, and remove drops one
                        // matching entry. The id must be a numeric string, or parseInt throws
                        // NumberFormatException on toggle.
                        if (isChecked) checkedIds.add(companiesList.get(position).getId());
                        else checkedIds.remove(companiesList.get(position).getId());
                        itemListener.onItemClick(buttonView, Integer.parseInt(companiesList.get(position).getId()), isChecked);
                    }
                });
                break;
            case loading:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return companiesList == null ? 0 : companiesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items and the flag set, position 4 is the loading row and positions 0 to 3 are
        // companies. Without the flag, all 5 are companies.
        return (position == companiesList.size() - 1 && isLoadingAdded) ? loading : item;
    }

    public void setItems(List<Company> companies) {
        // Keeps the given list itself rather than a copy, so later add, remove and clear calls
        // change the caller's list.
        this.companiesList = companies;
        notifyDataSetChanged();
    }

    private Company getItem(int pos) {
        return companiesList.get(pos);
    }

    public void add(Company company) {
        companiesList.add(company);
        notifyItemInserted(companiesList.size() - 1);
    }

    public void addAll(List<Company> companies) {
        for (Company company : companies) {
            add(company);
        }
    }

    private void remove(Company company) {
        int position = companiesList.indexOf(company);
        if (position > -1) {
            companiesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes index 0 repeatedly, sending one removal notification per item, until the list is
        // empty. The flag is reset first, so the footer row is dropped like any other item.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The flag is set before the placeholder is appended, so the placeholder is bound as the
        // loading row from its first bind.
        add(new Company());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last item. On an empty list this index is -1 and get throws
        // IndexOutOfBoundsException. The null check skips only null entries, so whatever Company
        // is last is removed.
        int position = companiesList.size() - 1;
        Company result = getItem(position);

        if (result != null) {
            companiesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<Company> getItems() {
        return companiesList;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox companyName;
        private RelativeLayout itemLayout;
        private ImageView infoView;

        private ViewHolder(View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.companyName);
            infoView = itemView.findViewById(R.id.infoView);
            itemLayout = itemView.findViewById(R.id.itemLayout);

        }

    }
}
