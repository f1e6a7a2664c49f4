/*
 * Stand-in for the AIR runtime's FREObject: an ActionScript value handed to or returned from a
 * native function. Not packed into the extension's jar; the AIR runtime provides the real class.
 */
package com.adobe.fre;

public class FREObject {
    private final Object value;

    FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /** A value of another type throws, as the runtime does. */
    private <T> T as(Class<T> type) {
        if (!type.isInstance(value)) {
            // In this stub a mismatch throws IllegalStateException, while the AIR runtime throws
            // its checked FRETypeMismatchException.
            throw new IllegalStateException("type mismatch: " + value + " is not " + type.getSimpleName());
        }
        return type.cast(value);
    }

    public String getAsString() {
        return as(String.class);
    }

    /** An ActionScript Number holding a whole number reads as an int too. */
    public int getAsInt() {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).intValue();
        }
        return as(Integer.class);
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    public double getAsDouble() {
        return value instanceof Integer ? (Integer) value : as(Double.class);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
