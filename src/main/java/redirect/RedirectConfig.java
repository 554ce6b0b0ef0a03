package redirect;

/**
 * What a redirect (ad tracking) request is told to fetch: the url, read from the JSON the
 * trackers build ({"url": ...}).
 */
public class RedirectConfig {
    public String url;
}
