/*
 * Pairs a link's display text with its target URL.
 */
package app.checkout.model;

import java.io.Serializable;

public final class LinkInfo implements Serializable {
    public String text;
    public String url;
}
