/*
 * Exposes checkPermission and requestPermission to the AIR runtime. getFunctions maps each name to
 * an AirPermissionFunc, which calls back into doCommand on the shared context. A check returns the
 * platform's grant code as an FREObject. A request splits the names into those already granted,
 * which are reported at once, and the rest, which a PermissionFragment added to the activity asks
 * for. The fragment reports back through this context as its listener, and each report reaches the
 * runtime as a "Result" status event.
 */
package com.mellero.anes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirReqPermissionContext extends FREContext implements IPermissionListener{
    @Override
    public void onPermissionResults(String[] arrPermission, int[] arrResults) {
        List<String> results = new ArrayList<String>();
        for (int i=0;i<arrPermission.length;i++){
            results.add(arrPermission[i]+"|"+arrResults[i]);
        }
        // The event is queued to the runtime without waiting. Its code is "Result" and its level
        // is the joined string.
        this.dispatchStatusEventAsync("Result", TextUtils.join("#",results));
    }

    @Override
    public void dispose() {

    }

    public FREObject doCommand(String action, FREContext freContext, FREObject[] freObjects) {

        // Unknown actions fall through and return null. requestPermission also returns null,
        // because its results arrive later as events.
        switch (action)
        {
            case "requestPermission":
                requestPermission(freObjects);
                break;
            case "checkPermission":
                return checkPermission(freObjects);

        }
        return null;
    }

    private FREObject checkPermission(FREObject[] freObjects) {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return int2fre(PackageManager.PERMISSION_GRANTED);
        } else {
            try {
                // Any failure, such as a missing argument, is swallowed by the catch, and null is
                // returned to the runtime.
                String permission = fre2String(freObjects[0]);
                return int2fre(this.checkPermission(permission));
            } catch (Exception e) {

            }
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(FREObject[] freObjects) {

        Activity context = this.getActivity();

        List<String> permissionsToRequest = new ArrayList<String>();
        FREArray arrFREPermissions = (FREArray)freObjects[0];
        List<String> grantedPermissions = new ArrayList<String>();
        List<String> deniedPermissions = new ArrayList<String>();

        String permission;
        // An exception while reading the array ends the loop, but names already sorted are still
        // handled below.
        try {
            for (int i = 0; i < arrFREPermissions.getLength(); i++) {
                permission = fre2String(arrFREPermissions.getObjectAt(i));
                // An entry whose name cannot be read is skipped. Before Android M, permissions are
                // granted at install, so they are reported granted without a check.
                if (permission == null)
                    continue;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(permission);
                else
                    grantedPermissions.add(permission);
            }
        }
        catch (Exception e){}
        // Names that still need consent go to a PermissionFragment as a string array under
        // PERMISSION_NAMES. The fragment requests them once it is created and reports through this
        // context.
        if (permissionsToRequest.size() > 0){
            PermissionFragment permissionFragment = new PermissionFragment(this.getActivity(),this);

            Bundle bundle = new Bundle();
            String[] permNames = new String[permissionsToRequest.size()];
            permNames = permissionsToRequest.toArray(permNames);
            bundle.putStringArray(PermissionFragment.PERMISSION_NAMES, permNames);

            permissionFragment.setArguments(bundle);
            FragmentTransaction ft = this.getActivity().getFragmentManager().beginTransaction();
            // Container id 0 adds the fragment without a view, so it only carries the request and
            // its result.
            ft.add(0, permissionFragment);
            ft.commit();
        }
        // Granted names get an immediate Result event with PERMISSION_GRANTED for each one. This
        // event is separate from the event the fragment sends later.
        if (grantedPermissions.size() > 0){
            String[] permissions = new String[grantedPermissions.size()];
            int[] grantResults = new int[grantedPermissions.size()];
            for (int i=0;i<grantedPermissions.size();i++){
                permissions[i] = grantedPermissions.get(i);
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            this.onPermissionResults(permissions,grantResults);
        }
        if (deniedPermissions.size() > 0){
            String[] permissions = new String[grantedPermissions.size()];
            int[] grantResults = new int[grantedPermissions.size()];
            for (int i=0;i<grantedPermissions.size();i++){
                permissions[i] = grantedPermissions.get(i);
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            }
            this.onPermissionResults(permissions,grantResults);
        }
    }

    /**
     * These conversion helpers return null instead of throwing when the runtime rejects a value.
     */
    private FREObject int2fre(int value){
        FREObject o = null;
        try {
            o = FREObject.newObject(value);
        } catch (Exception e) {
        }
        return o;
    }
    private FREObject boolean2fre(boolean value){
        FREObject o = null;
        try {
            o = FREObject.newObject(value);
        } catch (Exception e) {
        }
        return o;
    }
    private String fre2String(FREObject value){
        String s = null;
        try {
            s = value.getAsString();
        } catch (Exception e) {
        }
        return s;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int checkPermission(String permission){
        // Asks the activity, so the result is PERMISSION_GRANTED or PERMISSION_DENIED; this is
        // reached only on M or later.
        return this.getActivity().checkSelfPermission(permission);
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A fresh map is built on each call. Each name is also the action that AirPermissionFunc
        // passes to doCommand, so the names must match the cases there.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        String[] names = new String[]{
                "checkPermission",
                "requestPermission",
        };

        for (int i=0; i<names.length; i++){
            String name = names[i];
            functionMap.put(name, new AirPermissionFunc(name));
        }
        return functionMap;
    }
}
