package binding;

/**
 * A list item that a {@link ItemBinder} view shows; the layout id is the adapter's view type.
 */
public interface BindableItem {

    int getLayoutId();
}
