/*
 * Enum of navigation actions; SHOW_MENU is its only value.
 */
package com.lorlara.mobile.myebc;

public enum NavigationAction {
    SHOW_MENU
}
