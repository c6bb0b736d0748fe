/*
 * Holds one row that links a user to a company and a company role, with a status and timestamps.
 * Gson fills the fields, and setters allow it to be built by hand.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class Pivot {

    @SerializedName("company_id")
    private int companyId;

    @SerializedName("company_role_id")
    private int companyRoleId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("status")
    private int status;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("user_id")
    private int userId;

    @Override
    public String toString() {
        // The fields print in a different order from their declarations, and every value is
        // wrapped in single quotes. For example, companyId 3, companyRoleId 2, userId 7, status 1
        // and null timestamps give Pivot{company_id = '3',updated_at = 'null',company_role_id =
        // '2',user_id = '7',created_at = 'null',status = '1'}.
        return
                "Pivot{" +
                        "company_id = '" + companyId + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",company_role_id = '" + companyRoleId + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getCompanyRoleId() {
        return companyRoleId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyRoleId(int companyRoleId) {
        this.companyRoleId = companyRoleId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
