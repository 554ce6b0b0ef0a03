/*
 * Provides a static dump entry point taking a PrintWriter; its body writes nothing.
 */
package stats;

import java.io.PrintWriter;

public abstract class DumpHelper {
    public static void dump(PrintWriter w) {
    }
}
