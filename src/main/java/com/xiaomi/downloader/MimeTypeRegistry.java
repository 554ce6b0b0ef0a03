/*
 * Builds static MIME tables in the class initializer. mimeByExtension is keyed by MIME type and
 * holds one extension per type, while the three code maps are filled only by addMimeWithCode.
 * Every put replaces the earlier value, so the last registration wins. For example, video/mp4 ends
 * mapped to F4V because F4V is added after MP4 and M4V. getMimeTypes is the only public accessor,
 * and it returns mimeByExtension.
 */
package com.xiaomi.downloader;

import java.util.HashMap;

public final class MimeTypeRegistry {
    private static final HashMap codeByExtension;
    private static final HashMap codeByMimeType;
    /**
     * Static initializers run in textual order, so this instance exists before the static block.
     * The constructor touches no map, so the maps still being null then causes no error.
     */
    public static final MimeTypeRegistry instance = new MimeTypeRegistry();
    private static final HashMap mimeByCode;
    private static final HashMap mimeByExtension;

    private MimeTypeRegistry() {
    }

    private final void addMime(String extension, int code, String mimeType) {
        // The code argument is not stored; only MIME type → extension is recorded.
        getMimeTypes().put(mimeType, extension);
    }

    /**
     * mimeCode, not code, goes into the three code maps. mimeByCode keeps the last MIME type added
     * with that code: 12299 is added for audio/mp4, video/mpeg and then video/mp4, so it maps to
     * video/mp4.
     */
    private final void addMimeWithCode(String extension, int code, String mime, int mimeCode) {
        addMime(extension, code, mime);
        codeByExtension.put(extension, Integer.valueOf(mimeCode));
        codeByMimeType.put(mime, Integer.valueOf(mimeCode));
        mimeByCode.put(Integer.valueOf(mimeCode), mime);
    }

    public final HashMap getMimeTypes() {
        return mimeByExtension;
    }

    static {
        // All maps must exist before the first add call below.
        mimeByExtension = new HashMap();
        codeByExtension = new HashMap();
        codeByMimeType = new HashMap();
        mimeByCode = new HashMap();
        // Entries are order-sensitive. audio/midi is registered for MID, MIDI, XMF, RTTTL, RTX,
        // OTA and MXMF, and ends mapped to MXMF.
        instance.addMimeWithCode("MP3", 1, "audio/mpeg", 12297);
        instance.addMimeWithCode("M4A", 2, "audio/mp4", 12299);
        instance.addMimeWithCode("WAV", 3, "audio/x-wav", 12296);
        instance.addMime("WAV", 15, "audio/wav");
        instance.addMime("AMR", 4, "audio/amr");
        instance.addMime("AWB", 5, "audio/amr-wb");
        instance.addMime("DIVX", 31, "video/divx");
        instance.addMime("QCP", 13, "audio/qcelp");
        instance.addMimeWithCode("WMA", 6, "audio/x-ms-wma", 47361);
        instance.addMimeWithCode("OGG", 7, "audio/ogg", 47362);
        // OGG and then OGA are registered for both audio/ogg and application/ogg, so both types
        // end at OGA. Both extensions map to code 47362.
        instance.addMimeWithCode("OGG", 7, "application/ogg", 47362);
        instance.addMimeWithCode("OGA", 7, "audio/ogg", 47362);
        instance.addMimeWithCode("OGA", 7, "application/ogg", 47362);
        instance.addMime("WEBM", 14, "audio/webm");
        instance.addMimeWithCode("AAC", 8, "audio/aac", 47363);
        instance.addMimeWithCode("AAC", 8, "audio/aac-adts", 47363);
        instance.addMime("MKA", 9, "audio/x-matroska");
        instance.addMime("MID", 16, "audio/midi");
        instance.addMime("MIDI", 16, "audio/midi");
        instance.addMime("XMF", 16, "audio/midi");
        instance.addMime("RTTTL", 16, "audio/midi");
        instance.addMime("SMF", 17, "audio/sp-midi");
        instance.addMime("IMY", 18, "audio/imelody");
        instance.addMime("RTX", 16, "audio/midi");
        instance.addMime("OTA", 16, "audio/midi");
        instance.addMime("MXMF", 16, "audio/midi");
        instance.addMimeWithCode("MPEG", 21, "video/mpeg", 12299);
        instance.addMimeWithCode("MPG", 21, "video/mpeg", 12299);
        instance.addMimeWithCode("MP4", 21, "video/mp4", 12299);
        instance.addMimeWithCode("M4V", 22, "video/mp4", 12299);
        instance.addMimeWithCode("3GP", 23, "video/3gpp", 47492);
        instance.addMimeWithCode("3GPP", 23, "video/3gpp", 47492);
        instance.addMimeWithCode("3G2", 24, "video/3gpp2", 47492);
        instance.addMimeWithCode("3GPP2", 24, "video/3gpp2", 47492);
        instance.addMime("MKV", 27, "video/x-matroska");
        // Both audio/webm and video/webm map to WEBM.
        instance.addMime("WEBM", 30, "video/webm");
        instance.addMime("TS", 28, "video/mp2ts");
        // Here video/mp2ts moves from TS to MPG. video/mpeg stays at MPG from the earlier
        // MPEG-then-MPG pair.
        instance.addMime("MPG", 28, "video/mp2ts");
        instance.addMime("AVI", 29, "video/avi");
        instance.addMimeWithCode("WMV", 25, "video/x-ms-wmv", 47489);
        instance.addMime("ASF", 26, "video/x-ms-asf");
        instance.addMimeWithCode("JPG", 32, "image/jpeg", 14337);
        instance.addMimeWithCode("JPEG", 32, "image/jpeg", 14337);
        instance.addMimeWithCode("GIF", 33, "image/gif", 14343);
        instance.addMimeWithCode("PNG", 34, "image/png", 14347);
        instance.addMimeWithCode("BMP", 35, "image/x-ms-bmp", 14340);
        instance.addMime("WBMP", 36, "image/vnd.wap.wbmp");
        instance.addMime("WEBP", 37, "image/webp");
        instance.addMimeWithCode("M3U", 41, "audio/x-mpegurl", 47633);
        instance.addMimeWithCode("M3U", 41, "application/x-mpegurl", 47633);
        instance.addMimeWithCode("PLS", 42, "audio/x-scpls", 47636);
        instance.addMimeWithCode("WPL", 43, "application/vnd.ms-wpl", 47632);
        instance.addMime("M3U8", 44, "application/vnd.apple.mpegurl");
        instance.addMime("M3U8", 44, "audio/mpegurl");
        // audio/x-mpegurl first maps to M3U and then to M3U8. codeByMimeType still holds 47633 for
        // it from the M3U entry.
        instance.addMime("M3U8", 44, "audio/x-mpegurl");
        instance.addMime("FL", 51, "application/x-android-drm-fl");
        instance.addMimeWithCode("TXT", 100, "text/plain", 12292);
        instance.addMimeWithCode("HTM", 101, "text/html", 12293);
        instance.addMimeWithCode("HTML", 101, "text/html", 12293);
        instance.addMime("PDF", 102, "application/pdf");
        instance.addMimeWithCode("DOC", 104, "application/msword", 47747);
        instance.addMimeWithCode("XLS", 105, "application/vnd.ms-excel", 47749);
        instance.addMimeWithCode("PPT", 106, "application/mspowerpoint", 47750);
        instance.addMimeWithCode("FLAC", 10, "audio/flac", 47366);
        instance.addMime("ZIP", 107, "application/zip");
        instance.addMime("APK", 108, "application/vnd.android.package-archive");
        instance.addMime("MPG", 200, "video/mp2p");
        // video/mp2p ends mapped to MPEG because MPEG is added after MPG.
        instance.addMime("MPEG", 200, "video/mp2p");
        instance.addMime("APE", 1001, "audio/x-monkeys-audio");
        instance.addMime("FLV", 201, "video/x-flv");
        instance.addMime("RM", 202, "video/x-pn-realvideo");
        // RM and RMVB share video/x-pn-realvideo, which ends at RMVB.
        instance.addMime("RMVB", 203, "video/x-pn-realvideo");
        instance.addMime("MOV", 204, "video/quicktime");
        instance.addMime("VOB", 205, "application/octet-stream");
        instance.addMime("F4V", 206, "video/mp4");
        // video/3gpp, set by 3GP and 3GPP above, is overwritten here to 3G2B. video/mp4 was
        // likewise overwritten to F4V on the line before.
        instance.addMime("3G2B", 207, "video/3gpp");
    }
}
