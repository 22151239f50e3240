/*
 * Starts the launcher activity and checks its four tabs by title. It also checks that the pager
 * opens on the first tab, that the first fragment is BoostPage and that the boost button is
 * visible.
 */
package com.raldera.cleanmaster;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.raldera.cleanmaster.Fragment.BoostPage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheFourPagesInTabsBoostFirst() {
        MainActivity activity = start();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Boost", "Manage apps", "Backup", "Power"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof BoostPage);
        // isShown() is true only when the view and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.btnBoost).isShown());
    }
}
