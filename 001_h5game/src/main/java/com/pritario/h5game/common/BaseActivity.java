/*
 * Gives activities a single call for runtime permissions: requestRunPermisssion filters out
 * permissions already held, asks the system for the rest under a fixed request code, and
 * onRequestPermissionsResult reports the outcome through the listener saved by that call.
 */
package com.pritario.h5game.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritario.h5game.interfaceListener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    private static final int PERMISSION_REQUESTCODE = 100;
    private PermissionListener mListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only permissions not yet granted are requested. If every one is already held, or the array
     * is empty, onGranted fires at once with no system dialog. The listener is stored so the later
     * result callback can reach it, which means a second request made before the first answers
     * replaces it.
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener mListener) {
        this.mListener = mListener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()){
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUESTCODE);
        }else {
            mListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code go only to the superclass.
        if (requestCode == PERMISSION_REQUESTCODE){
            // An empty grant array calls neither onGranted nor onDenied.
            if (grantResults.length > 0){
                List<String> deninedPermission = new ArrayList<>();
                // permissions and grantResults are parallel arrays, so index i pairs a name with
                // its outcome. For example, results {GRANTED, DENIED} lead to onDenied with only
                // the second name.
                for (int i = 0; i < grantResults.length; i++){
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        deninedPermission.add(permission);
                    }
                }
                if (deninedPermission.isEmpty()){
                    mListener.onGranted();
                }else{
                    mListener.onDenied(deninedPermission);
                }
            }
        }
    }
}
