/*
 * Binder IPC interface with two calls, isAvailable and getInfo, built on the usual Android stub
 * and proxy layout. Stub is the service side: onTransact reads the transaction code, checks the
 * interface token, calls the matching abstract method and writes the result into the reply. Proxy
 * is the client side: it writes the token, calls transact with the same code and reads the reply
 * in the same order. asInterface returns the local Stub for an in-process binder and wraps a
 * remote binder in a Proxy.
 */
package com.ralvivan;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBarcodeOperateService extends IInterface{


    public static abstract class Stub extends Binder implements com.ralvivan.IBarcodeOperateService {
        private static final String DESCRIPTOR = "com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService";
        /**
         * These codes must match the case labels in onTransact and the codes passed to transact in
         * Proxy.
         */
        static final int TRANSACTION_isAvailable = 1;
        static final int TRANSACTION_getInfo = 2;

        /**
         * Attaching itself makes queryLocalInterface return this object in-process, so asInterface
         * skips the Proxy there.
         */
        public Stub() {
            this.attachInterface(this, "com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
        }

        public static com.ralvivan.IBarcodeOperateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                // A null binder gives null; a remote binder gets a new Proxy on each call.
                return iin != null && iin instanceof IBarcodeOperateService ? (IBarcodeOperateService) iin : new IBarcodeOperateService.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case 1:
                    // Checks the token written by writeInterfaceToken in the Proxy, rejecting
                    // parcels sent for another interface.
                    data.enforceInterface("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                    _result = this.isAvailable();
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and the Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:

                    data.enforceInterface("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                    Bundle _result1 = this.getInfo();
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether a Bundle follows, so a null result is sent as
                    // 0 and read back as null at the client.
                    if (_result1 != null) {
                        reply.writeInt(1);
                        _result1.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Replies with the descriptor string alone, without checking the token or writing
                // an exception header.
                case 1598968902:
                    reply.writeString("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                    return true;
                default:
                    // Any other code is passed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements com.ralvivan.IBarcodeOperateService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService";
            }

            public boolean isAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                    // Flags of 0 make this a two-way call that waits for the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception reported by the service side before any result is
                    // read; reads must follow the order of the writes in onTransact.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // a read throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public Bundle getInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Bundle _result;
                try {
                    _data.writeInterfaceToken("com.ralvivan.iot.barcode.operate.service.IBarcodeOperateService");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    public boolean isAvailable() throws RemoteException;

    public Bundle getInfo() throws RemoteException;

}
