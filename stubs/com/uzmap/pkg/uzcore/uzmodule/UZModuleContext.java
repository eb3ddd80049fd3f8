// Stand-in for the web-app host (com.uzmap.pkg), which no registry serves; see README.md.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the web-app host's call context, which no registry serves: the JSON arguments of
 * one script call, and the script's callback that receives each result.
 */
public class UZModuleContext {

    /** The calling script's callback. */
    public interface Callback {
        void onResult(JSONObject ret, boolean delete);
    }

    private final JSONObject mArgs;
    private final UZWebView mWebView;
    private final Callback mCallback;

    public UZModuleContext(String args, UZWebView webView, Callback callback) throws JSONException {
        mArgs = new JSONObject(args);
        mWebView = webView;
        mCallback = callback;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public int optInt(String name) {
        return mArgs.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mArgs.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return mArgs.optDouble(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    public boolean isNull(String name) {
        return mArgs.isNull(name);
    }

    public String makeRealPath(String path) {
        return UZModule.realPath(getContext(), path);
    }

    public Context getContext() {
        return mWebView.getContext();
    }

    public void success(JSONObject ret, boolean delete) {
        mCallback.onResult(ret, delete);
    }
}
