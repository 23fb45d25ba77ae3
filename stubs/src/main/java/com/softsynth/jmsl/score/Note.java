/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A note or, at pitch 0, a rest: its data, the notation values set on it, its marks and the notes
 * sounding with it (intervals).
 * 
 */
public class Note {

	/** Duration in beats. */
	double duration;

	private double pitch;

	private double velocity;

	private double hold;

	/**
	 * The notation values set on the note, by name, in the order first set.
	 * 
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private final List<Integer> marks = new ArrayList<Integer>();

	private final List<Note> intervals = new ArrayList<Note>();

	/**
	 * @return a new note with the data, values and marks of <code>note</code>, and no intervals
	 */
	public static Note cloneNote(Note note) {
		Note clone = new Note();
		clone.setData(note.duration, note.pitch, note.velocity, note.hold);
		clone.values.putAll(note.values);
		clone.marks.addAll(note.marks);
		return clone;
	}

	/**
	 * Sets the duration and hold time in beats, the pitch (a MIDI number, 0 for a rest) and the velocity.
	 * 
	 */
	public void setData(double duration, double pitch, double velocity, double hold) {
		this.duration = duration;
		this.pitch = pitch;
		this.velocity = velocity;
		this.hold = hold;
	}

	/**
	 * Adds a note sounding with this one, as in a chord.
	 * 
	 */
	public void addInterval(Note note) {
		intervals.add(note);
	}

	public double getPitchData() {
		return pitch;
	}

	public void setPitchData(double pitch) {
		this.pitch = pitch;
	}

	public void setNoteHeadType(int noteHeadType) {
		values.put("noteHeadType", noteHeadType);
	}

	public void setNoteheadColor(Color color) {
		values.put("noteheadColor", String.format("#%08X", color.getRGB()));
	}

	public void setAccPref(int accPref) {
		values.put("accPref", accPref);
	}

	public void setAltEnharmonicSpelling(boolean altEnharmonicSpelling) {
		values.put("altEnharmonicSpelling", altEnharmonicSpelling);
	}

	public void setAcc(int acc) {
		values.put("acc", acc);
	}

	public void setAccHidden(boolean accHidden) {
		values.put("accHidden", accHidden);
	}

	public void setBeamedOut(boolean beamedOut) {
		values.put("beamedOut", beamedOut);
	}

	public void setCrescOut(boolean crescOut) {
		values.put("crescOut", crescOut);
	}

	public void setDecrescOut(boolean decrescOut) {
		values.put("decrescOut", decrescOut);
	}

	public void set8va(boolean octaveUp) {
		values.put("ottava", octaveUp);
	}

	public void set8vb(boolean octaveDown) {
		values.put("ottavaBassa", octaveDown);
	}

	public void setTiedOut(boolean tiedOut) {
		values.put("tiedOut", tiedOut);
	}

	public void setStemInfoOverride(int stemInfoOverride) {
		values.put("stemInfoOverride", stemInfoOverride);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setTextOffsetY(double textOffsetY) {
		values.put("textOffsetY", textOffsetY);
	}

	/**
	 * Adds a mark (articulation or ornament); marks accumulate.
	 * 
	 */
	public void addMark(int mark) {
		marks.add(mark);
	}

	public void setDynamic(int dynamic) {
		values.put("dynamic", dynamic);
	}

	public void setSlurredOut(boolean slurredOut) {
		values.put("slurredOut", slurredOut);
	}

	/**
	 * Writes the note as the element <code>name</code>, with its intervals under it.
	 * 
	 */
	void write(XMLStreamWriter out, String name) throws XMLStreamException {
		out.writeStartElement(name);
		Score.attribute(out, "duration", duration);
		Score.attribute(out, "pitch", pitch);
		Score.attribute(out, "velocity", velocity);
		Score.attribute(out, "hold", hold);
		for (Map.Entry<String, Object> value : values.entrySet())
			Score.attribute(out, value.getKey(), value.getValue());
		if (!marks.isEmpty())
			Score.attribute(out, "marks", marks.stream().map(String::valueOf).collect(Collectors.joining(" ")));
		for (Note interval : intervals)
			interval.write(out, "interval");
		out.writeEndElement();
	}
}
