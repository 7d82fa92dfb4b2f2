/*
 * Checks that the app's manifest requests the permissions action tracking uses.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class PermissionUtils {
    /**
     * Checks only what the manifest declares, not what was granted at run time. Both INTERNET and
     * READ_PHONE_STATE must be listed. A manifest that lists none gives a null array and so false,
     * as does a failed lookup.
     */
    public static boolean hasRequiredPermissions(Context context) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).containsAll(Arrays.asList(
                    Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
