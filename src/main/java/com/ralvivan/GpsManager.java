/*
 * Gives app code a single GpsManager. It is built once by init with a LocationManager, and
 * getInstance throws until then. sendRawData wraps the bytes in a Bundle and passes them to the
 * GPS provider as an extra command. A single message filter at a time can be set: setFilter
 * registers the filter's carer with the LocationManager and keeps the filter in a static
 * AtomicReference, and clearFilter removes that same carer. The filter methods lock both the
 * instance and that reference.
 */
package com.ralvivan;

import android.location.GpsReceiverMsgCarer;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * GPS 功能类
 */
public class GpsManager {
    private static GpsManager instance;
    private static final AtomicReference<GpsMessageFilter> filter = new AtomicReference<GpsMessageFilter>();

    private final LocationManager locationManager;

    /**
     * 初始化单例，只能调用一次
     */
    public static synchronized void init(LocationManager androidLocationManager) {
        if (androidLocationManager == null) throw new IllegalArgumentException();
        // A second init call throws, even when it passes the same LocationManager.
        if (instance != null) throw new IllegalStateException("has been initialized");
        instance = new GpsManager(androidLocationManager);
    }

    public static synchronized Boolean isInitialized() {
        return instance != null;
    }

    /**
     * @throws IllegalStateException 尚未初始化
     */
    public static synchronized GpsManager getInstance() throws IllegalStateException {
        if (instance == null) throw new IllegalStateException("not initialized");
        return instance;
    }

    private GpsManager(LocationManager androidLocationManager) {
        if (androidLocationManager == null) throw new IllegalArgumentException();
        this.locationManager = androidLocationManager;
    }

    /**
     * 发送原始数据至 GPS
     */
    public synchronized void sendRawData(byte[] data) throws IOException {
        Bundle bundle = new Bundle();
        // The array goes into the Bundle under the key "rawdata" as given, with no copy or null
        // check here.
        bundle.putByteArray("rawdata", data);
        this.locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "_rawdata_", bundle);
    }

    public synchronized GpsMessageFilter getFilter() {
        synchronized (GpsManager.filter) {
            return GpsManager.filter.get();
        }
    }

    public synchronized Boolean setFilter(GpsMessageFilter newFilter) {
        if (newFilter == null) throw new IllegalArgumentException();
        synchronized (GpsManager.filter) {
            // Only one filter at a time: a second setFilter before clearFilter throws.
            if (GpsManager.filter.get() != null)
                throw new IllegalStateException(" a filter already had been set,multi-filter is not supported");
            boolean added = this.locationManager.addGpsReceiverMsgCarer(newFilter.getCarer());
            // The filter is stored only when registration succeeded, so a false result leaves the
            // slot empty and a later setFilter can retry.
            if (added) GpsManager.filter.set(newFilter);
            return added;
        }
    }

    public synchronized void clearFilter(){
        synchronized (GpsManager.filter) {
            // Throws when no filter is set, so calling clearFilter twice in a row fails on the
            // second call.
            if (GpsManager.filter.get() == null)
                throw new IllegalStateException(" a filter already had been set,multi-filter is not supported");
            // Removes the same carer object that setFilter registered, because each filter builds
            // its carer once as a final field.
            this.locationManager.removeGpsReceiverMsgCarer(GpsManager.filter.get().getCarer());
            GpsManager.filter.set(null);
        }
    }

    /**
     * GPS 消息过滤
     */
    public static abstract class GpsMessageFilter {
        /**
         * Method a forwards incoming data to filterIn and method b to filterOut, and each returns
         * what the filter returns.
         */
        private final GpsReceiverMsgCarer carer = new GpsReceiverMsgCarer() {
            public byte[] a(byte[] rawData) {
                return GpsMessageFilter.this.filterIn(rawData);
            }

            public byte[] b(byte[] rawData) {
                return GpsMessageFilter.this.filterOut(rawData);
            }
        };

        private GpsReceiverMsgCarer getCarer() {
            return this.carer;
        }

        /**
         * @return 处理后的数据
         */
        public abstract byte[] filterIn(byte[] rawData);

        /**
         * @return 处理后的数据
         */
        public abstract byte[] filterOut(byte[] rawData);
    }
}
