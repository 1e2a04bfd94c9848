package com.selrito.androidtv.common;

import android.support.v4.app.FragmentActivity;

import com.selrito.androidtv.widget.PagerTabStrip;

/** SKELETON: to be replaced. */
public class TabManager {
    public static CommonFragment sLastFragment = null;
    public static void changeTab(FragmentActivity activity, String tag, CommonFragment fragment, boolean addToBackStack) {}
    public static void setLastTabFragment(CommonFragment fragment) {}
    public static void setTabStrip(PagerTabStrip strip) {}
}
