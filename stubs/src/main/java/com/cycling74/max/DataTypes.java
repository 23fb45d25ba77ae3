/*
 * Stand-in for the Max host's Java API (com.cycling74.max), which Max itself provides and no
 * registry serves; see README.md.
 */
package com.cycling74.max;

/**
 * Types of messages that an inlet or outlet takes.
 * 
 */
public final class DataTypes {

	/**
	 * Any message.
	 * 
	 */
	public static final int ALL = 0xF;

	private DataTypes() {
	}
}
