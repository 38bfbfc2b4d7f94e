/*
 * The answer to a runtime permission request: either all were granted, or the list of refused
 * ones.
 */
package com.pritario.h5game.interfaceListener;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
