// Stand-in for the sfpatcher native patch library (com.github.sisong, not served). Its patch format
// is the library's own and nothing in the tree reads or writes it; data.BinaryPatcher calls it only
// after System.loadLibrary("patcherV3") succeeded, which never happens on the JVM, so delta updates
// stay off (DownloadSplitInfo.canUseDeltaUpdate) and the whole APK is downloaded instead.
package com.github.sisong;

public final class SfPatcher {
    private SfPatcher() {
    }

    /** Would build newPath from oldPath and diffPath; without the native library it cannot. */
    public static int patch(String oldPath, String diffPath, String newPath, boolean checkOld, int threadNum, Object listener) {
        throw new UnsupportedOperationException("sfpatcher native library is not available");
    }
}
