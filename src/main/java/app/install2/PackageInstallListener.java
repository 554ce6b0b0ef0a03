package app.install2;

/**
 * Receives install outcomes. onSuccess carries no package name, unlike the other two callbacks.
 */
public interface PackageInstallListener {
    void onFailure(String str, int i);

    void onSuccess();

    void packageInstalled(String str, int i);
}
