/*
 * An input stream with no bytes, so every read reports end of stream.
 */
package com.seldetra.sleipnir.tab;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
    @Override
    public final int read() {
        return -1;
    }
}
