package miuix.theme.symbol;

import android.graphics.Typeface;

/**
 * Creates a Typeface.Builder for a font file path.
 */
public abstract class FileTypefaceBuilder {

    /**
     * path is a filesystem path, not an asset name. This also requires API 26.
     */
    public static Typeface.Builder newTypefaceBuilder(String path) {
        return new Typeface.Builder(path);
    }
}
