// Stand-in for the web-app host (com.uzmap.pkg), which no registry serves; see README.md.
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the web-app host's utility class, which no registry serves.
 */
public class UZUtility {

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean SDCardOnWork() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Colours such as "#ADFF2F". */
    public static int parseCssColor(String color) {
        // Color.parseColor throws on forms such as rgba(), which the host's parser accepts.
        return Color.parseColor(color);
    }

    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }
}
