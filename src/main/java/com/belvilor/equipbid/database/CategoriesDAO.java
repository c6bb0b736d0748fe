/*
 * Keeps a local copy of category records in categories_tb of the shared EquipBid1 SQLite database.
 * insertAll adds one row per Category, getAllRecords rebuilds Category objects from every row, and
 * deleteAllRecords clears the table only when isTableExists finds it. It shares the database file
 * and version 5 with the additional-detail and auction-option helpers, and its onCreate and
 * onUpgrade are the same. The schema therefore does not depend on which helper opens the file
 * first.
 */
package com.belvilor.equipbid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvilor.equipbid.models.Category;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class CategoriesDAO extends SQLiteOpenHelper {

    public CategoriesDAO(Context context) {
        super(context, "EquipBid1", null, 5);
    }

    /**
     * Called only for a new file; it builds all five tables so that later use of any helper
     * sharing the file finds its table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tags_tb(id TEXT, name TEXT, slug TEXT, description TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");
        db.execSQL("CREATE TABLE categories_tb(id TEXT, name TEXT, slug TEXT, description TEXT, parent TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT, display_type TEXT, thumbnail TEXT);");
        db.execSQL("CREATE TABLE additional_details_tb(id TEXT, name TEXT, description TEXT, status TEXT, deleted_at TEXT, created_at TEXT, updated_at TEXT);");
        db.execSQL("CREATE TABLE auction_options_tb(auction_id INTEGER, auction_no INTEGER, upc INTEGER, brand INTEGER, model INTEGER, color INTEGER, dimension INTEGER, condition INTEGER, location INTEGER, additionalDetails INTEGER, msrp INTEGER, picture_only  INTEGER);");
        db.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT, reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, location TEXT, model TEXT, brand TEXT, color TEXT, dimension TEXT, product_status TEXT, category INTEGER, additonal_details TEXT, lot_images TEXT, count INTEGER, picture_only INTEGER, upc_images TEXT, images_order TEXT, auction_id TEXT, auction_no TEXT, auction_title TEXT, start_lot_number TEXT, company_id TEXT, user_id TEXT);");
    }

    /**
     * With version 5 passed to the constructor, i1 is 5 on any upgrade, so lots_tb is dropped and
     * rebuilt and its rows are lost; categories_tb and the other tables keep their contents.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        switch (i1) {
            case 5:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lots_tb");
                sqLiteDatabase.execSQL("CREATE TABLE lots_tb(id INTEGER PRIMARY KEY AUTOINCREMENT, lot_no INTEGER, lot_id INTEGER, title TEXT, description TEXT, start_price TEXT, reserve_price TEXT, upc TEXT, status INTEGER, tax INTEGER, quantity INTEGER, seller_id TEXT, msrp TEXT, make TEXT, width TEXT, depth TEXT, height TEXT, condition TEXT, location TEXT, model TEXT, brand TEXT, color TEXT, dimension TEXT, product_status TEXT, category INTEGER, additonal_details TEXT, lot_images TEXT, count INTEGER, picture_only INTEGER, upc_images TEXT, images_order TEXT, auction_id TEXT, auction_no TEXT, auction_title TEXT, start_lot_number TEXT, company_id TEXT, user_id TEXT);");
                Log.d("CategoriesDAO", "onUpgrade: updated");
                break;
        }
    }

    // list of categories
    public void insertAll(List<Category> categories) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The same ContentValues is refilled for each category; all eleven keys are set on every
        // pass, so no value carries over from the previous item. Each insert runs on its own, so
        // rows written before a failing item stay. With no key in categories_tb, a repeated id
        // adds another row.
        ContentValues cv = new ContentValues();
        for (int i = 0; i < categories.size(); i++) {
            cv.put("id", categories.get(i).getId());
            cv.put("name", categories.get(i).getName());
            cv.put("slug", categories.get(i).getSlug());
            cv.put("description", categories.get(i).getDescription());
            cv.put("parent", categories.get(i).getParent());
            cv.put("status", categories.get(i).getStatus());
            cv.put("deleted_at", categories.get(i).getDeleted_at());
            cv.put("created_at", categories.get(i).getCreated_at());
            cv.put("updated_at", categories.get(i).getUpdated_at());
            cv.put("display_type", categories.get(i).getDisplay_type());
            cv.put("thumbnail", categories.get(i).getThumbnail());

            db.insert("categories_tb", null, cv);
        }
    }

    /**
     * Each row becomes one Category, with columns found by name. If anything throws, for example
     * because categories_tb does not exist, the exception goes to Crashlytics and the categories
     * read until then are returned instead.
     */
    public List<Category> getAllRecords() {
        List<Category> categories = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM categories_tb;", null);
            while (cursor.moveToNext()) {
                Category mCategory = new Category();
                mCategory.setId(cursor.getString(cursor.getColumnIndex("id")));
                mCategory.setName(cursor.getString(cursor.getColumnIndex("name")));
                mCategory.setSlug(cursor.getString(cursor.getColumnIndex("slug")));
                mCategory.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                mCategory.setParent(cursor.getString(cursor.getColumnIndex("parent")));
                mCategory.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                mCategory.setDeleted_at(cursor.getString(cursor.getColumnIndex("deleted_at")));
                mCategory.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
                mCategory.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                mCategory.setDisplay_type(cursor.getString(cursor.getColumnIndex("display_type")));
                mCategory.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                categories.add(mCategory);
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return categories;

    }

    /**
     * Testing for the table first turns a missing categories_tb into a no-op rather than an SQL
     * error; the table itself is never dropped here.
     */
    public void deleteAllRecords() {
        if (isTableExists("categories_tb")) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from categories_tb");
        }
    }

    /**
     * Queries sqlite_master for the name with a bound argument. A count above zero gives true, as
     * for "categories_tb" after onCreate, and an unknown name gives false.
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

}
