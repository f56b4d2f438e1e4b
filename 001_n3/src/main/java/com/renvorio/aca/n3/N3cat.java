/*
 * Concatenates N3 input files into one UTF-8 output file by writing out the text of every token
 * the N3 lexer returns, with a newline after each input. Blank node labels get a suffix giving the
 * input's position in the list ("_0", "_1", ...), so a label _:a in the second input is written as
 * _:a_1 and cannot collide with a _:a from the first. main reads the arguments and passes the
 * input list and output path to run.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.parser.N3Lexer;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Token;

public class N3cat {
  
  /**
   * Inputs are processed in list order. An empty list leaves an empty output file. The outer
   * finally closes the output stream even when lexing throws, but buffered text is flushed only at
   * each EOF and by writer.close.
   */
  public static void run(List<String> input, String output) throws IOException {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(output);
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
      for (int n = 0; n < input.size(); n++) {
        String suffix = "_" + String.valueOf(n);
        CharStream in = null;
        try {
          in = new UnbufferedCharStream(input.get(n), "UTF-8");
          N3Lexer lexer = new N3Lexer(in);
          Token token = lexer.nextToken();
          while (true) {
            int type = token.getType();
            // At EOF a newline separates this input's tokens from the next input's, and the flush
            // writes the text out before the next file is opened.
            if (type == Token.EOF) {
              token.setInputStream(null);
              writer.append('\n');
              writer.flush();
              break;
            }
            // blank node labels get a per-file suffix so identifiers stay distinct across files
            if (type == N3Lexer.BLANK_NODE_LABEL)
              writer.append(token.getText()).append(suffix);
            else
              writer.append(token.getText());
            token = lexer.nextToken();
          }
        }
        finally {
          if (in != null && in instanceof Closeable)
            ((Closeable)in).close();
        }
      }
      // Closing the writer also closes out. The outer finally then closes out again, and
      // FileOutputStream ignores a repeated close.
      writer.close();
    }
    finally {
      if (out != null)
        out.close();
    }
  }
  
  public static void printSynopsis() {
    System.err.println("usage: N3cat -o output-file input-file*");
  }
  
  /**
   * Every argument other than "-o" and its value is an input, kept in the order given. For
   * example, "a.n3 -o out.n3 b.n3" writes a.n3 and then b.n3 into out.n3.
   */
  public static void main(String[] args) throws Exception {
    
    // No arguments at all prints usage and returns normally, while every other usage error exits
    // with status -1.
    if (args.length == 0) {
      printSynopsis();
      return;
    }
    
    List<String> input = new ArrayList<>(args.length);
    String output = null;
    
    for (int i = 0; i < args.length; i++)
      if (args[i].equals("-o")) {
        if (output != null) {
          System.err.println("only one output-file can be specified");
          printSynopsis();
          System.exit(-1);
        }
        // Step over the value. When "-o" is the last argument there is no value, and that is
        // reported as a missing output file.
        i += 1;
        if (i < args.length)
          output = args[i];
        else {
          System.err.println("missing output-file");
          printSynopsis();
          System.exit(-1);
        }
      }
      else {
        input.add(args[i]);
      }
    
    if (output == null) {
      System.err.println("missing output-file");
      printSynopsis();
      System.exit(-1);
    }
    
    run(input, output);
  }
}
