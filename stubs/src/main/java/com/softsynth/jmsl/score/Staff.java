/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.algomusic.max.MaxScoreInstrument;

/**
 * A staff of a measure: its tracks, clef, key signature, transposition and instrument.
 * 
 */
public class Staff {

	private final Score score;

	private final List<Track> tracks = new ArrayList<Track>();

	private Clef clef = Clef.TREBLE_CLEF;

	private KeySignature keySignature = new KeySignature();

	private double transposition;

	private int instrumentIndex;

	private MaxScoreInstrument instrument;

	/**
	 * Creates a staff of <code>score</code> with <code>numTracks</code> empty tracks.
	 * 
	 */
	Staff(Score score, int numTracks) {
		this.score = score;
		for (int i = 0; i != numTracks; i++)
			addTrack();
	}

	public Track getTrack(int index) {
		return tracks.get(index);
	}

	/**
	 * Removes all the tracks.
	 * 
	 */
	public void removeAll() {
		tracks.clear();
	}

	/**
	 * Appends an empty track.
	 * 
	 */
	public void addTrack() {
		tracks.add(new Track());
	}

	public Clef getClef() {
		return clef;
	}

	public void setClef(Clef clef) {
		this.clef = clef;
	}

	public KeySignature getKeySignature() {
		return keySignature;
	}

	public void setKeySignature(KeySignature keySignature) {
		this.keySignature = keySignature;
	}

	/**
	 * @return the transposition in semitones
	 */
	public double getTransposition() {
		return transposition;
	}

	public void setTransposition(double transposition) {
		this.transposition = transposition;
	}

	/**
	 * Sets the index of the instrument in the score's orchestra that {@link #setInstrument()} takes.
	 * 
	 */
	public void setInstrumentIndex(int instrumentIndex) {
		this.instrumentIndex = instrumentIndex;
	}

	/**
	 * Takes the instrument of the score's orchestra at the instrument index; none where the orchestra has fewer.
	 * 
	 */
	public void setInstrument() {
		List<MaxScoreInstrument> instruments = score.getOrchestra().instruments;
		instrument = instrumentIndex < instruments.size() ? instruments.get(instrumentIndex) : null;
	}

	public MaxScoreInstrument getInstrument() {
		return instrument;
	}

	/**
	 * Writes the staff and its tracks.
	 * 
	 */
	void write(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("staff");
		Score.attribute(out, "clef", clef);
		Score.attribute(out, "keySignature", keySignature);
		Score.attribute(out, "transposition", transposition);
		Score.attribute(out, "instrumentIndex", instrumentIndex);
		Score.attribute(out, "instrument", instrument == null ? null : instrument.getName());
		for (Track track : tracks)
			track.write(out);
		out.writeEndElement();
	}
}
