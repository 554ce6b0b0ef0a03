package com.xiaomi.mipicks.opencommon.interfaces

/**
 * Marks the platform's network managers (NetManagerImpl, NetworkManager) as the ones the open
 * store uses. Its users call the managers' own members, so it declares none.
 */
interface IOpenNetManager
