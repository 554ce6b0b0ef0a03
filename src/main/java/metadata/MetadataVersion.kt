/*
 * Holds a version read from a stream and checks it against the supported version 1.0.7.
 */
package metadata

import metadata.version.BinaryVersion
import java.io.DataInputStream
import java.io.InputStream

class MetadataVersion(vararg numbers: Int) : BinaryVersion(*numbers) {

    val isCompatible: Boolean
        get() = isCompatible(SUPPORTED_VERSION)

    companion object {
        @JvmField
        val INVALID_VERSION = MetadataVersion()
        @JvmField
        val SUPPORTED_VERSION = MetadataVersion(1, 0, 7)

        fun read(stream: InputStream): MetadataVersion {
            val data = DataInputStream(stream)
            // The first int is the count of numbers that follow; 3,1,0,7 gives 1.0.7, and a count
            // of 0 or less gives no numbers.
            val numbers = (1..data.readInt()).map { data.readInt() }
            return MetadataVersion(*numbers.toIntArray())
        }
    }
}
