/*
 * Test helper in the role of the AIR host. It builds a host activity on construction and registers
 * a status-event listener that records each event as "code level". After load, it calls the
 * context's functions by name. idle runs the main looper until nothing is due, so that posted
 * answers have become events before a test asserts.
 */
package com.mellero.anes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The AIR host's part in the tests: its activity, one loaded extension, and the status events it received. */
public class AirHost {
    public final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    public final List<String> events = new ArrayList<>();
    public FREContext context;
    private Map<String, FREFunction> functions;

    public AirHost() {
        // The listener is set through a static setter on FREContext, so it is not tied to the
        // context loaded later.
        FREContext.setStatusEventListener((ctx, code, level) -> events.add(code + " " + level));
    }

    public AirHost load(FREExtension extension) {
        extension.initialize();
        context = extension.createContext("");
        // The function map is read once here, so call works only after load.
        functions = context.getFunctions();
        return this;
    }

    public FREObject call(String name, FREObject... args) {
        return functions.get(name).call(context, args);
    }

    /** Runs what is due on the main thread, so that posted answers and status events arrive. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
