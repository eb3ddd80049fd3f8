// Stand-in for the web-app host (com.uzmap.pkg), which no registry serves; see README.md.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the web-app host's page, which no registry serves: a layout set as the host
 * Activity's content, over which modules lay their views.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Activity activity) {
        super(activity);
        // This stub sets a bare layout as the whole Activity content, where the host would show
        // its web page.
        activity.setContentView(this);
    }
}
