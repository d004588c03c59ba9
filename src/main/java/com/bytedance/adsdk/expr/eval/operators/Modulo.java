/*
 * Computes left % right for two boxed numbers and boxes the remainder in the type Java's promotion
 * gives. modulo dispatches on the left operand's type, and each helper branches on the right's.
 * Two int-sized operands give an Integer, and a Long gives a Long when no floating type is
 * present. A Float gives a Float when no Double is present, and a Double on either side gives a
 * Double. An unsupported type is reported through UnsupportedType.report and gives null.
 */
package com.bytedance.adsdk.expr.eval.operators;

public class Modulo {
    /**
     * The remainder takes the sign of the dividend, so -7 % 3 gives Integer -1 and 7 % -3 gives 1.
     * A zero int or long divisor throws ArithmeticException.
     */
    private static Object moduloInt(int value, Number number) {
        if (number instanceof Integer) {
            return Integer.valueOf(value % number.intValue());
        }
        if (number instanceof Short) {
            return Integer.valueOf(value % number.intValue());
        }
        if (number instanceof Byte) {
            return Integer.valueOf(value % number.intValue());
        }
        if (number instanceof Long) {
            return Long.valueOf(value % number.longValue());
        }
        // With a floating-point side no exception is thrown: 5 % 0.0f gives NaN, and 7 % 2.5f
        // gives 2.0f.
        if (number instanceof Float) {
            return Float.valueOf(value % number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value % number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object moduloLong(long value, Number number) {
        if (number instanceof Integer) {
            return Long.valueOf(value % number.intValue());
        }
        if (number instanceof Short) {
            return Long.valueOf(value % number.intValue());
        }
        if (number instanceof Byte) {
            return Long.valueOf(value % number.intValue());
        }
        // Long.MIN_VALUE % -1L gives 0 and does not throw.
        if (number instanceof Long) {
            return Long.valueOf(value % number.longValue());
        }
        if (number instanceof Float) {
            return Float.valueOf(value % number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value % number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object moduloFloat(float value, Number number) {
        if (number instanceof Integer) {
            return Float.valueOf(value % number.intValue());
        }
        if (number instanceof Short) {
            return Float.valueOf(value % number.intValue());
        }
        if (number instanceof Byte) {
            return Float.valueOf(value % number.intValue());
        }
        if (number instanceof Long) {
            return Float.valueOf(value % number.longValue());
        }
        // 7.5f % 2 gives 1.5f, and the result stays a Float unless the right side is a Double.
        if (number instanceof Float) {
            return Float.valueOf(value % number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value % number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    private static Object moduloDouble(double value, Number number) {
        if (number instanceof Integer) {
            return Double.valueOf(value % number.intValue());
        }
        if (number instanceof Short) {
            return Double.valueOf(value % number.intValue());
        }
        if (number instanceof Byte) {
            return Double.valueOf(value % number.intValue());
        }
        if (number instanceof Long) {
            return Double.valueOf(value % number.longValue());
        }
        if (number instanceof Float) {
            return Double.valueOf(value % number.floatValue());
        }
        if (number instanceof Double) {
            return Double.valueOf(value % number.doubleValue());
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }

    /**
     * Both operands must be non-null, since a null reaches getClass() and throws
     * NullPointerException. Short and Byte on the left take the int path.
     */
    public static Object modulo(Number left, Number right) {
        if (left instanceof Integer) {
            return moduloInt(left.intValue(), right);
        }
        if (left instanceof Short) {
            return moduloInt(left.intValue(), right);
        }
        if (left instanceof Byte) {
            return moduloInt(left.intValue(), right);
        }
        if (left instanceof Long) {
            return moduloLong(left.longValue(), right);
        }
        if (left instanceof Float) {
            return moduloFloat(left.floatValue(), right);
        }
        if (left instanceof Double) {
            return moduloDouble(left.doubleValue(), right);
        }
        UnsupportedType.report(left.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }
}
