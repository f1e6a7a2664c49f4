/*
 * Helpers the ads functions use to read booleans, strings, ints and numbers from ActionScript and
 * to wrap a boolean for return, each catching every exception.
 */
package com.mellero.anes.papoads;

import com.adobe.fre.FREObject;

/**
 * Converts between ActionScript and Java values. A value that cannot be read gives null, 0 or
 * false.
 */
public class FREConversionUtil {
    public static boolean toBoolean(FREObject object) {
        try {
            return object.getAsBool();
        } catch (Exception e) {
            return false;
        }
    }

    public static String toString(FREObject object) {
        try {
            return object.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int toInt(FREObject object) {
        try {
            return object.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns a boxed Double so that a failed read can be null; unboxing that null into a double
     * would throw.
     */
    public static Double toNumber(FREObject object) {
        try {
            return object.getAsDouble();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the ActionScript boolean cannot be made.
     */
    public static FREObject fromBoolean(boolean value) {
        try {
            return FREObject.newObject(value);
        } catch (Exception e) {
            return null;
        }
    }
}
