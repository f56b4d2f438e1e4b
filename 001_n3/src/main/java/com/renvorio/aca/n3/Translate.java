/*
 * Command-line translator that reads N3 from standard input, URIs or file paths and streams the
 * parsed triples through a handler picked by output format. main parses the options, opens one
 * UTF-8 writer and builds one Translate. It then calls process once per input, so a single handler
 * gathers output, counts and duplicate filtering across every input. After the last input it calls
 * end and prints triple counts or error totals. The writer is flushed after each input and closed
 * in a finally block, and any error makes the process exit with -1.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.io.IO;
import com.renvorio.aca.n3.io.Input;
import com.renvorio.aca.n3.parser.N3Lexer;
import com.renvorio.aca.n3.parser.N3Translate;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.UnbufferedTokenStream;

public class Translate {

  /**
   * Holds both the errors and the warnings collected while parsing one input; main separates them
   * by ParseError type.
   */
  static class Result {

    final List<ParseError> errors;

    Result(List<ParseError> errors) {
      this.errors = errors;
    }
  }

  /**
   * Shared by every process call, so triple counts and, with unique, duplicate removal span all
   * inputs rather than a single one.
   */
  private final N3Handler handler;

  private final boolean strict;
  private final URI baseURI;

  /**
   * unique swaps in the Btree filter handlers for nt and n3p; n3pf ignores unique, and any other
   * format constant throws.
   */
  Translate(BufferedWriter writer, boolean strict, boolean unique, URI baseURI, OutputFormat format) {
    switch (format) {

    case nt :
      NTriplesWriter ntWriter = new NTriplesWriter(writer);
      handler = unique ? new NTriplesHandlerBtreeFilter(ntWriter) : new NTriplesHandler(ntWriter);
      break;

    case n3p :
      N3PWriter n3pWriter = new N3PWriter(writer);
      handler = unique ? new N3PTripleHandlerBtreeFilter(n3pWriter) : new N3PTripleHandler(n3pWriter);
      break;

    case n3pf :
      handler = new N3PFullHandler(new N3PFWriter(writer));
      break;

    default :
      throw new IllegalArgumentException();
    }

    this.strict = strict;
    this.baseURI = baseURI;
  }

  public Result process(String source) throws IOException, RecognitionException, URISyntaxException {

    Result result = null;
    CharStream in = null;

    try {
      Reader reader = null;

      // "-" reads standard input as UTF-8, and the stream is named after the base URI, or the
      // empty string when there is none.
      if (source.equals("-")) {

        reader = new InputStreamReader(System.in, "UTF-8");
        in = new UnbufferedCharStream(reader, this.baseURI == null ? "" : this.baseURI.toString());
      }
      else {

        URI uri = null, base;
        // The source is tried as a URI first; if that fails, it is taken as a file path,
        // canonicalised and turned into a file URI.
        try {
          uri = new URI(source);
        } catch (URISyntaxException e) {
          File file = new File(source).getCanonicalFile();
          uri = file.toURI();
        }

        // Without an explicit base, an absolute URI is its own base, and a relative one such as
        // data/a.n3 gets the canonical file URI of its path under the working directory.
        base = this.baseURI;
        if (base == null) {
          if (!uri.isAbsolute()) {
            File file = new File(uri.getPath()).getCanonicalFile();
            base = file.toURI();

          }
          else
            base = uri;
        }

        // The char stream is named after the URI that the opened input reports, not the local uri
        // variable.
        Input input = IO.open(uri, base);
        reader = input.getReader();
        in = new UnbufferedCharStream(reader, input.getUri().toString());
      }

      N3Lexer lexer = new N3Lexer(in);

      // A single collector takes both lexer and parser reports, so the Result lists problems from
      // both stages.
      ErrorCollector errorCollector = new ErrorCollector();
      lexer.setErrorReporter(errorCollector);

      lexer.setStrict(strict);
      // The lexer drops whitespace and comments, so the parser sees only significant tokens.
      lexer.setSkipWhitespace(true);
      lexer.setSkipComments(true);

      UnbufferedTokenStream stream = new UnbufferedTokenStream(new KeywordPreProcessingTokenSource(lexer));
      N3Translate parser = new N3Translate(stream, Mode.N3);

      // The handler and error reporter must be set before document() starts the parse.
      parser.setHandler(handler);
      parser.setStrict(strict);
      parser.setErrorReporter(errorCollector);

      parser.document();

      // A Result is only built when the parse completes; if an exception is thrown, it propagates
      // after the stream has been closed.
      result = new Result(errorCollector.getErrors());
    }
    finally {
      try {
        // A failure while closing is wrapped in a RuntimeException, which replaces any exception
        // already thrown from the try block.
        if (in != null && in instanceof Closeable) {
            ((Closeable) in).close();
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    return result;
  }

  /**
   * Returns the count from whichever handler was installed; the n3pf handler matches none of these
   * checks and yields 0.
   */
  public int getTripleCount() {

    if (handler instanceof N3PTripleHandlerBtreeFilter)
      return ((N3PTripleHandlerBtreeFilter) handler).getTripleCount();
    else if (handler instanceof N3PTripleHandler)
      return ((N3PTripleHandler) handler).getTripleCount();
    else if (handler instanceof NTriplesHandlerBtreeFilter)
      return ((NTriplesHandlerBtreeFilter) handler).getTripleCount();
    else if (handler instanceof NTriplesHandler)
      return ((NTriplesHandler) handler).getTripleCount();
    else
      return 0;
  }

  /**
   * Only the two Btree filter handlers report removed duplicates; every other handler gives 0.
   */
  int getRemoved() {
    if (handler instanceof N3PTripleHandlerBtreeFilter)
      return ((N3PTripleHandlerBtreeFilter) handler).getRemoved();
    else if (handler instanceof NTriplesHandlerBtreeFilter)
      return ((NTriplesHandlerBtreeFilter) handler).getRemoved();
    else
      return 0;
  }

  /**
   * main calls this once after the last input and before the writer is closed.
   */
  public void end() {
    handler.close();
  }

  private static void showSynopsis(OptionParser parser) {

    try {
      System.err.println();
      System.err.println("usage: translate [options] [inputs]");
      System.err.println();
      parser.printHelpOn(System.err);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static void main(String[] args) throws Exception {

    OptionParser parser = new OptionParser();

    ArgumentAcceptingOptionSpec<String> outputOption = parser
      .acceptsAll(Arrays.asList("o", "output-file"), "output")
      .withRequiredArg().describedAs("file").defaultsTo("-");
    ArgumentAcceptingOptionSpec<String> baseURIOption = parser
      .acceptsAll(Arrays.asList("b", "base-uri"), "base uri to use")
      .withRequiredArg().describedAs("uri");
    OptionSpecBuilder uniqueOption = parser
      .acceptsAll(Arrays.asList("u", "unique"), "eliminate duplicate triples");
    OptionSpec<Void> helpOption = parser
      .acceptsAll(Arrays.asList("h", "help"), "shows help").forHelp();
    ArgumentAcceptingOptionSpec<OutputFormat> formatOption = parser
      .acceptsAll(Arrays.asList("f", "format"), "output format")
      .withRequiredArg().ofType(OutputFormat.class)
      .describedAs(Arrays.toString(OutputFormat.values()))
      .defaultsTo(OutputFormat.nt);

    parser.nonOptions("input files").describedAs("inputs")
      .ofType(String.class);

    boolean strict = false;

    int totalErrors = 0;
    List<String> argList = new ArrayList<String>();
    String output = "-";
    String base = null;
    boolean unique = false;
    OutputFormat format = null;

    try {
      OptionSet options = parser.parse(args);

      // Help prints the synopsis and exits with 0 before any input is read.
      if (options.has(helpOption)) {
        showSynopsis(parser);
        System.exit(0);
      }

      unique = options.has(uniqueOption);

      base = options.valueOf(baseURIOption);
      output = options.valueOf(outputOption);
      format = options.valueOf(formatOption);

      for (Object obj : options.nonOptionArguments())
        argList.add(obj.toString());
    } catch (OptionException e) {
      // A bad option prints the parser's message and exits with -1.
      System.err.println(e.getMessage());
      System.exit(-1);
    }

    // With no input arguments, a single "-" makes process read standard input.
    if (argList.isEmpty())
      argList = Collections.singletonList("-");

    BufferedWriter writer = null;

    try {
      // "-" writes to standard output; any other value opens that file with FileOutputStream,
      // which replaces its contents.
      if (output.equals("-")) {
        writer = new BufferedWriter(new OutputStreamWriter(System.out, "UTF-8"));
      }
      else {
        FileOutputStream out = new FileOutputStream(output);
        writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
      }

      Translate translate = new Translate(writer, strict, unique, IO.createBaseURI(base), format);
      long start = System.nanoTime();

      // Each input is handled in turn; a failure counts as one error and the loop goes on to the
      // next input.
      for (String input : argList) {
        try {
          System.err.println("translating " + input);
          Result result = translate.process(input);

          // Only ERROR entries add to totalErrors; warnings are printed and then ignored.
          if (result.errors.size() != 0) {
            for (ParseError pe : result.errors) {
              if (pe.getType() == ParseError.Type.ERROR) {
                totalErrors++;

                System.err.println(input + ": error on line " + pe.getLine()
                                   + ": " + pe.getMessage());
              }
              else
                System.err.println(input + ": warning on line "
                                   + pe.getLine() + ": " + pe.getMessage());
            }
          }
          // Flushing after each input keeps output from earlier inputs even if a later one fails.
          writer.flush();
        } catch (FileNotFoundException e) {
          System.err.println("File not found: " + input);
          totalErrors++;
        } catch (Exception e) {
          e.printStackTrace();
          totalErrors++;
        }
      }

      // Timing stops before end(), so closing the handler is not included in the measured
      // duration.
      long stop = System.nanoTime();
      translate.end();

      if (totalErrors == 0) {

        int totalTriples = translate.getTripleCount();
        int removedTriples = translate.getRemoved();

        long duration = TimeUnit.NANOSECONDS.toMillis(stop - start);

        // For example, 50000 triples in 200 ms prints 250000 triples/s; a zero duration falls back
        // to the message without a rate, which avoids dividing by zero.
        if (duration > 0 && totalTriples > 0) {
          System.err.printf("no errors, translated %d triples in %d ms (%.0f triples/s)\n",
                            totalTriples,
                            duration,
                            ((float)totalTriples * 1000) / duration);
          if (removedTriples > 0)
            System.err.printf("removed %d redundant triples\n", removedTriples);
        }
        else {
          System.err.printf("no errors, translated %d triples\n", totalTriples);
          if (removedTriples > 0)
            System.err.printf("removed %d redundant triples\n", removedTriples);
        }
      }
      else if (totalErrors == 1) {
        System.err.printf("there is an error\n");
      }
      else
        System.err.printf("there are %d errors\n", totalErrors);
    }
    finally {
      if (writer != null)
        writer.close();
    }

    // The exit comes after the finally block has closed the writer.
    if (totalErrors > 0)
      System.exit(-1);
  }
}
