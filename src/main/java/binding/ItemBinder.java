package binding;

/**
 * A row view that shows one {@link BindableItem}.
 */
public interface ItemBinder {

    void bind(BindableItem item, int position);
}
