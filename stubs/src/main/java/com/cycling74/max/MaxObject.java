/*
 * Stand-in for the Max host's Java API (com.cycling74.max), which Max itself provides and no
 * registry serves; see README.md.
 */
package com.cycling74.max;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the objects that the host creates: their inlets, outlets and attributes, and the Max window,
 * which is the console here.
 * 
 */
public class MaxObject {

	private int[] inlets = new int[0];

	private int[] outlets = new int[0];

	private boolean infoOutlet;

	private String[] inletAssist = new String[0];

	private String[] outletAssist = new String[0];

	/**
	 * Names of the fields that the host sets as attributes.
	 * 
	 */
	private final List<String> attributes = new ArrayList<String>();

	/**
	 * Declares the inlets, one type each.
	 * 
	 */
	protected void declareInlets(int[] types) {
		inlets = types;
	}

	/**
	 * Declares the outlets, one type each.
	 * 
	 */
	protected void declareOutlets(int[] types) {
		outlets = types;
	}

	/**
	 * Adds an info outlet after the declared ones when <code>flag</code> is <code>true</code>.
	 * 
	 */
	protected void createInfoOutlet(boolean flag) {
		infoOutlet = flag;
	}

	/**
	 * Sets the help texts of the inlets.
	 * 
	 */
	protected void setInletAssist(String[] messages) {
		inletAssist = messages;
	}

	/**
	 * Sets the help texts of the outlets.
	 * 
	 */
	protected void setOutletAssist(String[] messages) {
		outletAssist = messages;
	}

	/**
	 * Declares the field <code>name</code> an attribute, set by <code>@name value</code> at creation
	 * or by the message <code>name value</code>.
	 * 
	 */
	protected void declareAttribute(String name) {
		attributes.add(name);
	}

	/**
	 * Sends <code>atoms</code> out of the outlet <code>index</code>: the console shows them.
	 * 
	 */
	public void outlet(int index, String[] atoms) {
		System.out.println("outlet " + index + ": " + String.join(" ", atoms));
	}

	/**
	 * Posts a line in the Max window: standard output.
	 * 
	 */
	public static void post(String message) {
		System.out.println(message);
	}

	/**
	 * Called by the host when it deletes the object; nothing to do here.
	 * 
	 */
	protected void notifyDeleted() {
	}

	/**
	 * Shows an error in the Max window: standard error.
	 * 
	 */
	public static void showException(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * Posts the inlets and outlets with their help texts.
	 * 
	 */
	void describe() {
		for (int i = 0; i != inlets.length; i++)
			post("inlet " + i + " assist: " + (i < inletAssist.length ? inletAssist[i] : ""));
		for (int i = 0; i != outlets.length; i++)
			post("outlet " + i + " assist: " + (i < outletAssist.length ? outletAssist[i] : ""));
		if (infoOutlet)
			post("outlet " + outlets.length + " assist: info");
	}

	/**
	 * Sets a declared boolean attribute: any number but 0 is <code>true</code>.
	 * 
	 * @return <code>false</code> where no attribute of that name is declared
	 */
	boolean setAttribute(String name, String value) throws ReflectiveOperationException {
		if (!attributes.contains(name))
			return false;
		Field field = getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.setBoolean(this, Float.parseFloat(value) != 0);
		return true;
	}
}
