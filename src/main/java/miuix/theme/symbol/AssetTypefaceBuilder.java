package miuix.theme.symbol;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Creates a Typeface.Builder for a font in the app's assets.
 */
public abstract class AssetTypefaceBuilder {

    /**
     * Typeface.Builder was added in API 26, so older devices need a guard before calling this.
     */
    public static Typeface.Builder newTypefaceBuilder(AssetManager assets, String assetPath) {
        return new Typeface.Builder(assets, assetPath);
    }
}
