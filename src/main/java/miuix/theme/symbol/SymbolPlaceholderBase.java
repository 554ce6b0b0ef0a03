package miuix.theme.symbol;

/**
 * Empty placeholder class.
 *
 * @hide
 */
public abstract class SymbolPlaceholderBase {
}
