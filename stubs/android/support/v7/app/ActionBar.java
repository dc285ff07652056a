/*
 * Stand-in for the support library's ActionBar: each call is handed on to the platform
 * android.app.ActionBar it wraps.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setCustomView(View view) {
        platformBar.setCustomView(view);
    }

    public View getCustomView() {
        return platformBar.getCustomView();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        platformBar.setBackgroundDrawable(drawable);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platformBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeAsUpIndicator(int resId) {
        platformBar.setHomeAsUpIndicator(resId);
    }

    public void setDisplayOptions(int options) {
        platformBar.setDisplayOptions(options);
    }

    public void show() {
        platformBar.show();
    }

    public void hide() {
        platformBar.hide();
    }
}
