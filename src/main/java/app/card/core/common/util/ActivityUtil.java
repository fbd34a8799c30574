package app.card.core.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.melsadex.misdocardapps.R;

/**
 * The header and the section tabs of BaseActivity's frame. The enums name the same tabs and
 * header buttons under the names the pages use: a tab opens its section's first page, the left
 * header button goes back, closes, cancels or returns to the form, and the right one is the
 * favourite button.
 */
public class ActivityUtil {

    /**
     * These enums are matched only by constant name. markTab compares name() with a tab's tag, and
     * setLeftButton switches on it.
     */
    public enum Tab { MEMBER, NEWS_AND_COUPON }

    public enum MenuType { NEWS_AND_COUPON }

    public enum Section { NEWS_AND_COUPON }

    public enum Screen { HOME_TOP }

    public enum HeaderButton { CANCEL, MODIFY, BACK }

    public enum NavButton { BACK, CLOSE }

    public enum ButtonKind { BACK, CLOSE, CANCEL, MODIFY }

    public enum ButtonType { CLOSE }

    /** The first page of each tab, by the tab's name. */
    private static String tabPage(String tab) {
        // Maps a tag name to a page class name. Any other name opens HomePage.
        switch (tab) {
            case "MEMBER": return "AP001TopPage";
            case "NEWS_AND_COUPON": return "AP201NewsPage";
            default: return "HomePage";
        }
    }

    /** Wires the tab bar of the frame: each tab, named by its tag, opens its first page. */
    static void setupTabs(final Activity activity) {
        // Tabs are the direct children of tabBar, each tagged with its tab's name.
        ViewGroup tabBar = activity.findViewById(R.id.tabBar);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final View tab = tabBar.getChildAt(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the selected tab does nothing, so the current page is not opened
                    // again.
                    if (!tab.isSelected()) {
                        openTab(activity, (String) tab.getTag());
                    }
                }
            });
        }
    }

    /** Shows the tab bar with this tab selected; a null tab hides the bar. */
    private static void markTab(Activity activity, Enum<?> tab) {
        ViewGroup tabBar = activity.findViewById(R.id.tabBar);
        if (tabBar == null) {
            return;
        }
        // A null enum hides the bar and unselects every tab.
        tabBar.setVisibility(tab == null ? View.GONE : View.VISIBLE);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View child = tabBar.getChildAt(i);
            // A name that matches no tag leaves every tab unselected while the bar is shown.
            child.setSelected(tab != null && tab.name().equals(child.getTag()));
        }
    }

    private static void openTab(Activity activity, String tab) {
        // The class is looked up by name in R's package. For example, tab MEMBER opens R's package
        // plus ".AP001TopPage".
        Intent intent = new Intent().setClassName(activity, R.class.getPackage().getName() + "." + tabPage(tab));
        // CLEAR_TOP with SINGLE_TOP brings a running instance of the page forward and drops the
        // pages above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * These entry points differ only in the enum they take, and all go through markTab.
     */
    public static void setActiveTab(Activity activity, Tab tab) {
        markTab(activity, tab);
    }

    public static void selectTab(Activity activity, Tab tab) {
        markTab(activity, tab);
    }

    public static void setMenu(Activity activity, MenuType menu) {
        markTab(activity, menu);
    }

    public static void setupSection(Activity activity, Section section) {
        markTab(activity, section);
    }

    public static void openScreen(Activity activity, Screen screen) {
        markTab(activity, screen);
    }

    /** Opens the first page of the tab (the caller finishes itself). */
    public static void showTab(Activity activity, Tab tab) {
        // Goes by the tab's name, so the page opened follows tabPage's mapping.
        openTab(activity, tab.name());
    }

    public static void openPage(Activity activity, Class<? extends Activity> page) {
        activity.startActivity(new Intent(activity, page));
    }

    /** Shows the header's settings button with its listener, or hides it. */
    public static void setupTitle(View title, boolean showSettings, View.OnClickListener onSettings) {
        // Without a header view there is nothing to set up.
        if (title == null) {
            return;
        }
        View settings = title.findViewById(R.id.settingsButton);
        settings.setVisibility(showSettings ? View.VISIBLE : View.GONE);
        // The listener is dropped while hidden, so a hidden button keeps no handler.
        settings.setOnClickListener(showSettings ? onSettings : null);
    }

    public static void setTitleStyle(View title, boolean showSettings, View.OnClickListener onSettings) {
        setupTitle(title, showSettings, onSettings);
    }

    /** Shows the left header button with the word of its kind. */
    private static void setLeftButton(Activity activity, Enum<?> kind, View.OnClickListener listener) {
        TextView button = activity.findViewById(R.id.headerLeftButton);
        // A page without the left button is left unchanged.
        if (button == null) {
            return;
        }
        int text;
        // Any other name, MODIFY included, shows the modify word.
        switch (kind.name()) {
            case "BACK": text = R.string.headerBack; break;
            case "CLOSE": text = R.string.headerClose; break;
            case "CANCEL": text = R.string.headerCancel; break;
            default: text = R.string.headerModify;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // This listener is what lets handleBackPressed route back through the button.
        button.setOnClickListener(listener);
    }

    public static void setHeaderButton(Activity activity, HeaderButton kind, View.OnClickListener listener) {
        setLeftButton(activity, kind, listener);
    }

    public static void setNavButton(Activity activity, NavButton kind, View.OnClickListener listener) {
        setLeftButton(activity, kind, listener);
    }

    public static void setupButton(Activity activity, ButtonKind kind, View.OnClickListener listener) {
        setLeftButton(activity, kind, listener);
    }

    public static void setupHeader(Activity activity, ButtonType kind, View.OnClickListener listener) {
        setLeftButton(activity, kind, listener);
    }

    /** The favourite button on the right of the header. */
    public static void setFavButton(Activity activity, boolean visible, boolean enabled, View.OnClickListener listener) {
        View button = activity.findViewById(R.id.headerRightButton);
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Enabled is set separately from visible, so a shown button may be disabled.
        button.setEnabled(enabled);
        button.setOnClickListener(listener);
    }

    /** Back goes through the left header button when the page shows one; true when it did. */
    public static boolean handleBackPressed(Activity activity) {
        View button = activity.findViewById(R.id.headerLeftButton);
        // Only a shown button with a listener takes back. Otherwise the caller handles back
        // itself.
        if (button == null || button.getVisibility() != View.VISIBLE || !button.hasOnClickListeners()) {
            return false;
        }
        // performClick returns true when a listener ran.
        return button.performClick();
    }
}
