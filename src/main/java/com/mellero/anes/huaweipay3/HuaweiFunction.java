/*
 * Forwards each ActionScript call, tagged with its registered command name, to
 * HuaweiExtension.context.doCommand, which must already be set.
 */
package com.mellero.anes.huaweipay3;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class HuaweiFunction implements FREFunction {
    private String action;

    public HuaweiFunction(String action) {
        this.action = action;
    }

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
        return HuaweiExtension.context.doCommand(action, ctx, args);
    }
}
