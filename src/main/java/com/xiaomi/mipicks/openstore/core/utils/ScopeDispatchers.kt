/*
 * Lets Dispatchers.getDispatcher() return the dispatcher that ExecutorHub supplies.
 */
package com.xiaomi.mipicks.openstore.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun Dispatchers.getDispatcher(): CoroutineDispatcher = ExecutorHub.getDispatcher()
