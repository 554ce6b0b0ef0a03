/*
 * Decides whether a package or uid is trusted by hashing each signing certificate with MD5 and
 * looking up the hex text in that package's set from PackageSignatures. Uids that pass a signature
 * check are remembered in reliableUids, so later checks for them skip the package manager.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import app.logging.Logger
import com.xiaomi.mipicks.openstore.core.MPMsgCenterWrapper
import com.xiaomi.mipicks.openstore.core.PackageSignatures
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArraySet

internal abstract class ReliableUidCache {
    companion object {
        /**
         * This is a copy-on-write set, so lookups from several threads need no lock, while each
         * add copies the whole set.
         */
        val reliableUids = CopyOnWriteArraySet<Int>()

        fun isReliablePackage(pkg: String?): Boolean {
            // Null or empty names, packages without signatures and packages whose hashes match
            // nothing all give false. A package unknown to the package manager makes
            // getPackageInfo throw out of this method.
            if (pkg.isNullOrEmpty()) return false
            val packageInfo = MPMsgCenterWrapper.let { wrapper ->
                wrapper.app.packageManager.getPackageInfo(
                    pkg,
                    PackageManager.GET_SIGNATURES
                )
            }
            val messageDigest =
                MessageDigest.getInstance("md5")
            val signatures =
                packageInfo.signatures
                    ?: return false
            signatures.forEach {
                messageDigest.update(it.toByteArray())
                // digest() resets the MessageDigest, so each certificate is hashed on its own, and
                // the first certificate whose hash is in the package's set returns true.
                val digest = messageDigest.digest()
                val signStr = digest.toHexString()
                val reliableSet =
                    PackageSignatures.getSignaturesByPackage()[pkg]
                if (reliableSet != null && reliableSet.contains(signStr)) {
                    return true
                }
            }
            return false
        }

        fun isReliableUid(uid: Int): Boolean {
            val reliablePackages = mutableSetOf<String>()
            // Only packages from installedPackages, plus the discover package added later, are
            // checked further.
            reliablePackages.addAll(MsgCenterConfig.installedPackages)
            MsgCenterConfig.installedPackages.iterator()
            val messageDigest =
                MessageDigest.getInstance("md5")
            return when {
                uid == Process.INVALID_UID -> {
                    Logger.warn("checkReliableApp", "uid is default")
                    false
                }

                // A cached uid is trusted without another package manager query, and nothing here
                // ever removes entries.
                reliableUids.contains(uid) -> {
                    true
                }

                else -> {
                    reliablePackages.add("com.xiaomi.discover")
                    return try {
                        // A null result, as for an unknown uid, is logged and gives false. Several
                        // names come back when packages share a uid.
                        val packageNames = MPMsgCenterWrapper.let { wrapper ->
                            (wrapper.app.packageManager.getPackagesForUid(uid))
                        }
                            ?: run {
                                Logger.warn("checkReliableApp", "packageNames is null")
                                return false
                            }

                        for (packageName in packageNames) {
                            if (!reliablePackages.contains(packageName)) {
                                continue
                            }

                            // The discover package is trusted by name alone, without a signature
                            // check, and this path does not add the uid to the cache.
                            if (packageName == "com.xiaomi.discover") {
                                return true
                            }

                            // A lookup failure for one package is logged, and the loop then moves
                            // on to the next name.
                            try {
                                val packageInfo = MPMsgCenterWrapper.let { wrapper ->
                                    (wrapper.app.packageManager.getPackageInfo(
                                        packageName,
                                        PackageManager.GET_SIGNATURES
                                    ))
                                }

                                packageInfo.signatures?.forEach {
                                    messageDigest.update(it.toByteArray())
                                    val signStr = messageDigest.digest().toHexString()
                                    val reliableSet =
                                        PackageSignatures.getSignaturesByPackage()[packageName]
                                    if (reliableSet != null && reliableSet.contains(signStr)) {
                                        return true.also {
                                            // Only a signature match caches the uid, so the next
                                            // call for that uid returns at the cache check.
                                            reliableUids.add(uid)
                                        }
                                    }

                                }
                            } catch (e: Exception) {
                                Logger.warn("checkReliableApp", e.message.toString())
                            }
                        }
                        Logger.warn("checkReliableApp", "signature is not reliable")
                        return false
                    } catch (e: Exception) {
                        Logger.error("checkReliableApp", e.message.toString())
                        false
                    }
                }
            }
        }
    }

}
