// Stand-in for Google Mobile Ads' banner AdView, which is not served here. There is no ad
// service, so no ad ever loads and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Empty, where the library's AdView requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
