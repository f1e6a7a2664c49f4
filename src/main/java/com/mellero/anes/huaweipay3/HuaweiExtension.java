/*
 * Builds the HuaweiContext and keeps it in a static field for HuaweiFunction.
 */
package com.mellero.anes.huaweipay3;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class HuaweiExtension implements FREExtension {
    public static HuaweiContext context = null;

    @Override
    public void initialize() {}

    @Override
    public FREContext createContext(String type) {
        // Each call replaces the field, so later calls go to the newest context.
        context = new HuaweiContext();
        return context;
    }

    @Override
    public void dispose() {}
}
