/*
 * Tracks a connection state (none, ready or locked) together with the time of the last ready or
 * locked change, plus a reentrant read-write lock that callers take and release without blocking.
 * checkConnectingTimeout polls every 100 ms until the state becomes ready or the timeout, counted
 * from the last update, runs out, and then drops back to none. trySetStateLocked is synchronized,
 * so its check-and-set is atomic among its callers, while the other setters write the volatile
 * state directly. The lock methods use tryLock and unlock only holds the current thread actually
 * has.
 */
package com.xiaomi.mipicks.openstore.core.process

import app.logging.Logger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.delay

class OpenProcessLock(private val processName: String = "") {

    companion object Constants {
        val STATE_NONE = -1
        val STATE_READY = 0
        val STATE_LOCKED = 1
    }

    @Volatile
    private var lastUpdateTime: Long = 0

    @Volatile
    private var state: Int = STATE_NONE

    private var lock = ReentrantReadWriteLock()
    private val retryDelay = 100L

    private fun isTimedOut(timeout: Long): Boolean {
        // Elapsed time is counted from the last ready or locked change; if neither has happened,
        // lastUpdateTime is 0, so any ordinary timeout counts as already passed.
        return System.currentTimeMillis() - lastUpdateTime >= timeout
    }

    private fun updateTimestamp() {
        lastUpdateTime = System.currentTimeMillis()
    }

    /**
     * Waits until the state becomes ready or the timeout elapses; falls back to none on timeout.
     */
    suspend fun checkConnectingTimeout(timeout: Long) {
        // With a timeout of 1000 and a fresh timestamp, this loop sleeps about ten times at 100 ms
        // before giving up.
        while (!isStateReady() &&
            !isTimedOut(timeout)
        ) {
            delay(retryDelay)
        }
        // The loop can end on timeout, so the state is checked again before it is reset.
        if (!isStateReady()) {
            setStateNone()
        }
    }

    fun isStateReady(): Boolean = state == STATE_READY

    fun isStateLocked(): Boolean = state == STATE_LOCKED


    fun lockRead() {
        // tryLock returns at once; if another thread holds the write lock, nothing is acquired and
        // nothing is logged.
        val success = lock.readLock().tryLock()
        if (success) {
            Logger.debug("OpenProcessLock", "$lock lockRead  ")
        }
    }

    fun lockWrite() {
        val success = lock.writeLock().tryLock()
        if (success) {
            Logger.debug("OpenProcessLock", "$lock ")
        }
    }

    fun resetLocks() {
        // Read holds are reentrant, so every hold of the current thread must be released one by
        // one.
        while (lock.readHoldCount > 0) {
            lock.readLock().unlock()
        }
        val success = lock.writeLock().tryLock()
        if (success) {
            Logger.debug("OpenProcessLock", "$lock ")
        }
    }

    fun setStateReady() {
        state = STATE_READY
        lastUpdateTime = System.currentTimeMillis()
    }

    fun setStateLocked() {
        state = STATE_LOCKED
        updateTimestamp()
    }

    /**
     * Checks and sets the locked state in one step; only the caller that gets true may bind.
     */
    @Synchronized
    fun trySetStateLocked(): Boolean {
        if (state == STATE_LOCKED) return false
        setStateLocked()
        return true
    }

    /**
     * Unlike the other setters, this leaves the timestamp unchanged.
     */
    fun setStateNone() {
        state = STATE_NONE
    }

    fun unlockRead() {
        if (lock.readHoldCount > 0) {
            lock.readLock().unlock()
            Logger.debug("OpenProcessLock", "$lock}")
        }
    }

    fun unlockWrite() {
        if (lock.writeHoldCount > 0) {
            lock.writeLock().unlock()
            Logger.debug("OpenProcessLock", "$lock ")
        }
    }

}
