/*
 * Asks for the phone-state permission and hands the answer to action tracking.
 */
package com.pictureutil.cartoon.cartoon.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import action.core.ActionManager;

public class PermissionsActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    /**
     * Only opens the screen; the permission request itself is made in onCreate.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks as soon as the activity is created. The answer arrives in
        // onRequestPermissionsResult with REQUEST_CODE 1.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code, permission names and results go to ActionManager unchanged. finish
        // then closes the screen, whether the permission was granted or denied.
        ActionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
