/*
 * Supplies fragments and titles to a ViewPager from two parallel lists that addFragment fills in
 * step. The page count comes from the title list, so both lists must stay the same length.
 * removeFirstTab drops index 0 from both. getTabView builds a custom tab from custom_tab, showing
 * the given number or "Options" and an optional icon. The overload also switches the given pager
 * to the tab's position when its title is touched.
 */
package com.belvilor.equipbid.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belvilor.equipbid.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragment i pairs with title i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> fragmentTitlesList = new ArrayList<>();
    private Activity activity;
    TabLayout tabLayout;

    public ViewPagerAdapter(FragmentManager fm, Activity activity, TabLayout tabLayout) {
        super(fm);
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so every index below it must also exist in
        // fragmentList.
        return fragmentTitlesList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitlesList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitlesList.add(title);

        // Tells the pager that the count changed so the new page shows.
        notifyDataSetChanged();

    }

    public void removeFirstTab() {

        // Needs at least one tab, or get(0) throws. Removing by the head element removes index 0
        // itself, since it is the first equal entry.
        fragmentList.remove(fragmentList.get(0));
        fragmentTitlesList.remove(fragmentTitlesList.get(0));
        notifyDataSetChanged();
    }


    /**
     * A null tabText shows "Options". Otherwise the number is shown as text, so 3 becomes "3". The
     * icon is set only when one is given.
     */
    public View getTabView(int position, Integer tabText, Drawable ic_highlight) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.custom_tab, null);
        EditText tabTitle = view.findViewById(R.id.tabTitle);
        if (tabText == null) {
            tabTitle.setText("Options");
        } else {
            tabTitle.setText(String.valueOf(tabText));
        }
        ImageView progressImage = view.findViewById(R.id.progressImage);
        if (ic_highlight != null) {
            progressImage.setImageDrawable(ic_highlight);
        }
        return view;
    }

 /**
  * Returning false leaves the touch unconsumed, so the EditText still handles it normally after
  * the page switch.
  */
 public View getTabView(ViewPagerFixed viewpager,int position, Integer tabText, Drawable ic_highlight) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.custom_tab, null);
        EditText tabTitle = view.findViewById(R.id.tabTitle);
        tabTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewpager.setCurrentItem(position);
                return false;

            }

        });

        if (tabText == null) {
            tabTitle.setText("Options");
        } else {
            tabTitle.setText(String.valueOf(tabText));
        }
        ImageView progressImage = view.findViewById(R.id.progressImage);
        if (ic_highlight != null) {
            progressImage.setImageDrawable(ic_highlight);
        }
        return view;
    }
}
