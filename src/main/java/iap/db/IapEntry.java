/*
 * Plain holder for one iapEntry row, filled and read by IapDao.
 */
package iap.db;

public final class IapEntry {
    public String packageName;
    public int devVersionCode;
    public String devVersionName;
    public int sdkVersionCode;
    public boolean hasBindPayment;
}
