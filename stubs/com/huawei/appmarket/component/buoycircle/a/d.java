/*
 * Stand-in for the Huawei buoy's hide listener, called when the user hides the buoy. Not packed
 * into the extension's jar; the SDK provides the real interface.
 */
package com.huawei.appmarket.component.buoycircle.a;

public interface d {
    void a();
}
