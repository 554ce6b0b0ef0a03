/*
 * Abstract class with no members, so it holds no state or behaviour.
 */
package com.xiaomi.downloader.service;

public abstract class ServiceState {
}
