/*
 * A headless fragment that asks the user for a set of permissions and hands the answer to a
 * listener. The names come from its arguments under PERMISSION_NAMES. The request starts in
 * onCreate, and when the matching result arrives, the listener is called and the fragment removes
 * itself.
 */
package com.mellero.anes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 15887;
    public static final String PERMISSION_NAMES = "PermissionNames";

    /**
     * Set only by the two-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    private IPermissionListener m_ResultCallbacks = null;
    private Activity m_Activity = null;

    public PermissionFragment(){
        super();
    }

    public PermissionFragment(Activity activity,IPermissionListener resultCallbacks) {
        m_ResultCallbacks = resultCallbacks;
        m_Activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With no listener there is nowhere to send a result, so the fragment removes itself
        // without asking.
        if (m_ResultCallbacks == null){
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        else{
            String[] permissionNames = getArguments().getStringArray(PERMISSION_NAMES);
            requestPermissions(permissionNames, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for 15887 are forwarded. The fragment is then removed, so each instance
        // serves one request.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            m_ResultCallbacks.onPermissionResults(permissions,grantResults);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }
}
