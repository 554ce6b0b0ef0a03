package com.xiaomi.market.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** What a screenshot shows (tests run with native graphics). */
public final class ScreenPixels {
    private ScreenPixels() {
    }

    /**
     * Draws the view's window as one picture, as the start command saves it, and tells whether the
     * middle of the button holds pixels that stand out from its fill: the drawn label.
     */
    public static boolean labelStandsOut(View button) {
        View root = button.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        int w = button.getWidth();
        int h = button.getHeight();
        int fill = screen.getPixel(at[0] + w / 2, at[1] + h / 6);
        int marked = 0;
        for (int y = at[1] + h / 4; y < at[1] + 3 * h / 4; y++) {
            for (int x = at[0] + w / 4; x < at[0] + 3 * w / 4; x++) {
                int p = screen.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(fill)) + Math.abs(Color.green(p) - Color.green(fill))
                        + Math.abs(Color.blue(p) - Color.blue(fill)) > 200) {
                    marked++;
                }
            }
        }
        return marked > 20;
    }
}
