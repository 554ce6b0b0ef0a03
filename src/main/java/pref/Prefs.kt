/*
 * Top-level Kotlin helpers that forward to PrefStore, with PrefFile.DEFAULT as the default file.
 * putLong and putMap pass false for commit, so their writes are applied rather than committed.
 * putPairs lets the caller choose and turns its pairs into a map, where a later duplicate key wins
 * and a null value removes the key.
 */
package pref

import com.xiaomi.mipicks.platform.pref.PrefFile
import prefs.PrefStore

// Kotlin shorthands for PrefStore, on PrefFile.DEFAULT unless a file is given.

fun getLong(key: String, defValue: Long, prefFile: PrefFile = PrefFile.DEFAULT): Long =
    PrefStore.getValue(key, defValue, prefFile)

fun putLong(key: String, value: Long, prefFile: PrefFile = PrefFile.DEFAULT) =
    PrefStore.set(key, value, false, prefFile)

fun getString(key: String, defValue: String, prefFile: PrefFile = PrefFile.DEFAULT): String =
    PrefStore.getValue(key, defValue, prefFile)

fun putMap(values: Map<String, Any>, prefFile: PrefFile = PrefFile.DEFAULT) =
    PrefStore.putAll(values, false, prefFile)

fun putPairs(commit: Boolean, prefFile: PrefFile, vararg pairs: Pair<String, Any?>) =
    PrefStore.putAll(pairs.toMap(), commit, prefFile)
