/*
 * Maps each logical hardware key to its raw keycode on each product line, with null where the
 * product lacks the key. getKeycode picks the column for the product that DeviceHub reports at
 * call time. isSupported is a null check on that result, and fromKeycode searches from a raw
 * keycode back to a key.
 */
package com.ralvivan;

public enum HardKey {

	/**
	 * Columns follow the constructor's parameter order. For example, Scan on ST908Os51 reads the
	 * fourth column and yields 224.
	 */
	Scan(221, null, null, 224, null, 421, 421, 421, 421,null),
	Scan_Handle(131, 222, 131, 131, 131, null, 422, null, null,null),
	F1(131, 222, 131, 131, 131, null, null, null, null,131),
	F2(132, 221, 132, 132, 132, null, null, null, null,132),
	F3(158, null, null, null, null, null, null, null, null,null),
	Rfid(222, null, null, null, null, null, null, null, null,null);

	private final Integer keycode308;
	private final Integer keycode907;
	private final Integer keycode917;
	private final Integer keycode908;
	private final Integer keycode927;
	private final Integer keycode907v60;
	private final Integer keycode908v2;
	private final Integer keycodeS917Os81Qingdao;
	private final Integer keycodeS917Os81QingdaoHaixin;
	private final Integer keycodeS917V3Os90;

	HardKey(Integer keycode308, Integer keycode907, Integer keycode917, Integer keycode908, Integer keycode927, Integer keycode907v60, Integer keycode908v2,
			Integer keycodeS917Os81Qingdao, Integer keycodeS917Os81QingdaoHaixin, Integer keycodeS917V3Os90) {
		this.keycode308 = keycode308;
		this.keycode907 = keycode907;
		this.keycode917 = keycode917;
		this.keycode908 = keycode908;
		this.keycode927 = keycode927;
		this.keycode907v60 = keycode907v60;
		this.keycode908v2 = keycode908v2;
		this.keycodeS917Os81Qingdao = keycodeS917Os81Qingdao;
		this.keycodeS917Os81QingdaoHaixin = keycodeS917Os81QingdaoHaixin;
		this.keycodeS917V3Os90 = keycodeS917V3Os90;
	}

	/**
	 * @return keycode of this key on the current product, or null if not supported
	 */
	public Integer getKeycode() {
		
		// Products without a column fall through to null, so every key reads as unsupported there.
		switch (DeviceHub.getInstance().getProduct()) {
		case ST308: {
			return this.keycode308;
		}
		case ST907: {
			return this.keycode907;
		}
		case ST917Os44WithSeiralportExpander:
		case ST917Os51WithSeiralportExpander:
		case ST917Os51WithoutSeiralportExpander: {
			return this.keycode917;
		}
		case ST908Os44: 
		case ST908Os51: {
			return this.keycode908;
		}
		case ST927:{
			return this.keycode927;
		}
		case ST907V60:{
			return this.keycode907v60;
		}
		case ST908V20:{
			return this.keycode908v2;
		}
		case S917Os81Qingdao:{
			return this.keycodeS917Os81Qingdao;
		}
		case S917Os81Qingdao_HaixinDevice:{
			return this.keycodeS917Os81QingdaoHaixin;
		}
		case S917V3:{
		    return this.keycodeS917V3Os90;
		}
		default:
			return null;
		}
	}

	public boolean isSupported() {
		return this.getKeycode() != null;
	}
	
	/**
	 * @return supported HardKey. or null if not found.
	 */
	public static HardKey fromKeycode(int keycode){
		// Searches in declaration order and returns the first match, so where keys share a code
		// the earlier key wins. On ST308, Scan_Handle and F1 are both 131, and fromKeycode(131)
		// yields Scan_Handle.
		for(HardKey k:values()){
			// The null check must come before the comparison below, because that comparison
			// unboxes the Integer and would throw on null.
			if(!k.isSupported())continue;
			if(k.getKeycode()==keycode){
				return k;
			}	
		}
		return null;
	}
}
