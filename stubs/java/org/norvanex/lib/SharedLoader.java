// Stand-in for the game engine's library loader: loads the game's native library, here the
// native stand-in built from stubs/native/game.c.
package org.norvanex.lib;

public final class SharedLoader {
    private SharedLoader() {
    }

    public static void load() {
        System.loadLibrary("game");
    }
}
