/*
 * Reads a version header, then parses a package fragment from the rest of the stream only when
 * that version is compatible, returning null otherwise; use closes the stream either way.
 */
package metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import java.io.InputStream

fun InputStream.readPackageFragment(): Pair<ProtoBuf.PackageFragment?, MetadataVersion> =
    use {
        val version = MetadataVersion.read(it)

        val fragment = if (version.isCompatible) {
            val registry = ExtensionRegistryLite.d()
            MetadataExtensions.registerAllExtensions(registry)
            ProtoBuf.PackageFragment.T(it, registry)
        } else {
            null
        }

        fragment to version
    }
