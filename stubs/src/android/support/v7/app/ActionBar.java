package android.support.v7.app;

/**
 * Stand-in for the support library's ActionBar, which isn't served here: each call goes to the
 * platform action bar, and does nothing on a window that has none (a screen without a toolbar).
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (bar != null) bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        if (bar != null) bar.setDisplayShowHomeEnabled(enabled);
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        if (bar != null) bar.setDisplayShowTitleEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        if (bar != null) bar.setHomeAsUpIndicator(resId);
    }

    public void hide() {
        if (bar != null) bar.hide();
    }
}
