/*
 * Shows the companies assigned to the user and lets the user pick one as the working company. On
 * each row, the info icon opens a CompanyInfoDialog, the select icon picks the company at once,
 * and a tap on the row first asks for confirmation through showDialogBox. Picking a company writes
 * its details into the "loginPreference" preferences, starts HomeActivity and finishes the hosting
 * screen, so the context passed in must be an Activity. A company is picked only when both its id
 * and its pivot role name are non-empty; otherwise a toast says which one is missing.
 */
package com.belvilor.equipbid.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.HomeActivity;
import com.belvilor.equipbid.dialogs.CompanyInfoDialog;
import com.belvilor.equipbid.models.Company;

import java.util.ArrayList;
import java.util.List;

public class AssignedCompaniesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed in. clear() swaps in a new empty list.
     */
    private List<Company> companiesList;
    private Context context;

    /**
     * Both are opened once in the constructor, and every selection from either the icon or the
     * dialog reuses the same editor.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public AssignedCompaniesAdapter(Context context,List<Company> companiesList) {
        this.context = context;
        this.companiesList = companiesList;
        sharedPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = inflater.inflate(R.layout.assigned_company_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.companyName.setText(companiesList.get(position).getName());

        viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound. If the list has shrunk below it
                // since then, the tap is ignored rather than throwing.
                if (position >= companiesList.size()) return;
                CompanyInfoDialog companyInfoDialog = new CompanyInfoDialog(companiesList.get(position),context);
                companyInfoDialog.show();
            }
        });

        viewHolder.selectCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position >= companiesList.size()) return;
                // Selection needs a non-empty id and a non-empty role name. A company with a
                // non-empty id must carry a pivot, since getPivot() is dereferenced directly. For
                // example, id "7" with role "" fails here and ends in the last else-if branch.
                if (companiesList.get(position).getId()!=null && !companiesList.get(position).getId().equals("")
                        && companiesList.get(position).getPivot().getCompany_role_name()!=null &&
                        !companiesList.get(position).getPivot().getCompany_role_name().equals("")){
                    editor.putString("companyID",companiesList.get(position).getId());
                    editor.putString("company_name",companiesList.get(position).getName());
                    editor.putString("company_location",companiesList.get(position).getLocation());
                    editor.putString("company_status",companiesList.get(position).getStatus());
                    editor.putString("company_created_at",companiesList.get(position).getCreated_at());
                    editor.putString("company_role",companiesList.get(position).getPivot().getCompany_role_name());
                    // Permissions are stored as their toString() text, so readers of this key get
                    // one string, not a structured list.
                    editor.putString("company_permissions",companiesList.get(position).getPermissions().toString());
                    // commit() writes synchronously, so the values are on disk before HomeActivity
                    // starts.
                    editor.commit();
                    editor.apply();
                    // The cast below needs an Activity context; any other Context type fails with
                    // ClassCastException when the current screen is finished.
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }else if (companiesList.get(position).getId()==null || companiesList.get(position).getId().equals("")){
                    Toast.makeText(context, "There is some problem in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }else if (companiesList.get(position).getPivot().getCompany_role_name()==null){
                    Toast.makeText(context, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }else if (companiesList.get(position).getPivot().getCompany_role_name().equals("")){
                    Toast.makeText(context, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the icon listeners, the row tap handles a stale position by catching
                // IndexOutOfBoundsException and doing nothing.
                try {
                    showDialogBox(companiesList.get(position),companiesList.get(position).getName());
                }catch (IndexOutOfBoundsException e){
                    return;
                }
            }
        });

    }

    /**
     * Builds a confirmation dialog for one company. On "Yes" it applies the same checks,
     * preference writes and navigation as the select icon, using the Company captured when the
     * dialog was built, so later list changes do not alter which company is stored.
     */
    private void showDialogBox(Company company, String company_title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.exitDialogTheme);
        builder.setTitle(company_title);
        builder.setMessage("Are you sure you want to select "+company_title+"?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (company.getId()!=null && !company.getId().equals("")
                        && company.getPivot().getCompany_role_name()!=null &&
                        !company.getPivot().getCompany_role_name().equals("")){
                    editor.putString("companyID",company.getId());
                    editor.putString("company_name",company.getName());
                    editor.putString("company_location",company.getLocation());
                    editor.putString("company_status",company.getStatus());
                    editor.putString("company_created_at",company.getCreated_at());
                    editor.putString("company_role",company.getPivot().getCompany_role_name());
                    editor.putString("company_permissions",company.getPermissions().toString());
                    editor.commit();
                    editor.apply();
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }else if (company.getId()==null || company.getId().equals("")){
                    Toast.makeText(context, "There is some problem in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }else if (company.getPivot().getCompany_role_name()==null){
                    Toast.makeText(context, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }else if (company.getPivot().getCompany_role_name().equals("")){
                    Toast.makeText(context, "Your role is not assigned in this company. Please contact admin", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel needs no action because AlertDialog dismisses itself on any button.
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create(); //create alert dialog
        alertDialog.show();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return companiesList == null ? 0 : companiesList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    /**
     * Caches the row's views once, so binding does not search the view hierarchy again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView companyName;
        private ImageView infoView,selectCompany;
        private RelativeLayout itemLayout;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.companyName);
            infoView = itemView.findViewById(R.id.infoView);
            selectCompany = itemView.findViewById(R.id.selectCompany);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }

    /**
     * Replaces the backing list with a new empty one. No notify call is made here, so the rows on
     * screen change only when the caller notifies the adapter.
     */
    public void clear() {
        companiesList = new ArrayList<>();
    }
}
