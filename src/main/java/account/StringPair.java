package account;

import android.text.TextUtils;

public final class StringPair {
    public final String first;
    public final String second;

    private StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Splits a comma-separated string into its two parts.
     *
     * @param string text of the form "first,second"
     * @return the pair, or null unless there are exactly two non-empty parts
     */
    public static StringPair parse(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        // split drops trailing empty parts, so "a," yields one part and "a,b,c" yields three; both
        // are rejected. ",b" yields an empty first part and is rejected too.
        String[] splits = string.split(",");

        if (splits.length == 2 && !TextUtils.isEmpty(splits[0]) && !TextUtils.isEmpty(splits[1])) {
            return new StringPair(splits[0], splits[1]);
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StringPair that = (StringPair) o;

        // Fields are compared null-aware; hashCode below matches by using 0 for null.
        if (first != null ? !first.equals(that.first) : that.first != null) return false;
        if (second != null ? !second.equals(that.second) : that.second != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
