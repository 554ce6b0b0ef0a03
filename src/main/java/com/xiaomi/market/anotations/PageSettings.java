package com.xiaomi.market.anotations;

import com.xiaomi.market.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inherited, so a page subclass takes these settings unless it declares its own; kept at runtime
 * for reflection.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageSettings {

    /**
     * the title
     */
    int titleRes() default R.string.page_home;

    /**
     * the layout resource id
     */
    int layoutRes() default -1;


    /**
     * need search view or not
     */
    boolean needSearchView() default true;

    /**
     * need show second floor or not
     */
    boolean needSecondFloor() default false;

    /**
     * need download view or not
     */
    boolean needDownloadView() default true;

    /**
     * the page tag
     */
    String pageTag() default "";

    /**
     * can be landing page or not
     */
    boolean canBeLandingPage() default true;

    /**
     * the intent flag
     */
    int intentFlag() default 0;

    /**
     * need override back anim or not
     */
    boolean overrideBackAnim() default true;

    /**
     * do page support swipeBack or not
     */
    boolean swipeBackSupported() default true;

    /**
     * need show the install and update notification or not
     */
    boolean needShowAppInstallNotification() default false;

    // Both default to true, so a page must opt out of update checks or the splash explicitly.
    boolean needCheckUpdate() default true;

    boolean needShowSplash() default true;
}
