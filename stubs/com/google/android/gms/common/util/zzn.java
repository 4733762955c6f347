// Stand-in for the Play-services internal "close quietly" helper that gms.common.util.zzr calls.
package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class zzn {
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing to do: the stream is being dropped.
            }
        }
    }
}
