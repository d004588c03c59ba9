/*
 * Computes left * right for two boxed numbers and boxes the product in the type Java's promotion
 * gives. multiply dispatches on the left operand's type, and each helper branches on the right's.
 * The product is an Integer for two int-sized operands, a Long when a Long meets no floating type,
 * a Float when a Float meets no Double, and a Double whenever either side is a Double. An
 * unsupported type is reported through UnsupportedType.report and gives null.
 */
package com.bytedance.adsdk.expr.eval.operators;

public class Multiply {
    /**
     * Two int-sized operands are multiplied in int before boxing, so an overflow wraps: 65536 *
     * 65536 gives Integer 0, while 65536 * 65536L gives Long 4294967296.
     */
    private static Object multiplyInt(int value, Number number) {
        if (number instanceof Integer) {
            return Integer.valueOf(value * number.intValue());
        }
        if (number instanceof Short) {
            return Integer.valueOf(value * number.intValue());
        }
        if (number instanceof Byte) {
            return Integer.valueOf(value * number.intValue());
        }
        if (number instanceof Long) {
            return Long.valueOf(value * number.longValue());
        }
        if (number instanceof Float) {
            return Float.valueOf(value * number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value * number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object multiplyLong(long value, Number number) {
        if (number instanceof Integer) {
            return Long.valueOf(value * number.intValue());
        }
        if (number instanceof Short) {
            return Long.valueOf(value * number.intValue());
        }
        if (number instanceof Byte) {
            return Long.valueOf(value * number.intValue());
        }
        if (number instanceof Long) {
            return Long.valueOf(value * number.longValue());
        }
        if (number instanceof Float) {
            // A long times a Float is computed in float, so 16777217L * 1.0f gives 1.6777216E7.
            return Float.valueOf(value * number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value * number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object multiplyFloat(float value, Number number) {
        if (number instanceof Integer) {
            return Float.valueOf(value * number.intValue());
        }
        if (number instanceof Short) {
            return Float.valueOf(value * number.intValue());
        }
        if (number instanceof Byte) {
            return Float.valueOf(value * number.intValue());
        }
        if (number instanceof Long) {
            return Float.valueOf(value * number.longValue());
        }
        if (number instanceof Float) {
            return Float.valueOf(value * number.floatValue());
        }
        if (number instanceof Double) {
            // The float is widened first, so 0.1f * 10.0 gives about 1.0000000149, not 1.0.
            return Double.valueOf(value * number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object multiplyDouble(double value, Number number) {
        if (number instanceof Integer) {
            return Double.valueOf(value * number.intValue());
        }
        if (number instanceof Short) {
            return Double.valueOf(value * number.intValue());
        }
        if (number instanceof Byte) {
            return Double.valueOf(value * number.intValue());
        }
        if (number instanceof Long) {
            return Double.valueOf(value * number.longValue());
        }
        if (number instanceof Float) {
            return Double.valueOf(value * number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value * number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    /**
     * Both operands must be non-null, since a null reaches getClass() and throws
     * NullPointerException. NaN and infinities pass through floating-point products unchanged in
     * kind.
     */
    public static Object multiply(Number left, Number right) {
        if (left instanceof Integer) {
            return multiplyInt(left.intValue(), right);
        }
        if (left instanceof Short) {
            return multiplyInt(left.intValue(), right);
        }
        if (left instanceof Byte) {
            return multiplyInt(left.intValue(), right);
        }
        if (left instanceof Long) {
            return multiplyLong(left.longValue(), right);
        }
        if (left instanceof Float) {
            return multiplyFloat(left.floatValue(), right);
        }
        if (left instanceof Double) {
            return multiplyDouble(left.doubleValue(), right);
        }
        UnsupportedType.report(left.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }
}
