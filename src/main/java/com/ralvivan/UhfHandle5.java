/*
 * Powers the UHF module in one of two build modes taken from ConfigOptions. BuildIn uses the
 * ttyHSL3_Fb port and the ldo_fb_en supply, plus gpio_fb2 for the NANO model. DefaultAsBuildOut
 * uses the ttyHSL0_JecketAsUhf port, the ldo_bb_en supply and USB channel3. powerOn requires
 * ownership from FunctionPower.Uhf and records the mode and model it used; powerOff replays that
 * record in reverse. getModuleHolder exposes the two options for reading and writing.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Set;

final class UhfHandle5 extends DeviceHub.LfDeviceHolder.RfModule {
    private static final String TAG = "HandleOfUhf";
    KeyedSet.Base<UhfBuildMode> buildModeHolder = ConfigOptions.uhfBuildModeOptions;
    KeyedSet.Base<UhfModuleModel> modelHolder = ConfigOptions.uhfModelOptions;
    /**
     * Non-null only between a DefaultAsBuildOut powerOn and its powerOff; BuildIn never touches
     * it.
     */
    UsbChannelHandle usbChannel;

    @Override
    public String getSerialPortName() {
        // The mode is read on every call, so a build mode set through getModuleHolder changes the
        // port name returned next time; any other mode throws IllegalStateException.
        switch (buildModeHolder.get()) {
            case BuildIn:
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:serialportName:BuildIn");
                }
                return TtyPort2.ttyHSL3_Fb.getPath();
            case DefaultAsBuildOut:
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:serialportName:DefaultAsBuildOut");
                }
                return TtyPort2.ttyHSL0_JecketAsUhf.getPath();
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
    }

    private boolean poweredOn;
    /** The mode and model powerOn powered, which powerOff switches off whatever is set since. */
    private UhfBuildMode poweredMode;
    /**
     * Assigned only in the BuildIn branch, so after a DefaultAsBuildOut powerOn it may hold an
     * older value, which powerOff does not read.
     */
    private UhfModuleModel poweredModel;

    @Override
    public synchronized void powerOn() {
        Check.checkState(isObtained(), "uhf want to powerOn but not obtained here");
        Check.checkState(!poweredOn, "uhf want to powerOn but had poweredOnHere");
        // The assignments inside the switch happen before any pin is touched. If a branch throws,
        // poweredOn stays false, so powerOff refuses to run on the half-recorded values.
        switch (poweredMode = buildModeHolder.get()) {
            case BuildIn:
                switch (poweredModel = modelHolder.get()) {
                    case Rlm300:
                        // ldo_fb_en is counted and shared with FingerPrintHandle4, so it may
                        // already be on; NANO enables gpio_fb2 before it.
                        PowerPin2.ldo_fb_en.powerOnIfNeeded();
                        break;
                    case NANO:
                        PowerPin2.gpio_fb2.powerOnIfNeeded();
                        PowerPin2.ldo_fb_en.powerOnIfNeeded();
                        break;
                    default:
                        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:powerOn:BuildIn");
                }
                break;
            case DefaultAsBuildOut:
                // The check stops a second acquire of channel3 while one is still held.
                Check.checkState(usbChannel == null, "uhf want to powerOn but had usbControl");
                PowerPin2.ldo_bb_en.powerOnIfNeeded();
                // The bb supply is raised before channel3 is acquired and activated; powerOff
                // drops the supply first and then closes the channel.
                usbChannel = UsbChannelHandle.acquire(UsbChannelHandle.UsbChannelId.channel3);
                usbChannel.activateManual();
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:powerOn:DefaultAsBuildOut");
                }
                break;
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
        poweredOn = true;
    }

    @Override
    public synchronized void powerOff() {
        Check.checkState(isObtained(), "uhf want to powerOff but not obtained here");
        Check.checkState(poweredOn, "uhf want to powerOff but not poweredOnHere");
        // Example: after powerOn in BuildIn with NANO, the option is changed to DefaultAsBuildOut;
        // powerOff still takes the BuildIn branch and releases ldo_fb_en and gpio_fb2.
        switch (poweredMode) {
            case BuildIn:
                switch (poweredModel) {
                    case Rlm300:
                        PowerPin2.ldo_fb_en.powerOffIfNeeded();
                        break;
                    case NANO:
                        // NANO releases in the reverse of powerOn: ldo_fb_en first, gpio_fb2 last.
                        PowerPin2.ldo_fb_en.powerOffIfNeeded();
                        PowerPin2.gpio_fb2.powerOffIfNeeded();
                        break;
                    default:
                        throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:powerOff:BuildIn");
                }
                break;
            case DefaultAsBuildOut:
                // usbChannel must still be held from powerOn; the channel is closed with closeAuto
                // and cleared so the next powerOn passes its null check.
                Check.checkState(usbChannel != null, "uhf want to powerOn but not usbControl");
                PowerPin2.ldo_bb_en.powerOffIfNeeded();
                usbChannel.closeAuto();
                usbChannel = null;
                if (DebugLog.isEnabled()) {
                    DebugLog.info(TAG, "uhfHandle:powerOff:DefaultAsBuildOut");
                }
                break;
            default:
                throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
        }
        poweredOn = false;
    }

    @Override
    public synchronized Set<DeviceHub.PowerType> obtain() {
        Check.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");
        Set<DeviceHub.PowerType> sf = FunctionPower.Uhf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "uhfHandle:obtainOrCollision:", sf);
        }
        return sf;
    }

    @Override
    public synchronized void relinquish() {

        // The entry log is written before the ownership check, so it appears even when the check
        // throws.
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "uhfHandle:relinquish");
        }

        Check.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");
        FunctionPower.Uhf.relinquish();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtained() {
        boolean isObtainedHere = FunctionPower.Uhf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.log(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    private final UhfConfigHolder controller = new UhfConfigHolder() {

        @Override
        public UhfBuildConfig getBuildConfig() {
            return buildModeSource;
        }

        @Override
        public UhfModuleConfig getModuleConfig() {
            return modelSource;
        }

    };
    /**
     * Both sources read and write ConfigOptions directly, the same stores as buildModeHolder and
     * modelHolder.
     */
    private final UhfConfigHolder.UhfBuildConfig buildModeSource = new UhfConfigHolder.UhfBuildConfig() {
        @Override
        public UhfBuildMode getBuildMode() {
            return ConfigOptions.uhfBuildModeOptions.get();
        }

        @Override
        public void setBuildMode(UhfBuildMode uhfConfiguration) throws IOException {
            ConfigOptions.uhfBuildModeOptions.set(uhfConfiguration);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.uhfBuildModeOptions.isSupported();
        }

        @Override
        public Set<UhfBuildMode> getAll() {
            return ConfigOptions.uhfBuildModeOptions.getValidValues();
        }
    };
    private final UhfConfigHolder.UhfModuleConfig modelSource = new UhfConfigHolder.UhfModuleConfig() {
        @Override
        public UhfModuleModel getModel() {
            return ConfigOptions.uhfModelOptions.get();
        }

        @Override
        public void setModel(UhfModuleModel uhfModuleModel) throws IOException {
            ConfigOptions.uhfModelOptions.set(uhfModuleModel);
        }

        @Override
        public boolean isValid() {
            return ConfigOptions.uhfModelOptions.isSupported();
        }

        @Override
        public Set<UhfModuleModel> getAll() {
            return ConfigOptions.uhfModelOptions.getValidValues();
        }
    };

    @Override
    public UhfConfigHolder getModuleHolder() {
        return controller;
    }
}
