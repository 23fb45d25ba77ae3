/*
 * Runs the Max object inside the console host, as typed messages would, and checks what it sends
 * from outlet 0 and prints to standard error. host swaps the standard streams, calls the host's
 * main with the typed input and splits each outlet line into the converted score path followed by
 * the original file path; at then reads the saved score by XPath. One test starts a separate JVM
 * instead, so that files deleted when the JVM ends can be checked.
 */
package melromex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;

import com.cycling74.max.MaxHost;

/**
 * Tests of the Max object, created and sent messages by the console host as a user does.
 * 
 */
class MusicXMLtoJScoreXMLTest {

	static final String SAMPLE = "src/test/resources/sample.musicxml";

	/** What the last {@link #host(String, String...)} printed to standard error. */
	private String errors;

	/**
	 * Runs the console host on the object with the <code>attributes</code>, typing <code>input</code>.
	 * 
	 * @return the outlet's outputs, one for each line that the host printed for outlet 0
	 */
	List<String[]> host(String input, String... attributes) throws Exception {
		// The standard streams are saved and replaced with in-memory ones, then restored in
		// finally even when main throws; MaxSystem rebuilds its reader whenever System.in changes,
		// so each call reads only its own input.
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream(), printedErrors = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printedErrors, true));
		try {
			List<String> args = new ArrayList<String>(Arrays.asList(attributes));
			// The host takes the class name first, then the @attribute value pairs.
			args.add(0, MusicXMLtoJScoreXML.class.getName());
			MaxHost.main(args.toArray(new String[0]));
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		errors = printedErrors.toString();
		List<String[]> outputs = new ArrayList<String[]>();
		// Outlet lines read "outlet 0: " followed by the atoms; the 10-character prefix is cut and
		// the rest split on spaces.
		for (String line : printed.toString().split("\n"))
			if (line.startsWith("outlet 0: "))
				outputs.add(line.substring(10).split(" "));
		return outputs;
	}

	/**
	 * @return the value of <code>xpath</code> in the saved score file <code>path</code>
	 */
	static String at(String path, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path));
	}

	/**
	 * @return a temporary file holding <code>content</code>
	 */
	static File file(String content) throws Exception {
		File file = File.createTempFile("input", ".musicxml");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * @return the names of the converted score files in the temporary folder
	 */
	static List<String> convertedScores() {
		// Only names with the converter's temporary-file prefix count, so other files in the
		// temporary folder don't disturb the comparison.
		List<String> names = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list()));
		names.removeIf(name -> !name.startsWith("hu.melromex.mx2jx"));
		return names;
	}

	@Test
	void readOutputsTheConvertedScorePathThenTheFileAsRequested() throws Exception {
		List<String[]> outputs = host("read " + SAMPLE + "\n");
		assertEquals(1, outputs.size());
		assertEquals(SAMPLE, outputs.get(0)[1]);
		assertEquals("Little Song", at(outputs.get(0)[0], "/score/@name"));
		assertEquals("2", at(outputs.get(0)[0], "count(/score/measure)"));
	}

	@Test
	void readWithoutFileAsksForOneAndACancelledDialogOutputsNothing() throws Exception {
		// The bare read opens the dialog, which takes the next input line, the sample, as its
		// file; readagain then gives the second output. In the second run the dialog meets the end
		// of input, which cancels.
		List<String[]> outputs = host("read\n" + SAMPLE + "\nreadagain\n");
		assertEquals(2, outputs.size());
		assertEquals(SAMPLE, outputs.get(1)[1]);
		assertEquals(0, host("read\n").size());
	}

	@Test
	void readagainConvertsTheLastFileAgain() throws Exception {
		List<String[]> outputs = host("read " + SAMPLE + "\nreadagain\n");
		assertEquals(2, outputs.size());
		assertEquals(SAMPLE, outputs.get(1)[1]);
		// Each conversion saves a new file, so the two paths differ.
		assertNotEquals(outputs.get(0)[0], outputs.get(1)[0]);
		assertEquals("Little Song", at(outputs.get(1)[0], "/score/@name"));
	}

	@Test
	void maxscoreAddsAnInstrumentPerStaffAndTheListener() throws Exception {
		// No public method is named maxscore, so the host sets it as an attribute. Expected per
		// output: no instruments or listener, then one instrument per staff with the listener and
		// MaxScoreIns-1 on staff 2, then none after maxscore 0, and the same as on when @maxscore
		// 1 is given at creation.
		List<String[]> outputs = host("read " + SAMPLE + "\nmaxscore 1\nreadagain\nmaxscore 0\nreadagain\n");
		outputs.addAll(host("read " + SAMPLE + "\n", "@maxscore", "1"));
		String[] expected = { "0 0 ", "2 1 MaxScoreIns-1", "0 0 ", "2 1 MaxScoreIns-1" };
		for (int i = 0; i != expected.length; i++)
			assertEquals(expected[i], at(outputs.get(i)[0], "concat(count(//instrument), ' ', count(/score/userBean[@class="
					+ "'com.algomusic.max.MaxScoreRenderedMessageListener']), ' ', /score/measure[1]/staff[2]/@instrument)"));
	}

	@Test
	void timewiseFileIsConvertedThroughTheStylesheet() throws Exception {
		File timewise = file("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE score-timewise PUBLIC "
				+ "\"-//Recordare//DTD MusicXML 3.0 Timewise//EN\" \"http://www.musicxml.org/dtds/timewise.dtd\">\n"
				+ "<score-timewise version=\"3.0\">\n<part-list><score-part id=\"P1\"><part-name>P</part-name></score-part></part-list>\n"
				+ "<measure number=\"1\"><part id=\"P1\"><attributes><divisions>1</divisions></attributes><note><pitch><step>D</step>"
				+ "<octave>5</octave></pitch><duration>4</duration><type>whole</type></note></part></measure>\n"
				+ "<measure number=\"2\"><part id=\"P1\"><note><rest/><duration>4</duration></note></part></measure>\n"
				+ "</score-timewise>\n");
		List<String[]> outputs = host("read " + timewise.getPath() + "\n");
		// The captured errors serve as the failure message, so a failing run shows the stack
		// trace.
		assertEquals(1, outputs.size(), errors);
		// D5 is 74, and a whole at divisions 1 with duration 4 lasts 4.0; the rest in measure 2
		// saves pitch 0.0.
		assertEquals("74.0 4.0 0.0", at(outputs.get(0)[0], "concat(//measure[1]//note/@pitch, ' ', //measure[1]//note/@duration, ' ', "
				+ "//measure[2]//note/@pitch)"));
	}

	@Test
	void unlocatableFilesOutputNothingAndUnreadableOnesShowTheException() throws Exception {
		// A file that can't be located gives no output and nothing on standard error, while a
		// truncated document gives no output but prints its exception there.
		assertEquals(0, host("read no-such-file.musicxml\n").size());
		assertEquals("", errors);
		assertEquals(0, host("read " + file("<score-partwise><part-list>").getPath() + "\n").size());
		assertFalse(errors.isEmpty());
	}

	@Test
	void creationPostsTheBannerAndTheTemporaryFilesGoWhenTheJvmEnds() throws Exception {
		List<String> before = convertedScores();
		// A child JVM on the test's class path, with errors merged into its output, so the files
		// it marks deleteOnExit are gone once it exits.
		Process host = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), MaxHost.class.getName(),
				MusicXMLtoJScoreXML.class.getName()).redirectErrorStream(true).start();
		// The second read gets a malformed file; exit code 0 shows the host goes on past the
		// exception until input ends.
		host.getOutputStream().write(("read " + SAMPLE + "\nread " + file("<score-partwise>").getPath() + "\n").getBytes(StandardCharsets.UTF_8));
		host.getOutputStream().close();
		String printed = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, host.waitFor());
		assertTrue(printed.startsWith("[melromex.MusicXMLtoJScoreXML] MusicXML to JMSL Score XML conversion tool,"), printed);
		assertTrue(printed.contains("inlet 0 assist: read Read and Convert a MusicXML to JMSL Score XML.\n"
				+ "outlet 0 assist: (Converted File Path, Original File Path)\n"), printed);
		assertTrue(printed.contains("outlet 0: "), printed);
		// An unchanged list of converted files shows that the child's saved scores were removed
		// when its JVM ended.
		assertEquals(before, convertedScores());
	}
}
