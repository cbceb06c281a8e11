// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.bean;

/** The kind of service asked of UMServiceFactory; only SOCIAL is used. */
public enum RequestType {
	SOCIAL
}
