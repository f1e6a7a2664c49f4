/*
 * Runs the whole example as one Robolectric test. It builds the AIR host activity, sends every
 * status event to standard output, and then walks the permission, in-app purchase, ads and game
 * SDK sections in that order, each given this instance. load, call and idle are the steps every
 * section repeats: make an extension's context, invoke a named function and print its result, then
 * advance the main looper so that posted answers and events arrive.
 */
package com.mellero.anes.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.mellero.anes.AirReqPermissionExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The AIR host's part, and no more: it makes the host's activity, loads each extension through its
 * FREExtension class, calls its functions by name with ActionScript values, and prints each
 * returned value and each status event as it comes. Where a job waits for the user, it answers
 * the way Android hands the answer back to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Public so that the section classes can reach the host activity; run sets it before any
     * section starts.
     */
    public HostActivity activity;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Set before any extension is loaded, so events from every later call are printed.
        FREContext.setStatusEventListener((ctx, code, level) -> System.out.println("  event  " + code + " " + level));
        permissions();
        IapExample.run(this);
        AdsExample.run(this);
        GameSdkExample.run(this);
    }

    private void permissions() {
        System.out.println("== Permission extension");
        FREContext ctx = load(new AirReqPermissionExtension());
        // CAMERA is granted up front and RECORD_AUDIO is not, so the request shows one permission
        // reported at once and one that waits on the dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call(ctx, "checkPermission", FREObject.newObject(Manifest.permission.CAMERA));
        call(ctx, "checkPermission", FREObject.newObject(Manifest.permission.RECORD_AUDIO));
        call(ctx, "requestPermission", FREArray.newArray(FREObject.newObject(Manifest.permission.CAMERA),
                FREObject.newObject(Manifest.permission.RECORD_AUDIO)));
        idle(0);
        System.out.println("  the user grants RECORD_AUDIO in the permission dialog");
        // The permission dialog shows up as an activity started for result; the answer carries the
        // names and grant results in the extras, as Android returns them.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle(0);
    }

    public FREContext load(FREExtension extension) {
        System.out.println("load " + extension.getClass().getName());
        // initialize runs before createContext, the order the host keeps for each extension.
        extension.initialize();
        return extension.createContext("");
    }

    public FREObject call(FREContext ctx, String name, FREObject... args) {
        FREObject result = ctx.getFunctions().get(name).call(ctx, args);
        System.out.println("  call   " + name + " -> " + result);
        return result;
    }

    /** Lets the main thread run what falls due in the next millis, as the app would while idle. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
