/*
 * Stand-in for Max itself: a console host that creates an mxj object and sends it messages; see
 * README.md.
 */
package com.cycling74.max;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Console host playing Max's part: creates the object, sets its attributes, sends it the messages
 * typed on standard input, one a line, and runs the queued jobs after each.
 * 
 * <p>Arguments: the object's class name, then <code>@attribute value</code> pairs.</p>
 * 
 */
public final class MaxHost {

	private MaxHost() {
	}

	/**
	 * Creates the object, sends it the lines of standard input until their end, then deletes it.
	 * 
	 */
	public static void main(String[] args) throws Exception {
		MaxObject object = (MaxObject) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		for (int i = 1; i + 1 < args.length; i += 2) {
			if (!object.setAttribute(args[i].substring(1), args[i + 1]))
				MaxObject.post(args[0] + ": no attribute " + args[i]);
		}
		object.describe();
		for (String line = MaxSystem.readLine(); line != null; line = MaxSystem.readLine()) {
			try {
				message(object, line.trim().split("\\s+"));
				MaxQelem.runQueue();
			} catch (InvocationTargetException e) {
				MaxObject.showException(e.getCause());
			} catch (Exception e) {
				MaxObject.showException(e);
			}
		}
		object.notifyDeleted();
	}

	/**
	 * Calls the object's public method named by the first atom with the other atoms, or sets the
	 * attribute of that name.
	 * 
	 */
	private static void message(MaxObject object, String[] atoms) throws Exception {
		if (atoms[0].isEmpty())
			return;
		String[] args = Arrays.copyOfRange(atoms, 1, atoms.length);
		for (Method method : object.getClass().getMethods()) {
			if (method.getName().equals(atoms[0]) && method.getDeclaringClass() != Object.class
					&& Arrays.stream(method.getParameterTypes()).allMatch(String.class::equals)
					&& method.getParameterCount() == args.length) {
				method.invoke(object, (Object[]) args);
				return;
			}
		}
		if (args.length != 1 || !object.setAttribute(atoms[0], args[0]))
			MaxObject.post(object.getClass().getName() + ": doesn't understand \"" + atoms[0] + "\"");
	}
}
