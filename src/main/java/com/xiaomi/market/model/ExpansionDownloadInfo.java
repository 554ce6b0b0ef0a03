/*
 * Holds the download description for up to three expansion packs of an app: a main pack, an append
 * pack and a game pack. Each pack is given as a path relative to mHost, with a size, hash and
 * name. Each URL getter returns mHost joined with that path only when the pack's required strings
 * are non-empty, and null otherwise, so a non-null URL marks a pack that can be fetched.
 * isExpansionAvailable applies the same checks to all three packs at once.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import com.xiaomi.market.util.UriUtils;

/**
 * 扩展包下载info实体类。
 */
public class ExpansionDownloadInfo {
    /**
     * host，所有相对路径基于这个host。
     */
    public String mHost = "https://files.example/mfc/download/";

    /**
     * 主扩展包相对路径。
     */
    public String mMain;

    /**
     * 主扩展包size。
     */
    public long mMainSize;

    /**
     * 主扩展包hash。
     */
    public String mMainHash;

    /**
     * 主扩展包名字。
     */
    public String mMainName;

    /**
     * 次扩展包相对路径
     */
    public String mAppend;

    /**
     * 次扩展包size。
     */
    public long mAppendSize;

    /**
     * 次扩展包hash。
     */
    public String mAppendHash;

    /**
     * 次扩展包名字。
     */
    public String mAppendName;

    /**
     * 游戏包相对路径
     */
    public String mGame;

    /**
     * 游戏包size。
     */
    public long mGameSize;

    /**
     * 游戏包hash。
     */
    public String mGameHash;

    /**
     * 游戏包名字。
     */
    public String mGameName;

    /**
     * 游戏包解压路径。
     */
    public String mGameUnzipPath;

    /**
     * 得到主扩展包的url。作为是否可用的判断标准。
     * @return 非空即为可用。
     */
    public String getMainUrl() {
        String url = null;
        // Size is not checked, so a pack with size 0 still gets a URL if its path, name and hash
        // are set.
        if (!TextUtils.isEmpty(mMain) && !TextUtils.isEmpty(mMainName)
                && !TextUtils.isEmpty(mMainHash)) {
            url = UriUtils.joinPath(mHost, mMain);
        }
        return url;
    }

    /**
     * 得到次扩展包的url。作为是否可用的判断标准。
     * @return 非空即为可用。
     */
    public String getAppendUrl() {
        String url = null;
        if (!TextUtils.isEmpty(mAppend) && !TextUtils.isEmpty(mAppendName)
                && !TextUtils.isEmpty(mAppendHash)) {
            url = UriUtils.joinPath(mHost, mAppend);
        }
        return url;
    }

    /**
     * 得到游戏包的url。作为是否可用的判断标准。
     * @return 非空即为可用。
     */
    public String getGameUrl() {
        String url = null;
        // The game pack also needs mGameUnzipPath, so a game pack without an unzip target yields
        // null.
        if (!TextUtils.isEmpty(mGame) && !TextUtils.isEmpty(mGameName)
                && !TextUtils.isEmpty(mGameHash) && !TextUtils.isEmpty(mGameUnzipPath)) {
            url = UriUtils.joinPath(mHost, mGame);
        }
        return url;
    }

    /**
     * 判断扩展包下载信息整体是否可用。
     * @return {@code true}:只要含有主扩展包，次扩展包，游戏包中的任何一个，就可用。{@code false} 均不存在。
     */
    public boolean isExpansionAvailable() {
        // && binds tighter than ||, so this is the OR of the three per-pack conditions used by the
        // URL getters, and one complete pack is enough.
        return !TextUtils.isEmpty(mMain) && !TextUtils.isEmpty(mMainHash)
                && !TextUtils.isEmpty(mMainName)
                || !TextUtils.isEmpty(mAppend) && !TextUtils.isEmpty(mAppendHash)
                && !TextUtils.isEmpty(mAppendName)
                || !TextUtils.isEmpty(mGame) && !TextUtils.isEmpty(mGameHash)
                && !TextUtils.isEmpty(mGameName) && !TextUtils.isEmpty(mGameUnzipPath);
    }

    /**
     * 所有字段做了toString 输出。
     * @return 所有字段数据。
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Host : ").append(mHost).append("\n");
        builder.append("Main : ").append(mMain).append("\n");
        builder.append("mMainSize").append(mMainSize).append("\n");
        builder.append("mMainHash").append(mMainHash).append("\n");
        builder.append("mMainName").append(mMainName).append("\n");
        builder.append("mAppend").append(mAppend).append("\n");
        builder.append("mAppendSize").append(mAppendSize).append("\n");
        builder.append("mAppendHash").append(mAppendHash).append("\n");
        builder.append("mAppendName").append(mAppendName).append("\n");
        builder.append("mGame").append(mGame).append("\n");
        builder.append("mGameSize").append(mGameSize).append("\n");
        builder.append("mGameHash").append(mGameHash).append("\n");
        builder.append("mGameName").append(mGameName).append("\n");
        builder.append("mGameUnzipPath").append(mGameUnzipPath);
        return builder.toString();
    }
}
