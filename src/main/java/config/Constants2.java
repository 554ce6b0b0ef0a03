package config;

/**
 * Constants of the payment screens and the billing service.
 */
public abstract class Constants2 {
    public static final String TAG = "MiGlobalPay";
    /** Key of the setting that names the billing host (see app.util.UrlBuilder). */
    public static final String HOST_SETTING = "payment_host";
    /** The billing host when no setting names one: the stand-in on this machine. */
    public static String baseUrl = "http://localhost:8280/";
    /** The page the payment-methods screen preloads: the billing host's own. */
    public static String URL = baseUrl;
}
