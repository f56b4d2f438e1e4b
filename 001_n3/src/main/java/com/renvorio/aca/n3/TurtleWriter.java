/*
 * Serialises a Graph as Turtle: a PREFIX line for each graph prefix, then one "subject property
 * object ." line per statement. A URI is shortened to prefix:fragment when its part up to and
 * including the first '#' equals a declared prefix URI. Blank nodes are renumbered _:b0, _:b1, …
 * in the order they are first written, and numeric and boolean literals are written unquoted.
 * write flushes the writer, but this class never closes it.
 */
package com.renvorio.aca.n3;

import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Statement;
import com.renvorio.aca.n3.model.URIResource;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TurtleWriter implements GraphWriter {

  private final BufferedWriter writer;

  /**
   * Never cleared, so a blank node id keeps its number across successive write calls, unlike
   * invPrefixMap, which is rebuilt on each write.
   */
  private Map<String, Integer> blanks = new HashMap<>();
  private int blankCount = 0;
  private Map<String, String> invPrefixMap = new HashMap<>();

  private static URIResource RDF_TYPE = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");

  public TurtleWriter(OutputStream out) {
    writer = new BufferedWriter(new OutputStreamWriter(out,
        StandardCharsets.UTF_8));
  }

  @Override
  public void write(Graph graph) throws IOException {

    Map<String, String> prefixMap = graph.getPrefixes();
    // Rebuilt so that prefixes from a previously written graph are not used for this one.
    invPrefixMap = new HashMap<>();

    if (prefixMap != null) {
      for (String prefix : prefixMap.keySet()) {
        String u = prefixMap.get(prefix);
        writer.append("PREFIX ").append(prefix).append(": <").append(u)
        .append('>').append('\n');
        // If two prefixes map to the same URI, the one iterated last is used for abbreviation.
        invPrefixMap.put(u, prefix);
      }
    }

    writer.append('\n');

    for (Statement s : graph) {
      writeStatement(s);
    }

    writer.flush();
  }

  /**
   * Callable without write; it then uses whatever prefixes the last write left behind, and none at
   * first, so URIs are written in full.
   */
  public void writeStatement(Statement s) throws IOException {
    writeStatement(s.getSubject(), s.getProperty(), s.getObject());
  }

  public void writeStatement(N3Node subject, N3Node property, N3Node object)
      throws IOException {
    writeResource(subject);
    writer.append(' ');
    writeProperty(property);
    writer.append(' ');
    writeNode(object);
    writer.append(' ').append('.');
    writer.append('\n');
  }

  private void writeNode(N3Node n) throws IOException {

    if (n.isLiteral()) {

      Literal literal = (Literal) n;
      String datatype = literal.getDatatype();

      if (datatype != null) {

        // Numeric values are written as their bare lexical form, so "42" typed as xsd:integer
        // comes out as 42.
        if (datatype.equals("http://www.w3.org/2001/XMLSchema#integer") ||
            datatype.equals("http://www.w3.org/2001/XMLSchema#decimal") ||
            datatype.equals("http://www.w3.org/2001/XMLSchema#double"))
          writer.append(literal.getLexicalForm());
        else if (datatype.equals("http://www.w3.org/2001/XMLSchema#boolean"))
          writer.append(String.valueOf(literal.getBoolean()));
        else if (datatype.equals("http://www.w3.org/2001/XMLSchema#string")) {
          writer.append('"');
          writeString(literal.getLexicalForm());
          writer.append('"');

          if (literal.getLanguage() != null)
            writer.append('@').append(literal.getLanguage());
        }
        else {
          writer.append('"');
          writeString(literal.getLexicalForm());
          writer.append('"');

          // Any other datatype is written as a ^^ suffix through writeURIResource, so it can be
          // abbreviated with a prefix too.
          writer.append("^^");
          writeURIResource(datatype);
        }
      }
      else {
        writer.append('"');
        writeString(literal.getLexicalForm());
        writer.append('"');
        if (literal.getLanguage() != null)
          writer.append('@').append(literal.getLanguage());
      }
    }
    else
      writeResource(n);
  }

  private void writeProperty(N3Node n) throws IOException {
    // rdf:type is shortened to 'a' only in predicate position; as a subject or object it is
    // written in full.
    if (RDF_TYPE.equals(n))
      writer.append('a');
    else
      writeResource(n);
  }

  private void writeResource(N3Node n) throws IOException {

    if (n.isURIResource()) {
      String uri = ((URIResource) n).getUri();
      writeURIResource(uri);
    }
    else if (n.isBlankNode()) {
      String id = ((BlankNode) n).getId();
      // Ids x, y, x are written as _:b0, _:b1, _:b0.
      Integer i = blanks.get(id);
      if (i == null) {
        i = new Integer(blankCount++);
        blanks.put(id, i);
      }

      writer.append("_:b").append(i.toString());
    }
    else if (n.isRDFList()) {

      RDFList list = (RDFList) n;
      writer.append('(');

      for (int i = 0; i < list.getSize();) {
        N3Node e = list.get(i);

        writeNode(e);

        // i is incremented inside the test, so spaces fall only between elements, e.g. (1 2 3).
        if (++i < list.getSize())
          writer.append(' ');
      }

      writer.append(')');
    }
    else
      throw new IOException("cannot write " + n);
  }

  private void writeURIResource(String uri) throws IOException {

    int hash = uri.indexOf('#');

    if (invPrefixMap.isEmpty() || hash == -1) {
      writer.append('<');
      writeUri(uri);
      writer.append('>');
    }
    else {
      /* split off the base uri */
      String s = uri.substring(0, ++hash);

      /* pick the fragment */
      String fragment = uri.substring(hash);

      /* map the base uri to a prefix */
      String prefix = invPrefixMap.get(s);

      // If no prefix is bound to the part before the fragment, the full bracketed form is used.
      if (prefix == null) {
        writer.append('<');
        writeUri(uri);
        writer.append('>');
      }
      else {
        // Prefix and fragment go through string escaping, not URI escaping.
        writeString(prefix);
        writer.append(':');
        writeString(fragment);
      }
    }
  }

  /**
   * Escapes the backslash, the double quote and \b \f \n \r \t with backslash sequences, and
   * copies every other character unchanged.
   */
  private void writeString(String s) throws IOException
  {
      for (int i = 0; i < s.length(); i++)
      {
          char c = s.charAt(i);

          switch (c)
          {
              case '\\':
                  writer.append("\\\\");
                  break;

              case '\b':
                  writer.append("\\b");
                  break;

              case '\f':
                  writer.append("\\f");
                  break;

              case '\n':
                  writer.append("\\n");
                  break;

              case '\r':
                  writer.append("\\r");
                  break;

              case '\t':
                  writer.append("\\t");
                  break;

              case '"':
                  writer.append("\\\"");
                  break;

              default:
                  writer.append(c);
                  break;
          }
      }
  }

  private void writeUri(String s) throws IOException
  {
      for (int i = 0; i < s.length(); i++)
      {
          char c = s.charAt(i);

          if (c <= 0x0020 ||
                  c == '<' || c == '>' || c == '"' || c == '{' || c == '}' || c == '|' || c == '^' || c == '`' || c == '\\')
          {
              writeUChar(c);
          }
          else
          {
              writer.append(c);
          }
      }
  }

  private void writeUChar(char c) throws IOException
  {
      String value = Integer.toHexString(c).toUpperCase(Locale.ROOT);

      writer.append("\\u");
      // pad the hex value to four digits
      switch (value.length())
      {
          case 1:
              writer.append('0');
          case 2:
              writer.append('0');
          case 3:
              writer.append('0');
          default:
              break;
      }
      writer.append(value);
  }
}
