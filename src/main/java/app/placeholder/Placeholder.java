package app.placeholder;

/**
 * The type a loading view hands out for its placeholder state (EmptyLoadingView.getNotificable);
 * the state itself is the public fields of PlaceholderOptions.
 */
public interface Placeholder {
}
