/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.softsynth.jmsl.util.TimeSignature;

/**
 * A measure of a score: its staves, time signature, tempo and bar lines.
 * 
 */
public class Measure {

	private final int measureIndex;

	private final List<Staff> staves = new ArrayList<Staff>();

	private TimeSignature timeSig = new TimeSignature(4, 4);

	private double tempo = 60;

	private boolean repeatStart;

	private boolean repeatEnd;

	private int numRepeats = 1;

	private boolean doubleBar;

	private boolean periodDoubleBar;

	private boolean barNone;

	/**
	 * Creates the measure at <code>measureIndex</code> of <code>score</code>, of <code>numStaffs</code> staves
	 * with <code>numTracks</code> tracks each.
	 * 
	 */
	Measure(Score score, int measureIndex, int numStaffs, int numTracks) {
		this.measureIndex = measureIndex;
		for (int i = 0; i != numStaffs; i++)
			staves.add(new Staff(score, numTracks));
	}

	public Staff getStaff(int index) {
		return staves.get(index);
	}

	/**
	 * @return the index of this measure in its score
	 */
	public int getMeasureIndex() {
		return measureIndex;
	}

	public TimeSignature getTimeSig() {
		return timeSig;
	}

	public void setTimeSig(TimeSignature timeSig) {
		this.timeSig = timeSig;
	}

	/**
	 * @return the tempo in beats per minute
	 */
	public double getTempo() {
		return tempo;
	}

	public void setTempo(double tempo) {
		this.tempo = tempo;
	}

	public void setRepeatStart(boolean repeatStart) {
		this.repeatStart = repeatStart;
	}

	public void setRepeatEnd(boolean repeatEnd) {
		this.repeatEnd = repeatEnd;
	}

	public void setNumRepeats(int numRepeats) {
		this.numRepeats = numRepeats;
	}

	public void setDoubleBar(boolean doubleBar) {
		this.doubleBar = doubleBar;
	}

	public void setPeriodDoubleBar(boolean periodDoubleBar) {
		this.periodDoubleBar = periodDoubleBar;
	}

	public void setBarNone(boolean barNone) {
		this.barNone = barNone;
	}

	/**
	 * Writes the measure and its staves.
	 * 
	 */
	void write(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("measure");
		Score.attribute(out, "index", measureIndex);
		Score.attribute(out, "timeSig", timeSig);
		Score.attribute(out, "tempo", tempo);
		Score.attribute(out, "repeatStart", repeatStart);
		Score.attribute(out, "repeatEnd", repeatEnd);
		Score.attribute(out, "numRepeats", numRepeats);
		Score.attribute(out, "doubleBar", doubleBar);
		Score.attribute(out, "periodDoubleBar", periodDoubleBar);
		Score.attribute(out, "barNone", barNone);
		for (Staff staff : staves)
			staff.write(out);
		out.writeEndElement();
	}
}
