// Stand-in for Play-services' IOUtils, of which gms.common.util.ProcessUtils calls closeQuietly.
package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing to do: the stream is being dropped.
            }
        }
    }
}
