/*
 * Evaluates left < right and gives a boxed Boolean, or null when an operand cannot be compared.
 * lessThan dispatches on the left operand's type, and each helper branches on the right's, using
 * Java's widening for the comparison itself. The left operand is typed Object, so a numeric String
 * may stand on the left and is read as a float. Every failure is reported through
 * UnsupportedType.report before null is returned, so null means no result and is distinct from
 * false.
 */
package com.bytedance.adsdk.expr.eval.operators;

public class LessThan {
    /**
     * Returns Object so one method can give either a Boolean or null.
     */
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
            // A long against a Float is compared in float arithmetic, so a long past 2^24 may
            // round before the test.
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
     * A null left fails every test and throws NullPointerException at getClass(). A Boolean or
     * other non-number left is reported and gives null.
     */
    public static Object lessThan(Object left, Number right) {
        if (left instanceof Integer) {
            return lessThanInt(((Integer) left).intValue(), right);
        }
        if (left instanceof Short) {
            return lessThanInt(((Short) left).intValue(), right);
        }
        if (left instanceof Byte) {
            return lessThanInt(((Byte) left).intValue(), right);
        }
        if (left instanceof Long) {
            return lessThanLong(((Long) left).longValue(), right);
        }
        if (left instanceof Float) {
            return lessThanFloat(((Float) left).floatValue(), right);
        }
        if (left instanceof Double) {
            return lessThanDouble(((Double) left).doubleValue(), right);
        }
        // A string is parsed and compared as a Float, so "2.5" < 3 gives true. A string that fails
        // to parse, such as "abc", is reported under java.lang.String and gives null. Because the
        // value passes through float, "0.1" < 0.1000000001 gives false: 0.1f widens to
        // 0.100000001490116, which is larger.
        if (left instanceof String) {
            try {
                return lessThanFloat(Float.parseFloat((String) left), right);
            } catch (NumberFormatException e) {
                UnsupportedType.report(left.getClass().getName()
                        .concat("This type of addition operation is not supported"));
                return null;
            }
        }
        UnsupportedType.report(left.getClass().getName()
                .concat("This type of addition operation is not supported"));
        return null;
    }
}
