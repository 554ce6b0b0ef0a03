package app.request;

/**
 * One redirect request and its outcome, as RedirectRequestTask sends and reports it: the kind of
 * request, the ad tag it belongs to, the url reached and the error code and reason of a failure.
 */
public class RedirectRequest {
    public String type;
    public String adsTagId;
    public String url;
    public int errorCode;
    public String failReason;
}
