package com.oblatia.sdk.wrapper.activity;

import android.support.v7.app.AppCompatActivity;

/** The base of every screen: an AppCompat activity. */
public abstract class BaseActivity extends AppCompatActivity {
}
