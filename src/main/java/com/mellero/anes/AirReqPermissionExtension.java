/*
 * Entry point of the permission extension: each createContext makes a new AirReqPermissionContext
 * and keeps it in a static field, while initialize and dispose do nothing.
 */
package com.mellero.anes;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirReqPermissionExtension implements FREExtension {
    /**
     * Static so AirPermissionFunc can reach it. Each createContext replaces it.
     */
    public static AirReqPermissionContext context = null;

    @Override
    public void initialize() {}

    @Override
    public FREContext createContext(String type) {
        context = new AirReqPermissionContext();
        return context;
    }

    @Override
    public void dispose() {}
}
