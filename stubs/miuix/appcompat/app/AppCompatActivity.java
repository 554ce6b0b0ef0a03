// Stand-in for the maker's miuix.appcompat.app.AppCompatActivity (library never fetched): the
// activity base of the screens, built on androidx's AppCompatActivity and the theme the manifest
// gives it.
package miuix.appcompat.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
