/*
 * Lists the menu entries, each holding three resource ids: an icon drawable, the label shown in
 * the menu, and the title for the screen the entry opens.
 */
package com.lorlara.mobile.myebc;

public enum MenuItem {
    DASHBOARD(R.drawable.ic_dashboard,  R.string.menu_item_dashboard, R.string.menu_item_dashboard),
    NOTIFICATION(R.drawable.ic_notification, R.string.menu_item_notification, R.string.menu_item_notification),
    /**
     * SETTING is the only entry whose screen title differs from its menu label; every other entry
     * passes the same string id twice.
     */
    SETTING(R.drawable.ic_setting, R.string.menu_item_setting, R.string.setting_screen_title),
    MY_VISIT(R.drawable.ic_my_visit, R.string.menu_item_my_visit, R.string.menu_item_my_visit),
    TRAVEL_INFO(R.drawable.ic_travel_info, R.string.menu_item_travel_info, R.string.menu_item_travel_info),
    ABOUT_HOUSTON(R.drawable.ic_about_houston, R.string.menu_item_about_houston, R.string.menu_item_about_houston),
    ABOUT_BMC(R.drawable.ic_about_bmc, R.string.menu_item_about_bmc, R.string.menu_item_about_bmc),
    FAQ(R.drawable.ic_faq, R.string.menu_item_faq, R.string.menu_item_faq),
    CONTACT_US(R.drawable.ic_contact_us, R.string.menu_item_contact_us, R.string.menu_item_contact_us),
    SIGN_OUT(R.drawable.ic_sign_out, R.string.menu_item_sign_out, R.string.menu_item_sign_out);

    /**
     * All three fields are resource ids, not values, so callers must resolve them through the
     * app's resources before display.
     */
    private final int icon;
    private final int title;
    private final int screenTitle;

    private MenuItem(int icon, int title, int screenTitle) {
        this.icon = icon;
        this.title = title;
        this.screenTitle = screenTitle;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getScreenTitle() {
        return screenTitle;
    }
}
