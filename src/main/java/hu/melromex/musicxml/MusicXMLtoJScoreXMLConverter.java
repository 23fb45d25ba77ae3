package hu.melromex.musicxml;

import com.algomusic.max.MaxScoreInstrument;
import com.algomusic.max.MaxScoreRenderedMessageListener;
import com.softsynth.jmsl.score.KeySignature;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.TimeSignature;

import org.audiveris.proxymusic.Articulations;
import org.audiveris.proxymusic.Attributes;
import org.audiveris.proxymusic.Backup;
import org.audiveris.proxymusic.Barline;
import org.audiveris.proxymusic.Beam;
import org.audiveris.proxymusic.BeamValue;
import org.audiveris.proxymusic.Clef;
import org.audiveris.proxymusic.ClefSign;
import org.audiveris.proxymusic.Direction;
import org.audiveris.proxymusic.DirectionType;
import org.audiveris.proxymusic.Dynamics;
import org.audiveris.proxymusic.Empty;
import org.audiveris.proxymusic.Fermata;
import org.audiveris.proxymusic.FormattedText;
import org.audiveris.proxymusic.Forward;
import org.audiveris.proxymusic.Key;
import org.audiveris.proxymusic.Lyric;
import org.audiveris.proxymusic.MidiInstrument;
import org.audiveris.proxymusic.Notations;
import org.audiveris.proxymusic.Note;
import org.audiveris.proxymusic.Notehead;
import org.audiveris.proxymusic.Ornaments;
import org.audiveris.proxymusic.PageLayout;
import org.audiveris.proxymusic.PageMargins;
import org.audiveris.proxymusic.Pitch;
import org.audiveris.proxymusic.ScorePart;
import org.audiveris.proxymusic.ScorePartwise;
import org.audiveris.proxymusic.Slur;
import org.audiveris.proxymusic.StaffLayout;
import org.audiveris.proxymusic.StartStop;
import org.audiveris.proxymusic.StartStopContinue;
import org.audiveris.proxymusic.Step;
import org.audiveris.proxymusic.Technical;
import org.audiveris.proxymusic.TextElementData;
import org.audiveris.proxymusic.Tie;
import org.audiveris.proxymusic.Time;
import org.audiveris.proxymusic.TimeModification;
import org.audiveris.proxymusic.Transpose;
import org.audiveris.proxymusic.Tremolo;
import org.audiveris.proxymusic.TypedText;
import org.audiveris.proxymusic.UpDownStopContinue;
import org.audiveris.proxymusic.WedgeType;
import org.audiveris.proxymusic.YesNo;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A class to convert MusicXML files to SCA objects.
 * This class requires Java Architecture for XML Binding (JAXB) to function;
 * the JAXB classes are the MusicXML 3.0 binding in the package org.audiveris.proxymusic.
 */
public class MusicXMLtoJScoreXMLConverter {

	/** The implemented version of MusicXML */
	public final static String version = "2012-11-11";
	
	/**
	 * JAXB Unmarshaller used to read XML-files into an internal format,
	 * transforms XML data into JAXB objects.
	 */
	private static Unmarshaller unmarshaller;
	
	/**
	 * The XML transformer, to convert timewise files to partwise.
	 */
	private static Transformer transformer;
	
	/**
	 * Converts the given BigDecimal to a Java double.
	 * 
	 * @param bd a BigDecimal
	 * @return the BigDecimal's double-value if not null,
	 * 0 otherwise.
	 */
	public static double convertToDouble(BigDecimal bd) {
		double result = 0;
		if(bd != null)
			result = bd.doubleValue();
		return result;
	}

	/**
	 * Converts the given BigInteger to a Java int.
	 * 
	 * @param bi a BigInteger
	 * @return the BigInteger's int-value if not null,
	 * 0 otherwise.
	 */
	public static int convertToInt(BigInteger bi) {
		int result = 0;
		if(bi != null)
			result = bi.intValue();
		return result;
	}
	
	/**
	 * Converts the string to a Java int.
	 * 
	 * @param s string to be converted into a number.
	 * @return the string's int-value if not null and is a represents a valid number,
	 * 0 otherwise.
	 */
	public static int convertToInt(String s) {
		int result = 0;
		if(s != null) {
			try {
				result = new Integer(s);
			} catch (NumberFormatException e) { }
		}
		return result;
	}
	
	/**
	 * MusicXML uses 1-based indexing; convert to 0-based indexing
	 */
	public static int convertToIndex(BigInteger bi) {
		int result = 0;
		if(bi != null)
			result = bi.intValue()-1;
		return result;
	}
	
	/**
	 * MusicXML uses 1-based indexing; convert to 0-based indexing
	 */
	public static int convertToIndex(String s) {
		int result = 0;
		if(s != null) {
			try {
				result = new Integer(s)-1;
			} catch (NumberFormatException e) { }
		}
		return result;
	}
	
	/**
	 * Converts a hexadecimal digit into a decimal number
	 */
	private static int convertHexDigitToDecimal(char c) {
		switch (c) {
		case '1' : return 1;
		case '2' : return 2;
		case '3' : return 3;
		case '4' : return 4;
		case '5' : return 5;
		case '6' : return 6;
		case '7' : return 7;
		case '8' : return 8;
		case '9' : return 9;
		case 'A' :
		case 'a' : return 10;
		case 'B' : 
		case 'b' : return 11;
		case 'C' :
		case 'c' : return 12;
		case 'D' :
		case 'd' : return 13;
		case 'E' :
		case 'e' : return 14;
		case 'F' :
		case 'f' : return 15;
		default : return 0;
		}
	}
	
	/**
	 * Converts a 2-digit hexadecimal number into a decimal number
	 */
	private static int convertHexCodeToByte(String s) {
		if(s == null || s.length() > 2)
			return 0;
		if(s.length() == 1)
			s = '0' + s;
		return (convertHexDigitToDecimal(s.charAt(1))) + (convertHexDigitToDecimal(s.charAt(0)) << 4);
	}
	
	/**
	 * Converts the string representation of the color (in the form of #RRGGBB or #AARRGGBB)
	 * to the Java Color format (notice the difference in arrangement of RGB and A!)
	 */
	public static Color convertToColor(String s) {
		int alpha = 255;
		int red = 0;
		int green = 0;
		int blue = 0;
		if(s != null && (s.length() == 7 || s.length() == 9) && s.startsWith("#")) {
			if(s.length() == 9) {
				// AARRGGBB format
				alpha = convertHexCodeToByte(s.substring(1, 3));
				s = s.substring(3);
			} else 
				// RRGGBB format
				s = s.substring(1);
			red = convertHexCodeToByte(s.substring(0, 2));
			green = convertHexCodeToByte(s.substring(2, 4));
			blue = convertHexCodeToByte(s.substring(4));
		}
		return new Color(red,green,blue,alpha);
	}
	
	/**
	 * Calculates the duration of a note of the given type,
	 * in terms of quarter notes (i.e. a 16th note has the duration of
	 * 0.25).
	 */
	public static double convertTypeToDuration(String type, int dots) {
		double duration = 0;

		if(type == null)
			return duration;
		
		type = type.toLowerCase();
		
		if(type.equals("long"))
			duration = 16;
		else if (type.equals("breve"))
			duration = 8;
		else if (type.equals("whole"))
			duration = 4;
		else if (type.equals("half"))
			duration = 2;
		else if (type.equals("quarter"))
			duration = 1;
		else if (type.equals("8th") || type.equals("eighth"))
			duration = 0.5;
		else if (type.equals("16th") || type.equals("sixteenth"))
			duration = 0.25;
		else if (type.equals("32nd") || type.equals("thirtysecond"))
			duration = 0.125;
		else if (type.equals("64th") || type.equals("sixtyforth"))
			duration = 0.0625;
		else if (type.equals("128th") || type.equals("onetwentyeighth"))
			duration = 0.03125;
		else if (type.equals("256th") || type.equals("twofiftysixth"))
			duration = 0.015625;
		
		if(dots > 0) {
			duration = duration * (1 - Math.pow(0.5, dots+1)) / 0.5;
		}
		
		return duration;
	}

	/**
	 * Converts an XML dynamic object into an SCA dynamic "number".
	 */
	public static int convertDynamics(Dynamics d) {
		for (JAXBElement<?> j: d.getPOrPpOrPpp()) {
			String s = j.getName().getLocalPart().toLowerCase();
			if(s.equals("fff"))
				return 8;
			if(s.equals("ff"))
				return 7;
			if(s.equals("f"))
				return 6;
			if(s.equals("mf"))
				return 5;
			if(s.equals("mp"))
				return 4;
			if(s.equals("p"))
				return 3;
			if(s.equals("pp"))
				return 2;
			if(s.equals("ppp"))
				return 1;
		}
		return 0;
	}

	/**
	 * Wrapper for score.getMeasure(score.getCurrentMeasureNumber())
	 * 
	 * @return the current measure of the score.
	 */
	protected Measure getCurrentMeasure() {
		return score.getMeasure(score.getCurrentMeasureNumber());
	}

	/**
	 * Wrapper for score.getMeasure(score.getCurrentMeasureNumber()).getStaff(score.getCurrentStaffNumber())
	 * 
	 * @return the current staff of the current measure of the score.
	 */
	protected Staff getCurrentStaff() {
		return getCurrentMeasure().getStaff(score.getCurrentStaffNumber());
	}

	/**
	 * Wrapper for score.getMeasure(score.getCurrentMeasureNumber()).getStaff(score.getCurrentStaffNumber()).getTrack(score.getCurrentTrackNumber())
	 * 
	 * @return the current track of the current staff of the current measure of the score.
	 */
	protected Track getCurrentTrack() {
		return getCurrentStaff().getTrack(score.getCurrentTrackNumber());
	}
	
	/**
	 * Wrapper for score.getMeasure(score.getCurrentMeasureNumber()).getStaff(staveNumber)
	 * 
	 * @param staveNumber the number of the staff within the current measure of the score.
	 * @return the requested staff of the current measure of the score.
	 */
	protected Staff getStaff(int staveNumber) {
		return score.getMeasure(score.getCurrentMeasureNumber()).getStaff(staveNumber);
	}
	/**
	 * Wrapper for score.getMeasure(score.getCurrentMeasureNumber()).getStaff(parts.get(p.getId()).baseStaff + convertToIndex(staveNumber))
	 * 
	 * @param p current part.
	 * @param staveNumber stave number within the current part.
	 * @return the requested staff of the current measure of the score.
	 */
	protected Staff getStaff(ScorePartwise.Part p, BigInteger staveNumber) {
		return score.getMeasure(score.getCurrentMeasureNumber()).getStaff(convertToIndex(staveNumber) + parts.get(p.getId()).baseStaff);
	}

	/**
	 * Sets the current measure in the score: the one at the measure's position within its part
	 * 
	 * @param m MusicXML measure descriptor
	 */
	protected void gotoMeasure(ScorePartwise.Part.Measure m) {
		for(ScorePartwise.Part p : root.getPart())
			if(p.getMeasure().contains(m))
				score.setCurrentMeasureNumber(p.getMeasure().indexOf(m));
	}

	/**
	 * Sets the current staff in the score
	 * 
	 * @param p current part.
	 * @param i stave number to be set (in terms of the part).
	 */
	protected void gotoStaff(ScorePartwise.Part p, BigInteger i) {
		score.setCurrentStaffNumber(parts.get(p.getId()).baseStaff + convertToIndex(i));
	}

	/**
	 * Converts XML coordinates into JNotatIONS coordinates.
	 * The MusicXML y coordinate is the units from top of the staff;
	 * JNotatIONS coordinate is inches from origin-in-the-middle of the measure.
	 * Also, the MusicXML y coordinate increases towards down.
	 * 
	 * @param pitch SCA pitch
	 * @param value the xml y coordinate to be converted.
	 * @return the converted JNotatIONS coordinate.
	 */
	protected int getY(double pitch, BigDecimal value) {
		if(value == null)
			return 0;
		return (int) (-1.2 * value.intValue());
	}
	
	private HashMap<ScorePart, PartDescriptor> parts;
	private Score score;
	private ScorePartwise root;
	
	/**
	 * Iterates over the part descriptor of the XML document,
	 * to build a skeleton (using the required amount of
	 * staves and tracks) of the SCA object to be built.
	 *
	 * This method should be called after successfully
	 * parsing the MusicXML document using the <code>loadXML</code> method.
	 * Note that there may be more than 1 staves per part,
	 * and that each measure may contain a different
	 * number of staves as specified by the measure's attributes;
	 * the converter-class takes the maximum number of staves to
	 * be built.
	 * 
	 * @param maxScore if <code>true</code>, MaxScore instruments and listeners
	 * are also added to the score.
	 */
	protected void buildScoreSkeleton(boolean maxScore) {
		// Produce easily iterable part and measure lists & count staves per part:
		ArrayList<ScorePart> partList = new ArrayList<ScorePart>();
		HashMap<ScorePart, Integer> stavesInParts = new HashMap<ScorePart,Integer>(); 
		
		for(Object o : root.getPartList().getPartGroupOrScorePart()) {
			if (o instanceof ScorePart) {
				partList.add((ScorePart) o);
			}
		}
		int measures = 0;
		int trackCount = minTrackCount;
		for(ScorePartwise.Part currentPart : root.getPart()) {
			int staveCount = 1;
			for(ScorePartwise.Part.Measure currentMeasure : currentPart.getMeasure()) {
				measures = Math.max(measures, currentPart.getMeasure().size());
				for(Object o : currentMeasure.getNoteOrBackupOrForward()) {
					if(o instanceof Attributes) {
						staveCount = Math.max(staveCount, convertToInt(((Attributes)o).getStaves()));										
					}

				}
				for(Object o : currentMeasure.getNoteOrBackupOrForward()) {
					if( o instanceof Note || o instanceof Direction || o instanceof Forward) {					
						String voice = null;
						if( o instanceof Note ) {
							voice = ((Note)o).getVoice();
						}
						if( o instanceof Direction ) {
							voice = ((Direction)o).getVoice();
						}
						if( o instanceof Forward ) {
							voice = ((Forward)o).getVoice();
						}
						// NOTE and FORWARD 's Voice is an 1-based int, like JScore Track Number
						// DIRECTION 's Voice is an arbitary string we don't know yet
						trackCount = Math.max(trackCount, convertToInt(voice));						
					}
				}
			}
			stavesInParts.put((ScorePart) currentPart.getId(), staveCount);
		}

		// add information about staves to each part descriptor:
		parts = new HashMap<ScorePart,PartDescriptor>();
		int staveCount = 0;
		for (ScorePart currentPart : partList) {
			PartDescriptor newDescriptor = new PartDescriptor();
			newDescriptor.baseStaff = staveCount;
			newDescriptor.staveCount = stavesInParts.get(currentPart);
			staveCount += newDescriptor.staveCount;
			parts.put(currentPart, newDescriptor);
		}
		
		// generate score.
		int width = 800;
		int height = 600;
		if(root.getDefaults() != null && root.getDefaults().getPageLayout() != null) {
			PageLayout pl = root.getDefaults().getPageLayout();
			if(pl.getPageHeight() != null) height = pl.getPageHeight().intValue();
			if(pl.getPageWidth() != null) width = pl.getPageWidth().intValue();
		}
		score = new Score(staveCount,width,height);
		
		// update headers:
		if(root.getWork() != null) {
			score.setName(root.getWork().getWorkTitle());
			score.setScoreSubtitle(root.getMovementTitle());
		} else {
			score.setName(root.getMovementTitle());
		}
		
		if(root.getIdentification() != null) {
			for(TypedText creator : root.getIdentification().getCreator())
				if("composer".equalsIgnoreCase(creator.getType()))
					score.setComposer(creator.getValue());
			for(TypedText rights : root.getIdentification().getRights())
				score.setCopyright(rights.getValue());
		}
		
		if(root.getDefaults() != null) {
			if(root.getDefaults().getPageLayout() != null) {
				for(PageMargins pm : root.getDefaults().getPageLayout().getPageMargins()) {
					if( pm.getTopMargin() != null ) score.setTopMargin(pm.getTopMargin().doubleValue());
					if( pm.getBottomMargin() != null ) score.setBottomMargin(pm.getBottomMargin().doubleValue());
					if( pm.getLeftMargin() != null ) score.setLeftMargin(pm.getLeftMargin().doubleValue());
					if( pm.getRightMargin() != null ) score.setRightMargin(pm.getRightMargin().doubleValue());
				}
			}
			// System and staff layouts are ignored.
			root.getDefaults().getSystemLayout();
			if(root.getDefaults().getStaffLayout() != null) {
				for(StaffLayout sl : root.getDefaults().getStaffLayout()) {
					sl.getNumber();
				}
			}
		}
		/* lyric, defaults, and appearances are not implemented. */

		score.setOrchestra(new Orchestra());

		if (maxScore) {
			for (int i = 0; i != staveCount; i++) {
				MaxScoreInstrument newInstrument = new MaxScoreInstrument();
				newInstrument.setInsIndex(i);
				newInstrument.setEditEnabled(true);
				newInstrument.setName("MaxScoreIns-" + i);
				newInstrument.setMixerClassName("com.softsynth.jmsl.NullMixer");
				newInstrument.setTransposition(0);
				score.getOrchestra().addInstrument(newInstrument);
			}
		}

		score.setNumTracksPerStaff(trackCount);
		
		for(;measures != 0; measures--) {
			score.addMeasure();
			score.setCurrentMeasureNumber(score.size() - 1);

			for (int i = staveCount; i != 0;) {
				i--;
				Staff currentStaff = getStaff(i);
				if (currentStaff.getInstrument() == null) {
					int partIndex;
					PartDescriptor pd;
					// find part from stave - inefficient.
					for(partIndex = 0; 
						partIndex < partList.size() &&
						(i < (pd = parts.get(partList.get(partIndex))).baseStaff ||
						pd.baseStaff + pd.staveCount <= i);
						partIndex++) { }
					currentStaff.setInstrumentIndex(partIndex);
					currentStaff.setInstrument();
				}
				currentStaff.removeAll();
				for (int j = trackCount; j != 0; j--) {
					currentStaff.addTrack();
				}
			}
		}
		if (maxScore) {
			MaxScoreRenderedMessageListener messageListener = new MaxScoreRenderedMessageListener();
			score.addUserBean(messageListener);
		}
	}
	
	/**
	 * Fills the score data structure with actual data.
	 */
	protected void parse() {
		HashSet<Integer> parsedMeasureSet = new HashSet<Integer>();
		for(ScorePartwise.Part currentPart : root.getPart()) {
			gotoStaff(currentPart,null);
			FormattedText textToSet = null;
			double invDivisions = 1; /* folyton szorozni kell, permultal */
			double velocity = 0.8; /* default velocity */
			HashMap<Integer, WedgeType> wedgeMap = new HashMap<Integer, WedgeType>();
			HashMap<Integer, HashMap<Integer, UpDownStopContinue>> ottavaMap = new HashMap<Integer, HashMap<Integer, UpDownStopContinue>>();
			HashMap<Integer, StartStopContinue> slurMap = new HashMap<Integer, StartStopContinue>();
			/* todo: beamMap */
			int dynamicsToSet = 0;
			int staveCount = parts.get((ScorePart) currentPart.getId()).staveCount;
			int baseStaff = parts.get((ScorePart) currentPart.getId()).baseStaff;
			
			/** set default volume for this part */
			for(Object midiDeviceAndMidiInstrument : ((ScorePart)currentPart.getId()).getMidiDeviceAndMidiInstrument()) {
				if(midiDeviceAndMidiInstrument instanceof MidiInstrument) {
					MidiInstrument midiInstrument = (MidiInstrument)midiDeviceAndMidiInstrument;
					if(midiInstrument.getVolume() != null)
						velocity = midiInstrument.getVolume().doubleValue() / 100;
				}
			}
			
			for(int i = 0; i != staveCount; i++) {
				wedgeMap.put(i, WedgeType.STOP);
				ottavaMap.put(i, new HashMap<Integer, UpDownStopContinue>());
			}
			for(ScorePartwise.Part.Measure currentMeasure : currentPart.getMeasure()) {
				gotoMeasure(currentMeasure);
				if(score.getCurrentMeasureNumber() != 0) {
					Measure lastMeasure = score.getMeasure(score.getCurrentMeasureNumber() - 1);
					Measure activeMeasure = getCurrentMeasure();
					if(!parsedMeasureSet.contains(activeMeasure.getMeasureIndex())) {
						activeMeasure.setTimeSig(lastMeasure.getTimeSig());
						activeMeasure.setTempo(lastMeasure.getTempo());
						parsedMeasureSet.add(activeMeasure.getMeasureIndex());
					}
					/* ugyanazok a staff-beallitasok nem ismeteljuk meg :/ */
					for(int k = baseStaff; k < baseStaff+staveCount; k++) {
						activeMeasure.getStaff(k).setClef(lastMeasure.getStaff(k).getClef());
						activeMeasure.getStaff(k).setKeySignature(lastMeasure.getStaff(k).getKeySignature());
						activeMeasure.getStaff(k).setTransposition(lastMeasure.getStaff(k).getTransposition());
					}
				}
				double currentTime = 0;
				for(Object o : currentMeasure.getNoteOrBackupOrForward()) {
					if(o instanceof Attributes) {
						Attributes attr = (Attributes)o;
						double currentDivisions = convertToDouble(attr.getDivisions());
						if(currentDivisions != 0) {
							invDivisions = 1/currentDivisions;
						}
						
						for(Clef currentElement : attr.getClef()) {
							ClefSign clefSign = currentElement.getSign();
							BigInteger line = currentElement.getLine();
							if(clefSign != null) {
								com.softsynth.jmsl.score.Clef newScoreObject = com.softsynth.jmsl.score.Clef.TREBLE_CLEF;
								String s = clefSign.value().toLowerCase();
								if(s.equals("f"))
									newScoreObject = com.softsynth.jmsl.score.Clef.BASS_CLEF;
								if(s.equals("c") && line != null) {
									switch(line.intValue()) {
									case 3: newScoreObject = com.softsynth.jmsl.score.Clef.ALTO_CLEF;
									break;
									case 4: newScoreObject = com.softsynth.jmsl.score.Clef.TENOR_CLEF;
									break;
									}
								}
								if(s.equals("percussion"))
									newScoreObject = com.softsynth.jmsl.score.Clef.PERCUSSION_CLEF;
								
								if(currentElement.getNumber() != null) {
									getStaff(currentPart, currentElement.getNumber()).setClef(newScoreObject);
								} else {
									int countingEnd = parts.get((ScorePart) currentPart.getId()).baseStaff + parts.get((ScorePart) currentPart.getId()).staveCount;
									for(int currentStave = parts.get((ScorePart) currentPart.getId()).baseStaff; currentStave != countingEnd; currentStave++) {
										getCurrentMeasure().getStaff(currentStave).setClef(newScoreObject);
									}
								}
							}
						}
						for(Key currentElement : attr.getKey()) {
							if(currentElement.getFifths() != null) {
								int fifths = currentElement.getFifths().intValue();

								KeySignature newScoreObject = new KeySignature();
								if(fifths < 0)
									newScoreObject.setKeySignatureType(1); // flats
								else
									newScoreObject.setKeySignatureType(0); // sharps

								newScoreObject.setNumAccidentals(Math.abs(fifths));


								if(currentElement.getNumber() != null) {
									getStaff(currentPart, currentElement.getNumber()).setKeySignature(newScoreObject);
								} else {
									int countingEnd = parts.get((ScorePart) currentPart.getId()).baseStaff + parts.get((ScorePart) currentPart.getId()).staveCount;
									for(int currentStave = parts.get((ScorePart) currentPart.getId()).baseStaff; currentStave != countingEnd; currentStave++) {
										getCurrentMeasure().getStaff(currentStave).setKeySignature(newScoreObject);
									}
								}
							}
						}
						for(Time currentElement : attr.getTime()) {
							Integer numerator = null, denominator = null;
							for(JAXBElement<String> e : currentElement.getTimeSignature()) {
								if(e.getName().getLocalPart().equalsIgnoreCase("beats"))
									try {
										numerator = new Integer(e.getValue());
									} catch (NumberFormatException nfe) { }
								if(e.getName().getLocalPart().toLowerCase().equalsIgnoreCase("beat-type"))
									try {
										denominator = new Integer(e.getValue());
									} catch (NumberFormatException nfe) { }
							}
							if(numerator != null && denominator != null) {
								TimeSignature newScoreObject = new TimeSignature(numerator, denominator);
								getCurrentMeasure().setTimeSig(newScoreObject);
							}
						}
						for(Transpose currentElement : attr.getTranspose()) {
							double transposition = convertToDouble(currentElement.getChromatic())+12*convertToInt(currentElement.getOctaveChange());
							if(currentElement.getNumber() != null) {
								getStaff(currentPart, currentElement.getNumber()).setTransposition(transposition);
							} else {
								int countingEnd = parts.get((ScorePart) currentPart.getId()).baseStaff + parts.get((ScorePart) currentPart.getId()).staveCount;
								for(int currentStave = parts.get((ScorePart) currentPart.getId()).baseStaff; currentStave != countingEnd; currentStave++) {
									getCurrentMeasure().getStaff(currentStave).setTransposition(transposition);
								}
							}
						}
					}

					if(o instanceof Barline) {
						Barline barline = (Barline)o;
						if(barline.getRepeat() != null) {						
							switch(barline.getRepeat().getDirection()) {
							case BACKWARD:
								getCurrentMeasure().setRepeatEnd(true);
								BigInteger times = barline.getRepeat().getTimes();
								if(times!=null && times.intValue() > 1)
									getCurrentMeasure().setNumRepeats(times.intValue()-1);
								break;
							case FORWARD:
								getCurrentMeasure().setRepeatStart(true);
								break;
							}
						}
						if(barline.getBarStyle() != null) {
							switch(barline.getBarStyle().getValue()) {
								case LIGHT_LIGHT: 
									getCurrentMeasure().setDoubleBar(true);
									/* use double bar instead of light-light */
									break;
								
								case LIGHT_HEAVY:
									getCurrentMeasure().setPeriodDoubleBar(true);
									break;
								case NONE:
									getCurrentMeasure().setBarNone(true);
									break;
								case HEAVY_HEAVY:
									getCurrentMeasure().setDoubleBar(true);
									/* use double bar instead of heavy-heavy... */
									break;
							}
						}
					}

					if(o instanceof Direction) {
						int currentStave = convertToIndex(((Direction)o).getStaff());
						for(DirectionType dt : ((Direction)o).getDirectionType()) {
							for(Dynamics d : dt.getDynamics()) {
								int i = convertDynamics(d);
								if(i != 0) {
									dynamicsToSet = i;
								}
							}
							if(dt.getMetronome() != null) {
								String beatUnit = "";
								int dotCount = 0;
								double perMinute = 0;
								for(Object content : dt.getMetronome().getBeatUnit()) {
									if(content instanceof String)
										beatUnit = (String)content;
									if(content instanceof Empty)
										dotCount++;
								}
								if(dt.getMetronome().getPerMinute() != null)
									perMinute = Double.parseDouble(dt.getMetronome().getPerMinute().getValue());
								getCurrentMeasure().setTempo(convertTypeToDuration(beatUnit, dotCount)*perMinute);
							}
							if(dt.getWedge() != null) {
								switch(dt.getWedge().getType()) {
								case CRESCENDO:
									wedgeMap.put(currentStave, WedgeType.CRESCENDO);
									break;
								case DIMINUENDO:
									wedgeMap.put(currentStave, WedgeType.DIMINUENDO);
									break;
								case STOP:
									wedgeMap.put(currentStave, WedgeType.STOP);
									break;
								}
							}
							if(dt.getOctaveShift() != null) {
								switch(dt.getOctaveShift().getType()) {
								case UP:
									ottavaMap.get(currentStave).put(dt.getOctaveShift().getNumber(), UpDownStopContinue.DOWN); /* I don't know why yet... vOv */
									break;
								case DOWN:
									ottavaMap.get(currentStave).put(dt.getOctaveShift().getNumber(), UpDownStopContinue.UP); /* dunno why, but it is how it is */
									break;
								case STOP:
									ottavaMap.get(currentStave).remove(dt.getOctaveShift().getNumber());
									break;	
								}								
							}
							for(FormattedText ft : dt.getWords()) {
								textToSet = ft;
							}
						}
						if(((Direction)o).getSound() != null) {
							if(((Direction)o).getSound().getTempo() != null) {
								getCurrentMeasure().setTempo(((Direction)o).getSound().getTempo().doubleValue());
							}
						}
					}
					if(o instanceof Backup) {
						currentTime -= convertToDouble(((Backup)o).getDuration())*invDivisions;
					}
					if(o instanceof Forward) {
						currentTime += convertToDouble(((Forward)o).getDuration())*invDivisions;
					}
					if(o instanceof Note) {
						Note xmlNote = (Note)o;

						if(xmlNote.getGrace() != null) {
							if(convertToDouble(xmlNote.getGrace().getMakeTime()) == 0) {
								/** no-time grace notes are not yet implemented, so skip them */
								continue;
							}
						}
						if(xmlNote.getStaff() != null) {
							gotoStaff(currentPart,xmlNote.getStaff());
						}
						int currentStave = score.getCurrentStaffNumber() - parts.get((ScorePart) currentPart.getId()).baseStaff;
						if(xmlNote.getVoice() != null) {
							score.setCurrentTrackNumber(convertToIndex(xmlNote.getVoice()));
						}

						double holdTime = invDivisions;
						double jmslPitch = 0;
						Step step = null;
						double alter = 0.0;

						if( xmlNote.getDuration() != null )
							holdTime *= xmlNote.getDuration().doubleValue();
						
						Pitch xmlPitch = xmlNote.getPitch();

						if( xmlPitch != null ) {
							step = xmlPitch.getStep();
							switch( step ) {
								case A:
									jmslPitch = 21.0;
									break;
								case B:
									jmslPitch = 23.0;
									break;
								case C:
									jmslPitch = 12.0;
									break;
								case D:
									jmslPitch = 14.0;
									break;
								case E:
									jmslPitch = 16.0;
									break;
								case F:
									jmslPitch = 17.0;
									break;
								case G:
									jmslPitch = 19.0;
									break;
							}
							jmslPitch += xmlPitch.getOctave() * 12.0;
							alter = convertToDouble(xmlPitch.getAlter());
							jmslPitch += alter;
						}

						if( xmlNote.getRest() != null ) {
							// REST. jmslPitch = 0.
							jmslPitch = 0.0;
						}

						double duration = holdTime;
						if( xmlNote.getType() != null ) {
							duration = convertTypeToDuration(xmlNote.getType().getValue() , xmlNote.getDot().size());
							if( xmlNote.getTimeModification() != null ) {
								TimeModification tm = xmlNote.getTimeModification();
								if( tm.getNormalNotes() != null && tm.getActualNotes() != null ) {
									duration *= tm.getNormalNotes().doubleValue() / tm.getActualNotes().doubleValue();
								}
							}
						}

						Color noteHeadColor = null;
						Integer noteHeadType = null;
						if( xmlNote.getNotehead() != null ) {
							Notehead nh = xmlNote.getNotehead();
							noteHeadColor = convertToColor(nh.getColor());
							boolean isFilled = nh.getFilled() == null || nh.getFilled() == YesNo.YES;
							if( nh.getValue() != null ) {
								switch( nh.getValue() ) {
									case SLASH: // Slash
									case SLASHED: 	
										noteHeadType = 12;
										break;
									case TRIANGLE: 	
										noteHeadType = isFilled ? 8 : 7;
										break;
									case DIAMOND:
										noteHeadType = isFilled ? 6 : 5;
										break;
									case SQUARE:
									case RECTANGLE:
										noteHeadType = 11;
										break;
									case CROSS:
									case X:
										noteHeadType = 2;
										break;
									case CIRCLE_X: 
										noteHeadType = 3;
										break;
									case INVERTED_TRIANGLE: 
										noteHeadType = 
											isFilled ? 
											10 :
												9;
										break;
									// other notehead values are not mapped
									default:
										noteHeadType = null;
								}
							}
						}

						Track currentTrack = getCurrentTrack();
						com.softsynth.jmsl.score.Note jmslNote = null;
						if (currentTrack.getChildren().isEmpty() == false) {
							jmslNote = (com.softsynth.jmsl.score.Note) currentTrack
									.getChildren().lastElement();
						}

						if ((jmslNote == null && currentTime != 0)
								|| (jmslNote != null && currentTrack
										.getEndTimeOfNote(jmslNote) < currentTime)) {
							// new measure, at least; insert empty note.
							double restToInsert = currentTime;
							if (jmslNote != null) {
								restToInsert -= currentTrack
										.getEndTimeOfNote(jmslNote)
										- currentTrack.getStartTime() ;
							}
							score.addNote(restToInsert, 0, 0, restToInsert);
						}

						if (xmlNote.getChord() == null) {
							// normal note construction:
							jmslNote = score.addNote(duration, jmslPitch,
									velocity, holdTime);
							currentTime += duration;
						} else {
							// chord construction:
							double lastTime = currentTime - duration;
							if (currentTrack.isEmpty() == true
									|| currentTrack.getFirstNoteAfterTime(lastTime) == null) {
								// there wasn't any note earlier than the
								// current chord's beginning. Nevertheless,
								// we push ahead by adding the new note
								// on the top of the list.
								// Without this, we would have problems with the first notes of the score (no notes at all)
								// and also notes in the beginning of the score, preceded by rests.
								jmslNote = score.addNote(duration, jmslPitch,
										velocity, holdTime);
							} else {
								// chord relations.
								// find first note in the chord, clone n over
								// it.
								com.softsynth.jmsl.score.Note rootNote = currentTrack.getFirstNoteAfterTime(lastTime);
								jmslNote = com.softsynth.jmsl.score.Note.cloneNote(rootNote);
								jmslNote.setData(duration, jmslPitch, velocity, holdTime);
								rootNote.addInterval(jmslNote);
							}
						}

						if (noteHeadType != null)
							jmslNote.setNoteHeadType(noteHeadType);
						if (noteHeadColor != null)
							jmslNote.setNoteheadColor(noteHeadColor);

						jmslNote.setAccPref(0);
						if (alter < 0)
							jmslNote.setAccPref(1);
						jmslNote.setAltEnharmonicSpelling(false);
						if (Math.abs(alter) > 1
								|| step != null		// step is null, if jmslNote is a rest.
								&& (alter == 1 && (step == Step.E || step == Step.B)
								|| alter == -1 && (step == Step.F || step == Step.C))) {
							jmslNote.setAltEnharmonicSpelling(true);
						}
						jmslNote.setAcc(0);
						jmslNote.setAccHidden(true);
						// from the alter value (in half-tone quarters) to SCA accidental level
						switch ((int) (alter * 2)) {
						case -4:
							jmslNote.setAcc(4);
							break;
						case -3:
							jmslNote.setAcc(7);
							break;
						case -2:
							jmslNote.setAcc(2);
							break;
						case -1:
							jmslNote.setAcc(6);
							break;
						case 1:
							jmslNote.setAcc(8);
							break;
						case 2:
							jmslNote.setAcc(1);
							break;
						case 3:
							jmslNote.setAcc(9);
							break;
						case 4:
							jmslNote.setAcc(5);
							break;
						default:
							break;
						}

						if (xmlNote.getAccidental() != null) {
							// set the explicit accidental
							jmslNote.setAccHidden(false);
							switch (xmlNote.getAccidental().getValue()) {
							case SHARP:
							case NATURAL_SHARP:
								jmslNote.setAcc(1);
								break;
							case NATURAL:
								jmslNote.setAcc(3);
								break;
							case FLAT:
							case NATURAL_FLAT:
								jmslNote.setAcc(2);
								break;
							case DOUBLE_SHARP:
							case SHARP_SHARP:
								jmslNote.setAcc(5);
								break;
							case FLAT_FLAT:
								jmslNote.setAcc(4);
								break;
							case QUARTER_FLAT:
								jmslNote.setAcc(6);
								break;
							case QUARTER_SHARP:
								jmslNote.setAcc(8);
								break;
							case THREE_QUARTERS_FLAT:
								jmslNote.setAcc(7);
								break;
							case THREE_QUARTERS_SHARP:
								jmslNote.setAcc(9);
								break;
							}
						}

						if (xmlNote.getBeam().size() != 0) {
							for (Beam currentBeam : xmlNote.getBeam()) {
								if (currentBeam.getValue() == BeamValue.BEGIN
										|| currentBeam.getValue() == BeamValue.CONTINUE) {
									jmslNote.setBeamedOut(true);
									break;
								}
							}
						}

						switch (wedgeMap.get(currentStave)) {
						case CRESCENDO:
							jmslNote.setCrescOut(true);
							break;
						case DIMINUENDO:
							jmslNote.setDecrescOut(true);
							break;
						case STOP:
						default:
							jmslNote.setCrescOut(false);
						}

						for (UpDownStopContinue udsc : ottavaMap.get(
								currentStave).values()) {
							switch (udsc) {
							case UP: // stored for an XML "down" shift
								jmslNote.set8va(true);
								jmslNote.setPitchData(jmslNote.getPitchData() - 12);
								break;
							case DOWN: // stored for an XML "up" shift
								jmslNote.set8vb(true);
								jmslNote.setPitchData(jmslNote.getPitchData() + 12);
								break;
							default:
							}
						}

						for (Tie t : xmlNote.getTie()) {
							if (t.getType() == StartStop.START)
								jmslNote.setTiedOut(true);
							if (t.getType() == StartStop.STOP)
								jmslNote.setTiedOut(false);
						}

						if (xmlNote.getStem() != null) {
							switch (xmlNote.getStem().getValue()) {
							case DOWN: 	// stems down
								jmslNote.setStemInfoOverride(2);
								break;
							case UP: 	// stems up
								jmslNote.setStemInfoOverride(1);
								break;
							case NONE:
								jmslNote.setStemInfoOverride(0);
							// unhandled: DOUBLE
							}
						}

						if (textToSet != null) {
							jmslNote.setText(textToSet.getValue());
							jmslNote.setTextOffsetY(getY(jmslNote.getPitchData(), textToSet.getDefaultY()));
							textToSet = null;
						}

						if (xmlNote.getLyric().size() != 0) {	// TODO: lyric numbering...
							Lyric l = xmlNote.getLyric().get(0);
							String s = "";
							for (Object text : l.getElisionAndSyllabicAndText()) {
								if (text instanceof TextElementData) {
									if(!s.isEmpty())
										s += '-';
									s += ((TextElementData)text).getValue();
								}
							}
							jmslNote.setText(s);
							jmslNote.setTextOffsetY(getY(jmslNote.getPitchData(), l.getDefaultY()));
						}

						boolean isAccented = false, isStrongAccented = false, isTenuto = false, isStaccato = false;
						for (Notations currentNotation : xmlNote.getNotations()) {
							for(Object n : currentNotation.getTiedOrSlurOrTuplet()) {
								if(n instanceof Slur) {
									Slur s = (Slur)n;
									slurMap.put(s.getNumber(), s.getType());
								}
								if(n instanceof Dynamics) {
									int i = convertDynamics((Dynamics)n);
									if(i != 0) {
										dynamicsToSet = i;
									}
								}
								if(n instanceof Articulations) {
									for(JAXBElement<?> j : ((Articulations)n).getAccentOrStrongAccentOrStaccato()) {
										if(j.getName().getLocalPart().equalsIgnoreCase("accent"))
											isAccented = true;
										if(j.getName().getLocalPart().equalsIgnoreCase("strong-accent"))
											isStrongAccented = true;
										if(j.getName().getLocalPart().equalsIgnoreCase("staccato"))
											isStaccato = true;
										if(j.getName().getLocalPart().equalsIgnoreCase("tenuto"))
											isTenuto = true;
									}
								}
								if(n instanceof Fermata) {
									/* TODO: take care of fermata shape! */
									jmslNote.addMark(8);
								}
								if(n instanceof Ornaments) {
									for(JAXBElement<?> j : ((Ornaments)n).getTrillMarkOrTurnOrDelayedTurn()) {
										if(j.getName().getLocalPart().equalsIgnoreCase("mordent"))
											jmslNote.addMark(14);
										if(j.getName().getLocalPart().equalsIgnoreCase("inverted-mordent"))
											jmslNote.addMark(15);
										if(j.getName().getLocalPart().equalsIgnoreCase("trill-mark"))
											jmslNote.addMark(10);
										if(j.getName().getLocalPart().equalsIgnoreCase("tremolo")) {
											if(j.getValue() != null) {
												try {
													switch(((Tremolo)j.getValue()).getValue()) {
													case 1 : jmslNote.addMark(16); break;
													case 2 : jmslNote.addMark(17); break;
													case 3 : jmslNote.addMark(18); break;
													default :
													}
												} catch (NumberFormatException nfe) { }
											}
										}
									}
								}
								if(n instanceof Technical) {
									for(JAXBElement<?> j : ((Technical)n).getUpBowOrDownBowOrHarmonic()) {
										if(j.getName().getLocalPart().equalsIgnoreCase("harmonic"))
											jmslNote.addMark(9);
									}
								}
							}
						}
						
						// combined articulations map to a single mark
						if(isAccented && !isStrongAccented && isStaccato && !isTenuto)
							jmslNote.addMark(5);
						else if(isAccented && !isStrongAccented && !isStaccato && isTenuto)
							jmslNote.addMark(6);
						else if(!isAccented && isStrongAccented && isStaccato && !isTenuto)
							jmslNote.addMark(7);
						else {
							if(isAccented)
								jmslNote.addMark(1);
							if(isStrongAccented)
								jmslNote.addMark(4);
							if(isStaccato)
								jmslNote.addMark(2);
							if(isTenuto)
								jmslNote.addMark(3);
						}
						
						jmslNote.setDynamic(dynamicsToSet);
						dynamicsToSet = 0;

						jmslNote.setSlurredOut(false);

						for (StartStopContinue c : slurMap.values()) {
							// STOP -- do nothing.
							if (c == StartStopContinue.START || c == StartStopContinue.CONTINUE) {
								jmslNote.setSlurredOut(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the DOCTYPE line from the XML source.
	 * 
	 * Copies the UTF-8 source into a new buffer, line by line, skipping every line
	 * from the one containing <code>&lt;!DOCTYPE</code> to the first line
	 * containing a <code>&gt;</code> character.
	 * 
	 * @param source InputStream.
	 * @return StringReader with the DOCTYPE-line of the input stream
	 * removed.
	 */
	public StringReader removeDoctype(InputStream source) {
		LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(source, StandardCharsets.UTF_8));
		StringWriter stringWriter = new StringWriter();
		String currentLine;
		boolean removeLine = false;
		
		try {
			for(currentLine = lineNumberReader.readLine(); currentLine != null; currentLine = lineNumberReader.readLine()) {
				if(currentLine.indexOf("<!DOCTYPE") != -1) removeLine = true;
				if(!removeLine) stringWriter.append(currentLine).append('\n');
				if(currentLine.indexOf(">") != -1) removeLine = false;
			}
		} catch (IOException e) { }
		
		return new StringReader(stringWriter.toString());
	}
	
	/**
	 * Converts a timewise stream to a partwise score.
	 *
	 * The stylesheet is expected to be in a file timepart.xsl, in the run path.
	 * 
	 * @param originalSource InputStream originated either from
	 * an score-partwise XML document, or from a timewise document.
	 * @return original input stream for partwise input, or the
	 * corresponding partwise XML document for time-wise input,
	 * <code>null</code> on parse error.
	 */
	public InputStream convertToPartwise(InputStream originalSource) {
		BufferedInputStream source = new BufferedInputStream(originalSource);
		source.mark(Integer.MAX_VALUE);
		
		try {						
			// extract root tag from stream
			LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(source));
			boolean isTimewise = false;
			String currentLine = lineNumberReader.readLine();
			
			while(currentLine != null) {
				int commentIndex = currentLine.indexOf("<!--");
				int timewiseIndex = currentLine.indexOf("<score-timewise");
				int partwiseIndex = currentLine.indexOf("<score-partwise");
				
				if((timewiseIndex == -1 && partwiseIndex == -1) || (commentIndex != -1
						&& (commentIndex <= timewiseIndex || timewiseIndex == -1)
						&& (commentIndex <= partwiseIndex || partwiseIndex == -1))) {
					if(commentIndex != -1) {
						
						/* remove comments: */
						
						do {
							commentIndex = currentLine.indexOf("-->");
							if(commentIndex == -1) currentLine = lineNumberReader.readLine();
						} while(currentLine != null && commentIndex == -1);
						if(currentLine != null) {					
							currentLine = currentLine.substring(commentIndex+3);
							if(currentLine.length() == 0) currentLine = lineNumberReader.readLine(); 
						}
					} else {
						currentLine = lineNumberReader.readLine();
					}
				} else {
					isTimewise = (timewiseIndex < partwiseIndex && timewiseIndex != -1) || partwiseIndex == -1;
					currentLine = null;
				}
			}
			source.reset();
			if(isTimewise)										
				// wow! TIMEwise!?
				try {
					if(transformer == null) {
						TransformerFactory tf = TransformerFactory.newInstance();
						Templates timePartStylesheet = tf.newTemplates(new StreamSource(new File("timepart.xsl")));
						transformer = timePartStylesheet.newTransformer();
					}
					ByteArrayOutputStream xmlOutputStream = new ByteArrayOutputStream();
					transformer.transform(new SAXSource(createXMLReader(), new InputSource(source)),new StreamResult(xmlOutputStream));
					return new ByteArrayInputStream(xmlOutputStream.toByteArray());
					
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
					return null;
				} catch (TransformerException e) {
					e.printStackTrace();
					return null;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					return null;
				} catch (SAXException e) {
					e.printStackTrace();
					return null;
				}
			else
				// *phew* it is PARTwise
				return source;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Creates the XML reader used for reading timewise documents;
	 * the DOCTYPE is accepted, but external DTDs and entities are not loaded.
	 */
	private static XMLReader createXMLReader() throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}
	
	/**
	 * Loads an uncompressed MusicXML document.
	 * 
	 * To use this method, you must supply an InputStream object;
	 * File- and String-input streams can be retrieved using
	 * <code>(new FileInputStream(f) or new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)</code>.
	 *
	 * Timewise score files are converted to partwise before parsing.
	 */
	public void loadXML(InputStream source, boolean maxScore)  {
			InputStream streamToParse = convertToPartwise(source);
			
			if (streamToParse != null) {
				try {
					root = (ScorePartwise) unmarshaller.unmarshal(removeDoctype(streamToParse));
					buildScoreSkeleton(maxScore);
					parse();
				} catch (JAXBException e) {
					// cannot unmarshal?
					e.printStackTrace();
				}
			}
	}

	/**
	 * Gets the generated score object.
	 *
	 * @return generated score object.
	 */
	public Score getScore() {
		return score;
	}
	
	/**
	 * Structure to describe a part in MusicXML.
	 * Current implementation only saves the number of staves
	 * and the base index (i.e. the number of staves preceding
	 * this one).
	 */
	class PartDescriptor {
		// base number of staff for a particular part. Required in order to build the score.
		public int baseStaff;
		// number of staves in part. baseStaff + staveCount is the whole stave count.
		public int staveCount;
	}
	
	/**
	 * Contstructor for MusicXMLtoJScoreXMLConverter.
	 */
	public MusicXMLtoJScoreXMLConverter() {
		try {
			if(unmarshaller == null) {
				JAXBContext jc = JAXBContext.newInstance("org.audiveris.proxymusic");
				Unmarshaller newUnmarshaller = jc.createUnmarshaller();
				newUnmarshaller.setAttachmentUnmarshaller(null);
				newUnmarshaller.setSchema(null);
				unmarshaller = newUnmarshaller;
			}
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		setMinTrackCount(2);
	}
	
	private int minTrackCount;
	
	public int getMinTrackCount() {
		return minTrackCount;
	}
	
	public void setMinTrackCount(int newMinTrackCount) {
		if(newMinTrackCount < 0) return;
		minTrackCount = newMinTrackCount;
	}

}
