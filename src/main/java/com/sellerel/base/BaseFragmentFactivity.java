package com.sellerel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sellerel.Views.CustomProgressDialog;

/**
 * @Description 带 ViewPager 页面的界面基类 (AlterActivity, NewMainActivity, and BaseActivity's
 * screens): view lookup, loading dialog, finish/launch helpers and runtime permissions.
 * Subclasses override onCreate themselves.
 */
public class BaseFragmentFactivity extends FragmentActivity {

    private CustomProgressDialog progressDialog;

    /**
     * The type comes from the assignment, so a wrong type fails there with ClassCastException.
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public void showProgress() {
        // Created once on first use, then reused by every later call.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // A dialog is not shown on a finishing activity, and an open dialog is not shown twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing before the first showProgress or when the dialog is already closed, so it
        // may be called repeatedly.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeCurrentActivity() {
        finish();
    }

    /**
     * Starts the intent from the given activity and, when isFinish is true, finishes that one.
     */
    public void goToNextActivity(Intent intent, Activity activity, boolean isFinish) {
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Asks for the permissions unless all are granted already; the answer arrives in
     * permissinSucceed(requestCode) when all are granted, otherwise in permissionFailing.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // Before Android M, permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Once any one permission is missing, the whole set is requested again, not
                    // just the missing ones.
                    requestPermissions(permissions, requestCode);
                    return;
                }
            }
        }
        // Also reached with an empty array, which counts as all granted.
        permissinSucceed(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial makes the whole request fail.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissinSucceed(requestCode);
        } else {
            permissionFailing(requestCode);
        }
    }

    public void permissinSucceed(int requestCode) {
    }

    public void permissionFailing(int code) {
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window is gone, so it is not leaked.
        hideProgress();
        super.onDestroy();
    }
}
