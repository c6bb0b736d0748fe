/*
 * Renders server notifications as one line of formatted text each, choosing the sentence by the
 * notification's type string. For each known type, an extract method parses the item's JSON data
 * into fields shared by all rows. The bind step reads those fields right after the call, so
 * parsing and reading have to happen together on one thread. A type outside the six handled ones,
 * a parse that leaves every used field empty, or an exception leaves the row's text empty.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.NotificationDataItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is used as given; getItemCount follows its current size.
     */
    private List<NotificationDataItem> allNotificationDataItems;
    private Context context;


    public NotificationsAdapter(Context context, List<NotificationDataItem> allNotificationDataItems) {
        this.context = context;
        this.allNotificationDataItems = allNotificationDataItems;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Clearing first matters because holders are reused: a row whose type is not matched would
        // otherwise keep the previous row's sentence.
        viewHolder.text.setText("");
        try {
            // Types are compared exactly, including the backslash-separated prefix. The branch
            // order does not matter, since no two strings are equal.
            if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\UserRequest")) {
                extractUserRequest(allNotificationDataItems.get(position).getData());
                // The parsed values live in shared fields, and a failed parse clears them.
                if (!userName.isEmpty() || !userEmail.isEmpty() || !userCompany.isEmpty()) {
                    // Html.fromHtml turns the b tags into bold spans. The parsed values are
                    // inserted as they are, so markup inside them is interpreted too.
                    viewHolder.text.setText(Html.fromHtml("User <b>" + userName + "</b> with <b>" + userEmail + "</b> requested to join <b>" + userCompany + "</b> company "));
                }

            } else if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\SiteCreated")) {
                extractSiteCreated(allNotificationDataItems.get(position).getData());
                if (!site.isEmpty() || !affiliateId.isEmpty()) {
                    viewHolder.text.setText(Html.fromHtml("New Site <b>" + site + "</b> created for <b>" + affiliateId + "</b>"));
                }

            } else if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\CompanyRequest")) {
                // CompanyRequest reads the same three keys as UserRequest and differs only in the
                // sentence.
                extractUserRequest(allNotificationDataItems.get(position).getData());
                if (!userName.isEmpty() || !userEmail.isEmpty() || !userCompany.isEmpty()) {
                    viewHolder.text.setText(Html.fromHtml("User <b>" + userName + "</b> with <b>" + userEmail + "</b> requested to create <b>" + userCompany + "</b> company"));
                }

            } else if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\ZipRequestNotification")) {
                extractZipRequestNotification(allNotificationDataItems.get(position).getData());
                if (!auctionNo.isEmpty()) {
                    viewHolder.text.setText(Html.fromHtml("ZipRequest Created Auction No <b>" + auctionNo + "</b> Click here to download"));
                }
            } else if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\ApproveUnapproveCompanyEmailMailNotification")) {
                // Both approval types parse the same four keys. This one wraps status in bold and
                // ends with "company"; the next prints status plain and leaves that word out.
                extractApproveOrRejectCompanyJoinRequestMailNotification(allNotificationDataItems.get(position).getData());
                if (!userName.isEmpty() || !userEmail.isEmpty() || !userCompany.isEmpty() || !status.isEmpty()) {
                    viewHolder.text.setText(Html.fromHtml("User <b>" + userName + "</b> with <b>" + userEmail + "</b> <b>" + status + "</b> <b>" + userCompany + "</b> company"));
                }
            } else if (allNotificationDataItems.get(position).getType().equals("App\\Notifications\\ApproveOrRejectCompanyJoinRequestMailNotification")) {
                extractApproveOrRejectCompanyJoinRequestMailNotification(allNotificationDataItems.get(position).getData());
                if (!userName.isEmpty() || !userEmail.isEmpty() || !userCompany.isEmpty() || !status.isEmpty()) {
                    viewHolder.text.setText(Html.fromHtml("User <b>" + userName + "</b> with <b>" + userEmail + "</b> " + status + " <b>" + userCompany + "</b>"));
                }
            }
        } catch (Exception exception) {
            // If no type matches or parsing throws, the text stays empty, since it is cleared
            // before the type is checked.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

    }


    /**
     * Scratch values shared by all rows. Each extract method sets every field it uses, either from
     * the data or to empty, before onBindViewHolder reads them. Fields of other kinds keep values
     * from earlier rows.
     */
    String site, affiliateId, userName, userEmail, userCompany, auctionNo, status;

    @Override
    public int getItemCount() {

        return allNotificationDataItems.size();
    }


    /**
     * getString throws when "auction_no" is missing; the error is logged and auctionNo is cleared.
     */
    void extractZipRequestNotification(String data) {
        // new JSONObject throws JSONException when data is not a JSON object, and that case lands
        // in the same catch.
        try {
            JSONObject all = new JSONObject(data);
            auctionNo = all.getString("auction_no");


        } catch (JSONException e) {
            auctionNo = "";
            Log.d("newJSON", e.getMessage());
        }
    }

    /**
     * Fields are assigned in order; a missing key clears all three fields.
     */
    void extractUserRequest(String data) {
        // Any missing key or unparsable data empties all three fields, including any already read.
        // The bind then skips the sentence, since all three are empty.
        try {
            JSONObject all = new JSONObject(data);
            userName = all.getString("user_name");
            userEmail = all.getString("user_email");
            userCompany = all.getString("company_name");

        } catch (JSONException e) {
            userName = userEmail = userCompany = "";
            Log.d("newJSON", e.getMessage());
        }
    }

    /**
     * Reads website_name and affiliate_id. If either key is missing or the data cannot be parsed,
     * both fields become empty and the row stays blank.
     */
    void extractSiteCreated(String data) {
        try {
            JSONObject all = new JSONObject(data);
            site = all.getString("website_name");
            affiliateId = all.getString("affiliate_id");

        } catch (JSONException e) {
            site = affiliateId = "";
            Log.d("newJSON", e.getMessage());
        }
    }

    /**
     * A missing key clears all four fields.
     */
    void extractApproveOrRejectCompanyJoinRequestMailNotification(String data) {
        // status is read last, so a data object without it still empties the user, email and
        // company fields read before it.
        try {
            JSONObject all = new JSONObject(data);
            userName = all.getString("user_name");
            userEmail = all.getString("user_email");
            userCompany = all.getString("company_name");
            status = all.getString("status");

        } catch (JSONException e) {
            userName = userEmail = userCompany = status = "";
            Log.d("newJSON", e.getMessage());
        }
    }


    /**
     * Holds the single text view, found under the id name in notification_list_item.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        private ViewHolder(View itemView) {
            super(itemView);


            text = (TextView) itemView.findViewById(R.id.name);

        }

    }

}
