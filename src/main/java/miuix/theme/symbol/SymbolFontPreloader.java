/*
 * Exposes a preload entry point whose empty body performs no work.
 */
package miuix.theme.symbol;

public abstract class SymbolFontPreloader {

    /**
     * Does nothing.
     */
    public static void preload() {
    }
}
