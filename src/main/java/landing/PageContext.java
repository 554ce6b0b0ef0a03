/*
 * Page identity for a host: title, id, URL and state EventBuilder.
 */
package landing;

import event.EventBuilder;

public interface PageContext {
    String getPageTitle();
    String getPageId();
    EventBuilder getPageState();
    String getPageUrl();
}
