/*
 * Entry point for the AIR runtime: each createContext call builds a new PapoAdsContext and keeps
 * it in a static field, which dispose later forwards to.
 */
package com.mellero.anes.papoads;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PapoAdsExtension implements FREExtension {
    public static PapoAdsContext context = null;
    public void initialize() {

    }

    public FREContext createContext(String extId) {
        context = new PapoAdsContext();
        return context;
    }

    public void dispose() {
        context.dispose();
    }
}
