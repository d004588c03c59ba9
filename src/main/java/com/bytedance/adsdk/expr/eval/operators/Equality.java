/*
 * Decides whether two boxed numbers are equal when their types may differ. isEqual picks a helper
 * by the left operand's type, and that helper branches on the right operand's type, so each pair
 * is compared under Java's usual widening. An int against a long is compared as long, and any pair
 * with a Float is compared as float unless a Double is present, in which case it is compared as
 * double. A type outside the six handled ones is reported through UnsupportedType.report, and the
 * pair is treated as not equal.
 */
package com.bytedance.adsdk.expr.eval.operators;

public class Equality {
    private static boolean isEqualInt(int value, Number number) {
        if (number instanceof Integer) {
            return value == number.intValue();
        }
        if (number instanceof Short) {
            return value == number.intValue();
        }
        if (number instanceof Byte) {
            return value == number.intValue();
        }
        if (number instanceof Long) {
            return value == number.longValue();
        }
        if (number instanceof Float) {
            return value == number.floatValue();
        }
        if (number instanceof Double) {
            return value == number.doubleValue();
        }
        // Reached by right operands such as BigDecimal or AtomicInteger. After the report the pair
        // counts as not equal.
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return false;
    }

    private static boolean isEqualLong(long value, Number number) {
        if (number instanceof Integer) {
            return value == number.intValue();
        }
        if (number instanceof Short) {
            return value == number.intValue();
        }
        if (number instanceof Byte) {
            return value == number.intValue();
        }
        if (number instanceof Long) {
            return value == number.longValue();
        }
        if (number instanceof Float) {
            // Here the long is converted to float, which can round: 16777217L compares equal to
            // 16777216f.
            return value == number.floatValue();
        }
        if (number instanceof Double) {
            return value == number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return false;
    }

    private static boolean isEqualFloat(float value, Number number) {
        if (number instanceof Integer) {
            return value == number.intValue();
        }
        if (number instanceof Short) {
            return value == number.intValue();
        }
        if (number instanceof Byte) {
            return value == number.intValue();
        }
        if (number instanceof Long) {
            return value == number.longValue();
        }
        if (number instanceof Float) {
            return value == number.floatValue();
        }
        // The float is widened to double, so 0.1f is not equal to 0.1, because the float holds
        // 0.100000001490116.
        if (number instanceof Double) {
            return value == number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return false;
    }

    private static boolean isEqualDouble(double value, Number number) {
        if (number instanceof Integer) {
            return value == number.intValue();
        }
        if (number instanceof Short) {
            return value == number.intValue();
        }
        if (number instanceof Byte) {
            return value == number.intValue();
        }
        if (number instanceof Long) {
            return value == number.longValue();
        }
        if (number instanceof Float) {
            return value == number.floatValue();
        }
        if (number instanceof Double) {
            return value == number.doubleValue();
        }
        UnsupportedType.report(number.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return false;
    }

    /**
     * Both operands must be non-null, since a null fails every instanceof test and reaches
     * getClass(), which throws NullPointerException. A NaN on either side gives false, as == does
     * for floating point.
     */
    public static boolean isEqual(Number left, Number right) {
        if (left instanceof Integer) {
            return isEqualInt(left.intValue(), right);
        }
        if (left instanceof Short) {
            // Short and Byte are widened to int and share the int path with Integer.
            return isEqualInt(left.intValue(), right);
        }
        if (left instanceof Byte) {
            return isEqualInt(left.intValue(), right);
        }
        if (left instanceof Long) {
            return isEqualLong(left.longValue(), right);
        }
        if (left instanceof Float) {
            return isEqualFloat(left.floatValue(), right);
        }
        if (left instanceof Double) {
            return isEqualDouble(left.doubleValue(), right);
        }
        UnsupportedType.report(left.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return false;
    }
}
