/*
 * Stand-in for the Huawei buoy's callback: reports buoy events and answers the player id of a game.
 * Not packed into the extension's jar; the SDK provides the real interface.
 */
package com.huawei.appmarket.component.buoycircle.a;

public interface b {
    void a(String key, String value);

    String a(String gamePackageName);
}
