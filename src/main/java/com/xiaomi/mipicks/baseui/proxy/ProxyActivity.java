/*
 * Abstract BaseActivity whose subclasses provide a ProxyDelegate through createDelegateImpl. It
 * overrides the lifecycle, state-saving, back-navigation, action bar and page-tracking hooks of
 * BaseActivity. Within this class, createDelegateImpl is reached only through createDelegate,
 * which onCreate and getPageAnnotation call.
 */
package com.xiaomi.mipicks.baseui.proxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import annotation.PageAnnotation;

import com.xiaomi.mipicks.baseui.BaseActivity;

import delegate.ProxyDelegate;

import miuix.appcompat.app.ActionBar;

/**
 * 代理实现的Activity
 */
public abstract class ProxyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclass factory runs as the first step of creation.
        createDelegate();
        throw null;
    }

    /**
     * Public entry to the subclass factory. Since both onCreate and getPageAnnotation call it, the
     * factory may run more than once for one instance.
     */
    public ProxyDelegate createDelegate() {
        createDelegateImpl();
        return null;
    }

    /**
     * The one abstract method declared here; it builds the delegate for the concrete page.
     */
    protected abstract ProxyDelegate createDelegateImpl();

    @Override
    protected ActionBar createActionBar() {
        // BaseActivity's own action bar creation runs first.
        super.createActionBar();
        throw null;
    }

    @Override
    protected int getLayoutRes() {
        throw null;
    }

    @Override
    protected void initOverlay() {
        // BaseActivity's overlay setup runs first.
        super.initOverlay();
        throw null;
    }

    @Override
    protected View createContentView() {
        throw null;
    }

    @Override
    public boolean setImmersiveMode(boolean enabled) {
        throw null;
    }

    @Override
    public boolean isImmersiveMode() {
        throw null;
    }

    @Override
    public boolean isTransparentStatus() {
        throw null;
    }

    @Override
    public void onPageInit() {
        throw null;
    }

    @Override
    protected void onStart() {
        throw null;
    }

    @Override
    public void onBackPressed() {
        throw null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        throw null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        throw null;
    }

    @Override
    public void markActive() {
        throw null;
    }

    @Override
    public void setCustomBar(boolean hasCustomBar) {
        throw null;
    }

    @Override
    public void recreate() {
        throw null;
    }

    @Override
    protected void onStop() {
        throw null;
    }

    @Override
    public void onResume() {
        throw null;
    }

    @Override
    public void onPause() {
        throw null;
    }

    @Override
    protected void onDestroy() {
        throw null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        throw null;
    }

    @Override
    public void onAttachedToWindow() {
        throw null;
    }

    /**
     * Final here and in getPageTag, so subclasses cannot override the page name or tag.
     */
    @Override
    public final String getPageName() {
        throw null;
    }

    @Override
    public final String getPageTag() {
        throw null;
    }

    @Override
    public boolean isAutoTrack() {
        throw null;
    }

    @Override
    public boolean isHandleBack() {
        throw null;
    }

    @Override
    public void finish() {
        throw null;
    }

    @Override
    public PageAnnotation getPageAnnotation() {
        createDelegate();
        throw null;
    }
}
