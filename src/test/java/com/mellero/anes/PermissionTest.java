/*
 * Robolectric tests of the permission extension through AirHost. checkPermission answers at once.
 * requestPermission reports already-granted permissions as events right away and the rest after
 * the user's answer arrives. The last test checks Permission's equality. A request goes out as an
 * activity started for result, with one fragment attached that is gone once the answer has come.
 */
package com.mellero.anes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a new host, activity and
     * context.
     */
    private final AirHost host = new AirHost().load(new AirReqPermissionExtension());

    @Test
    public void checkPermissionAnswersGrantedNotGrantedAndMissing() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is returned for a granted permission and -1 for one not granted; with no argument the
        // call returns null.
        assertEquals(0, host.call("checkPermission", FREObject.newObject(Manifest.permission.CAMERA)).getAsInt());
        assertEquals(-1, host.call("checkPermission", FREObject.newObject(Manifest.permission.RECORD_AUDIO)).getAsInt());
        assertNull(host.call("checkPermission"));
    }

    @Test
    public void requestPermissionReportsGrantedAtOnceAndTheUsersAnswerLater() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.call("requestPermission", FREArray.newArray(FREObject.newObject(Manifest.permission.CAMERA),
                FREObject.newObject(Manifest.permission.RECORD_AUDIO)));
        AirHost.idle();
        // Events read "Result name|code"; only CAMERA is reported before the dialog is answered.
        assertEquals(Arrays.asList("Result android.permission.CAMERA|0"), host.events);

        ShadowActivity.IntentForResult request = shadowOf(host.activity).getNextStartedActivityForResult();
        // One fragment waits for the answer; it is checked again after the answer and must then be
        // gone.
        assertEquals(1, host.activity.getFragmentManager().getFragments().size());
        answer(request.intent, PackageManager.PERMISSION_GRANTED);
        assertEquals("Result android.permission.RECORD_AUDIO|0", host.events.get(1));
        assertEquals(0, host.activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void requestPermissionReportsTheUsersDenialAlone() {
        host.call("requestPermission", FREArray.newArray(FREObject.newObject(Manifest.permission.RECORD_AUDIO)));
        AirHost.idle();
        // Nothing was granted up front, so no event comes before the answer.
        assertEquals(0, host.events.size());
        answer(shadowOf(host.activity).getNextStartedActivityForResult().intent, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("Result android.permission.RECORD_AUDIO|-1"), host.events);
    }

    @Test
    public void equalPermissionsCompareAndHashAlike() {
        Permission camera = new Permission(Manifest.permission.CAMERA, true);
        // The two-argument constructor equals the three-argument one with false as the last value,
        // hash code included.
        assertEquals(new Permission(Manifest.permission.CAMERA, true, false), camera);
        assertEquals(new Permission(Manifest.permission.CAMERA, true, false).hashCode(), camera.hashCode());
        assertNotEquals(new Permission(Manifest.permission.CAMERA, false), camera);
        // An anonymous subclass with the same values is unequal, so equals also compares classes.
        assertNotEquals(new Permission(Manifest.permission.CAMERA, true) {}, camera);
    }

    /** The user's answer to the permission dialog, as Android gives it back to the activity. */
    private void answer(Intent request, int result) {
        // Names only RECORD_AUDIO, the one permission these tests leave for the dialog.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The activity result is always RESULT_OK; grant or denial travels in the extras.
        shadowOf(host.activity).receiveResult(request, Activity.RESULT_OK, answer);
        AirHost.idle();
    }
}
