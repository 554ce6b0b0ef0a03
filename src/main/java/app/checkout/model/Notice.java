/*
 * Holds a notice's title and body text.
 */
package app.checkout.model;

import java.io.Serializable;

/**
 * 提示信息
 */
public final class Notice implements Serializable {
    public String title;
    public String content;
}
