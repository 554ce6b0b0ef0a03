// Stand-in for the maker's miuix.appcompat.app.TabController (library never fetched): the action bar
// contract only passes it along.
package miuix.appcompat.app;

public interface TabController {
}
