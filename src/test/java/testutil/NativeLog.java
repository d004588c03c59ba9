/*
 * Reads back the messages Robolectric captured for a log tag, GameNative unless another is given,
 * as plain strings in the order ShadowLog holds them.
 */
package testutil;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The calls that reached the game's native stand-in, one line each, as it logged them. */
public final class NativeLog {
    private NativeLog() {
    }

    public static List<String> lines() {
        return lines("GameNative");
    }

    public static List<String> lines(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
