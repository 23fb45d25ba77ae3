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
 * The instruments of a score, which staves take by index.
 * 
 */
public class Orchestra {

	final List<MaxScoreInstrument> instruments = new ArrayList<MaxScoreInstrument>();

	public void addInstrument(MaxScoreInstrument instrument) {
		instruments.add(instrument);
	}

	/**
	 * Writes the orchestra and its instruments.
	 * 
	 */
	void write(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("orchestra");
		for (MaxScoreInstrument instrument : instruments)
			instrument.write(out);
		out.writeEndElement();
	}
}
