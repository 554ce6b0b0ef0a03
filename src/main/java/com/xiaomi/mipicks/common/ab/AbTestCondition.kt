/*
 * Pairs each experiment-side condition name with the name used in requests. The companion builds
 * both a lookup map and an ordered list of the experiment names once, from the enum entries.
 */
package com.xiaomi.mipicks.common.ab

enum class AbTestCondition(
    private val requestCondition: String,
    private val expCondition: String
) {
    LAUNCH_REF("launch_ref", "launchRef"),
    PAGE_CATEGORY("cur_page_category", "curPageCategory"),
    MINI_CARD_STYLE("miniCardStyle", "cardStyle"),
    REGION("", "region");

    companion object {
        /**
         * Each experiment name here is distinct; a repeated one would overwrite the earlier
         * mapping.
         */
        private val expToRequestMap: Map<String, String> = LinkedHashMap<String, String>().apply {
            for (condition in AbTestCondition.entries) {
                this[condition.expCondition] = condition.requestCondition
            }
        }

        /**
         * Returns null for unknown names; for example, "cardStyle" gives "miniCardStyle".
         */
        fun getRequestCondition(expCondition: String): String? {
            return expToRequestMap[expCondition]
        }

        /**
         * The list keeps declaration order, from launchRef through region.
         */
        val expConditions: ArrayList<String> = ArrayList<String>().apply {
            for (condition in entries) {
                this.add(condition.expCondition)
            }
        }
    }
}
