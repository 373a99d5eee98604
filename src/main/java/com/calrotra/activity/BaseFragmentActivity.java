/*
 * Empty FragmentActivity subclass that most screens here extend; it adds no behavior.
 */
package com.calrotra.activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
