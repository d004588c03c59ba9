package com.bytedance.adsdk.expr.eval.operators;

/**
 * Less-than between a value and a Number. The result is a Boolean, or null when a type is not
 * supported.
 */
public class LessThan {
    private static Object lessThanInt(int value, Number number) {
        if (number instanceof Integer) {
            return value < number.intValue();
        }
        if (number instanceof Short) {
            return value < number.intValue();
        }
        if (number instanceof Byte) {
            return value < number.intValue();
        }
        if (number instanceof Long) {
            return value < number.longValue();
        }
        if (number instanceof Float) {
            return value < number.floatValue();
        }
        if (number instanceof Double) {
            return value < number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object lessThanLong(long value, Number number) {
        if (number instanceof Integer) {
            return value < number.intValue();
        }
        if (number instanceof Short) {
            return value < number.intValue();
        }
        if (number instanceof Byte) {
            return value < number.intValue();
        }
        if (number instanceof Long) {
            return value < number.longValue();
        }
        if (number instanceof Float) {
            // The long is promoted to float here, so digits above 2^24 are lost before comparing.
            return value < number.floatValue();
        }
        if (number instanceof Double) {
            return value < number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object lessThanFloat(float value, Number number) {
        if (number instanceof Integer) {
            return value < number.intValue();
        }
        if (number instanceof Short) {
            return value < number.intValue();
        }
        if (number instanceof Byte) {
            return value < number.intValue();
        }
        if (number instanceof Long) {
            return value < number.longValue();
        }
        if (number instanceof Float) {
            return value < number.floatValue();
        }
        if (number instanceof Double) {
            return value < number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object lessThanDouble(double value, Number number) {
        if (number instanceof Integer) {
            return value < number.intValue();
        }
        if (number instanceof Short) {
            return value < number.intValue();
        }
        if (number instanceof Byte) {
            return value < number.intValue();
        }
        if (number instanceof Long) {
            return value < number.longValue();
        }
        if (number instanceof Float) {
            return value < number.floatValue();
        }
        if (number instanceof Double) {
            return value < number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    /**
     * Only the left side may be a String. It is parsed with Float.parseFloat and compared as a
     * float, so "10" < 9 is false, and "16777216" < 16777217 is also false because the right side
     * rounds to 16777216.0f.
     */
    public static Object lessThan(Object obj, Number number) {
        if (obj instanceof Integer) {
            return lessThanInt(((Integer) obj).intValue(), number);
        }
        if (obj instanceof Short) {
            return lessThanInt(((Short) obj).intValue(), number);
        }
        if (obj instanceof Byte) {
            return lessThanInt(((Byte) obj).intValue(), number);
        }
        if (obj instanceof Long) {
            return lessThanLong(((Long) obj).longValue(), number);
        }
        if (obj instanceof Float) {
            return lessThanFloat(((Float) obj).floatValue(), number);
        }
        if (obj instanceof Double) {
            return lessThanDouble(((Double) obj).doubleValue(), number);
        }
        // Float.parseFloat accepts surrounding whitespace and "NaN". A NaN makes every comparison
        // false.
        if (obj instanceof String) {
            try {
                return lessThanFloat(Float.parseFloat((String) obj), number);
            } catch (NumberFormatException e) {
                UnsupportedType.report(obj.getClass().getName()
                        .concat("This type of addition operation is not supported"));
                return null;
            }
        }
        UnsupportedType.report(obj.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }
}
