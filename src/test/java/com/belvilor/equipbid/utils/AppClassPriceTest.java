/*
 * Tests AppClass's static price helpers with small hand-built inputs. The inputs are UPC offers,
 * Keepa products with 180-day averages, LPN costs, title and form filling through EditText fields,
 * sorting items by price, and number parsing under a German default locale.
 */
package com.belvilor.equipbid.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.Products;
import com.belvilor.equipbid.models.UPCoffers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** AppClass's price rules that the code lookups and the pallet item lists rest on. */
public class AppClassPriceTest extends AppTestBase {

    /**
     * The TypeToken carries the generic list type, which Gson needs to build List<T> rather than a
     * list of maps.
     */
    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static LPN lpn(String customerCost, String unitCost) {
        LPN lpn = new LPN();
        lpn.setCustomer_cost(customerCost);
        lpn.setUnit_cost(unitCost);
        return lpn;
    }

    @Test
    public void upcPriceIsTheHighestOffer() {
        // The prices 4.5, 12 and 9.99 are compared as numbers, so 12 wins.
        assertEquals(12.0, AppClass.getHighestUpcPrice(json("[{\"price\":\"4.5\"},{\"price\":\"12\"},{\"price\":\"9.99\"}]",
                new TypeToken<List<UPCoffers>>() { })), 0);
        // An empty offer list gives 0.
        assertEquals(0.0, AppClass.getHighestUpcPrice(new ArrayList<>()), 0);
    }

    @Test
    public void keepaPriceIsTheFirstPositive180DayAverageElseTheLpnCost() {
        TypeToken<List<Products>> type = new TypeToken<List<Products>>() { };
        // -1 and 0 are skipped, and the first positive value, 2599, is divided by 100 to give
        // 25.99. The later value, 1800, is ignored.
        assertEquals("25.99", AppClass.getKeepaPrice(json("[{\"stats\":{\"avg180\":[-1,0,2599,1800]}}]", type), lpn("9", "5")));
        // A whole amount comes out as a double's text, "20.0", and the LPN is not needed when
        // Keepa has a price.
        assertEquals("20.0", AppClass.getKeepaPrice(json("[{\"stats\":{\"avg180\":[2000]}}]", type), null));
        // With no positive average, the LPN's customer cost "9" is returned as it stands.
        assertEquals("9", AppClass.getKeepaPrice(json("[{\"stats\":{\"avg180\":[-1,-1]}}]", type), lpn("9", "5")));
        // With no stats and an empty customer cost, the unit cost "5" is used.
        assertEquals("5", AppClass.getKeepaPrice(json("[{\"title\":\"no stats\"}]", type), lpn("", "5")));
        // With no products and neither cost set, the result is the text "00.00".
        assertEquals("00.00", AppClass.getKeepaPrice(null, lpn(null, null)));
    }

    @Test
    public void retailSuffixOnlyAbove75AndLpnCostsFillTheForm() {
        EditText title = new EditText(context());
        title.setText("Drill");
        // $75 is not above 75, so the title is left as it was.
        AppClass.updateTitleWithPrice(title, "$75");
        assertEquals("Drill", title.getText().toString());
        // 120.456 is rounded to two places in the suffix, giving 120.46.
        AppClass.updateTitleWithPrice(title, "$120.456");
        assertEquals("Drill - Retail: $120.46", title.getText().toString());

        EditText price = new EditText(context());
        EditText quantity = new EditText(context());
        LPN lpn = lpn(null, "18.50");
        lpn.setItem_desc("Utensils");
        lpn.setUnits("3");
        // With no customer cost, the unit cost 18.50 fills the price. The null description field
        // is skipped.
        AppClass.updateLpnInForm(lpn, title, null, price, quantity);
        assertEquals("Utensils", title.getText().toString());
        assertEquals("18.50", price.getText().toString());
        assertEquals("3", quantity.getText().toString());
        // A customer cost takes precedence over the unit cost, and a null title or quantity field
        // is skipped.
        AppClass.updateLpnInForm(lpn("24.99", "18.50"), null, null, price, null);
        assertEquals("24.99", price.getText().toString());
    }

    @Test
    public void itemsSortHighestPriceFirst() {
        List<LotItemsItem> items = new ArrayList<>(Arrays.asList(new LotItemsItem("a", "5", 1, ""),
                new LotItemsItem("b", "20", 1, ""), new LotItemsItem("c", "12.5", 1, "")));
        ArrayList<LotItemsItem> sorted = AppClass.getSortedItems(items);
        assertEquals("b", sorted.get(0).getTitle());
        // The list passed in is itself reordered to 20, 12.5, 5, and not just the returned one.
        assertEquals("c", items.get(1).getTitle());
        assertEquals("a", items.get(2).getTitle());
    }

    @Test
    public void typedNumbersTakeADecimalCommaOrThousandsCommasInAnyLocale() {
        Locale before = Locale.getDefault();
        try {
            // Under a German default locale, a lone comma is read as a decimal point, while commas
            // followed by a dot are read as thousands separators, and surrounding spaces are
            // trimmed.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1.5, AppClass.sanitizeAndParseDouble("1,5"), 0);
            assertEquals(1234.56, AppClass.sanitizeAndParseDouble(" 1,234.56 "), 0);
        } finally {
            // The default locale is set back even if an assertion fails, so later tests run under
            // the usual locale.
            Locale.setDefault(before);
        }
    }
}
