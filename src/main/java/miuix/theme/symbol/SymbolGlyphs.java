/*
 * Holds single-code-point symbol strings built from fixed code points, plus helpers that turn the
 * system font-weight setting into a numeric weight. The glyph fields are static strings computed
 * once, when the class is initialized. getFontWeight passes the result of getFontWeightAdjustment
 * into mapAdjustmentToWeight. getFontWeightAdjustment reads the Configuration field on newer
 * releases or parses the value out of the configuration's text. mapAdjustmentToWeight clamps that
 * value and scales it linearly. No state is kept between calls, and every parser failure yields
 * the default 50, which maps to weight 330.
 */
package miuix.theme.symbol;

import android.content.res.Configuration;
import android.os.Build;

/**
 * SymbolGlyphs - PUA Unicode character strings for symbols, plus font weight helpers.
 */
public abstract class SymbolGlyphs {
    /**
     * Each field name carries the code point it holds. Across the four blank-line-separated
     * groups, every code point from 983040 through 983194 appears exactly once, but not in numeric
     * order, so look a glyph up by its number rather than by its position. Every value is above
     * 65535, so Character.toChars returns a surrogate pair and each string has length 2, not 1.
     * These are not compile-time constants: all of them are built in declaration order when the
     * class is first initialized.
     */
    public static final String glyph983040 = String.valueOf(Character.toChars(983040));
    public static final String glyph983041 = String.valueOf(Character.toChars(983041));
    public static final String glyph983042 = String.valueOf(Character.toChars(983042));
    public static final String glyph983043 = String.valueOf(Character.toChars(983043));
    public static final String glyph983044 = String.valueOf(Character.toChars(983044));
    public static final String glyph983045 = String.valueOf(Character.toChars(983045));
    public static final String glyph983046 = String.valueOf(Character.toChars(983046));
    public static final String glyph983047 = String.valueOf(Character.toChars(983047));
    public static final String glyph983048 = String.valueOf(Character.toChars(983048));
    public static final String glyph983049 = String.valueOf(Character.toChars(983049));
    public static final String glyph983050 = String.valueOf(Character.toChars(983050));
    public static final String glyph983051 = String.valueOf(Character.toChars(983051));
    public static final String glyph983052 = String.valueOf(Character.toChars(983052));
    public static final String glyph983053 = String.valueOf(Character.toChars(983053));
    public static final String glyph983054 = String.valueOf(Character.toChars(983054));
    public static final String glyph983055 = String.valueOf(Character.toChars(983055));
    public static final String glyph983056 = String.valueOf(Character.toChars(983056));
    public static final String glyph983057 = String.valueOf(Character.toChars(983057));
    public static final String glyph983058 = String.valueOf(Character.toChars(983058));
    public static final String glyph983059 = String.valueOf(Character.toChars(983059));
    public static final String glyph983060 = String.valueOf(Character.toChars(983060));
    public static final String glyph983061 = String.valueOf(Character.toChars(983061));
    public static final String glyph983062 = String.valueOf(Character.toChars(983062));
    public static final String glyph983063 = String.valueOf(Character.toChars(983063));
    public static final String glyph983064 = String.valueOf(Character.toChars(983064));
    public static final String glyph983065 = String.valueOf(Character.toChars(983065));
    public static final String glyph983066 = String.valueOf(Character.toChars(983066));
    public static final String glyph983067 = String.valueOf(Character.toChars(983067));
    public static final String glyph983068 = String.valueOf(Character.toChars(983068));
    public static final String glyph983069 = String.valueOf(Character.toChars(983069));
    public static final String glyph983070 = String.valueOf(Character.toChars(983070));
    /**
     * 983099 is declared here, after the run 983040 to 983070, which is why the third group's run
     * jumps from 983098 straight to 983100.
     */
    public static final String glyph983099 = String.valueOf(Character.toChars(983099));
    
    /**
     * The second group begins at 983071, continuing where the first group's run stopped, and runs
     * to 983086 before jumping to 983144.
     */
    public static final String glyph983071 = String.valueOf(Character.toChars(983071));
    public static final String glyph983072 = String.valueOf(Character.toChars(983072));
    public static final String glyph983073 = String.valueOf(Character.toChars(983073));
    public static final String glyph983074 = String.valueOf(Character.toChars(983074));
    public static final String glyph983075 = String.valueOf(Character.toChars(983075));
    public static final String glyph983076 = String.valueOf(Character.toChars(983076));
    public static final String glyph983077 = String.valueOf(Character.toChars(983077));
    public static final String glyph983078 = String.valueOf(Character.toChars(983078));
    public static final String glyph983079 = String.valueOf(Character.toChars(983079));
    public static final String glyph983080 = String.valueOf(Character.toChars(983080));
    public static final String glyph983081 = String.valueOf(Character.toChars(983081));
    public static final String glyph983082 = String.valueOf(Character.toChars(983082));
    public static final String glyph983083 = String.valueOf(Character.toChars(983083));
    public static final String glyph983084 = String.valueOf(Character.toChars(983084));
    public static final String glyph983085 = String.valueOf(Character.toChars(983085));
    public static final String glyph983086 = String.valueOf(Character.toChars(983086));
    /**
     * From here the run goes without gaps from 983144 to 983186, then skips 983187 and 983188,
     * which sit in the third group, and ends with 983189 and 983190.
     */
    public static final String glyph983144 = String.valueOf(Character.toChars(983144));
    public static final String glyph983145 = String.valueOf(Character.toChars(983145));
    public static final String glyph983146 = String.valueOf(Character.toChars(983146));
    public static final String glyph983147 = String.valueOf(Character.toChars(983147));
    public static final String glyph983148 = String.valueOf(Character.toChars(983148));
    public static final String glyph983149 = String.valueOf(Character.toChars(983149));
    public static final String glyph983150 = String.valueOf(Character.toChars(983150));
    public static final String glyph983151 = String.valueOf(Character.toChars(983151));
    public static final String glyph983152 = String.valueOf(Character.toChars(983152));
    public static final String glyph983153 = String.valueOf(Character.toChars(983153));
    public static final String glyph983154 = String.valueOf(Character.toChars(983154));
    public static final String glyph983155 = String.valueOf(Character.toChars(983155));
    public static final String glyph983156 = String.valueOf(Character.toChars(983156));
    public static final String glyph983157 = String.valueOf(Character.toChars(983157));
    public static final String glyph983158 = String.valueOf(Character.toChars(983158));
    public static final String glyph983159 = String.valueOf(Character.toChars(983159));
    public static final String glyph983160 = String.valueOf(Character.toChars(983160));
    public static final String glyph983161 = String.valueOf(Character.toChars(983161));
    public static final String glyph983162 = String.valueOf(Character.toChars(983162));
    public static final String glyph983163 = String.valueOf(Character.toChars(983163));
    public static final String glyph983164 = String.valueOf(Character.toChars(983164));
    public static final String glyph983165 = String.valueOf(Character.toChars(983165));
    public static final String glyph983166 = String.valueOf(Character.toChars(983166));
    public static final String glyph983167 = String.valueOf(Character.toChars(983167));
    public static final String glyph983168 = String.valueOf(Character.toChars(983168));
    public static final String glyph983169 = String.valueOf(Character.toChars(983169));
    public static final String glyph983170 = String.valueOf(Character.toChars(983170));
    public static final String glyph983171 = String.valueOf(Character.toChars(983171));
    public static final String glyph983172 = String.valueOf(Character.toChars(983172));
    public static final String glyph983173 = String.valueOf(Character.toChars(983173));
    public static final String glyph983174 = String.valueOf(Character.toChars(983174));
    public static final String glyph983175 = String.valueOf(Character.toChars(983175));
    public static final String glyph983176 = String.valueOf(Character.toChars(983176));
    public static final String glyph983177 = String.valueOf(Character.toChars(983177));
    public static final String glyph983178 = String.valueOf(Character.toChars(983178));
    public static final String glyph983179 = String.valueOf(Character.toChars(983179));
    public static final String glyph983180 = String.valueOf(Character.toChars(983180));
    public static final String glyph983181 = String.valueOf(Character.toChars(983181));
    public static final String glyph983182 = String.valueOf(Character.toChars(983182));
    public static final String glyph983183 = String.valueOf(Character.toChars(983183));
    public static final String glyph983184 = String.valueOf(Character.toChars(983184));
    public static final String glyph983185 = String.valueOf(Character.toChars(983185));
    public static final String glyph983186 = String.valueOf(Character.toChars(983186));
    public static final String glyph983189 = String.valueOf(Character.toChars(983189));
    public static final String glyph983190 = String.valueOf(Character.toChars(983190));
    
    /**
     * The third group runs 983087 to 983098 and 983100 to 983112, then closes with 983187 and
     * 983188, filling the gap the second group leaves after 983186.
     */
    public static final String glyph983087 = String.valueOf(Character.toChars(983087));
    public static final String glyph983088 = String.valueOf(Character.toChars(983088));
    public static final String glyph983089 = String.valueOf(Character.toChars(983089));
    public static final String glyph983090 = String.valueOf(Character.toChars(983090));
    public static final String glyph983091 = String.valueOf(Character.toChars(983091));
    public static final String glyph983092 = String.valueOf(Character.toChars(983092));
    public static final String glyph983093 = String.valueOf(Character.toChars(983093));
    public static final String glyph983094 = String.valueOf(Character.toChars(983094));
    public static final String glyph983095 = String.valueOf(Character.toChars(983095));
    public static final String glyph983096 = String.valueOf(Character.toChars(983096));
    public static final String glyph983097 = String.valueOf(Character.toChars(983097));
    public static final String glyph983098 = String.valueOf(Character.toChars(983098));
    public static final String glyph983100 = String.valueOf(Character.toChars(983100));
    public static final String glyph983101 = String.valueOf(Character.toChars(983101));
    public static final String glyph983102 = String.valueOf(Character.toChars(983102));
    public static final String glyph983103 = String.valueOf(Character.toChars(983103));
    public static final String glyph983104 = String.valueOf(Character.toChars(983104));
    public static final String glyph983105 = String.valueOf(Character.toChars(983105));
    public static final String glyph983106 = String.valueOf(Character.toChars(983106));
    public static final String glyph983107 = String.valueOf(Character.toChars(983107));
    public static final String glyph983108 = String.valueOf(Character.toChars(983108));
    public static final String glyph983109 = String.valueOf(Character.toChars(983109));
    public static final String glyph983110 = String.valueOf(Character.toChars(983110));
    public static final String glyph983111 = String.valueOf(Character.toChars(983111));
    public static final String glyph983112 = String.valueOf(Character.toChars(983112));
    public static final String glyph983187 = String.valueOf(Character.toChars(983187));
    public static final String glyph983188 = String.valueOf(Character.toChars(983188));
    
    /**
     * The fourth group is a gap-free run from 983113 to 983143, ending just below the second
     * group's 983144.
     */
    public static final String glyph983113 = String.valueOf(Character.toChars(983113));
    public static final String glyph983114 = String.valueOf(Character.toChars(983114));
    public static final String glyph983115 = String.valueOf(Character.toChars(983115));
    public static final String glyph983116 = String.valueOf(Character.toChars(983116));
    public static final String glyph983117 = String.valueOf(Character.toChars(983117));
    public static final String glyph983118 = String.valueOf(Character.toChars(983118));
    public static final String glyph983119 = String.valueOf(Character.toChars(983119));
    public static final String glyph983120 = String.valueOf(Character.toChars(983120));
    public static final String glyph983121 = String.valueOf(Character.toChars(983121));
    public static final String glyph983122 = String.valueOf(Character.toChars(983122));
    public static final String glyph983123 = String.valueOf(Character.toChars(983123));
    public static final String glyph983124 = String.valueOf(Character.toChars(983124));
    public static final String glyph983125 = String.valueOf(Character.toChars(983125));
    public static final String glyph983126 = String.valueOf(Character.toChars(983126));
    public static final String glyph983127 = String.valueOf(Character.toChars(983127));
    public static final String glyph983128 = String.valueOf(Character.toChars(983128));
    public static final String glyph983129 = String.valueOf(Character.toChars(983129));
    public static final String glyph983130 = String.valueOf(Character.toChars(983130));
    public static final String glyph983131 = String.valueOf(Character.toChars(983131));
    public static final String glyph983132 = String.valueOf(Character.toChars(983132));
    public static final String glyph983133 = String.valueOf(Character.toChars(983133));
    public static final String glyph983134 = String.valueOf(Character.toChars(983134));
    public static final String glyph983135 = String.valueOf(Character.toChars(983135));
    public static final String glyph983136 = String.valueOf(Character.toChars(983136));
    public static final String glyph983137 = String.valueOf(Character.toChars(983137));
    public static final String glyph983138 = String.valueOf(Character.toChars(983138));
    public static final String glyph983139 = String.valueOf(Character.toChars(983139));
    public static final String glyph983140 = String.valueOf(Character.toChars(983140));
    public static final String glyph983141 = String.valueOf(Character.toChars(983141));
    public static final String glyph983142 = String.valueOf(Character.toChars(983142));
    public static final String glyph983143 = String.valueOf(Character.toChars(983143));
    /**
     * These four fields continue past the second group's 983190 and make 983194 the highest code
     * point declared in the class.
     */
    public static final String glyph983191 = String.valueOf(Character.toChars(983191));
    public static final String glyph983192 = String.valueOf(Character.toChars(983192));
    public static final String glyph983193 = String.valueOf(Character.toChars(983193));
    public static final String glyph983194 = String.valueOf(Character.toChars(983194));

    // ── Font weight helpers 

    public static int getFontWeightAdjustment(Configuration config) {
        // Prefers Configuration.fontWeightAdjustment, which exists only from API 31
        // (VERSION_CODES.S); the SDK check keeps older releases from touching that field. The
        // result feeds mapAdjustmentToWeight, which works on 0 to 100 with 50 as the middle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Only a strictly positive platform value is returned directly. Zero or a negative
            // value falls through to the text parse below, as does every call on releases before
            // S.
            if (config.fontWeightAdjustment > 0) {
                return config.fontWeightAdjustment;
            }
        }
        // As a fallback, the key_var_font_scale= entry is read from the configuration's toString
        // output. The number runs from just after the marker up to the next closing brace, so text
        // ending in key_var_font_scale=70} yields 70.
        String configText = config.toString();
        int index = configText.indexOf("key_var_font_scale=");
        // A missing marker returns 50, the same default as every failure below, which
        // mapAdjustmentToWeight turns into 330.
        if (index == -1) return 50;

        try {
            // The offset 19 must equal the marker's length; changing the marker string without
            // changing this number makes the parse start at the wrong character.
            index += 19; // "key_var_font_scale=".length();
            // The search starts at index, so endIndex is never before index and substring cannot
            // get reversed bounds.
            int endIndex = configText.indexOf("}", index);
            if (endIndex == -1) return 50;
            // The span between the marker and the brace must be a plain integer. An empty span,
            // spaces or other text throw NumberFormatException, which the catch turns into 50. A
            // parsed -10 or 200 is accepted here and clamped later by mapAdjustmentToWeight.
            return Integer.parseInt(configText.substring(index, endIndex));
        } catch (Exception e) {
            return 50;
        }
    }

    public static int getFontWeight(Configuration config) {
        // Touching this or any other static member first initializes SymbolGlyphs, which builds
        // every glyph string. The result always lies within 250 to 500; an adjustment of 70, for
        // example, gives 398.
        return mapAdjustmentToWeight(getFontWeightAdjustment(config));
    }

    public static int mapAdjustmentToWeight(int adjustment) {
        // Uses two linear pieces that meet at 50 -> 330. Values below 0 clamp to 250 and values
        // above 100 clamp to 500, matching what the formulas give at 0 and 100, so the weight
        // never decreases as the adjustment grows.
        if (adjustment < 0) return 250;
        if (adjustment > 100) return 500;
        // The lower formula also gives 50*80/50+250 = 330, so this check short-circuits without
        // changing the curve.
        if (adjustment == 50) return 330;

        if (adjustment < 50) {
            // For 0 to 49, 80 weight units are spread over 50 steps (1.6 per step) starting at
            // 250. For example, 25 gives 290, and 49 gives 328.4, which truncates to 328.
            float value = adjustment * 1f * 80f / 50f + 250f;
            return (int) value; 
        }

        // For 51 to 100, 170 units are spread over 50 steps (3.4 per step) starting at 330. For
        // example, 70 gives 20*170/50+330 = 398, 51 gives 333.4, and 100 gives exactly 500.
        float value = (adjustment - 50) * 1f * 170f / 50f + 330f;
        // The int cast drops the fraction of these positive values, so 333.4 becomes 333.
        return (int) value;
    }
}
