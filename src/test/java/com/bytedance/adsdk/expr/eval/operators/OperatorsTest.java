/*
 * Checks the static number operators Equality, LessThan, Modulo, Multiply and Subtraction against
 * Java's promotion rules. The result takes the boxed type of the wider operand, and numeric
 * strings are parsed before they are compared. An operand type outside the supported set sends one
 * line to the ExprOperators log through UnsupportedType.report, and the call then yields false or
 * null.
 */
package com.bytedance.adsdk.expr.eval.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import testutil.NativeLog;

/** Number operators. */
@RunWith(RobolectricTestRunner.class)
public class OperatorsTest {
    @Test
    public void operatorsGiveTypedResults() {
        assertTrue(Equality.isEqual(3, 3L));
        assertEquals(Boolean.TRUE, LessThan.lessThan(2, 2.5));
        assertEquals(Integer.valueOf(1), Modulo.modulo(7, 3));
        assertEquals(Long.valueOf(4294967296L), Multiply.multiply(65536, 65536L));
        assertEquals(Double.valueOf(1.5), Subtraction.subtract(2.0f, 0.5));
    }

    @Test
    public void theWiderOperandDecidesTheResultType() {
        // Int times int wraps as Java int arithmetic does: 65536 × 65536 is 2^32, which comes out
        // as 0, while with a long operand the product stays 4294967296.
        assertEquals(Integer.valueOf(0), Multiply.multiply(65536, 65536));
        assertEquals(Integer.valueOf(-2), Subtraction.subtract((short) 1, (byte) 3));
        assertEquals(Long.valueOf(-1), Subtraction.subtract(2L, 3));
        assertEquals(Float.valueOf(2.0f), Modulo.modulo(7, 2.5f));
        // 16777217 is 2^24 + 1, which is beyond a float's 24-bit significand, so the float product
        // rounds to 16777216.
        assertEquals(Float.valueOf(16777216f), Multiply.multiply(16777217L, 1f));
        assertEquals(Double.valueOf(1.0), Modulo.modulo(7L, 3.0));
        assertTrue(Float.isNaN((Float) Modulo.modulo(1f, 0)));
        // The remainder keeps the sign of the dividend, so -7 % 3 is -1, boxed as Long because one
        // operand is a long.
        assertEquals(Long.valueOf(-1), Modulo.modulo(-7, 3L));
    }

    @Test
    public void comparisonsFollowTheWiderType() {
        // Widened to float, 16777217 rounds to 16777216f, so these two count as equal; 0.1f
        // widened to double is about 0.10000000149, so it differs from 0.1.
        assertTrue(Equality.isEqual(16777217, 16777216f));
        assertFalse(Equality.isEqual(0.1f, 0.1));
        assertFalse(Equality.isEqual(Double.NaN, Double.NaN));
        // Strings are parsed as numbers, and a leading space is accepted, so "10" < 9 is false
        // rather than a text comparison.
        assertEquals(Boolean.FALSE, LessThan.lessThan("10", 9));
        assertEquals(Boolean.TRUE, LessThan.lessThan(" 1.5", 2L));
        assertEquals(Boolean.FALSE, LessThan.lessThan(3L, 3));
    }

    @Test
    public void anUnsupportedOperandReachesTheHelperAndGivesFalseOrNull() {
        BigDecimal big = BigDecimal.ONE;
        assertFalse(Equality.isEqual(big, 1));
        assertFalse(Equality.isEqual(1L, big));
        assertNull(LessThan.lessThan("abc", 1));
        assertNull(LessThan.lessThan(new Object(), 1));
        assertNull(Modulo.modulo(1.0, big));
        assertNull(Multiply.multiply(big, 2));
        assertNull(Subtraction.subtract(1f, big));
        // Each unsupported call logs one line in call order, made of the operand's class name
        // followed by the message; the third line comes from "abc".
        assertEquals(7, NativeLog.lines("ExprOperators").size());
        assertTrue(NativeLog.lines("ExprOperators").get(0).startsWith("java.math.BigDecimal"));
        assertEquals("java.lang.String" + "This type of addition operation is not supported",
                NativeLog.lines("ExprOperators").get(2));
    }
}
