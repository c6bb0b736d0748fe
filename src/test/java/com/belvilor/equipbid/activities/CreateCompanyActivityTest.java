/*
 * Drives the create-company screen end to end: a signed-in manager opens it from the company list,
 * the form is checked field by field, and the recorded server requests and toasts show what was
 * sent. A helper reaches the screen once per test. Each test then submits the form and checks one
 * of two outcomes: an accepted request, with its decoded form body and bearer token, or a server
 * refusal that leaves the screen open.
 */
package com.belvilor.equipbid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;

import org.junit.Test;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Create company, offered on the company list to software admins and managers. */
public class CreateCompanyActivityTest extends AppTestBase {

    private Activity open() {
        Activity companies = signIn("manager@equipbid.test", "Manager#2024");
        // Waits for the create button to become visible before clicking it, so the click lands
        // only after the list screen has shown it.
        await(() -> companies.findViewById(R.id.btn_createCompany).getVisibility() == View.VISIBLE);
        click(companies, R.id.btn_createCompany);
        return next(companies, CreateCompanyActivity.class);
    }

    @Test
    public void aManagerCreatesACompany() throws Exception {
        Activity create = open();
        click(create, R.id.btncreate);
        assertEquals("Name cannot be empty", error(create, R.id.tilName));
        assertEquals("Location cannot be empty", error(create, R.id.tilLocation));

        type(create, R.id.etName, "Quarry Goods");
        click(create, R.id.btncreate);
        assertNull(error(create, R.id.tilName));
        assertEquals("Location cannot be empty", error(create, R.id.tilLocation));
        assertNull(findRequest("POST /api/v1/company"));

        type(create, R.id.etLocation, "Boise, ID");
        click(create, R.id.btncreate);
        awaitToast("We have received your request, please check back soon");
        // The form body is URL-encoded, so it is decoded with UTF-8 before comparing, which lets
        // the comma and spaces match literally. The status field is not typed by the user but must
        // still be sent as Active.
        assertEquals("name=Quarry Goods&location=Boise, ID&status=Active",
                URLDecoder.decode(findRequest("POST /api/v1/company").body, StandardCharsets.UTF_8.name()));
        assertEquals("Bearer " + loginPreference().getString("access_token", null),
                findRequest("POST /api/v1/company").header("Authorization"));
        await(create::isFinishing);
    }

    @Test
    public void aRefusedCompanyKeepsTheFormOpenWithTheServerMessage() {
        Activity create = open();
        type(create, R.id.etName, "Harbor Surplus");
        type(create, R.id.etLocation, "Tacoma, WA");
        click(create, R.id.btncreate);
        awaitToast("The name has already been taken.");
        assertFalse(create.isFinishing());
    }
}
