// Stand-in for the web-app host (com.uzmap.pkg), which no registry serves; see README.md.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Stand-in for the web-app host's module base class, which no registry serves: a module lives on
 * a page of the host Activity and lays its views over that page.
 */
public class UZModule {

    private static final String SCHEME = "fs://";
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity context() {
        return (Activity) mWebView.getContext();
    }

    public Context getContext() {
        return context();
    }

    public String makeRealPath(String path) {
        return realPath(context(), path);
    }

    /** fs:// paths lie in the app's own files folder; other paths are real already. */
    static String realPath(Context context, String path) {
        if (path == null || !path.startsWith(SCHEME)) {
            return path;
        }
        return new File(context.getFilesDir(), path.substring(SCHEME.length())).getAbsolutePath();
    }

    public void startActivity(Intent intent) {
        context().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        context().startActivityForResult(intent, requestCode);
    }

    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams params, String fixedOn,
            boolean fixed) {
        // This stub ignores fixedOn and fixed and adds the view straight onto the page layout,
        // whereas the host places it on the frame named by fixedOn, and fixed decides whether the
        // view scrolls with the page.
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    /** Called by the host when the page that holds the module goes away. */
    protected void onClean() {
    }

    /** Called by the host with the result of an Activity that the module started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
