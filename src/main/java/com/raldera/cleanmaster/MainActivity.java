/*
 * Sets up the main screen as a ViewPager of four fragments, with a TabLayout showing their titles.
 * The pages are built once in onCreate and handed out by position, so tab i shows pages[i] under
 * titles[i]; the tests reach pages by these positions, 1 for ManageApp and 2 for Backup.
 */
package com.raldera.cleanmaster;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.raldera.cleanmaster.Fragment.Backup;
import com.raldera.cleanmaster.Fragment.BoostPage;
import com.raldera.cleanmaster.Fragment.ManageApp;
import com.raldera.cleanmaster.Fragment.PowerMasterFragment;
import com.raldera.cleanmaster.Utils.NEWAppCompactActivity;

/**
 * The launcher: the app's four pages in tabs, Boost first.
 */
public class MainActivity extends NEWAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // pages and titles must stay the same length and order, because getCount reads
        // pages.length while getPageTitle indexes titles with the same position.
        final Fragment[] pages = {new BoostPage(), new ManageApp(), new Backup(), new PowerMasterFragment()};
        final String[] titles = {"Boost", "Manage apps", "Backup", "Power"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same instance is returned for a position each time; FragmentPagerAdapter
                // asks for an item only when it holds no fragment for that position yet.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
