package app.payload;

/**
 * Each constructor sets only its own fields (a String label is also kept as data), so getCount
 * is 0 and getData is null unless that constructor was used.
 */
public class SimplePayload implements Payload {
    private int type;
    private int count;
    private Object data;

    private String label;


    public SimplePayload(int type, int count) {
        this.type = type;
        this.count = count;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getData() {
        return data;
    }

    public SimplePayload(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public SimplePayload(int type, String label) {
        this.type = type;
        this.label = label;
        this.data = label;
    }
}
