/*
 * Stand-in for the BottomBar library's tab: the icon and title of one tab, which BottomBar shows.
 */
package com.roughike.bottombar;

public class BottomBarTab {

    final int iconResource;
    final String title;

    public BottomBarTab(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }
}
