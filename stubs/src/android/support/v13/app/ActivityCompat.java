// Stand-in for the v13 support library's ActivityCompat (not served here): the permission request
// goes through the v4 ActivityCompat, which this class extends.
package android.support.v13.app;

import android.app.Activity;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    /**
     * Asks the activity for the given permissions; the answer comes to the activity's
     * onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
