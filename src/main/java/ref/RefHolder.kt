package ref

import com.xiaomi.market.model.RefInfo

/**
 * Holds the RefInfo an item was shown under (RefDataBase re-resolves its own from it).
 */
interface RefHolder {
    val refInfo: RefInfo
}
