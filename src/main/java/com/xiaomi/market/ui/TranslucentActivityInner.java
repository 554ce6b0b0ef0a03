/*
 * The TranslucentActivity subclass that startInnerActivity launches, used for show types other
 * than 1, 2 and 6.
 */
package com.xiaomi.market.ui;

public class TranslucentActivityInner extends TranslucentActivity {
}
