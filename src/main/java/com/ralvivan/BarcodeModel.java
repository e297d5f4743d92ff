/*
 * Holds the single barcode device chosen for this process and hands out a driver for it.
 * getInstance picks a BarcodeDeviceModel, either from an explicit scanner model or, when given
 * null, from the build model reported by DeviceHub. It keeps the resulting object for all later
 * calls. getModule(Class) wraps the device in a BarcodeDeviceDriver the first time and returns
 * that same driver on every later call.
 */
package com.ralvivan;

public final class BarcodeModel {
    /*********** 以下是关于本类的单例定义部分 *************/
    private final static String TAG = "BarcodeModelAbstract";

    /**
     * Set once at construction from BarcodeDeviceModel.getDevice; getModule() returns it as it is.
     */
    private final BarcodeDevice module;
    /**
     * Created on the first getModule(ScannerDriver.class) call and reused after that.
     */
    private BarcodeScanner.ScannerDriver driver;

    private static BarcodeModel instance;

    /**
     * The argument only matters on the first successful call. Once instance is set it is returned
     * whatever is passed, even a different model. If a branch throws, instance stays null and the
     * next call tries again.
     */
    public static final synchronized BarcodeModel getInstance(BarcodeScanner.ScannerModel barcodeScannerModel) {
        if (instance != null) {
            return instance;
        }
        // An explicit scanner model accepts only two values; any other value throws
        // IllegalArgumentException.
        if (barcodeScannerModel != null) {
            switch (barcodeScannerModel) {
                case BarcodeScannerModelUnknown:
                    instance = new BarcodeModel(BarcodeDeviceModel.CompatibleTrigPin);
                    break;
                case BarcodeScannerModelK:
                    instance = new BarcodeModel(BarcodeDeviceModel.Zebra4710);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } else {
            // With no model given, the device is read from the hub's build configuration. Each
            // module model it reports maps to one device model, and an unmapped one throws
            // IllegalStateException that names it.
            final DeviceHub.BarcodeDeviceHolder.BarcodeModel barcodeModuleModel = DeviceHub.getInstance().getDeviceBase().getBarcodeDevice().getBuildModel().getModel();
            switch (barcodeModuleModel) {
                case NewLandEm3096_115200:
                    instance = new BarcodeModel(BarcodeDeviceModel.NewLandEm3096_115230);
                    break;
                case NewLandEm3096:
                    instance = new BarcodeModel(BarcodeDeviceModel.NewLandEm3096);
                    break;
                case NewLandEm3070:
                    instance = new BarcodeModel(BarcodeDeviceModel.NewLandEm3070);
                    break;
                case ZebraEm1350:
                    instance = new BarcodeModel(BarcodeDeviceModel.ZebraEm1350);
                    break;
                case ZebraSE4710:
                    instance = new BarcodeModel(BarcodeDeviceModel.Zebra4710);
                    break;
                case ZebraSE4750:
                    instance = new BarcodeModel(BarcodeDeviceModel.Zebra4750);
                    break;
                case ZebraSE2100:
                    instance = new BarcodeModel(BarcodeDeviceModel.Zebra2100);
                    break;
                case MotorolaSE955:
                    instance = new BarcodeModel(BarcodeDeviceModel.MotorolaSE955);
                    break;
                case MotorolaSE655:
                    instance = new BarcodeModel(BarcodeDeviceModel.MotorolaSE655);
                    break;
                case TriggedByPin:
                    instance = new BarcodeModel(BarcodeDeviceModel.CompatibleTrigPin);
                    break;
                case MindeouE966:
                    instance = new BarcodeModel(BarcodeDeviceModel.MindeoUe966);
                    break;
                case St908NoSelected:
                    instance = new BarcodeModel(BarcodeDeviceModel.St908NoSelected);
                    break;
                case HoneywellN3680:
                    instance = new BarcodeModel(BarcodeDeviceModel.HoneywellN3680);
                    break;
                case HoneywellN4313:
                    instance = new BarcodeModel(BarcodeDeviceModel.HoneywellN4313);
                    break;
                case HoneywellN6603:
                    instance = new BarcodeModel(BarcodeDeviceModel.HoneywellN6603);
                    break;
                case SC2D03V4:
                    instance = new BarcodeModel(BarcodeDeviceModel.SC2D03V4);
                    break;
                case XHZC:
                    instance = new BarcodeModel(BarcodeDeviceModel.XHZC);
                    break;
                default:
                    throw new IllegalStateException("Unsupported barcode module mode :" + barcodeModuleModel);
            }
        }
        return instance;
    }

    /**
     * 生成的模块对象
     */
    private BarcodeModel(BarcodeDeviceModel barcodeModel) throws NullPointerException {
        // A null device model throws IllegalArgumentException.
        if (barcodeModel == null) {
            throw new IllegalArgumentException();
        }
        if (DebugLog.isEnabled()) {
            DebugLog.info(TAG, "BarcodeScanner:生成一个对象，适配类型：" + barcodeModel);
        }
        this.module = barcodeModel.getDevice();
    }

    public synchronized BarcodeDevice getModule() {
        return this.module;
    }

    public BarcodeScanner.ScannerModel getModel() {
        // Asks the device, rather than storing the scanner model that was passed to getInstance.
        return module.getModel();
    }

    /**
     * The device as BarcodeScanner drives it: its ScannerDriver, made once.
     */
    public synchronized <T> T getModule(Class<T> cls) {
        // Only ScannerDriver is supported. Any other class, such as BarcodeDevice.class, throws
        // IllegalArgumentException instead of returning null.
        if (cls != BarcodeScanner.ScannerDriver.class) {
            throw new IllegalArgumentException("no module of " + cls);
        }
        // Because the method is synchronized, concurrent first calls still build only one driver.
        if (driver == null) {
            driver = new BarcodeDeviceDriver(module);
        }
        return cls.cast(driver);
    }
}
