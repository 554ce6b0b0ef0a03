package com.xiaomi.market.util;

/**
 * The name part of the code uses for StorageUtils (space checks, app directories, file copy,
 * read, delete and chmod).
 */
public abstract class FileUtils extends StorageUtils {
}
