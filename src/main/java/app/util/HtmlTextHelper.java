package app.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows server text that carries HTML markup, with its links clickable.
 */
public final class HtmlTextHelper {
    private HtmlTextHelper() {
    }

    public static void setHtmlText(Context context, TextView view, String html) {
        view.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
