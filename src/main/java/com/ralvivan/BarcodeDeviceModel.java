/*
 * Maps each supported scanner model to one BarcodeDevice, which is created on the first getDevice
 * call and then kept for the life of the constant. Every constant holds a Callable. Constants
 * built from an instance wrap it in a Callable that returns that same instance. The others choose
 * an implementation from DeviceHub's current product at the moment they are called.
 * adjustForProduct adds 25 ms to a timing for some products, leaves other listed products
 * unchanged and rejects unlisted ones.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.util.concurrent.Callable;

public enum BarcodeDeviceModel {
    /**
     * Constants passed an instance build it, and run adjustForProduct, while the enum itself is
     * being initialised, so an unlisted product makes that initialisation fail rather than a later
     * getDevice call.
     */
    CompatibleTrigPin(new ScanModelBase(adjustForProduct(850), 3000, 75) {
    }),

    /**
     * Uses 100 without adjustForProduct, and its getModel returns null instead of a model.
     */
    Test(new ScanModelBase(100, 3000, 75) {

        @Override
        public BarcodeScanner.ScannerModel getModel() {
            return null;
        }

    }),

    MotorolaSE655(new ScanModelBase(adjustForProduct(0), 3000, 85) {
    }),

    MotorolaSE955(new ScanModelBase(adjustForProduct(7), 3000, 2) {
    }),

    /**
     * The product switch runs only when getDevice first calls this Callable, so DeviceHub must
     * report the product by then.
     */
    ZebraEm1350(new Callable<BarcodeDevice>() {

        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {
                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    // These three products get BarcodeModelAbstract starting from 200 ms; every
                    // other product gets ScanModelBase starting from 110 ms, both before
                    // adjustment.
                    model = new BarcodeModelAbstract(BarcodeDeviceModel.adjustForProduct(200), 3000, 2) {
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(110), 3000, 2) {
                    };
                    break;
            }

            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    Zebra4710(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() {
            // One implementation for all products, so only adjustForProduct depends on the product
            // here.
            return new Se4710BarcodeScanner(BarcodeDeviceModel.adjustForProduct(3), 3000, 5);
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),

    HoneywellN4313(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {

                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    // These three products start from 500 ms with ScanModelAlt, while the default
                    // branch starts from 285 ms with ScanModelBase.
                    model = new ScanModelAlt(BarcodeDeviceModel.adjustForProduct(500), 3000, 3) {
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(285), 3000, 3) {
                    };
                    break;
            }

            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    HoneywellN3680(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {

                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    // Both branches pass the same numbers; only the implementation class depends
                    // on the product.
                    model = new ScanModelAlt(BarcodeDeviceModel.adjustForProduct(850), 3000, 5) {
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(850), 3000, 5) {
                    };
                    break;
            }

            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),

    HoneywellN6603(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {
                case ST927:
                case ST908V20:
                    // ST927 and ST908V20 get the worker class and every other product gets
                    // HoneywellN6603BarcodeScanner. This constant never calls adjustForProduct, so
                    // an unlisted product does not throw here.
                    model = new BarcodeScannerHoneywellN6603Worker();
                    break;
                default:
                    model = new HoneywellN6603BarcodeScanner();
                    break;
            }
            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    NewLandEm3096(new Callable<BarcodeDevice>() {

        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {
                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    model = new NewlandSerialTrigWorker(BarcodeDeviceModel.adjustForProduct(200), 3000, 3) {

                        // Both variants pause 5 ms after the base stopScan returns, so stopScan
                        // returns 5 ms later than the base one.
                        @Override
                        public void stopScan() {
                            super.stopScan();
                            SystemClock.sleep(5);
                        }
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(3), 3000, 3) {

                        @Override
                        public void stopScan() {
                            super.stopScan();
                            SystemClock.sleep(5);
                        }

                    };
                    break;
            }
            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    NewLandEm3070(new ScanModelBase(adjustForProduct(400), 3000, 75) {
        @Override
        public void stopScan() {
            super.stopScan();
            SystemClock.sleep(5);
        }
    }),
    MindeoUe966(new ScanModelBase(adjustForProduct(400), 3000, 75) {
    }),
    /**
     * Uses fixed timings without adjustForProduct and replaces scanning with a flag handshake
     * between waitMinInterval, stopScan and readBarcode.
     */
    St908NoSelected(new ScanModelBase(2, 3000, 2) {
        // readBarcode's loop ends only when another thread sets this flag, and volatile makes that
        // write visible to the looping thread.
        private volatile boolean scanReleased = false;

        @Override
        public void waitMinInterval() {
            scanReleased = true;
        }

        @Override
        public void stopScan() {
            scanReleased = false;
        }

        @Override
        public ScanResult readBarcode()
                throws InterruptedException {
            // The flag is checked once per second, so a release can take up to a second to be
            // seen. It is cleared before returning, so each release yields a single result.
            while (!scanReleased)
                Thread.sleep(1000);

            scanReleased = false;

            // Returns a fixed result instead of data read from a scanner.
            return ScanResult.ScanResultFactory
                    .fromBytes("0000000".getBytes());
        }
    }),
    Zebra4750(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() {
            return new Se4750BarcodeScanner();
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    NewLandEm3096_115230(new ScanModelBase(adjustForProduct(3), 3000, 3) {
        @Override
        public void stopScan() {
            super.stopScan();
            SystemClock.sleep(5);
        }
    }),
    Zebra2100(new Callable<BarcodeDevice>() {

        private BarcodeDevice createDevice() {
            return new Se2100BarcodeScanner();
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),
    SC2D03V4(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {
                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    // Same 600 ms start as the default branch; only the implementation class
                    // changes for these three products.
                    model = new BarcodeScannerModuleAbstract(BarcodeDeviceModel.adjustForProduct(600), 3000, 2) {
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(600), 3000, 2) {
                    };
                    break;
            }

            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    }),

    XHZC(new Callable<BarcodeDevice>() {
        private BarcodeDevice createDevice() throws Exception {
            BarcodeDevice model;
            switch (DeviceHub.getInstance().getProduct()) {
                case ST907V60:
                case S917Os81Qingdao:
                case S917Os81Qingdao_HaixinDevice:
                    // Uses BarcodeScannerModuleAbstract2 where SC2D03V4 uses
                    // BarcodeScannerModuleAbstract; the timings match.
                    model = new BarcodeScannerModuleAbstract2(BarcodeDeviceModel.adjustForProduct(600), 3000, 2) {
                    };
                    break;
                default:
                    model = new ScanModelBase(BarcodeDeviceModel.adjustForProduct(600), 3000, 2) {
                    };
                    break;
            }
            return model;
        }

        @Override
        public BarcodeDevice call() throws Exception {
            return createDevice();
        }
    });

    /**
     * Supplies the device on first use; it is fixed once per constant.
     */
    private final Callable<BarcodeDevice> deviceFactory;
    /**
     * Cache for getDevice. It stays null until the factory returns a non-null device, so a failed
     * or null creation is tried again on the next call.
     */
    private BarcodeDevice device;

    BarcodeDeviceModel(
            BarcodeDevice barcodeDevice) {
        // Wrapping the instance lets getDevice treat both kinds of constant alike; each call
        // returns that same object.
        this(new Callable<BarcodeDevice>() {

            @Override
            public BarcodeDevice call() throws Exception {
                return createDevice();
            }

            private BarcodeDevice createDevice() {
                return barcodeDevice;
            }
        });
    }

    BarcodeDeviceModel(
            Callable<BarcodeDevice> barcodeDeviceGetter) {
        deviceFactory = barcodeDeviceGetter;
    }

    /**
     * Any exception from the factory is printed and replaced by an IllegalStateException that
     * carries no cause.
     */
    BarcodeDevice getDevice() {
        if (null == device)
            try {
                device = deviceFactory.call();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }

        return device;
    }

    /**
     * Adds 25 ms for S917Os81Qingdao, its HaixinDevice variant, ST907V60, ST927 and ST908V20.
     * Leaves the other listed products unchanged, and throws UnsupportedOperationException for any
     * product not listed. For example, 850 becomes 875 on ST927 and stays 850 on ST308.
     */
    private static int adjustForProduct(int timeByMs) {
        DeviceHub.ProductModel product = DeviceHub
                .getInstance().getProduct();
        switch (product) {
            case ST917Os51WithoutSeiralportExpander:
            case ST917Os51WithSeiralportExpander:
            case ST917Os44WithSeiralportExpander:
            case S917V3:
            case ST308:
            case ST907:
            case ST908Os44:
            case ST908Os51:
                break;
            case S917Os81Qingdao_HaixinDevice:
            case S917Os81Qingdao:
            case ST907V60:
                timeByMs += 25;
                break;
            case ST927:
            case ST908V20:
                timeByMs += 25;
                break;
            default:
                throw new UnsupportedOperationException(
                        "unadapted product :" + product);
        }
        return timeByMs;
    }
}
