/*
 * Declares the checks an ad filter supplies: whether an item can be shown, clicked, seen or
 * exposed, whether it has expired, whether a coordinate or request type is supported, and how to
 * build its request data.
 */
package app.ad.model;

public interface AdFilter {
    boolean canShow(AdItem ad);

    boolean canClick(AdItem ad);

    boolean isVisible(AdItem ad);

    boolean shouldExpose(AdItem ad);

    AdRequestData buildRequest(AdItem ad);

    boolean isExpired(AdItem ad);

    boolean isEnabledAt(int coord);

    boolean isSupportedType(int requestType);
}
