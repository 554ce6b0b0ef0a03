/*
 * Maps experiment condition keys to the keys callers use in request conditions, e.g. launchRef to
 * launch_ref, and lists every experiment-side key. AbTestManager uses it to tell matching
 * conditions apart from plain experiment parameters.
 */
package com.xiaomi.market.ab

enum class AbTestCondition(private val requestCondition: String, private val expCondition: String) {
    LAUNCH_REF("launch_ref","launchRef"),
    PAGE_CATEGORY("cur_page_category", "curPageCategory"),
    MINICARD_CHILD_STYLE("miniCardChildStyle","cardStyle")
    ;

    companion object {
        private val expToRequest = mutableMapOf<String, String>()
        val expConditions = ArrayList<String>()

        init {
            for (condition in values()) {
                expToRequest[condition.expCondition] = condition.requestCondition
                expConditions.add(condition.expCondition)
            }
        }

        fun getRequestCondition(expCondition: String): String? {
            return expToRequest[expCondition]
        }
    }
}
