/*
 * Stand-in for the AIR runtime's FREFunction: a native function that ActionScript calls by name.
 * Not packed into the extension's jar; the AIR runtime provides the real interface.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
