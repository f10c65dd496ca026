/*
 * Closes a resource inside exception handling without letting a close failure replace the
 * exception already thrown.
 */
package common;

import java.io.Closeable;

public final class IoUtils {
    // Closes closeable after thrown; a failure to close is added to thrown as suppressed.
    public static void closeSuppressed(Closeable closeable, Throwable thrown) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            thrown.addSuppressed(closeFailure);
        }
    }
}
