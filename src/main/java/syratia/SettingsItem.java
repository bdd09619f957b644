/*
 * Fields are public and mutable so a row can be edited in place and redrawn; the adapter hides
 * iconRes or extraIcon at 0 and subtitle at null.
 */
package syratia;

/**
 * One row of the settings list: a leading icon, a title, an optional subtitle, a switch icon and a
 * trailing icon (0 for none).
 */
public class SettingsItem {
    public int leadingIconRes;
    public int titleRes;
    public String subtitle;
    public int iconRes;
    public int extraIcon;

    public SettingsItem(int leadingIconRes, int titleRes, String subtitle, int iconRes, int extraIcon) {
        this.leadingIconRes = leadingIconRes;
        this.titleRes = titleRes;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.extraIcon = extraIcon;
    }
}
