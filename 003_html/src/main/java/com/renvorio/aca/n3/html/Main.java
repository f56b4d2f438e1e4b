/*
 * Command-line entry point: it parses options with jopt-simple, loads a blacklist, checks the
 * output directory, fills a URI-to-local-file web cache, and then runs one HTMLPrinter over each
 * input. Option, blacklist and directory problems exit at once with status -1. Failures on an
 * input are reported and the loop moves on; the exit status is -1 at the end if any input failed.
 */
package com.renvorio.aca.n3.html;

import com.renvorio.aca.n3.ParseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.ValueConversionException;
import joptsimple.ValueConverter;

import org.antlr.runtime.RecognitionException;

public class Main {
	
	private static class Convertor implements ValueConverter<CacheEntry> {

		public CacheEntry convert(String value) {
			// expect:  uri <space> local filename
			int index = value.indexOf(' ');
			if (index == -1) throw new ValueConversionException(value);
			
			String uri = null;
			try {
				uri = value.substring(0, index);
				if (uri.isEmpty()) throw new ValueConversionException(value);
				
				String fileName = value.substring(index+1);
				if (fileName.isEmpty()) throw new ValueConversionException(value);
				
				return new CacheEntry(new URI(uri), new File(fileName));
			}
			catch (URISyntaxException x) {
				// Only new URI can throw here, so the bad URI text is what gets reported.
				throw new ValueConversionException(uri);
			}
		}

		public Class<CacheEntry> valueType() {
			return CacheEntry.class;
		}

		public String valuePattern() {
			return "uri file-name";
		}
	}

	/**
	 * One -w pair; entries are copied into the web cache map, where a later entry for the same URI
	 * replaces an earlier one.
	 */
	private static class CacheEntry {
		
		final URI uri;
		final File file;
		
		
		CacheEntry(URI uri, File file) {
			this.uri = uri;
			this.file = file;
		}
		
		URI getUri() {
			return uri;
		}
		
		File getLocalCopy() {
			return file;
		}
		
		public String toString() {
			return uri + " -> " + file;
		}
	}
	
	
	/**
	 * Reads the black list from the given file.
	 * @return a set of of uris
	 * @throws IOException 
	 */
	private static Set<String> readBlackList(File file) throws IOException {
		// URIListReader skips blank lines, lines starting with # and lines that fail URI syntax.
		URIListReader reader = new URIListReader();
		InputStream in = null;
		
		try {
			in = new FileInputStream(file);
			reader.read(in);
			return reader.getResult();
		} 
		finally {
			// The stream is closed even when reading fails.
			if (in != null) in.close();
		}
	}

	/**
	 * Reads the black list from blacklist.txt in the package of this class.
	 * @return a set of of uris
	 */
	static Set<String> readDefaultBlackList() throws IOException {
		URIListReader reader = new URIListReader();
		InputStream in = null;
		
		try {
			in = HTMLPrinter.class.getClassLoader().getResourceAsStream("com/renvorio/aca/n3/html/blacklist.txt");
			reader.read(in);
			return reader.getResult();
		} 
		finally {
			if (in != null) in.close();
		}
	}
	
	private static void showSynopsis(OptionParser parser) {
		try {
			// Help is printed to standard error, and an IOException is rethrown unchecked.
			parser.printHelpOn(System.err);
		}
		catch (IOException x) {
			throw new RuntimeException(x);
		}
	}
	
	public static void main(String[] args) {
		// set up command line switches
		OptionParser parser = new OptionParser();
		
		// path to url black list
		ArgumentAcceptingOptionSpec<File> blackListOption = 
			parser.acceptsAll(Arrays.asList("b", "black-list"), "black list")
				  .withRequiredArg().describedAs("file").ofType(File.class);
		
		// path to output directory
		ArgumentAcceptingOptionSpec<File> outputDirectoryOption =
			parser.acceptsAll(Arrays.asList("d", "output-directory"), "output directory")
				  .withRequiredArg().describedAs("directory").ofType(File.class);
		
		
		// path to local copy
		ArgumentAcceptingOptionSpec<CacheEntry> webCacheOption = 
			parser.acceptsAll(Arrays.asList("w", "web-cache"), "use a local cached copy")
				  .withRequiredArg().withValuesConvertedBy(new Convertor());
		
		// help 
		OptionSpec<Void> helpOption = parser.acceptsAll(Arrays.asList("h", "help"), "shows help").forHelp();
		
		// files or uris
		parser.nonOptions("inputs").describedAs("files or uris");
		
		File blackListFile = null;
		File outputDirectory = null;
		Map<URI, File> webCache = new HashMap<URI, File>();
		List<String> inputFiles = new ArrayList<String>();
		try {
			OptionSet options = parser.parse(args);
			
			// help 
			if (options.has(helpOption)) {
				showSynopsis(parser);
				System.exit(0);
			}
			
			// black list
			if (options.has(blackListOption))
				blackListFile = options.valueOf(blackListOption);
			
			// output directory
			if (options.has(outputDirectoryOption))
				outputDirectory = options.valueOf(outputDirectoryOption);
				
			// build web cache
			if (options.has(webCacheOption)) {
				for (CacheEntry entry: options.valuesOf(webCacheOption)) {
					webCache.put(entry.getUri(), entry.getLocalCopy());
				}
			}
			
			// add files
			for (Object o: options.nonOptionArguments())
				inputFiles.add(o.toString());
		} catch (OptionException x) {
			// Any option error prints its message and ends with status -1.
			System.err.println(x.getMessage());
			System.exit(-1);
		}
		
		// set up black list
		Set<String> blackList = Collections.emptySet(); 
		// The first else belongs to the inner if, so a named blacklist file must exist, and the
		// bundled default is read only when -b is absent.
		try {
			if (blackListFile != null)
				if (blackListFile.exists())
					blackList = readBlackList(blackListFile);
				else {
					System.err.println("\"" + blackListFile + "\" not found.");
					System.exit(-1);
				}
			else blackList = readDefaultBlackList();
		}
		catch (IOException x) {
			System.err.println("\"" + blackListFile + "\" could not be read.");
			System.exit(-1);
		}
		
		// A missing or non-directory output path is fatal, and leaving out -d makes HTMLPrinter
		// write to the working directory.
		if (outputDirectory != null) {
			if (!outputDirectory.exists() || !outputDirectory.isDirectory()) {
				System.err.println(outputDirectory + " is not a directory");
				System.exit(-1);
			}
		}
		
		// print a document for every input
		HTMLPrinter printer = new HTMLPrinter(new HTMLFileLinkGenerator(blackList), webCache, outputDirectory);
		// Each input is tried even after a failure, and error records whether any one failed.
		boolean error = false;
		for (String input: inputFiles) {
			try {
				List<ParseError> errors = printer.process(input);
				// Parse errors are printed with their line number, but the HTML for that input has
				// already been written.
				if (errors.size() != 0) {
					error = true;
					for (ParseError pe: errors) 
						System.err.println("error on line " + pe.getLine() + ": " + pe.getMessage());
				}
			} catch (URISyntaxException x) {
				x.printStackTrace();
				error = true;
			} catch (IOException x) {
				x.printStackTrace();
				error = true;
			} catch (RecognitionException x) {
				x.printStackTrace();
				error = true;
			} 
		}
		
		// With no failures main returns normally, giving exit status 0.
		if (error) System.exit(-1);
	}

}
