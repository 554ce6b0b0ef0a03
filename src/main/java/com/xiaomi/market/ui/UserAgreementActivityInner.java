/*
 * Same agreement activity, except that shouldStartTarget returns true.
 */
package com.xiaomi.market.ui;

public class UserAgreementActivityInner extends UserAgreementActivity {

    @Override
    protected boolean shouldStartTarget() {
        return true;
    }
}
