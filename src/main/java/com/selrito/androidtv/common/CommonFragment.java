package com.selrito.androidtv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** SKELETON: to be replaced. */
public class CommonFragment extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) { return inflater.inflate(layoutId, container, false); }
    public void setCurrentTag(String tag) {}
    public String getCurrentTag() { return null; }
    public boolean isPopRemove() { return false; }
    public void showProgess() {}
    public void dismissProgess() {}
    public void onBackPressed() {}
}
