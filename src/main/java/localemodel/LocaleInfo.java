/*
 * Holds a language, a country and a display name, built either from the separate parts or from a
 * code split at its first underscore. A null language or country becomes an empty string, so
 * equals and hashCode compare them without null checks. displayName takes no part in equality.
 * getLocaleCode joins the parts again and leaves out the underscore when the country is empty.
 */
package localemodel;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A language choice: language and country (a locale code such as "hi_IN") and the name shown for
 * it. Two choices are equal when language and country are.
 */
public class LocaleInfo {
    private final String language;
    private final String country;
    private final String displayName;

    public LocaleInfo(String language, String country, String displayName) {
        this.language = language == null ? "" : language;
        this.country = country == null ? "" : country;
        this.displayName = displayName;
    }

    /** localeCode is "language_COUNTRY", or a language alone. */
    public LocaleInfo(String localeCode, String displayName) {
        // localeCode must not be null, since languageOf calls indexOf on it. "pt_BR" gives "pt"
        // and "BR", "en" gives "en" with an empty country, and "zh_Hans_CN" gives "zh" and
        // "Hans_CN".
        this(languageOf(localeCode), countryOf(localeCode), displayName);
    }

    private static String languageOf(String localeCode) {
        int underscore = localeCode.indexOf('_');
        return underscore < 0 ? localeCode : localeCode.substring(0, underscore);
    }

    private static String countryOf(String localeCode) {
        int underscore = localeCode.indexOf('_');
        return underscore < 0 ? "" : localeCode.substring(underscore + 1);
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocaleCode() {
        return TextUtils.isEmpty(country) ? language : language + "_" + country;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocaleInfo)) {
            return false;
        }
        LocaleInfo other = (LocaleInfo) o;
        return language.equals(other.language) && country.equals(other.country);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, country);
    }
}
