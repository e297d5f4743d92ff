/*
 * Shared instance that manages the DeviceHub UHF module. init rejects a module that is already
 * inited and refuses with false when getConflicts reports conflicting power types. Otherwise it
 * obtains the module and returns the inited state read back afterwards. close calls uninit and
 * then release, only while the module reports inited. Unlike the other reader classes, this class
 * is not final.
 */
package com.ralvivan;

import java.util.Set;

/**
 * Singleton; init, close and queries all act on the DeviceHub UHF module.
 */
public class Slr1200UhfReader {
	private final static String TAG="SLR1200";

	private  static final Slr1200UhfReader INSTANCE=new Slr1200UhfReader();
	private Slr1200UhfReader(){}
	public static final Slr1200UhfReader getInstance(){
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
		// Returns false without obtaining the module when any conflict exists, logging the set
		// only if debug logging is on.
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
	 * Skipped entirely when the module is not inited; otherwise uninit runs before release.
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
