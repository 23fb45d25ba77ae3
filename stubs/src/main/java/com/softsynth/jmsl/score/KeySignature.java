/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

/**
 * A key signature: a number of sharps or flats.
 * 
 */
public class KeySignature {

	/** 0 for sharps, 1 for flats. */
	private int keySignatureType;

	private int numAccidentals;

	public void setKeySignatureType(int keySignatureType) {
		this.keySignatureType = keySignatureType;
	}

	public void setNumAccidentals(int numAccidentals) {
		this.numAccidentals = numAccidentals;
	}

	/**
	 * @return e.g. <code>2 flats</code>
	 */
	@Override
	public String toString() {
		return numAccidentals + (keySignatureType == 1 ? " flats" : " sharps");
	}
}
