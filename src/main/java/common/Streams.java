/*
 * Reads a stream to its end into one array, leaving it open.
 */
package common;

import java.io.IOException;
import java.io.InputStream;

public final class Streams {
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
