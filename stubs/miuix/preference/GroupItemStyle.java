// Stand-in for the maker's miuix.preference.GroupItemStyle (library never fetched): a preference's place in its group (0 when unset).
package miuix.preference;

public interface GroupItemStyle {
    int getGroupItemType();

    boolean isAccessibilityEnable();
}
