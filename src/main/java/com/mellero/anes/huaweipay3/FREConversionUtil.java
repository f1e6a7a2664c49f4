/*
 * Reads strings and ints from ActionScript values for the purchase functions, catching every
 * exception so that a bad argument becomes a default.
 */
package com.mellero.anes.huaweipay3;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

/**
 * Reads ActionScript values. A value that cannot be read gives null, or 0 for an int.
 */
public class FREConversionUtil {
    public static String toString(FREObject object) {
        try {
            return object.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<String> toStringArray(FREArray array) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // If reading fails partway, the strings read so far are kept; an element that cannot
            // be read as a string is added as null.
            for (long i = 0; i < array.getLength(); i++) {
                list.add(toString(array.getObjectAt(i)));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static int toInt(FREObject object) {
        try {
            return object.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
