package com.selrito.androidtv.fragment;

import com.selrito.androidtv.common.CommonFragment;

/** SKELETON: to be replaced. */
public class PersonFragment extends CommonFragment {
    public int inPageIndex = 1;
}
