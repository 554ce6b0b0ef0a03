/*
 * Callback contract for install outcomes, reporting a package name and return code.
 */
package app.install2;

public interface PackageInstallListener {
    void onFailure(String packageName, int returnCode);

    void onSuccess();

    void packageInstalled(String packageName, int returnCode);
}
