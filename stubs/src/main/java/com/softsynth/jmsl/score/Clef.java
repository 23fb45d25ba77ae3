/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

/**
 * A clef, shown by its name.
 * 
 */
public class Clef {

	public static final Clef TREBLE_CLEF = new Clef("treble");

	public static final Clef BASS_CLEF = new Clef("bass");

	public static final Clef ALTO_CLEF = new Clef("alto");

	public static final Clef TENOR_CLEF = new Clef("tenor");

	public static final Clef PERCUSSION_CLEF = new Clef("percussion");

	private final String name;

	private Clef(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
