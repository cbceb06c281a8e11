// Stand-in for the Baidu location/map SDK in this project: only what the app's code calls is provided.
package com.baidu.location;

/** Location request settings; recorded only, the stand-in's location does not depend on them. */
public class LocationClientOption {

	boolean openGps;
	boolean needAddress;
	String coorType;
	int scanSpan;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
