/*
 * ChatBoxManager reads this state, and a value of 2 or more enables the chat box.
 */
package com.xiaomi.mipicks.common.ab

class ChatHomeCardAb protected constructor() : BaseAbTest() {
    /**
     * 0:关闭chatbox功能，
     * 1:首页NewUI +detailNewUI开启chatbox引流,其中detailNewUI命中height69情况下不显示chatbox
     * 2:开启chatbox引流,其中detailNewUI命中height69情况下不显示chatbox
     * 3:首页和详情页旧UI也显示Chatbox引流
     */
    var state = 0
        private set
}
