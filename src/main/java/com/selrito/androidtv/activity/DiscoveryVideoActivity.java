package com.selrito.androidtv.activity;

import android.app.Activity;

/** SKELETON: to be replaced. */
public class DiscoveryVideoActivity extends Activity {
}
