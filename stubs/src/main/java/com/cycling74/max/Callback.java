/*
 * Stand-in for the Max host's Java API (com.cycling74.max), which Max itself provides and no
 * registry serves; see README.md.
 */
package com.cycling74.max;

import java.lang.reflect.Method;

/**
 * A method of an object, called by name with the arguments last set.
 * 
 */
public class Callback {

	private final Object object;

	private final String methodName;

	private Object[] args;

	/**
	 * Names the method <code>methodName</code> of <code>object</code>, to be called with <code>args</code>.
	 * 
	 */
	public Callback(Object object, String methodName, Object... args) {
		this.object = object;
		this.methodName = methodName;
		this.args = args;
	}

	/**
	 * Replaces the arguments of the next calls.
	 * 
	 */
	public void setArgs(Object... args) {
		this.args = args;
	}

	/**
	 * Calls the method, whatever its access, with the arguments last set.
	 * 
	 * @throws Exception when the object has no such method, or the method throws
	 */
	void execute() throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					method.invoke(object, args);
					return;
				}
			}
		}
		throw new NoSuchMethodException(object.getClass().getName() + "." + methodName);
	}
}
