/*
 * Forwards an AIR call to PapoAdsExtension.context.execute under the action name given at
 * construction, so one class serves many named functions.
 */
package com.mellero.anes.papoads;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CFunc implements FREFunction {

    private String action;

    public CFunc(String _action) {
        this.action = _action;
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        return PapoAdsExtension.context.execute(action, freObjects);
    }
}
