package provider;

/**
 * A string worked out on first use by provide() and kept from then on.
 */
public abstract class StringProvider {
    private volatile String value;

    protected abstract String provide();

    public String get() {
        String result = value;
        if (result == null) {
            result = provide();
            value = result;
        }
        return result;
    }
}
