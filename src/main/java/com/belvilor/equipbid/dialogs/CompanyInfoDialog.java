/*
 * Shows one company's name, role, location, status and creation time in a dialog with no title
 * bar, closed by its OK button. The constructor only stores the company and context. All view
 * lookup and text filling happen in onCreate, so the Company must be fully populated before the
 * dialog is shown.
 */
package com.belvilor.equipbid.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.Company;
import com.belvilor.equipbid.utils.AppClass;

public class CompanyInfoDialog extends Dialog implements View.OnClickListener{
    private TextView name,role,location,status,created;
    private Button btn_ok;
    private Context context;
    /**
     * Read only in onCreate, where a null pivot or a null status would throw while the views are
     * being filled.
     */
    private Company company;

    public CompanyInfoDialog(Company company,Context context){
        super(context);
        this.context=context;
        this.company=company;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_company_info);
        name=findViewById(R.id.name);
        role=findViewById(R.id.role);
        location=findViewById(R.id.location);
        status=findViewById(R.id.status);
        created=findViewById(R.id.created);
        btn_ok=findViewById(R.id.btn_ok);

        name.setText(company.getName());
        role.setText(company.getPivot().getCompany_role_name());
        location.setText(company.getLocation());
        status.setText(company.getStatus());
        // Replaces the raw status just set with a label. The string "1" (any case) shows "Active",
        // and any other value, for example "0", shows "Inactive".
        if (company.getStatus().equalsIgnoreCase("1"))
            status.setText("Active");
        else status.setText("Inactive");
        // The API timestamp is reformatted by AppClass before it is displayed.
        created.setText(AppClass.ConvertApiIntoDateTimeFormat(company.getCreated_at()));

        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_ok){
            this.dismiss();
        }
        dismiss();
    }
}
