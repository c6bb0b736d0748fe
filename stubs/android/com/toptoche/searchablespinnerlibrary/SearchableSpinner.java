// A small stand-in for SearchableSpinner (com.toptoche.searchablespinnerlibrary), which isn't served here.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Spinner whose tap opens a dialog with a filter field over the adapter's items (matched by
 * their toString(), ignoring case); picking one selects it in the spinner.
 */
public class SearchableSpinner extends Spinner implements View.OnTouchListener {

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
            showSearchDialog();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (getAdapter() == null) {
            return super.performClick();
        }
        showSearchDialog();
        return true;
    }

    private void showSearchDialog() {
        SpinnerAdapter adapter = getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        // shown[k] is the adapter position of the k-th row in the dialog
        List<Integer> shown = new ArrayList<>();
        ArrayAdapter<String> rows = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());

        EditText filter = new EditText(getContext());
        filter.setHint("Search");
        filter.setSingleLine(true);
        ListView list = new ListView(getContext());
        list.setAdapter(rows);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(filter);
        content.addView(list);

        Runnable refill = () -> {
            String query = filter.getText().toString().toLowerCase(Locale.ROOT);
            shown.clear();
            rows.clear();
            for (int i = 0; i < items.size(); i++) {
                // A row is kept when its text contains the query anywhere, while the library
                // filters through ArrayAdapter's filter, which keeps only items whose text, or one
                // of its words, starts with the query.
                if (items.get(i).toLowerCase(Locale.ROOT).contains(query)) {
                    shown.add(i);
                    rows.add(items.get(i));
                }
            }
        };
        refill.run();
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refill.run();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Select Item")
                .setView(content)
                .setPositiveButton("Close", null)
                .create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(shown.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }
}
