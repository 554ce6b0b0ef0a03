/*
 * Defines the binder contract of the market service and the server-side stub that turns incoming
 * transactions into calls on it. A client writes the interface descriptor and then each argument
 * in a fixed order for a numeric transaction code. The stub's onTransact checks the descriptor,
 * reads the arguments back in that same order, calls the matching abstract method, and writes a
 * no-exception marker followed by any result. Optional parcelable values travel as an int presence
 * flag, 1 or 0, followed by the object only when the flag is 1. Implementations extend Stub and
 * supply the methods.
 */
package com.market.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

public interface IMarketService extends IInterface {
    int countInstalledPackages(String[] packageNames);
    void checkPackages(String[] packageNames, ResultReceiver resultReceiver);
    void syncUpdates(ResultReceiver resultReceiver);
    void setPreference(String key, String value);
    void queryWhiteSet(ResultReceiver resultReceiver);
    boolean isAvailable();
    String getVersionName();
    void startDownload(String packageName, String callback, StatusCallback statusCallback);
    
    /**
     * Binder base for implementations; it registers itself under the descriptor and dispatches
     * transaction codes 1 to 16 to the interface methods.
     */
    abstract class Stub extends Binder implements IMarketService {
        /**
         * Must match the token the calling side writes, or enforceInterface rejects the call with
         * a SecurityException.
         */
        private static final String DESCRIPTOR = "com.market.sdk.IMarketService";
        
        public Stub() {
            // Registering this object under the descriptor lets a same-process queryLocalInterface
            // lookup return it directly, with no parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The system's descriptor query carries no arguments and is answered before any
            // enforceInterface check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Each code is bound to one method by position, so renumbering a case or changing the
            // read order breaks every client that still writes the old layout.
            switch (code) {
                case 1: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String purePackageName = data.readString();
                    // Booleans travel as ints, so any nonzero value reads as true.
                    boolean flag = data.readInt() != 0;
                    ApkVerifyInfo result = verifyApkCached(packageName, purePackageName, flag);
                    // The no-exception marker must come before the result so that the caller's
                    // readException succeeds before it reads the payload.
                    reply.writeNoException();
                    // A null result is sent as a lone 0; otherwise a 1 is followed by whatever
                    // ApkVerifyInfo.writeToParcel writes.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String integrityVerificationCookie = data.readString();
                    boolean flag = data.readInt() != 0;
                    ApkVerifyInfo result = verifyApk(packageName, integrityVerificationCookie, flag);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean available = isAvailable();
                    reply.writeNoException();
                    // The boolean goes back as 1 for true and 0 for false.
                    reply.writeInt(available ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = data.readString();
                    setPreference(key, value);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // The second string is passed through as the second argument of startDownload.
                    String options = data.readString();
                    // The callback is read as a binder after the two strings, so the client must
                    // write it last.
                    StatusCallback callback = StatusCallback.Stub.asInterface(data.readStrongBinder());
                    startDownload(packageName, options, callback);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // The two ints arrive in order and become the second and third arguments of
                    // requestProgress.
                    int flag = data.readInt();
                    int result = data.readInt();
                    StatusCallback callback = StatusCallback.Stub.asInterface(data.readStrongBinder());
                    requestProgress(packageName, flag, result, callback);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    long time = data.readLong();
                    String purePackageName = data.readString();
                    // The list is created from the parcel, handed to the method and written back
                    // after the call, so any entries the method adds or changes reach the caller
                    // in the reply.
                    ArrayList<String> list = data.createStringArrayList();
                    ListCallback callback = ListCallback.Stub.asInterface(data.readStrongBinder());
                    queryListByTime(time, purePackageName, list, callback);
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    boolean inWhiteList = isInWhiteList(packageName);
                    reply.writeNoException();
                    reply.writeInt(inWhiteList ? 1 : 0);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    String userAgent = getUserAgent();
                    reply.writeNoException();
                    reply.writeString(userAgent);
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    String versionName = getVersionName();
                    reply.writeNoException();
                    reply.writeString(versionName);
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArray gives null when the client wrote a null array, and that
                    // null is passed on to countInstalledPackages.
                    String[] packageNames = data.createStringArray();
                    int countInstalledPackages = countInstalledPackages(packageNames);
                    reply.writeNoException();
                    reply.writeInt(countInstalledPackages);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    ResultReceiver resultReceiver;
                    // A 0 flag means the client sent no receiver, so the method receives null.
                    if (data.readInt() != 0) {
                        resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultReceiver = null;
                    }
                    queryWhiteSet(resultReceiver);
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] packageNames = data.createStringArray();
                    ResultReceiver resultReceiver;
                    if (data.readInt() != 0) {
                        resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultReceiver = null;
                    }
                    checkPackages(packageNames, resultReceiver);
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    long time = data.readLong();
                    String purePackageName = data.readString();
                    ArrayList<String> packageNames = data.createStringArrayList();
                    ResultReceiver resultReceiver;
                    if (data.readInt() != 0) {
                        resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultReceiver = null;
                    }
                    fetchUpdateList(time, purePackageName, packageNames, resultReceiver);
                    reply.writeNoException();
                    // As with code 7, the list goes back in the reply after the call and carries
                    // any changes the method made.
                    reply.writeStringList(packageNames);
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle request;
                    // The bundle and the receiver each carry their own presence flag and are read
                    // in that order.
                    if (data.readInt() != 0) {
                        request = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        request = null;
                    }
                    ResultReceiver resultReceiver;
                    if (data.readInt() != 0) {
                        resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultReceiver = null;
                    }
                    sendStatusBundle(request, resultReceiver);
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    ResultReceiver resultReceiver;
                    if (data.readInt() != 0) {
                        resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultReceiver = null;
                    }
                    syncUpdates(resultReceiver);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes without a case go to Binder's default handling, which answers the system's
            // built-in transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so a service's onBind can return it unchanged.
            return this;
        }
    }

    /**
     * These methods belong to the same contract as those declared above Stub, and Stub dispatches
     * each of them under its own code.
     */
    ApkVerifyInfo verifyApk(String packageName, String integrityVerificationCookie, boolean isNewInstall);
    ApkVerifyInfo verifyApkCached(String packageName, String purePackageName, boolean flag);
    void sendStatusBundle(Bundle request, ResultReceiver resultReceiver);
    boolean isInWhiteList(String packageName);
    String getUserAgent();

    void requestProgress(String packageName, int versionCode, int callerVersionCode, StatusCallback callback);
    void queryListByTime(long time, String purePackageName, List packageNames, ListCallback callback);
    void fetchUpdateList(long time, String purePackageName, List packageNames, ResultReceiver resultReceiver);

}
