/*
 * Builds the app header from an AppDetailBean: an icon URL, a display name and a list of three
 * AppParam entries. create picks the entries by status type. Status 5 gets online time, subscribe
 * count and developer name. Any other status gets rating score with rating count, download count
 * and package size. buildImageUrl turns a bare image id into a thumbnail URL and passes full http
 * links through unchanged.
 */
package app.header

import android.content.Context
import com.xiaomi.discover.R
import com.xiaomi.market.h52native.base.data.AppDetailBean
import com.xiaomi.market.model.HostConfig
import com.xiaomi.market.util.DownloadCountFormatter
import com.xiaomi.market.util.FormatUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 应用头部信息，从AppDetailBean中加载
 */
data class HeaderInfo(
    // 应用icon
    val appIcon: String,
    // 应用名称
    val appName: String,
    // 应用参数内容：评分，下载量，大小，在线时间等
    val appParams: List<AppParam>,
) {
    companion object {

        /**
         * Ids starting with "http" are returned as they are. Otherwise, with a null host, id "abc"
         * becomes "<HostConfig.getImageThumbnail()>/webp/w144/abc". create always passes a null
         * host.
         */
        private fun buildImageUrl(host: String?, imageId: String): String {
            return if (imageId.startsWith("http")) {
                imageId
            } else {
                "${host ?: HostConfig.getImageThumbnail()}/webp/w144/${imageId}"
            }
        }

        fun create(context: Context, appBean: AppDetailBean): HeaderInfo {
            // Any status type other than 5 takes this rating, downloads and size layout.
            return if (appBean.getAppStatusType() != 5) {
                HeaderInfo(
                    buildImageUrl(null, appBean.getIcon() ?: ""),
                    appBean.getDisplayName() ?: "",
                    listOf(
                        AppParam(
                            appBean.getCommentScore().toString(),
                            null,
                            R.drawable.rating_star_black,
                            run {
                                // A missing rating count is treated as zero, which picks the plain
                                // detail_rate_num label instead of the label with the formatted
                                // count.
                                val num = appBean.getRatingTotalCount() ?: 0
                                if (num > 0) context.getString(
                                    R.string.detail_rates_num,
                                    DownloadCountFormatter.formatDownloadCount(num)
                                )
                                else context.getString(R.string.detail_rate_num)
                            }
                        ),
                        AppParam(
                            DownloadCountFormatter.formatDownloadCountOrLess(
                                appBean.getDownloadCount() ?: 0
                            ), null, null, context.getString(R.string.detail_download_num)
                        ),
                        AppParam(
                            FormatUtils.formatFileSizeWithPrecisions(
                                appBean.totalSize ?: 0L,
                                1,
                                1
                            ), null, null, context.getString(R.string.detail_package_size)
                        )
                    )
                )
            } else {
                // 状态为5时展示上线时间、预约量和开发者
                val dateFormat = SimpleDateFormat("yyyy.MM.dd")
                // The online time is read as epoch milliseconds through Date(Long) and formatted
                // as year.month.day in the default time zone; a missing time gives an empty
                // string.
                val updateTime =
                    appBean.getOnlineTime()?.let { dateFormat.format(Date(it.toLong())) } ?: ""

                val fields = listOf(
                    // 上线时间
                    AppParam(
                        updateTime, null, null,
                        context.getString(R.string.game_sub_online_time)
                    ),
                    // 预约量
                    AppParam(
                        DownloadCountFormatter.formatDownloadCount(
                            appBean.getSubscribeCount()
                                ?: 0L
                        ), null, null, context.getString(
                            R.string.game_sub_subscribe_count
                        )
                    ),
                    // 开发者
                    AppParam(
                        appBean.getDeveloperName(),
                        null,
                        null,
                        context.getString(R.string.developer)
                    )
                )

                // A missing icon or display name falls back to an empty string, as in the other
                // branch, so an empty icon id still yields a thumbnail host path.
                HeaderInfo(
                    buildImageUrl(null, appBean.getIcon() ?: ""),
                    appBean.getDisplayName() ?: "",
                    fields
                )
            }
        }
    }
}
