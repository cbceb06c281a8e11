// Stand-in for the Umeng share SDK in this project: only what the app's code calls is provided.
package com.umeng.socialize.bean;

/** Handed to share listeners. */
public class SocializeEntity {
}
