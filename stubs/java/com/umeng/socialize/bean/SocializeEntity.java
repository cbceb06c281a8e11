// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.bean;

/** Handed to share listeners; names the service (descriptor) that shared. */
public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
