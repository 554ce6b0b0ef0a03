/*
 * Holds one shared instance that resolves the app's locale from a stored preference, falling back
 * to the system locale or en_IN. The constructor fills a country-to-languages table, resolves the
 * locale and registers for configuration changes. On each change it refreshes the system locale,
 * resolves the app locale again and writes the resulting language to ConfigStore under the "la"
 * key. The locale fields are volatile so that readers on other threads see the latest object.
 */
package app.locale;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.CollectionUtils;
import com.xiaomi.mipicks.platform.util.StringUtils;

import config.ConfigStore;
import localemodel.LocaleInfo;
import prefs.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocaleManager {

    /**
     * Holds bare language codes with no country. When no preference is stored, a system locale
     * whose language appears here is used as it is.
     */
    private static List supportedLanguages = CollectionUtils.newArrayList(new String[]{
            "zh", "en", "ru", "in", "hi", "es", "bn", "mr", "ta", "te", "th", "ms", "tr", "ar", "vi",
            "pt", "ja", "my", "ur", "fr", "it", "de", "pl", "uk", "ro", "uz", "kk", "el", "ne", "be",
            "cs", "az", "iw", "hu", "fa", "sr", "sq", "bg", "sk", "ha", "hr", "ka", "hy", "bs", "ca",
            "fi", "km", "lv", "ko", "sl", "mk", "nl", "et", "id"
    });
    private static final LocaleManager INSTANCE = new LocaleManager();
    /**
     * Taken from Locale.getDefault() when the instance is built, and replaced on each
     * configuration change.
     */
    private volatile LocaleInfo systemLocale = new LocaleInfo(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(),
            "");
    private volatile LocaleInfo appLocale = null;
    private volatile boolean initialized = false;
    private Set listeners = new CopyOnWriteArraySet<>();

    private ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Rebuilt before loadPreferredLocale so the fallback checks the new system language.
            // For example, with no stored preference, switching the device to fr makes the app
            // resolve to the system locale.
            systemLocale = new LocaleInfo(newConfig.locale.getLanguage(), newConfig.locale.getCountry(),
                    "");
            loadPreferredLocale();
            ConfigStore.put("FIREBASE_CONFIG_", "la", getLanguage());
        }

        @Override
        public void onLowMemory() {

        }
    };
    /**
     * Maps a country code to the LocaleInfo entries offered for it; only "IN" is filled.
     */
    private final Map languagesByCountry;
    private volatile Locale locale;

    private LocaleManager() {
        this.languagesByCountry = new HashMap();
        List languages = new ArrayList();
        languages.add(new LocaleInfo("hi_IN", "हिंदी"));
        languages.add(new LocaleInfo("en_IN", "English"));
        languages.add(new LocaleInfo("bn_IN", "বাংলা"));
        languages.add(new LocaleInfo("mr_IN", "मराठी"));
        languages.add(new LocaleInfo("te_IN", "తెలుగు"));
        languages.add(new LocaleInfo("ta_IN", "தமிழ்"));
        this.languagesByCountry.put("IN", languages);
        // Must run before the Locale below is built, because appLocale starts as null and is
        // dereferenced there.
        this.loadPreferredLocale();
        BaseApp.application.registerComponentCallbacks(this.configCallbacks);
        this.locale = new Locale(this.appLocale.getLanguage(), this.appLocale.getCountry());
        this.initialized = true;
    }

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    private void loadPreferredLocale() {
        String localeCode = PrefStore.get("pref_key_locale", "");
        // Without a stored preference, use the system locale if its language is supported, else en_IN
        if (StringUtils.isTextEmpty(localeCode)) {
            if (supportedLanguages.contains(this.systemLocale.getLanguage())) {
                localeCode = this.systemLocale.getLocaleCode();
            } else {
                localeCode = "en_IN";
            }
        }

        // A stored code always wins; the chosen code alone defines the locale, and the second
        // argument is left empty.
        this.appLocale = new LocaleInfo(localeCode, "");
    }

    public String getLanguage() {
        return this.appLocale.getLanguage();
    }

    /**
     * For zh, the full LocaleInfo objects are compared with equals. Every other language matches
     * on the language code alone, so an app set to en_IN matches a system in any English locale.
     */
    public boolean isSameAsSystemLocale() {
        if ("zh".equals(this.appLocale.getLanguage())) {
            return this.appLocale.equals(this.systemLocale);
        } else {
            return StringUtils.textEquals(this.appLocale.getLanguage(), this.systemLocale.getLanguage());
        }
    }

    /**
     * Set to true as the last step of the constructor.
     */
    public boolean isInitialized() {
        return this.initialized;
    }
}
