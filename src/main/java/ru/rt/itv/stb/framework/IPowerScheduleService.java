/*
 * Defines a Binder IPC contract for scheduling and cancelling reboots and for sleep and wake
 * requests, together with its client and service plumbing. A client calls Stub.asInterface on the
 * service binder and gets back either the in-process implementation or a Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel and sends them with a transaction
 * code. On the service side, Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the concrete method, and writes an exception header followed by the result. A
 * process-wide default implementation, which can be set once, takes over calls whose transact
 * returns false.
 */
package ru.rt.itv.stb.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPowerScheduleService extends IInterface {
    /**
     * Base class for the service side: a concrete service extends Stub, implements the eight
     * methods and is registered as a binder, and the constructor attaches it under DESCRIPTOR so
     * that lookups in the same process skip parceling.
     */
    abstract class Stub extends Binder implements IPowerScheduleService {
        /**
         * Written as the first item of every request, checked by enforceInterface, and returned
         * for INTERFACE_TRANSACTION, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "ru.rt.itv.stb.framework.IPowerScheduleService";
        /**
         * These codes are the wire contract: Proxy sends them in transact() and onTransact()
         * switches on them, so both sides must be built with the same numbers.
         */
        static final int TRANSACTION_cancelReboot = 3;
        static final int TRANSACTION_getCallerPackageName = 4;
        static final int TRANSACTION_getReason = 6;
        static final int TRANSACTION_getTimeout = 5;
        static final int TRANSACTION_goToSleep = 7;
        static final int TRANSACTION_reboot = 1;
        static final int TRANSACTION_rebootNow = 2;
        static final int TRANSACTION_wakeUp = 8;

        /**
         * Client-side implementation used when queryLocalInterface finds no local object. Every
         * method is a synchronous transact with flags 0, so the caller blocks until the service
         * replies.
         */
        private static class Proxy implements IPowerScheduleService {
            /**
             * Shared by all proxies in the process; it is written only through Stub.setDefaultImpl
             * and read through getDefaultImpl.
             */
            public static IPowerScheduleService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the caller package, then the reason, then the timeout. onTransact's reboot case
             * reads them back in that exact order. The reply carries the result as an int.
             */
            public boolean reboot(String callerPackageName, String reason, long timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    _data.writeString(callerPackageName);
                    _data.writeString(reason);
                    _data.writeLong(timeout);
                    // If transact returns false and a default implementation is registered, the
                    // call is handed to it; otherwise execution falls through and reads the reply
                    // as usual.
                    if (!mRemote.transact(TRANSACTION_reboot, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            return IPowerScheduleService.Stub.getDefaultImpl().reboot(callerPackageName, reason, timeout);
                        }
                    }
                    // readException consumes the header written by writeNoException and rethrows
                    // any exception the service reported, so it must run before the result is
                    // read.
                    _reply.readException();
                    // Booleans travel as ints: the service writes 1 for true and 0 for false, so a
                    // reply holding 1 yields true here.
                    return _reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool in finally, after the result has been read
                    // and also when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the reason as the only argument; unlike reboot, no caller package or timeout
             * is written.
             */
            public void rebootNow(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    _data.writeString(reason);
                    if (!mRemote.transact(TRANSACTION_rebootNow, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            IPowerScheduleService.Stub.getDefaultImpl().rebootNow(reason);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the caller package name, matching the single readString in onTransact's
             * cancelReboot case.
             */
            public void cancelReboot(String callerPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    _data.writeString(callerPackageName);
                    if (!mRemote.transact(TRANSACTION_cancelReboot, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            IPowerScheduleService.Stub.getDefaultImpl().cancelReboot(callerPackageName);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The request holds only the interface token, and the string comes back after the
             * exception header.
             */
            public String getCallerPackageName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getCallerPackageName, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            return IPowerScheduleService.Stub.getDefaultImpl().getCallerPackageName();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The long is read after the exception header, matching writeLong in onTransact's
             * getTimeout case.
             */
            public long getTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getTimeout, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            return IPowerScheduleService.Stub.getDefaultImpl().getTimeout();
                        }
                    }
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getReason() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getReason, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            return IPowerScheduleService.Stub.getDefaultImpl().getReason();
                        }
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Takes no arguments and returns no result: the reply holds only the exception header,
             * and readException still uses it to surface service-side failures.
             */
            public void goToSleep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_goToSleep, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            IPowerScheduleService.Stub.getDefaultImpl().goToSleep();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as goToSleep; only the transaction code differs.
             */
            public void wakeUp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IPowerScheduleService.Stub.DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_wakeUp, _data, _reply, 0)) {
                        if (IPowerScheduleService.Stub.getDefaultImpl() != null) {
                            IPowerScheduleService.Stub.getDefaultImpl().wakeUp();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IPowerScheduleService.Stub.DESCRIPTOR;
            }
        }

        /**
         * Registers this object as the local implementation for DESCRIPTOR, which is what
         * queryLocalInterface in asInterface finds in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into the interface. A null binder stays null, and a same-process Stub
         * is returned directly so calls run without parceling. Any other binder, including a local
         * object of an unrelated type, is wrapped in a new Proxy.
         */
        public static IPowerScheduleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IPowerScheduleService)) {
                return new Proxy(obj);
            }
            return (IPowerScheduleService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatcher. Each handled case checks the token before reading anything,
         * reads the arguments in the exact order the Proxy wrote them, and returns true.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code != INTERFACE_TRANSACTION) {
                String _arg0;
                switch (code) {
                    case TRANSACTION_reboot:
                        // enforceInterface throws if the first item is not this DESCRIPTOR, so a
                        // request built for another interface never reaches reboot.
                        data.enforceInterface(descriptor);
                        _arg0 = data.readString();
                        String _arg1 = data.readString();
                        long _arg2 = data.readLong();
                        // Example: a true result is written as 1 below, and Proxy.reboot reads it
                        // back as true.
                        boolean _result = reboot(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    case TRANSACTION_rebootNow:
                        data.enforceInterface(descriptor);
                        rebootNow(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelReboot:
                        data.enforceInterface(descriptor);
                        cancelReboot(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getCallerPackageName:
                        data.enforceInterface(descriptor);
                        // _arg0 is reused here to hold the returned package name rather than an
                        // argument.
                        _arg0 = getCallerPackageName();
                        reply.writeNoException();
                        reply.writeString(_arg0);
                        return true;
                    case TRANSACTION_getTimeout:
                        data.enforceInterface(descriptor);
                        long _result2 = getTimeout();
                        reply.writeNoException();
                        reply.writeLong(_result2);
                        return true;
                    case TRANSACTION_getReason:
                        data.enforceInterface(descriptor);
                        String _result3 = getReason();
                        reply.writeNoException();
                        reply.writeString(_result3);
                        return true;
                    case TRANSACTION_goToSleep:
                        data.enforceInterface(descriptor);
                        goToSleep();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_wakeUp:
                        data.enforceInterface(descriptor);
                        wakeUp();
                        reply.writeNoException();
                        return true;
                    // Other codes are left to Binder.onTransact.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached only for INTERFACE_TRANSACTION: the reply carries the descriptor with no
            // exception header.
            reply.writeString(descriptor);
            return true;
        }

        /**
         * Registers the fallback that Proxy uses when transact returns false. Once an
         * implementation is set, any further call throws IllegalStateException, even with null; a
         * null impl while none is set is ignored and returns false.
         */
        public static boolean setDefaultImpl(IPowerScheduleService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IPowerScheduleService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: void methods do nothing, reboot returns false, getters return null or
     * 0, and asBinder returns null. It can be passed to setDefaultImpl.
     */
    class Default implements IPowerScheduleService {
        public IBinder asBinder() {
            return null;
        }

        public boolean reboot(String callerPackageName, String reason, long timeout) throws RemoteException {
            return false;
        }

        public void rebootNow(String reason) throws RemoteException {
        }

        public void cancelReboot(String callerPackageName) throws RemoteException {
        }

        public String getCallerPackageName() throws RemoteException {
            return null;
        }

        public long getTimeout() throws RemoteException {
            return 0;
        }

        public String getReason() throws RemoteException {
            return null;
        }

        public void goToSleep() throws RemoteException {
        }

        public void wakeUp() throws RemoteException {
        }
    }

    /**
     * Stub subclasses and Proxy both implement these eight operations, and each may throw
     * RemoteException when the call crosses processes.
     */
    String getCallerPackageName() throws RemoteException;

    String getReason() throws RemoteException;

    long getTimeout() throws RemoteException;

    void goToSleep() throws RemoteException;

    boolean reboot(String callerPackageName, String reason, long timeout) throws RemoteException;

    void rebootNow(String reason) throws RemoteException;

    void wakeUp() throws RemoteException;

    void cancelReboot(String callerPackageName) throws RemoteException;
}
