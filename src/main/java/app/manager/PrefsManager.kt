package app.manager

/**
 * A store that preferences are kept in besides the platform's SharedPreferences.
 */
interface PrefsManager
