/*
 * Computes left - right for two boxed numbers and boxes the difference in the type Java's
 * promotion gives. subtract picks a helper by the left operand's type, and each helper picks the
 * arithmetic by the right's. Integer, Short and Byte pairs give an Integer, and a Long gives a
 * Long when no floating type is present. A Float gives a Float when no Double is present, and a
 * Double on either side gives a Double. An unsupported type is reported through
 * UnsupportedType.report and gives null.
 */
package com.bytedance.adsdk.expr.eval.operators;

public class Subtraction {
    /**
     * Int-sized pairs subtract in int, so Integer.MIN_VALUE - 1 wraps to Integer.MAX_VALUE, while
     * the same left minus 1L gives Long -2147483649.
     */
    private static Object subtractInt(int value, Number number) {
        if (number instanceof Integer) {
            return Integer.valueOf(value - number.intValue());
        }
        if (number instanceof Short) {
            return Integer.valueOf(value - number.intValue());
        }
        if (number instanceof Byte) {
            return Integer.valueOf(value - number.intValue());
        }
        if (number instanceof Long) {
            return Long.valueOf(value - number.longValue());
        }
        if (number instanceof Float) {
            return Float.valueOf(value - number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value - number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object subtractLong(long value, Number number) {
        if (number instanceof Integer) {
            return Long.valueOf(value - number.intValue());
        }
        if (number instanceof Short) {
            return Long.valueOf(value - number.intValue());
        }
        if (number instanceof Byte) {
            return Long.valueOf(value - number.intValue());
        }
        if (number instanceof Long) {
            return Long.valueOf(value - number.longValue());
        }
        if (number instanceof Float) {
            // A long minus a Float is computed in float, so 16777217L - 0.0f gives 1.6777216E7.
            return Float.valueOf(value - number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value - number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object subtractFloat(float value, Number number) {
        if (number instanceof Integer) {
            return Float.valueOf(value - number.intValue());
        }
        if (number instanceof Short) {
            return Float.valueOf(value - number.intValue());
        }
        if (number instanceof Byte) {
            return Float.valueOf(value - number.intValue());
        }
        if (number instanceof Long) {
            return Float.valueOf(value - number.longValue());
        }
        if (number instanceof Float) {
            return Float.valueOf(value - number.floatValue());
        }
        if (number instanceof Double) {
            // 0.1f - 0.1 gives about 1.49E-9, not 0, because 0.1f widened to double is
            // 0.100000001490116.
            return Double.valueOf(value - number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object subtractDouble(double value, Number number) {
        if (number instanceof Integer) {
            return Double.valueOf(value - number.intValue());
        }
        if (number instanceof Short) {
            return Double.valueOf(value - number.intValue());
        }
        if (number instanceof Byte) {
            return Double.valueOf(value - number.intValue());
        }
        if (number instanceof Long) {
            return Double.valueOf(value - number.longValue());
        }
        if (number instanceof Float) {
            return Double.valueOf(value - number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value - number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    /**
     * Both operands must be non-null, since a null reaches getClass() and throws
     * NullPointerException. The order matters: left is the minuend and right is subtracted from
     * it.
     */
    public static Object subtract(Number left, Number right) {
        if (left instanceof Integer) {
            return subtractInt(left.intValue(), right);
        }
        if (left instanceof Short) {
            return subtractInt(left.intValue(), right);
        }
        if (left instanceof Byte) {
            return subtractInt(left.intValue(), right);
        }
        if (left instanceof Long) {
            return subtractLong(left.longValue(), right);
        }
        if (left instanceof Float) {
            return subtractFloat(left.floatValue(), right);
        }
        if (left instanceof Double) {
            return subtractDouble(left.doubleValue(), right);
        }
        UnsupportedType.report(left.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }
}
