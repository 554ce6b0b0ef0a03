/*
 * Holds a button's texts, icon and link target as plain serializable fields.
 */
package app.checkout.model;

import java.io.Serializable;

/**
 * 按钮信息
 */
public final class ButtonInfo implements Serializable {
    /**
     * 按钮文案
     */
    public String title;
    /**
     * 按钮第二个文案
     */
    public String subtitle;
    public String icon;
    public String url;
}
