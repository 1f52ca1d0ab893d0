/*
 * Stand-in for the ad SDK's ration (com.galribex), which is not rebuilt here: one ad network's
 * type and key.
 */
package com.galribex.core.model;

public class Ration {
	public int type;
	public String key;
}
