/*
 * Install parameters that name the package by a Uri rather than by a list of session files.
 */
package app.install.session;

import android.net.Uri;

public class UriInstallParams extends InstallParams {
   protected Uri uri;

   public Uri getUri() {
      return uri;
   }

   public UriInstallParams setUri(Uri uri) {
      this.uri = uri;
      return this;
   }
}
