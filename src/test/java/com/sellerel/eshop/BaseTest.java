/*
 * Checks that a permission result reaching UserSetActivity drives the photo item: clicking it asks
 * for CAMERA with request code 1. A denied result or an empty one opens nothing, and only a
 * granted result shows a dialog.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** BaseActivity hands the permission answer to the screen, as UserSetActivity's photo item uses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void permissionAnswerReachesTheScreen() {
        TestSupport.fresh();
        UserSetActivity a = start(UserSetActivity.class);
        click(a, R.id.mRelativeLayout_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        // A denied answer and an empty answer are both sent, and neither may open a dialog.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[0]);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Only a granted answer opens the dialog.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
