/*
 * Controls a UHF module held by DeviceHub, passing every call through DeviceHub's module set. init
 * checks that the module is not inited, returns false if getConflicts reports any conflicting
 * power types, and otherwise obtains the module and reports whether it is now inited. close undoes
 * this by calling uninit and then release, but only while the module reports inited.
 */
package com.ralvivan;

import java.util.Set;

/**
 * Singleton. All state lives in the UHF module from DeviceHub, not in this object.
 */
public final  class KeluUhfReader {
	private final static String TAG="Kelu";

	private  static final KeluUhfReader INSTANCE=new KeluUhfReader();
	private KeluUhfReader(){}
	public static final KeluUhfReader getInstance(){
		return INSTANCE;
	}
	/**
	 * 初始化模块
	 */
	public boolean init(){
		//检测设备未初始化
		Check.checkState(!isInited(),"device already inited");

		//检测冲突
		Set<DeviceHub.PowerType> obtainOrCollision=DeviceHub.getInstance().getModuleSet().getUhfModule().getConflicts();
		// On any conflict the module is not obtained and false is returned; the conflicts are
		// logged only when debug logging is on.
		if(obtainOrCollision.size()!=0){
			if(DebugLog.isEnabled())DebugLog.error(TAG,"uhfH init failed: "+obtainOrCollision);
			return false;
		}

		//占用
		DeviceHub.getInstance().getModuleSet().getUhfModule().obtain();

		//检测是否已初始化
        return DeviceHub.getInstance().getModuleSet().getUhfModule().isInited();
    }

    /**
     * No-op when the module is not inited; uninit runs before release.
     */
    public void close() {
        //检测
        if(DeviceHub.getInstance().getModuleSet().getUhfModule().isInited()){
            //反初始化
            DeviceHub.getInstance().getModuleSet().getUhfModule().uninit();
            //回收
            DeviceHub.getInstance().getModuleSet().getUhfModule().release();
        }
    }

    public boolean isInited() {
        return DeviceHub.getInstance().getModuleSet().getUhfModule().isInited();
    }

    public String getVersion() {
        return DeviceHub.getInstance().getModuleSet().getUhfModule().getVersion();
    }


}
