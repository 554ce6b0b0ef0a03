/*
 * Extends ActivityHost with a callback that receives result data, a request code and a bundle.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultListener extends ActivityHost {

    void onActivityResult2(Intent data, int requestCode, Bundle bundle);
}
