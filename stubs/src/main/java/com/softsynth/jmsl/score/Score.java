/*
 * Stand-in for the JMSL score model (com.softsynth.jmsl), which no registry serves: it keeps the
 * score as the converter builds it and saves it in its own XML format; see README.md.
 */
package com.softsynth.jmsl.score;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A score: its header, its orchestra and its measures, each of the same number of staves.
 * 
 */
public class Score {

	private final int numStaffs;

	private final int width;

	private final int height;

	private int numTracksPerStaff = 1;

	private int currentMeasureNumber;

	private int currentStaffNumber;

	private int currentTrackNumber;

	private String name;

	private String scoreSubtitle;

	private String composer;

	private String copyright;

	private double topMargin;

	private double bottomMargin;

	private double leftMargin;

	private double rightMargin;

	private Orchestra orchestra;

	private final List<Object> userBeans = new ArrayList<Object>();

	private final List<Measure> measures = new ArrayList<Measure>();

	/**
	 * Creates an empty score of <code>numStaffs</code> staves, with no measures.
	 * 
	 */
	public Score(int numStaffs, int width, int height) {
		this.numStaffs = numStaffs;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the number of tracks of each staff in the measures added later.
	 * 
	 */
	public void setNumTracksPerStaff(int numTracksPerStaff) {
		this.numTracksPerStaff = numTracksPerStaff;
	}

	/**
	 * Appends a measure.
	 * 
	 */
	public void addMeasure() {
		measures.add(new Measure(this, measures.size(), numStaffs, numTracksPerStaff));
	}

	/**
	 * @return the number of measures
	 */
	public int size() {
		return measures.size();
	}

	public Measure getMeasure(int index) {
		return measures.get(index);
	}

	public int getCurrentMeasureNumber() {
		return currentMeasureNumber;
	}

	public void setCurrentMeasureNumber(int currentMeasureNumber) {
		this.currentMeasureNumber = currentMeasureNumber;
	}

	public int getCurrentStaffNumber() {
		return currentStaffNumber;
	}

	public void setCurrentStaffNumber(int currentStaffNumber) {
		this.currentStaffNumber = currentStaffNumber;
	}

	public int getCurrentTrackNumber() {
		return currentTrackNumber;
	}

	public void setCurrentTrackNumber(int currentTrackNumber) {
		this.currentTrackNumber = currentTrackNumber;
	}

	/**
	 * Appends a note to the current track of the current staff of the current measure.
	 * 
	 * @return the new note
	 */
	public Note addNote(double duration, double pitch, double velocity, double hold) {
		Note note = new Note();
		note.setData(duration, pitch, velocity, hold);
		getMeasure(currentMeasureNumber).getStaff(currentStaffNumber).getTrack(currentTrackNumber).getChildren().add(note);
		return note;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScoreSubtitle(String scoreSubtitle) {
		this.scoreSubtitle = scoreSubtitle;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setTopMargin(double topMargin) {
		this.topMargin = topMargin;
	}

	public void setBottomMargin(double bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setLeftMargin(double leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setRightMargin(double rightMargin) {
		this.rightMargin = rightMargin;
	}

	public Orchestra getOrchestra() {
		return orchestra;
	}

	public void setOrchestra(Orchestra orchestra) {
		this.orchestra = orchestra;
	}

	/**
	 * Adds a bean that goes with the score.
	 * 
	 */
	public void addUserBean(Object bean) {
		userBeans.add(bean);
	}

	/**
	 * Writes the whole score as XML to the file <code>fileName</code>.
	 * 
	 */
	public void save(String fileName) throws IOException, XMLStreamException {
		try (Writer writer = Files.newBufferedWriter(Paths.get(fileName))) {
			XMLStreamWriter out = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			out.writeStartDocument("UTF-8", "1.0");
			out.writeStartElement("score");
			attribute(out, "name", name);
			attribute(out, "subtitle", scoreSubtitle);
			attribute(out, "composer", composer);
			attribute(out, "copyright", copyright);
			attribute(out, "width", width);
			attribute(out, "height", height);
			attribute(out, "topMargin", topMargin);
			attribute(out, "bottomMargin", bottomMargin);
			attribute(out, "leftMargin", leftMargin);
			attribute(out, "rightMargin", rightMargin);
			if (orchestra != null)
				orchestra.write(out);
			for (Object bean : userBeans) {
				out.writeEmptyElement("userBean");
				out.writeAttribute("class", bean.getClass().getName());
			}
			for (Measure measure : measures)
				measure.write(out);
			out.writeEndElement();
			out.writeEndDocument();
			out.close();
		}
	}

	/**
	 * Writes an attribute, where <code>value</code> is set.
	 * 
	 */
	static void attribute(XMLStreamWriter out, String name, Object value) throws XMLStreamException {
		if (value != null)
			out.writeAttribute(name, String.valueOf(value));
	}
}
