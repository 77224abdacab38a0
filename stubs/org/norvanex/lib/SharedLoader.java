/*
 * Stand-in for the norvanex game engine's loader: loads the game's native library, which here is
 * the stand-in built from stubs/native/norvanex.c.
 */
package org.norvanex.lib;

public final class SharedLoader {
    public static void load() {
        System.loadLibrary("norvanex");
    }
}
