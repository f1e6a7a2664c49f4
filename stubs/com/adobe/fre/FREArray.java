/*
 * Stand-in for the AIR runtime's FREArray: an ActionScript Array. Not packed into the extension's
 * jar; the AIR runtime provides the real class.
 */
package com.adobe.fre;

public class FREArray extends FREObject {
    private final FREObject[] elements;

    private FREArray(FREObject[] elements) {
        super(elements);
        this.elements = elements;
    }

    /** Host hook: the array that ActionScript passes. */
    public static FREArray newArray(FREObject... elements) {
        return new FREArray(elements);
    }

    public long getLength() {
        return elements.length;
    }

    public FREObject getObjectAt(long index) {
        return elements[(int) index];
    }
}
