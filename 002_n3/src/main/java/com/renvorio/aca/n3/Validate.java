/*
 * Command-line validator for N3, Turtle and N-Triples inputs. main reads files or URIs from the
 * options, grouped by syntax plus an ungrouped rest, and passes each group to the private check.
 * That method opens each input and picks a mode, either the one given or one chosen from the
 * content type. It then calls the public check, which builds a lexer, token stream and parser with
 * a shared ErrorCollector and a counting handler. Errors, warnings or a triple count are printed
 * per input, and the process exits with -1 if any input failed.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.io.IO;
import com.renvorio.aca.n3.io.Input;
import com.renvorio.aca.n3.parser.N3Lexer;
import com.renvorio.aca.n3.parser.N3Translate;
import com.renvorio.aca.n3.parser.NTriplesLexer;
import com.renvorio.aca.n3.parser.NTriplesParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.UnbufferedTokenStream;

public class Validate 
{
    /**
     * Holds what one parse yields: the number of triples the handler counted and every error or
     * warning the collector gathered.
     */
    static class Result 
    {
        final int triples;
        final List<ParseError> errors;

        Result(
            int triples,
            List<ParseError> errors)
        {
            this.triples = triples;
            this.errors = errors;
        }
    }

    /**
     * N3 and Turtle share N3Lexer and N3Translate, with the mode passed to the parser, while every
     * other mode takes the N-Triples lexer and parser. Both branches hand one ErrorCollector to
     * lexer and parser, so their problems land in a single list that is read only after parsing
     * ends.
     */
    public static Result check(
        Input input,
        boolean strict,
        Mode mode)
        throws IOException,
               RecognitionException
    {
        // Declared before the try so the finally can close it, and left null if building the
        // stream throws, in which case no close is attempted.
        UnbufferedCharStream stream = null;
        try {
            stream = 
                   new UnbufferedCharStream(input.getReader(), 
                                            input.getUri().toString());

            ErrorCollector errorReporter =
                new ErrorCollector();

            if (mode.equals(Mode.N3) ||
                mode.equals(Mode.TURTLE)) {
                N3Lexer lexer =
                    new N3Lexer(stream);
                lexer.setErrorReporter(errorReporter);
                lexer.setStrict(strict);
                lexer.setSkipWhitespace(true);
                lexer.setSkipComments(true);
    
                // The lexer's tokens pass through KeywordPreProcessingTokenSource before the
                // parser reads them.
                UnbufferedTokenStream tokens =
                    new UnbufferedTokenStream(
                        new KeywordPreProcessingTokenSource(lexer));
    
                N3Translate parser =
                    new N3Translate(tokens, mode);
                parser.setStrict(strict);
                parser.setErrorReporter(errorReporter);
    
                N3ValidateHandler handler =
                    new N3ValidateHandler();
                parser.setHandler(handler);
    
                // Parses the whole input, and the handler's count and the collector's errors are
                // read only after this returns.
                parser.document();

                return 
                    new Result(handler.getTriples(),
                               errorReporter.getErrors());
            }
            else {
                // This branch sets no strict or whitespace flags, so the strict argument has no
                // effect for N-Triples.
                NTriplesLexer lexer =
                    new NTriplesLexer(stream);
                lexer.setErrorReporter(errorReporter);
                lexer.setSkipComments(true);
    
                UnbufferedTokenStream tokens =
                    new UnbufferedTokenStream(lexer);
    
                NTriplesParser parser =
                    new NTriplesParser(tokens);
    
                N3ValidateHandler handler =
                    new N3ValidateHandler();
                parser.setHandler(handler);
                parser.setErrorReporter(errorReporter);
    
                parser.document();

                return 
                    new Result(handler.getTriples(),
                               errorReporter.getErrors());
            }
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex) {
                    // An IOException from closing is rethrown unchecked, since check declares no
                    // handling for it.
                    throw new RuntimeException(ex);
                }
            }
        }

    }

    private static void showSynopsis(
        OptionParser parser)
    {
        try {
            System.err.println();
            System.err.println("usage: validate [options] [inputs]");
            System.err.println();
        
            parser.printHelpOn(System.err);
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * "-" reads standard input with "." as its URI. Any other location is first parsed as a URI.
     * One that fails, such as "my data.ttl" with its space, is turned into a file URI instead. A
     * plain name like "data.ttl" parses fine and is passed on as a relative URI.
     */
    private static Input open(
        String location)
        throws IOException
    {
        if (location.equals("-")) {
            return IO.stdin(URI.create("."));
        }

        URI uri = null;

        try {
            uri = new URI(location);
        }
        catch (URISyntaxException ex) {
            File file = new File(location);
            uri = file.toURI();
        }

        return IO.open(uri);
    }

    /**
     * Returns true if any input produced an ERROR-type problem or failed with an IOException or
     * RecognitionException. Warnings alone leave it false, and an empty collection returns false.
     */
    private static boolean check(
        Collection<String> inputs,
        boolean strict,
        Mode mode)
        throws Exception
    {
        boolean error = false;

        for (String arg : inputs) {
            try {
                Input input = open(arg);

                // without a given mode, detect it per input from its content type
                Mode inputMode = mode;
                if (inputMode == null) {
                    if (input.getContentType() == null) {
                        // With no mode given and no content type, the input is skipped without any
                        // output and without counting as an error.
                        continue;
                    }
                    if (input.getContentType().equals("text/turtle")) {
                        inputMode = Mode.TURTLE;
                    }
                    else if (input.getContentType().equals("application/n-triples")) {
                        inputMode = Mode.NTRIPLES;
                    }
                    else {
                        // Any content type other than the two recognised ones is parsed as N3.
                        inputMode = Mode.N3;
                    }
                }

                // The timing covers only parsing, not opening the input.
                long start = System.nanoTime();

                Result result = check(input, strict, inputMode);

                long stop = System.nanoTime();

                // If any problem was reported, the triple count is not printed, and only ERROR
                // entries mark the run as failed.
                if (result.errors.size() != 0) {
                    for (ParseError pe : result.errors) {
                        if (pe.getType() == ParseError.Type.ERROR) {
                            error = true;
                            System.out.println(arg + ": error on line " +pe.getLine() + ": " + pe.getMessage());
                        }
                        else {
                            System.out.println(arg + ": warning on line " +pe.getLine() + ": " + pe.getMessage());
                        }
                    }
                }
                else {
                    // Example: 5000 triples in 250 ms gives 1000*5000/250 = 20000 triples/s. A
                    // parse under 1 ms rounds to 0, and then the plain message is printed instead
                    // of a rate.
                    long duration = TimeUnit.NANOSECONDS.toMillis(stop-start);
                    if ((duration > 0) && (result.triples > 0)) {
                        System.out.printf("no errors, checked %d triples in %d ms (%.0f triples/s)\n", 
                                          result.triples,
                                          duration,
                                          1000.0f*result.triples/duration);
                    }
                    else {
                        System.out.printf("no errors, checked %d triples\n", result.triples);
                    }
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                error = true;
            }
            catch (RecognitionException ex) {
                ex.printStackTrace();
                error = true;
            }

        }

        return error;
    }

    public static void main(String[] args) 
        throws Exception
    {
        OptionParser parser = 
            new OptionParser();

        // An option may be repeated, and valuesOf returns every argument given to it in order.
        ArgumentAcceptingOptionSpec<String> n3Option =
            parser.acceptsAll(Arrays.asList(new String[] { "n", "n3" }), 
                              "N3 file")
                  .withRequiredArg()
                  .describedAs("file or uri");

        ArgumentAcceptingOptionSpec<String> turtleOption =
            parser.acceptsAll(Arrays.asList(new String[] { "t", "ttl", "turtle" }), 
                              "Turtle file")
                  .withRequiredArg()
                  .describedAs("file or uri");

        ArgumentAcceptingOptionSpec<String> nTriplesOption =
            parser.acceptsAll(Arrays.asList(new String[] { "nt", "ntriples" }), 
                              "N-Triples file")
                  .withRequiredArg()
                  .describedAs("file or uri");

        OptionSpec<Void> helpOption = 
            parser.acceptsAll(Arrays.asList(new String[] { "h", "help" }),
                              "shows help")
                  .forHelp();

        parser.nonOptions("other")
              .describedAs("other files or uris");

        List<String> n3Inputs = Collections.emptyList();
        List<String> turtleInputs = Collections.emptyList();
        List<String> nTripleInputs = Collections.emptyList();
        List<String> unspecifiedInputs = new ArrayList<String>();

        try {
            OptionSet options = parser.parse(args);

            // Help prints the synopsis and exits with status 0 before any input is opened.
            if (options.has(helpOption)) {
                showSynopsis(parser);
                System.exit(0);
            }
            
            n3Inputs = options.valuesOf(n3Option);
            turtleInputs = options.valuesOf(turtleOption);
            nTripleInputs = options.valuesOf(nTriplesOption);

            // Bare arguments get no mode, so the private check picks each one's mode from its
            // content type.
            for (Object obj : options.nonOptionArguments()) {
                unspecifiedInputs.add(obj.toString());
            }
        }
        catch (OptionException ex) {
            // A malformed command line prints the parser's message and exits with -1 before
            // anything is checked.
            System.err.println(ex.getMessage());
            System.exit(-1);
        }

        // No option sets strict, so every parse here runs non-strict.
        boolean strict = false;
        boolean error = false;

        // All four groups are checked even after a failure, so every input is reported. main exits
        // with -1 only at the end and otherwise returns normally.
        if (check(n3Inputs, strict, Mode.N3)) {
            error = true;
        }

        if (check(turtleInputs, strict, Mode.TURTLE)) {
            error = true;
        }

        if (check(nTripleInputs, strict, Mode.NTRIPLES)) {
            error = true;
        }

        if (check(unspecifiedInputs, strict, null)) {
            error = true;
        }

        if (error) {
            System.exit(-1);
        }
    }
}
