/*
 * Holds integer identifiers for tint colors as static fields. Fields set at their declaration are
 * compile-time constants that get copied into each class that reads them. The blank finals get
 * their values only when this class initializes.
 */
package miuix.folme;

public final class R$color {
    /**
     * The private constructor stops instances from being made, so the class serves only as a
     * holder of static fields.
     */
    private R$color() {
    }

    /**
     * This is a blank final, so the static block below must assign it exactly once or compilation
     * fails.
     */
    public static final int miuix_folme_color_blink_tint;
    public static final int miuix_folme_color_hover_tint;
    public static final int miuix_folme_color_hover_tint_dark = 2131101789;
    public static final int miuix_folme_color_hover_tint_light = 2131101790;
    public static final int miuix_folme_color_touch_tint;
    public static final int miuix_folme_color_touch_tint_dark = 2131101792;
    public static final int miuix_folme_color_touch_tint_dark_p1 = 2131101793;
    public static final int miuix_folme_color_touch_tint_dark_p2 = 2131101794;
    public static final int miuix_folme_color_touch_tint_dark_p3 = 2131101795;
    public static final int miuix_folme_color_touch_tint_light = 2131101796;
    public static final int miuix_folme_color_touch_tint_light_p1 = 2131101797;
    public static final int miuix_folme_color_touch_tint_light_p2 = 2131101798;
    public static final int miuix_folme_color_touch_tint_light_p3 = 2131101799;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        miuix_folme_color_blink_tint = 2131101787;
        miuix_folme_color_hover_tint = 2131101788;
        miuix_folme_color_touch_tint = 2131101791;
    }
}
