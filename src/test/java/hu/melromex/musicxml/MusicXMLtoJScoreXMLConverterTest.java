/*
 * Drives the converter as a library through small MusicXML documents built from strings, plus one
 * sample file, and checks the score XML it saves. Each test goes through convert, which loads the
 * source, saves the score to a temporary file and parses it back, so the assertions see the
 * written XML rather than objects in memory. The string builders nest: note goes inside measure,
 * measures form a part, and convert(String...) wraps the parts into a partwise score. Assertions
 * read attributes by XPath with values and count, mostly at the paths that note(int) builds.
 */
package hu.melromex.musicxml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Tests of {@link MusicXMLtoJScoreXMLConverter} used as a library: each converts a MusicXML document
 * and reads the saved score XML.
 * 
 */
class MusicXMLtoJScoreXMLConverterTest {

	/**
	 * Converts <code>source</code>, with <code>minTrackCount</code> set, and parses the saved score.
	 * 
	 */
	static Document convert(InputStream source, int minTrackCount) throws Exception {
		// A fresh converter for each call, so no state carries from one conversion to the next.
		MusicXMLtoJScoreXMLConverter converter = new MusicXMLtoJScoreXMLConverter();
		converter.setMinTrackCount(minTrackCount);
		converter.loadXML(source, false);
		// The score is saved to a real file and read back, so the tests check what save writes;
		// deleteOnExit removes the file when the JVM ends.
		File saved = File.createTempFile("converted", ".xml");
		saved.deleteOnExit();
		converter.getScore().save(saved.getPath());
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(saved);
	}

	/**
	 * Converts a partwise document of one part for each argument, which holds that part's measures.
	 * 
	 */
	static Document convert(String... parts) throws Exception {
		// Part i gets the id "P" + i both in the part list and on its part element, so every part
		// refers to a declared score-part.
		String partList = "", partData = "";
		for (int i = 0; i != parts.length; i++) {
			partList += "<score-part id=\"P" + i + "\"><part-name>P</part-name></score-part>";
			partData += "<part id=\"P" + i + "\">" + parts[i] + "</part>";
		}
		String xml = "<score-partwise version=\"3.0\"><part-list>" + partList + "</part-list>" + partData + "</score-partwise>";
		// Every string-built score converts with a minimum track count of 2.
		return convert(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 2);
	}

	/**
	 * A measure, with divisions 2 in the first, holding <code>content</code>.
	 * 
	 */
	static String measure(int number, String content) {
		// Only measure 1 declares divisions, 2 per quarter, so a duration of 2 is one beat, 1.0 in
		// the saved score; later measures rely on the divisions carrying over.
		return "<measure number=\"" + number + "\">" + (number == 1 ? "<attributes><divisions>2</divisions></attributes>" : "")
				+ content + "</measure>";
	}

	/**
	 * A note of voice 1 in octave 4, a quarter unless <code>more</code> gives a type.
	 * 
	 */
	static String note(String step, String alter, String more) {
		// With duration 2 at divisions 2, each note lasts 1.0. A type in more replaces the default
		// quarter so the note holds only one type; more goes after the voice, where notations,
		// stems, beams and ties are placed.
		return "<note><pitch><step>" + step + "</step>" + (alter.isEmpty() ? "" : "<alter>" + alter + "</alter>")
				+ "<octave>4</octave></pitch><duration>2</duration><voice>1</voice>"
				+ (more.contains("<type>") ? "" : "<type>quarter</type>") + more + "</note>";
	}

	/**
	 * A direction holding <code>content</code>.
	 * 
	 */
	static String direction(String content) {
		return "<direction>" + content + "</direction>";
	}

	/**
	 * @return the path of the <code>n</code>th note of the first track of the first staff of the first measure
	 */
	static String note(int n) {
		// XPath positions start at 1, so note(1) is the first note.
		return "/score/measure[1]/staff[1]/track[1]/note[" + n + "]";
	}

	/**
	 * @return the values of the <code>attributes</code> of the element at <code>path</code> in <code>score</code>,
	 * separated by spaces
	 */
	static String values(Document score, String path, String... attributes) throws Exception {
		String result = "";
		for (String attribute : attributes)
			result += (result.isEmpty() ? "" : " ") + XPathFactory.newInstance().newXPath().evaluate(path + "/@" + attribute, score);
		return result;
	}

	/**
	 * @return the number of nodes at <code>path</code> in <code>score</code>
	 */
	static String count(Document score, String path) throws Exception {
		// The count comes back in XPath's string form, "2" for two nodes, so it compares with
		// strings.
		return XPathFactory.newInstance().newXPath().evaluate("count(" + path + ")", score);
	}

	@Test
	void convertsTheSampleWithItsHeadersPageAndStaves() throws Exception {
		Document score;
		// The sample path is relative to the working directory, so the test must run from the
		// directory holding src.
		try (InputStream in = new FileInputStream("src/test/resources/sample.musicxml")) {
			score = convert(in, 2);
		}
		assertEquals("Little Song First Movement A. Composer Public domain 700 1000 50.0 40.0 70.0 60.0", values(score, "/score",
				"name", "subtitle", "composer", "copyright", "width", "height", "topMargin", "bottomMargin", "leftMargin", "rightMargin"));
		assertEquals("2", count(score, "/score/measure"));
		// The second note is a chord whose interval holds the upper pitch, and the third, with
		// pitch 0.0, is a rest.
		assertEquals("60.0 64.0 67.0 0.0", values(score, note(1), "pitch") + " " + values(score, note(2), "pitch")
				+ " " + values(score, note(2) + "/interval", "pitch") + " " + values(score, note(3), "pitch"));
		// A second voice becomes track 2, here one note of three beats.
		assertEquals("58.0 3.0", values(score, "/score/measure[1]/staff[1]/track[2]/note", "pitch", "duration"));
		assertEquals("bass 48.0", values(score, "/score/measure[2]/staff[2]", "clef") + " "
				+ values(score, "/score/measure[2]/staff[2]/track[1]/note", "pitch"));
		assertEquals("66.0 true", values(score, "/score/measure[2]/staff[1]/track[1]/note[1]", "pitch", "tiedOut"));
	}

	@Test
	void pitchAlterAccidentalsAndEnharmonicSpelling() throws Exception {
		// C4 is 60, so C sharp gives 61, B flat 70 (71 − 1), E sharp 65, C flat 59, F double sharp
		// 67 and G with alter 0.5 gives 67.5.
		Document score = convert(measure(1, note("C", "1", "") + note("B", "-1", "") + note("E", "1", "") + note("C", "-1", "")
				+ note("F", "2", "") + note("G", "0.5", "") + note("A", "", "<accidental>natural</accidental>")));
		// The A, the one note with an accidental element, is the only one expected with accHidden
		// false.
		String[] expected = { "61.0 0 false 1 true", "70.0 1 false 2 true", "65.0 0 true 1 true", "59.0 1 true 2 true",
				"67.0 0 true 5 true", "67.5 0 false 8 true", "69.0 0 false 3 false" };
		for (int i = 0; i != expected.length; i++)
			assertEquals(expected[i], values(score, note(i + 1), "pitch", "accPref", "altEnharmonicSpelling", "acc", "accHidden"));
	}

	@Test
	void noteTypesDotsAndTuplets() throws Exception {
		// Durations in beats: a dotted eighth is 0.5 × 1.5 = 0.75, a triplet eighth (3 in the time
		// of 2) is 0.5 × 2 / 3 ≈ 0.333, and the rest's duration 3 at divisions 2 is 1.5.
		Document score = convert(measure(1, note("C", "", "<type>eighth</type><dot/>")
				+ note("D", "", "<type>eighth</type><time-modification><actual-notes>3</actual-notes><normal-notes>2</normal-notes></time-modification>")
				+ "<note><rest/><duration>3</duration><voice>1</voice></note>"));
		assertEquals("0.75 1.0", values(score, note(1), "duration", "hold"));
		assertEquals("0.3333333333333333", values(score, note(2), "duration"));
		// A rest saves pitch 0.0.
		assertEquals("1.5 0.0", values(score, note(3), "duration", "pitch"));
	}

	@Test
	void chordsKeepTheirNotesUnderTheFirst() throws Exception {
		// Each chord element joins the note before it: C-E-G becomes one note with two intervals
		// and D-F another, so the track holds 2 notes.
		Document score = convert(measure(1, note("C", "", "") + note("E", "", "<chord/>") + note("G", "", "<chord/>")
				+ note("D", "", "") + note("F", "", "<chord/>")));
		assertEquals("2", count(score, "/score/measure[1]/staff[1]/track[1]/note"));
		assertEquals("64.0 67.0", values(score, note(1) + "/interval[1]", "pitch") + " " + values(score, note(1) + "/interval[2]", "pitch"));
		assertEquals("62.0 65.0", values(score, note(2), "pitch") + " " + values(score, note(2) + "/interval", "pitch"));
	}

	@Test
	void voicesWithBackupAndForwardGetRestsForTheirGaps() throws Exception {
		// Voice 1 plays C from 0 to 2, forwards to 4 and plays D to 6; the forward gap becomes a
		// rest of 1.0, so D is note 3. The backup of 4 returns from 6 to 2, so voice 2, in track
		// 2, starts with a 1.0 rest before its E.
		Document score = convert(measure(1, note("C", "", "") + "<forward><duration>2</duration><voice>1</voice></forward>"
				+ note("D", "", "") + "<backup><duration>4</duration></backup>" + note("E", "", "").replace("<voice>1", "<voice>2")));
		assertEquals("0.0 1.0", values(score, note(2), "pitch", "duration"));
		assertEquals("62.0", values(score, note(3), "pitch"));
		String voice2 = "/score/measure[1]/staff[1]/track[2]/note";
		assertEquals("0.0 1.0", values(score, voice2 + "[1]", "pitch", "duration"));
		assertEquals("64.0", values(score, voice2 + "[2]", "pitch"));
	}

	@Test
	void partsAndStavesWithClefsKeysTimesAndTranspositionsCarriedIntoLaterMeasures() throws Exception {
		Document score = convert(measure(1, "<attributes><staves>2</staves><key><fifths>2</fifths></key><time><beats>6</beats>"
				+ "<beat-type>8</beat-type></time><clef number=\"1\"><sign>G</sign></clef><clef number=\"2\"><sign>F</sign></clef>"
				+ "<transpose><chromatic>-2</chromatic><octave-change>-1</octave-change></transpose></attributes>"
				+ note("C", "", "<staff>2</staff>")) + measure(2, ""),
				measure(1, "<attributes><key><fifths>-3</fifths></key><clef><sign>C</sign><line>3</line></clef></attributes>") + measure(2, ""));
		assertEquals("6/8", values(score, "/score/measure[2]", "timeSig"));
		String[] expected = { "treble 2 sharps -14.0 0", "bass 2 sharps -14.0 0", "alto 3 flats 0.0 1" };
		// Staves are numbered across parts, so part 2's staff is the third, with instrumentIndex 1
		// against 0 for part 1's two.
		for (int i = 0; i != expected.length; i++)
			assertEquals(expected[i], values(score, "/score/measure[2]/staff[" + (i + 1) + "]", "clef", "keySignature", "transposition", "instrumentIndex"));
		// The note marked staff 2 lands in the second staff at its written pitch 60.
		assertEquals("60.0", values(score, "/score/measure[1]/staff[2]/track[1]/note", "pitch"));
		// A pickup numbered 0 has to declare its own divisions, since measure only adds them to
		// measure 1; it still counts as the first of 2 measures.
		score = convert(measure(0, "<attributes><divisions>2</divisions></attributes>" + note("C", "", "")) + measure(1, note("D", "", "")));
		assertEquals("2 60.0 62.0", count(score, "/score/measure") + " " + values(score, note(1), "pitch") + " "
				+ values(score, "/score/measure[2]/staff[1]/track[1]/note", "pitch"));
	}

	@Test
	void barlinesAndRepeats() throws Exception {
		Document score = convert(measure(1, "<barline><bar-style>light-light</bar-style><repeat direction=\"forward\"/></barline>")
				+ measure(2, "<barline><bar-style>light-heavy</bar-style><repeat direction=\"backward\" times=\"3\"/></barline>")
				+ measure(3, "<barline><bar-style>none</bar-style></barline>"));
		// Per measure: light-light gives doubleBar, light-heavy periodDoubleBar and style none
		// barNone; a backward repeat with times 3 gives numRepeats 2, and measures without a times
		// value keep 1.
		String[] expected = { "true false 1 true false false", "false true 2 false true false", "false false 1 false false true" };
		for (int i = 0; i != expected.length; i++)
			assertEquals(expected[i], values(score, "/score/measure[" + (i + 1) + "]", "repeatStart", "repeatEnd", "numRepeats", "doubleBar", "periodDoubleBar", "barNone"));
	}

	@Test
	void dynamicsWedgesAndOctaveShifts() throws Exception {
		Document score = convert(measure(1, direction("<direction-type><dynamics><ff/></dynamics></direction-type>") + note("C", "", "")
				+ note("C", "", "<notations><dynamics><p/></dynamics></notations>")
				+ direction("<direction-type><wedge type=\"crescendo\"/></direction-type>") + note("C", "", "")
				+ direction("<direction-type><wedge type=\"diminuendo\"/></direction-type>") + note("C", "", "")
				+ direction("<direction-type><octave-shift type=\"down\" size=\"8\"/></direction-type>") + note("C", "", "")
				+ direction("<direction-type><octave-shift type=\"stop\"/></direction-type><direction-type><octave-shift type=\"up\"/></direction-type>")
				+ note("C", "", "")));
		// ff before the first note saves 7 and p in the second note's notations 3; the third note
		// has 0, so a dynamic does not carry to later notes.
		assertEquals("7 3 0", values(score, note(1), "dynamic") + " " + values(score, note(2), "dynamic") + " " + values(score, note(3), "dynamic"));
		// A wedge marks the note after it: the crescendo sets crescOut on note 3 and the
		// diminuendo decrescOut on note 4.
		assertEquals("true ", values(score, note(3), "crescOut", "decrescOut"));
		assertEquals("true", values(score, note(4), "decrescOut"));
		// Under an octave-shift down of size 8 the C saves 48 (60 − 12) with ottava; after a stop
		// and an up in one direction the next C saves 72 (60 + 12) with ottavaBassa and no ottava.
		assertEquals("48.0 true ", values(score, note(5), "pitch", "ottava", "ottavaBassa"));
		assertEquals("72.0  true", values(score, note(6), "pitch", "ottava", "ottavaBassa"));
	}

	@Test
	void articulationCombinationsAndOrnaments() throws Exception {
		String[] articulations = { "<accent/><staccato/>", "<accent/><tenuto/>", "<strong-accent/><staccato/>", "<accent/><strong-accent/>" };
		String notes = "";
		for (String articulation : articulations)
			notes += note("C", "", "<notations><articulations>" + articulation + "</articulations></notations>");
		Document score = convert(measure(1, notes + note("C", "", "<notations><fermata/><ornaments><trill-mark/><mordent/>"
				+ "<inverted-mordent/><tremolo>2</tremolo></ornaments><technical><harmonic/></technical></notations>")));
		// Each articulation pair gives one mark code except accent with strong-accent, which keeps
		// two; the last note gathers fermata, ornaments, tremolo and harmonic into six codes.
		String[] expected = { "5", "6", "7", "1 4", "8 10 14 15 17 9" };
		for (int i = 0; i != expected.length; i++)
			assertEquals(expected[i], values(score, note(i + 1), "marks"));
	}

	@Test
	void noteheadsStemsBeamsTiesAndSlurs() throws Exception {
		Document score = convert(measure(1, note("C", "", "<notehead filled=\"no\" color=\"#FF0000\">diamond</notehead><stem>down</stem>"
				+ "<beam number=\"1\">begin</beam><tie type=\"start\"/><notations><slur type=\"start\" number=\"1\"/></notations>")
				+ note("C", "", "<notations><slur type=\"stop\" number=\"1\"/></notations>")));
		// All of the notehead, stem, beam begin, tie start and slur start land on the first note;
		// the color gains an alpha of FF in front, so #FF0000 is saved as #FFFF0000.
		assertEquals("5 #FFFF0000 2 true true true", values(score, note(1), "noteHeadType", "noteheadColor", "stemInfoOverride", "beamedOut", "tiedOut", "slurredOut"));
		// The slur stop leaves slurredOut false on the second note.
		assertEquals("false", values(score, note(2), "slurredOut"));
	}

	@Test
	void wordsAndLyricsBecomeNoteTexts() throws Exception {
		Document score = convert(measure(1, direction("<direction-type><words default-y=\"10\">dolce</words></direction-type>") + note("C", "", "")
				+ note("C", "", "<lyric default-y=\"-80\"><syllabic>end</syllabic><text>\u00e1</text><elision/><syllabic>begin</syllabic><text>mo</text></lyric>")));
		// The words direction becomes the next note's text and the lyric its own note's text, with
		// syllables joined by an elision hyphenated; offsets are default-y times −1.2, so 10 gives
		// −12.0 and −80 gives 96.0.
		assertEquals("dolce -12.0", values(score, note(1), "text", "textOffsetY"));
		assertEquals("\u00e1-mo 96.0", values(score, note(2), "text", "textOffsetY"));
	}

	@Test
	void metronomeAndSoundTempo() throws Exception {
		Document score = convert(measure(1, direction("<direction-type><metronome><beat-unit>quarter</beat-unit><beat-unit-dot/>"
				+ "<per-minute>60</per-minute></metronome></direction-type>")) + measure(2, "")
				+ measure(3, direction("<direction-type><words>Allegro</words></direction-type><sound tempo=\"120\"/>")));
		// A dotted-quarter beat at 60 per minute is 60 × 1.5 = 90 quarters per minute; empty
		// measure 2 keeps 90, and measure 3's sound tempo sets 120.
		assertEquals("90.0 90.0 120.0", values(score, "/score/measure[1]", "tempo") + " " + values(score, "/score/measure[2]", "tempo")
				+ " " + values(score, "/score/measure[3]", "tempo"));
	}

	@Test
	void trackCountIsTheMinimumOrTheHighestVoice() throws Exception {
		String xml = "<score-partwise><part-list><score-part id=\"P\"/></part-list><part id=\"P\"><measure number=\"1\">"
				+ "<note><rest/><duration>1</duration><voice>VOICE</voice></note></measure></part></score-partwise>";
		// Each case is { voice, minimum track count, expected tracks }: voice 1 with minimum −1
		// gives 2, voice 3 with minimum 2 gives 3, and voice 4 with minimum 1 gives 4.
		int[][] cases = { { 1, -1, 2 }, { 3, 2, 3 }, { 1, 4, 4 } };
		for (int[] c : cases) {
			Document score = convert(new ByteArrayInputStream(xml.replace("VOICE", "" + c[0]).getBytes(StandardCharsets.UTF_8)), c[1]);
			assertEquals("" + c[2], count(score, "/score/measure/staff/track"));
		}
	}

	@Test
	void colorsAndDurations() {
		// Colors are #RRGGBB, opaque, or #AARRGGBB: #8000ff10 gives alpha 0x80 = 128, red 0, green
		// 255 and blue 16, while a name such as red gives opaque black.
		assertEquals(new Color(255, 0, 0, 255), MusicXMLtoJScoreXMLConverter.convertToColor("#FF0000"));
		assertEquals(new Color(0, 255, 16, 128), MusicXMLtoJScoreXMLConverter.convertToColor("#8000ff10"));
		assertEquals(new Color(0, 0, 0, 255), MusicXMLtoJScoreXMLConverter.convertToColor("red"));
		// A half is 2 beats, with two dots 2 + 1 + 0.5 = 3.5; a 16th with no dots is 0.25, and a
		// null type gives 0.
		assertEquals(3.5, MusicXMLtoJScoreXMLConverter.convertTypeToDuration("half", 2));
		assertEquals(0.25, MusicXMLtoJScoreXMLConverter.convertTypeToDuration("16th", 0));
		assertEquals(0, MusicXMLtoJScoreXMLConverter.convertTypeToDuration(null, 1));
	}
}
