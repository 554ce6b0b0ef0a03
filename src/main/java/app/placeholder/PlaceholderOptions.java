/*
 * Abstract placeholder state made of public and protected boolean flags plus an int mode. All
 * start false or zero and have no accessors or checks.
 */
package app.placeholder;

public abstract class PlaceholderOptions extends PlaceholderBase {
    public boolean visible = false;
    public boolean loading = false;
    public boolean retryable = false;
    public int mode = 0;
    protected boolean hasError = false;
    protected boolean dirty = false;
    public boolean clickable = false;
    public boolean scrollable = false;
    public boolean loaded = false;
    public boolean empty = false;
}
