/*
 * Static facade that picks one k_2 when the class is initialized and forwards to it: a goes to
 * that manager's c, b to its b, and d to its a.
 */
package x6;

import java.util.logging.Level;
import java.util.logging.Logger;

import u6.j_2;
import u6.k_2;
import u6.o_2;

public abstract class b_2 {
    private static final Logger a = Logger.getLogger(b_2.class.getName());
    /**
     * Resolved once, using the class loader of k_2, during static initialization; later calls
     * never repeat the lookup.
     */
    private static final k_2 b = c(k_2.class.getClassLoader());

    public static j_2 a() {
        return b.c();
    }

    public static o_2 b(j_2 context) {
        return b.b(context);
    }

    // Uses the OpenTelemetry shim when it is on the classpath, else the built-in manager.
    private static k_2 c(ClassLoader loader) {
        try {
            Class<?> bootingService =
                    Class.forName("io.opentelemetry.opencensusshim.OpenTelemetryContextManager", true, loader);
            return (k_2) t6.a_2.a(bootingService, k_2.class);
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is handled here; any other error from loading or from
            // t6.a_2.a escapes and fails the static initialization of this class.
            a.log(
                    Level.FINE,
                    "Couldn't load full implementation for OpenTelemetry context manager, now loading original implementation.",
                    e);
        }
        return new c_2();
    }

    public static j_2 d(j_2 context, o_2 value) {
        return b.a(context, value);
    }
}
