/*
 * Stand-in for the AIR runtime's FREExtension: the class that the runtime loads for an extension.
 * Not packed into the extension's jar; the AIR runtime provides the real interface.
 */
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String type);

    void dispose();
}
