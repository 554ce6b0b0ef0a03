/*
 * Mutable holder for a request's title, subtitle, URL and extras map, with plain getters and
 * setters and no validation. Every field starts null.
 */
package app.model;

import java.util.Map;

public class RequestState {
    private String title;
    private String subtitle;
    /**
     * This is a raw Map, so its key and value types are unchecked.
     */
    private Map extras;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Map getExtras() {
        return extras;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
