/*
 * Answers region questions by looking up the country code from DeviceInfo.getSystemSetting() in
 * fixed sets of two-letter codes. Each public check reads that setting again on every call, so a
 * changed setting takes effect at once. The sets are filled when the class loads and are never
 * changed after that.
 */
package com.xiaomi.mipicks.common.util;

import device.DeviceInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class RegionUtils {

    /**
     * Lookups are exact and case-sensitive, so a lower-case setting such as "fr" is not a match.
     */
    private static final Set<String> europeCountries = new HashSet<>(Arrays.asList(
            "ES", "FR", "DE", "IT", "PL", "CZ", "GR", "GB",
            "UA", "PT", "BE", "HU", "AT", "CH", "IE", "RO",
            "SK", "FI", "SE", "HR", "BG", "RS", "LT", "LV",
            "SI", "BA", "AL", "ME", "MK", "NL", "CY", "DK",
            "EE", "IS", "LI", "LU", "MT", "NO", "AD"));

    private static final Set<String> developedCountries = new HashSet<>(Arrays.asList(
            "AT", "AU", "BG", "BR", "CA", "CL", "CY", "CZ", "DE", "EE", "ES", "FI", "FR", "GB",
            "GR", "HR", "HU", "IE", "IT", "JP", "KR", "LV", "MX", "NZ", "PL", "PT", "RO", "RS", "SG", "SI", "SK", "ZA"
    ));

    private static final Set<String> emergingCountries = new HashSet<>(Arrays.asList(
            "ID", "BR", "TR", "MX", "CO", "BD", "DZ", "VN", "EG", "PE", "PH", "UZ", "TH", "MY", "MM",
            "CL", "VE", "KZ", "MA", "NP", "IQ", "PK", "EC", "AE", "AZ", "KG", "SA", "BY", "JP", "IL",
            "AR", "BO", "AF", "YE", "UY", "CU", "QA", "SG", "PY", "ZA", "NG", "LK", "DO", "TN", "MD",
            "GT", "GE", "OM", "NI", "CR", "AM", "TM", "PA", "LY", "AS", "KE", "TJ", "JO", "AU", "AO",
            "SV", "KW", "KH", "KR", "SD", "HN", "CI", "BH", "AW", "CA", "AI", "AG", "CY", "CM", "MV",
            "SN", "PG", "TZ", "NZ", "SO", "HK", "TW", "MO"
    ));

    private static final Set<String> nonEuCountries = new HashSet<>(Arrays.asList(
            "UA", "CH", "RS", "BA", "AL", "ME", "MK", "AD"));

    public static boolean isEurope() {
        return europeCountries.contains(DeviceInfo.getSystemSetting());
    }

    public static boolean isIndia() {
        // Calls equals on the literal, so a null setting returns false instead of throwing.
        return "IN".equals(DeviceInfo.getSystemSetting());
    }

    public static boolean isRussia() {
        return "RU".equals(DeviceInfo.getSystemSetting());
    }

    /**
     * A code can be in more than one set; "BR", for example, is in both the developed and the
     * emerging lists.
     */
    public static boolean isEmergingMarket() {
        return emergingCountries.contains(DeviceInfo.getSystemSetting());
    }
}
