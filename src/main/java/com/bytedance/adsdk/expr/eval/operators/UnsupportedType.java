/*
 * Writes one warning line under the ExprOperators tag for an operand type an operator can't
 * handle; the caller supplies the whole message.
 */
package com.bytedance.adsdk.expr.eval.operators;

import android.util.Log;

/**
 * Reports an operand type that the expression operators do not support, as one log line.
 */
public final class UnsupportedType {
    private UnsupportedType() {
    }

    public static void report(String message) {
        Log.w("ExprOperators", message);
    }
}
