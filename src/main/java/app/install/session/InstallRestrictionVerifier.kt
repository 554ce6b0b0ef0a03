/*
 * Checks whether APK files may be installed over an installed system app by testing install rules
 * in each APK's meta-data against system properties. verifyInstallParams and verifySplit both send
 * each file through verifyApkPackage, whose nullable Boolean means reject (false), accept (true)
 * or no verdict (null). Both callers treat null as allowed. verifySplit stores a passing result in
 * the split's install info, and shouldVerifySplit reads that flag so an accepted split is not
 * checked again.
 */
package app.install.session

import android.content.pm.PackageManager
import app.AppGlobals
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.util.LogUtils
import java.io.File
import java.net.URI
import miuix.core.util.SystemProperties

object InstallRestrictionVerifier {
    private const val TAG = "InstallRestrictionVerifier"
    fun verifyInstallParams(params: InstallParams): Boolean {
        if (params.extraFlag) {
            return true
        }
        // Only installed system apps are checked; a missing or non-system app skips every rule.
        val localApp = LocalAppManager.getInstance().findLocalApp(params.packageName, true)
        if (localApp == null || !localApp.isSystem) {
            return true
        }
        if (params is SessionInstallParams) {
            for (file in params.files) {
                // The first file that gives a verdict decides; files returning null fall through
                // to the next one.
                val result =
                    verifyApkPackage(params.packageName, File(file.path))
                if (result != null) {
                    return result
                }
            }
        } else if (params is UriInstallParams) {
            val result =
                verifyApkPackage(params.packageName, File(URI.create(params.uri.toString())))
            if (result != null) {
                return result
            }
        }
        return true
    }

    fun verifySplit(info: DownloadSplitInfo): Boolean {
        val file = File(info.downloadPath)
        val packageName = info.packageName
        val result = verifyApkPackage(packageName, file)
        if (result == true) {
            info.installInfo.cachedValue = true
        }
        // Only an explicit false rejects, so null, as for a missing file, is allowed.
        return result != false
    }

    fun shouldVerifySplit(info: DownloadSplitInfo): Boolean {
        if (info.installInfo.cachedValue) {
            return false
        }
        // Splits of any other type are never verified.
        if ((info.splitType != "base" && info.splitType != "standalone")) {
            return false
        }
        return LocalAppManager.getInstance().isSystemApp(info.packageName)
    }

    /**
     * Returns false when the archive's package name differs or any rule fails, true only when the
     * archive has no meta-data, and null when the file is absent, is not an .apk, cannot be
     * parsed, or every rule matched.
     */
    fun verifyApkPackage(packageName: String, apkFile: File): Boolean? {
        if (!apkFile.exists() || !apkFile.name.endsWith(".apk")) {
            return null
        }
        val pm: PackageManager = AppGlobals.getPackageManager()
        val packageInfo = pm.getPackageArchiveInfo(
            apkFile.getAbsolutePath(),
            PackageManager.GET_META_DATA
        )
        if (packageInfo != null) {
            val applicationInfo = packageInfo.applicationInfo ?: return false
            if (applicationInfo.packageName != packageName) {
                return false
            }
            val metaData = applicationInfo.metaData ?: return true
            val metaKeys = metaData.keySet()
            val noneMatchSb = StringBuilder()
            for (key in metaKeys) {
                if (!key.startsWith("installrule.") || key == "installrule.") {
                    continue
                }
                // Drops the 12-character prefix, so installrule.ro.example becomes the property
                // name ro.example.
                val sysPropKey = key.substring(12)
                val sysPropValue = SystemProperties.get(sysPropKey)
                // An unset property skips its rule, except a ro.config.native_android rule whose
                // value is true, which then counts as a mismatch.
                if (sysPropValue.isEmpty()) {
                    if (key.contains("ro.config.native_android") && metaData[key].toString()
                            .equals("true", ignoreCase = true)
                    ) {
                        noneMatchSb.append(key).append(",")
                    } else {
                        LogUtils.debug(TAG, "skip empty rule: $key")
                    }
                    continue
                }
                val ruleValue = metaData[key].toString()
                // An empty rule value accepts any property value; otherwise it is a
                // comma-separated list, so a rule of a,b matches a property of B but not one of c.
                if (ruleValue.length > 0) {
                    val valSet = ruleValue.split(",")
                    var valueMatched = false
                    for (value in valSet) {
                        if (sysPropValue.equals(value, ignoreCase = true)) {
                            valueMatched = true
                            break
                        }
                    }
                    if (!valueMatched) {
                        noneMatchSb.append(key).append(",")
                        continue
                    }
                }
                LogUtils.debug(TAG, "match rule: $key, sysProp = $sysPropValue")
            }
            if (noneMatchSb.length > 0) {
                LogUtils.warning(TAG, "checkAppMetaInfo: $packageName, noneMatchSb = $noneMatchSb")
                return false
            }
        }
        return null
    }
}
