/*
 * Routes one named call from the AIR runtime to doCommand on the extension's shared context,
 * passing the action fixed at construction and the call's arguments.
 */
package com.mellero.anes;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AirPermissionFunc implements FREFunction {
    private String action;
    public AirPermissionFunc(String action){
        this.action = action;
    }
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        return AirReqPermissionExtension.context.doCommand(this.action, freContext, freObjects);
    }
}
