/*
 * Base fragment that forwards md5 to NEWAppCompactActivity's static helper, so pages can call it
 * directly.
 */
package com.raldera.cleanmaster.Utils;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pages.
 */
public class NewFragment extends Fragment {

    public String md5(String s) {
        return NEWAppCompactActivity.md5(s);
    }
}
