/*
 * Stand-in for the AIR runtime's activity: a plain full-screen activity with no action bar, which
 * the wrapper hands out and which passes each activity result to the wrapper's listeners. Not
 * packed into the extension's jar; the AIR runtime provides the real activity.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class HostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
    }
}
