/*
 * A no-argument action that its holder runs by calling execute.
 */
package com.zenvono.beatit.interfaces;

public interface Callback {
    void execute();
}
