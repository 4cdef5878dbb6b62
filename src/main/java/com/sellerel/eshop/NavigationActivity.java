package com.sellerel.eshop;

import android.app.Activity;

/**
 * Guide screen named only in StartActivity's unused threadDelayTime(); it has no content.
 */
public class NavigationActivity extends Activity {
}
