// Stand-in for the maker's miuix.preference.TouchAnimationStyle (library never fetched): a preference whose item animates on touch.
package miuix.preference;

public interface TouchAnimationStyle {
    boolean isTouchAnimationEnable();
}
