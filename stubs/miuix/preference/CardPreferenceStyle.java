// Stand-in for the maker's miuix.preference.CardPreferenceStyle (library never fetched): a preference that can draw as a card.
package miuix.preference;

public interface CardPreferenceStyle {
    boolean isCardEnable();
}
