/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A track of a staff: notes played one after the other, timed in beats from the start of the measure.
 * 
 */
public class Track {

	private final Vector<Note> notes = new Vector<Note>();

	/**
	 * @return the notes, in order
	 */
	public Vector<Note> getChildren() {
		return notes;
	}

	public boolean isEmpty() {
		return notes.isEmpty();
	}

	/**
	 * @return the start of the track, 0 beats from the start of its measure
	 */
	public double getStartTime() {
		return 0;
	}

	/**
	 * @return the sum of the durations of the notes before <code>note</code>
	 */
	public double getStartTimeOfNote(Note note) {
		double time = getStartTime();
		for (int i = 0; notes.get(i) != note; i++)
			time += notes.get(i).duration;
		return time;
	}

	public double getEndTimeOfNote(Note note) {
		return getStartTimeOfNote(note) + note.duration;
	}

	/**
	 * @return the first note that starts at or after <code>time</code>, or <code>null</code>
	 */
	public Note getFirstNoteAfterTime(double time) {
		double start = getStartTime();
		for (Note note : notes) {
			if (start >= time)
				return note;
			start += note.duration;
		}
		return null;
	}

	/**
	 * Writes the track and its notes.
	 * 
	 */
	void write(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("track");
		for (Note note : notes)
			note.write(out, "note");
		out.writeEndElement();
	}
}
