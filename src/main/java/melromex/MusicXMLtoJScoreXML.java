package melromex;

import com.cycling74.max.Callback;
import com.cycling74.max.DataTypes;
import com.cycling74.max.MaxObject;
import com.cycling74.max.MaxQelem;
import com.cycling74.max.MaxSystem;

import hu.melromex.musicxml.MusicXMLtoJScoreXMLConverter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;

/**
 * <p>MaxObject wrapping {@link MusicXMLtoJScoreXMLConverter}, opening a MusicXML file, and outputting its MusicXML -> JScoreXML conversion's path, followed by the original file's path.
 * The inlet can handle operations as {@link #read(String)}, {@link #read()} and {@link #readagain()} methods.</p>
 * 
 */
public final class MusicXMLtoJScoreXML extends MaxObject {

	/**
	 * Passed on to the converter when loading a file; exposed as the <code>maxscore</code> attribute.
	 */
	private boolean maxscore;
	
	/**
	 * Initializes the object.
	 * 
	 */
	public MusicXMLtoJScoreXML() {
		// Field initializers run before the constructor body, so readerCB is already set when the
		// qelem is created here.
		reader = new MaxQelem(readerCB);
		
		declareInlets(new int[] { DataTypes.ALL });
		declareOutlets(new int[] { DataTypes.ALL });
		createInfoOutlet(false);
		
		declareAttribute("maxscore");
		
		setInletAssist(new String[]{"read Read and Convert a MusicXML to JMSL Score XML."});
		setOutletAssist(new String[]{"(Converted File Path, Original File Path)"});
	}
	
	/**
	 * Container for the name of the MusicXML File last requested.
	 * 
	 * <p>Used by {@link #readagain()}, set by {@link #read(String)} and by the file dialog of {@link #deferredRead(String)}.</p>
	 * 
	 */
	protected String file = null;
	
	/**
	 * <code>t_qelem</code> wrapper.
	 * 
	 * <p>Created once by the constructor, and set by each {@link #read(String)}, {@link #read()} and {@link #readagain()} trigger.</p>
	 * 
	 */
	protected MaxQelem reader;

	/**
	 * Defers the loading, conversion and saving operations of {@link #deferredRead(String)}
	 * to the low priority queue.
	 * 
	 */
	protected Callback readerCB = new Callback(this, "deferredRead", "");
	
	/**
	 * Executed by the {@link #reader Qelem}: converts the given MusicXML file,
	 * and outputs the path of the {@link MusicXMLtoJScoreXMLConverter Converter}'s output through the outlet,
	 * followed by the original file's path.
	 * 
	 */
	protected void deferredRead(String filename) {
		// A null or empty name, as from read() or readagain() before any read, opens a file
		// dialog.
		if (filename == null || filename.isEmpty())
			file = filename = MaxSystem.openDialog("Select MusicXML file to open.");

		// No file chosen means no output.
		if (filename == null) return;
		
		try {
			String fullFileName = MaxSystem.locateFile(filename);
			// An unlocatable file is skipped with no output.
			if (fullFileName != null) {
				final MusicXMLtoJScoreXMLConverter loader = new MusicXMLtoJScoreXMLConverter();
				
				try (FileInputStream input = new FileInputStream(fullFileName)) {
					loader.loadXML(input, maxscore);
				}
				
				final File tempScore = File.createTempFile("hu.melromex.mx2jx", ".xml");
				tempFiles.add(tempScore);
				// Both the shutdown hook and deleteOnExit remove the file when the JVM ends.
				tempScore.deleteOnExit();
				fullFileName = tempScore.getAbsolutePath();
				loader.getScore().save(fullFileName);

				// Outputs the temporary converted path first, then the filename as requested, not
				// the located full path.
				outlet(0, new String[] { fullFileName, filename });
			}
		} catch (Exception e) {
			// Any load, convert or save error is reported and nothing is output.
			showException(e);
		}
	}
	
	/**
	 * <p>Stores and passes the given <code>filename</code> path to the {@link #readerCB Callback}'s arguments, and 
	 * sets the {@link #reader Qelem} to execute.</p>
	 * 
	 * @see #file
	 * @see #readerCB
	 * 
	 * @see #readagain()
	 * @see #deferredRead(String)
	 * 
	 */
	public void read(String filename) {
		file = filename;
		// The qelem runs later on the low priority queue, so a read arriving before it fires
		// replaces these arguments and only the latest filename is converted.
		readerCB.setArgs(filename);
		reader.set();
	}

	/**
	 * Method menu item.
	 * 
	 * @see #deferredRead(String)
	 * 
	 */
	public void read() {
		read(null);
	}

	/**
	 * Open the file last requested.
	 * 
	 * @see #read(String)
	 * @see #deferredRead(String)
	 * 
	 */
	public void readagain() {
		read(file);
	}

	/**
	 * Releases the {@link #reader Qelem} when the object is deleted.
	 * 
	 */
	@Override
	protected void notifyDeleted() {
		reader.release();
	}

	/**
	 * Information.
	 * 
	 */
	static {
		post("[melromex.MusicXMLtoJScoreXML] MusicXML to JMSL Score XML conversion tool,");
		post("     version 2012-11-11");
		post("     Copyright (C) 2012 Jane Doe (www.author.example)");
		post("     All Rights Reserved.");
	}

	/**
	 * Files created by the external object, stored for clean-up upon JVM Shutdown.
	 * 
	 */
	protected static HashSet<File> tempFiles;

	/**
	 * Deleting the output files on JVM Shutdown.
	 * 
	 */
	static {
		tempFiles = new HashSet<File>();
		
		Runtime.getRuntime().addShutdownHook(new Thread(){
			@Override
			public void run() {
				for (File file : tempFiles) {
					if (file.exists())
						file.delete();
				}
			}
		});
	}
}
