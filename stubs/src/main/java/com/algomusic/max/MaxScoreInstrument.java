/*
 * Stand-in for the MaxScore classes (com.algomusic.max), which no registry serves; see README.md.
 */
package com.algomusic.max;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An instrument of a MaxScore score; here it holds its settings, which the score saves.
 * 
 */
public class MaxScoreInstrument {

	private int insIndex;

	private boolean editEnabled;

	private String name;

	private String mixerClassName;

	private double transposition;

	public void setInsIndex(int insIndex) {
		this.insIndex = insIndex;
	}

	public void setEditEnabled(boolean editEnabled) {
		this.editEnabled = editEnabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMixerClassName(String mixerClassName) {
		this.mixerClassName = mixerClassName;
	}

	public void setTransposition(double transposition) {
		this.transposition = transposition;
	}

	/**
	 * Writes the instrument and its settings.
	 * 
	 */
	public void write(XMLStreamWriter out) throws XMLStreamException {
		out.writeEmptyElement("instrument");
		out.writeAttribute("insIndex", String.valueOf(insIndex));
		out.writeAttribute("editEnabled", String.valueOf(editEnabled));
		out.writeAttribute("name", name);
		out.writeAttribute("mixerClassName", mixerClassName);
		out.writeAttribute("transposition", String.valueOf(transposition));
	}
}
