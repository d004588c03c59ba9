package okio;

import android.util.Log;

/**
 * Reports an operand type that the expression operators do not support, as one log line.
 */
public final class ByteString$$ExternalSyntheticBUOutline0 {
    private ByteString$$ExternalSyntheticBUOutline0() {
    }

    public static void m(String message) {
        Log.w("ExprOperators", message);
    }
}
