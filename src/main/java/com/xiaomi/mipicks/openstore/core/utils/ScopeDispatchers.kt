package com.xiaomi.mipicks.openstore.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val Dispatchers.dispatcher : CoroutineDispatcher
    get() = ExecutorHub.dispatcher
