/*
 * Command-line translator that reads N-Triples sources (local paths, URIs or standard input) and
 * parses them with NTriplesLexer and NTriplesParser. Parsed triples go to an N3PTripleHandler that
 * writes through an N3PWriter into one shared output. main reads the options, builds a single
 * instance and calls process on each source in turn. Lexer and parser problems are gathered in an
 * ErrorCollector and returned in a Result, while exceptions are counted per source. At the end,
 * stderr gets either the triple count and rate or the error total, and any error makes the process
 * exit with status -1.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.io.IO;
import com.renvorio.aca.n3.io.UnsupportedContentException;
import com.renvorio.aca.n3.parser.NTriplesLexer;
import com.renvorio.aca.n3.parser.NTriplesParser;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.UnbufferedTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NTriplesTranslate {
    
    private static Logger logger = LoggerFactory.getLogger(NTriplesTranslate.class);
    
    /**
     * Holds the errors and warnings from one process call. main counts only the entries of type
     * ERROR.
     */
    static class Result {
        final List<ParseError> errors;
        Result(List<ParseError> errors) {
            this.errors = errors;
        }
    }
    
    /**
     * Every process call shares this one handler, so whatever it counts covers all the sources
     * processed by this instance.
     */
    private N3PTripleHandler handler;
    
    /**
     * Process one N-Triples source.
     * 
     * @param source URI or path of the file to process, or "-" for standard input
     * @return result holding the collected parse errors
     * @throws IOException 
     * @throws RecognitionException
     * @throws URISyntaxException
     */
    public Result process(String source) throws IOException, RecognitionException, URISyntaxException {
        // Declared outside the try so the finally can close whatever stream was opened.
        CharStream in = null;
        try {
            Reader reader = null;
            // "-" reads standard input as UTF-8 and gives the stream an empty source name.
            if (source.equals("-")) {
                reader = new InputStreamReader(System.in, "UTF-8");
                in = new UnbufferedCharStream(reader, "");
            }
            else {
                URI uri = null;
                try {
                    // A source that parses as a URI is used as is; otherwise it is treated as a
                    // file path. For example, "C:\data\a.nt" fails URI syntax because of its
                    // backslashes and becomes a file: URI, while "data/a.nt" parses as a relative
                    // URI without a host and is opened by path.
                    uri = new URI(source);
                }
                catch (URISyntaxException e) {
                    File file = new File(source);
                    uri = file.toURI();
                }
                
                reader = createReader(uri);
                in = new UnbufferedCharStream(reader, source);
            }
            NTriplesLexer lexer = new NTriplesLexer(in);
            ErrorCollector errorCollector = new ErrorCollector();
            // The lexer and parser share one collector, so problems from both end up in a single
            // list.
            lexer.setErrorReporter(errorCollector);
            lexer.setSkipComments(true);
            // Tokens are pulled from the lexer as the parser needs them, instead of all being
            // lexed first.
            UnbufferedTokenStream stream = new UnbufferedTokenStream(lexer);
            NTriplesParser parser = new NTriplesParser(stream);
            parser.setHandler(handler);
            parser.setErrorReporter(errorCollector);
            // The error list is read only after document() returns. An exception thrown here skips
            // building the Result and propagates to the caller.
            parser.document();
            return new Result(errorCollector.getErrors());
        }
        finally {
            if (in != null)
                try {
                    if (in instanceof Closeable)
                        ((Closeable)in).close();
                }
                catch (IOException e) {
                    // A failure to close is rethrown unchecked. If the body had already thrown,
                    // this exception replaces that one.
                    throw new RuntimeException(e);
                }
        }
    }
    
    /**
     * Sources whose URI has a host are fetched over HTTP. Everything else, file: URIs included, is
     * opened as a local file from the URI path. The charset comes from the response Content-Type
     * when fetched, and is UTF-8 otherwise.
     */
    public static Reader createReader(URI uri) throws IOException {
        
        String encoding = null;
        
        InputStream in = null;
        if (uri.getHost() != null) {
            logger.info("fetching {}", uri);
            HttpURLConnection connection = (HttpURLConnection)uri.toURL().openConnection();
            // The Accept header prefers N3, Turtle and N-Triples, ranks RDF/XML at 0.9 and any
            // other text at 0.5.
            connection.setRequestProperty("Accept", "text/n3, text/rdf+n3, text/turtle, application/n-triples, application/rdf+xml;q=0.9, text/*;q=0.5");
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            logger.info("status {}", responseCode);
            // Status 404 and 400 become a FileNotFoundException naming the URI.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_BAD_REQUEST)
                throw new FileNotFoundException(uri.toString());
            String contentType = connection.getContentType();
            logger.debug("content {}", contentType);
            // A response without a content type is treated as text/n3, and a warning is logged.
            if (contentType == null) {
                contentType = "text/n3";
                logger.warn("server returned no content type, assuming '{}'", contentType);
            }
            // HTML and RDF/XML responses are refused before the body is opened.
            if (contentType.startsWith("text/html") || contentType.startsWith("application/rdf+xml"))
                throw new UnsupportedContentException(contentType);
            
            // If no charset is found here, encoding stays null and the UTF-8 default below
            // applies.
            encoding = IO.charset(contentType);
            in = connection.getInputStream();
        }
        else
            in = new FileInputStream(uri.getPath());
        
        if (encoding == null)
            encoding = "UTF-8"; 
        
        // Charset.forName throws for an unknown or malformed charset name taken from the server's
        // header.
        return Util.createReader(in, Charset.forName(encoding));
    }
    
    /**
     * Return the number of triples processed.
     * 
     * @return number of triples processed.
     */
    public int getTripleCount() {
        return handler.getTripleCount();
    }

    /**
     * Always returns 0.
     * 
     * @return 0.
     */
    private int getRemoved() { return 0; }


    /**
     * The writer is wrapped, not owned: main closes it once every source is done.
     */
    NTriplesTranslate(BufferedWriter writer, boolean strict) {
        handler = new N3PTripleHandler(new N3PWriter(writer));
    }
    
    /**
     * Print usage.
     */
    public static void synopsis() {
        System.err.println("Usage:");
        System.err.println();
        System.err.println("\ttranslate [ -o output-file ] input-files...");
    }
    
    public static void main(String[] args) throws Exception {
        
        boolean strict = false;
        
        int totalErrors = 0;
        
        List<String> argList = new ArrayList<String>(Arrays.asList(args));
        String output = "-";
        Iterator<String> iterator = argList.iterator();
        while (iterator.hasNext()) {
            String arg = iterator.next();
            // Both "-oout.nt" and "-o out.nt" are accepted, and a later -o overrides an earlier
            // one, so "-o a.nt -ob.nt" writes to b.nt. Removing the options through the iterator
            // leaves only the input names in argList.
            if (arg.startsWith("-o")) {
                iterator.remove();
                if (arg.length() > 2)
                    output = arg.substring(2);
                else {
                    if (iterator.hasNext()) {
                        output = iterator.next();
                        iterator.remove();
                    }
                    else {
                        System.err.println("illegal -o option");
                        synopsis();
                        System.exit(-1);
                    }
                }
            }
        }
        // With no inputs left, standard input is translated.
        if (argList.isEmpty())
            argList = Collections.singletonList("-");
        
        BufferedWriter writer = null;
        try {
            // An output of "-", the default, writes to standard output.
            if (output.equals("-"))
                writer = new BufferedWriter(new PrintWriter(System.out));
            else {
                FileOutputStream out = new FileOutputStream(output);
                writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            }
            
            NTriplesTranslate translate = new NTriplesTranslate(writer, strict);
            
            long start = System.nanoTime();
            for (String input : argList) {
                try {
                    System.err.println("translating "+input);
                    // Only entries of type ERROR add to totalErrors. Warnings are printed but do
                    // not change the exit status.
                    Result result = translate.process(input);
                    if (result.errors.size() != 0) {
                        for (ParseError pe : result.errors)
                            if (pe.getType() == ParseError.Type.ERROR) {
                                ++totalErrors;
                                System.err.println(input+": error on line "+pe.getLine()+": "+pe.getMessage()); 
                            }
                            else
                                System.err.println(input+": warning on line "+pe.getLine()+": "+pe.getMessage());
                    }
                    // The shared BufferedWriter is flushed after each source.
                    writer.flush();
                }
                catch (Exception e) {
                    // An exception from one source is printed and counted, and the loop goes on to
                    // the next source.
                    e.printStackTrace();
                    ++totalErrors;
                }
            }
            long stop = System.nanoTime();
            if (totalErrors == 0) {
                int totalTriples = translate.getTripleCount();
                int removedTriples =translate.getRemoved();
                long duration = TimeUnit.NANOSECONDS.toMillis(stop-start);
                // The rate is based on milliseconds: 5000 triples in 250 ms gives 5000*1000/250 =
                // 20000 triples/s. A zero duration or zero triples prints only the count.
                if (duration > 0 && totalTriples > 0) {
                    System.err.printf("no errors, translated %d triples in %d ms (%.0f triples/s)\n", totalTriples, duration, totalTriples*1000f/duration);
                    if (removedTriples > 0)
                        System.err.printf("removed %d redundant triples\n", removedTriples);
                }
                else {
                    System.err.printf("no errors, translated %d triples\n", totalTriples);
                    if (removedTriples > 0)
                        System.err.printf("removed %d redundant triples\n", removedTriples);
                }
            }
            else
                System.err.printf("there are %d errors\n", totalErrors);
        }
        finally {
            // Closing the writer also closes the stream beneath it, which is standard output when
            // the output is "-".
            if (writer != null) {
                writer.close();
            }
        }
        
        // The exit comes after the finally, so the output is closed before the process ends.
        // System.exit inside the try would skip the finally.
        if (totalErrors > 0)
            System.exit(-1);
    }
    
}
