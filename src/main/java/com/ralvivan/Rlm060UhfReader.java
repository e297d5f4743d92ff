/*
 * Drives the DeviceHub UHF module through one shared instance. init first requires that the module
 * is not inited, then checks for power conflicts. With no conflicts it obtains the module and
 * returns whether the module now reports inited. close calls uninit and then release, and does so
 * only while the module reports inited.
 */
package com.ralvivan;

import java.util.Set;

/**
 * Singleton whose state lives in the UHF module from DeviceHub.
 */
public final class Rlm060UhfReader {
	private final static String TAG="Rlm060";

	private  static final Rlm060UhfReader INSTANCE=new Rlm060UhfReader();
	private Rlm060UhfReader(){}
	public static final Rlm060UhfReader getInstance(){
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
		// A non-empty conflict set makes init return false before obtain, after logging when debug
		// logging is on.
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
	 * Does nothing unless the module reports inited; otherwise uninit is followed by release.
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
