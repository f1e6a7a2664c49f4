/*
 * Forwards an AIR call to the shared HuaweiExtension context as the "queryProducts" command,
 * passing along the calling context and its argument array.
 */
package com.mellero.anes.huaweipay3.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mellero.anes.huaweipay3.HuaweiExtension;

public class IapQueryProductsFunc implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        return HuaweiExtension.context.doCommand("queryProducts", freContext, freObjects);
    }
}
