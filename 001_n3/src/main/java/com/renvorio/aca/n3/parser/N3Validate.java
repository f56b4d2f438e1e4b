/*
 * Checks N3 token streams for well-formedness with an ANTLR 3 recursive-descent parser that builds
 * nothing: it checks syntax, resolves base, prefix and symbol URIs to make sure they resolve,
 * checks language tags, and counts objects as triples. Parsing starts at document(), which sets a
 * default base if none was given and then calls statements() until input ends; each rule peeks at
 * LA(1) to pick an alternative and descends into the rules below it. Declarations write the shared
 * baseURI and uriMap, and later symbol() calls read them, so a prefix must be declared before its
 * first use. All rules except declaration, sparqlDecl and symbol catch RecognitionException,
 * report it through displayRecognitionError and resynchronize with recover, so parsing continues
 * after an error.
 */
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.model.BlankIdGenerator;
import com.renvorio.aca.n3.parser.util.Util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

public class N3Validate extends Parser
{
  /**
   * Indexed by token type, so each name sits at the index equal to its constant below; for example
   * A is 4 and tokenNames[4] is "A". Error messages use this array to turn token types into
   * readable names.
   */
  public static final String[] tokenNames = { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "A", "BARENAME", "BASE", "BLANK_NODE_LABEL", "CARET", "CARETCARET", "COMMA", "COMMENT", "CONSEQUENCE", "DECIMAL", "DIGIT", "DOUBLE", "ECHAR", "EXCLAMATION", "EXPLICITURI", "EXPONENT", "FALSE", "FORALL", "FORSOME", "HAS", "HEXDIGIT", "IMPLICATION", "INTEGER", "IS", "KEYWORDS", "LANGCODE", "LBRACE", "LBRACKET", "LOWER", "LPAREN", "NUMBER", "OF", "PERCENT", "PLX", "PN_CHARS", "PN_CHARS_BASE", "PN_CHARS_PCPLX", "PN_CHARS_POINT", "PN_CHARS_U", "PN_LOCAL", "PN_LOCAL_ESC", "PN_PREFIX", "POINT", "PREFIX", "PREFIXNAME", "QNAME", "QUICKVARIABLE", "RBRACE", "RBRACKET", "RPAREN", "SAMEAS", "SEMICOLON", "SIGN", "SPARQLBASE", "SPARQLPREFIX", "STRING", "SURROGATE_PAIR", "TRUE", "UCHAR", "UPPER", "VARNAME", "WS", "SPARQBASE" };
  /**
   * End-of-input type; document() matches -1 to require that nothing follows the last top-level
   * item.
   */
  public static final int EOF = -1;
  public static final int A = 4;
  public static final int BARENAME = 5;
  public static final int BASE = 6;
  public static final int BLANK_NODE_LABEL = 7;
  public static final int CARET = 8;
  public static final int CARETCARET = 9;
  public static final int COMMA = 10;
  public static final int COMMENT = 11;
  public static final int CONSEQUENCE = 12;
  public static final int DECIMAL = 13;
  public static final int DIGIT = 14;
  public static final int DOUBLE = 15;
  public static final int ECHAR = 16;
  public static final int EXCLAMATION = 17;
  public static final int EXPLICITURI = 18;
  public static final int EXPONENT = 19;
  public static final int FALSE = 20;
  public static final int FORALL = 21;
  public static final int FORSOME = 22;
  public static final int HAS = 23;
  public static final int HEXDIGIT = 24;
  public static final int IMPLICATION = 25;
  public static final int INTEGER = 26;
  public static final int IS = 27;
  public static final int KEYWORDS = 28;
  public static final int LANGCODE = 29;
  public static final int LBRACE = 30;
  public static final int LBRACKET = 31;
  public static final int LOWER = 32;
  public static final int LPAREN = 33;
  public static final int NUMBER = 34;
  public static final int OF = 35;
  public static final int PERCENT = 36;
  public static final int PLX = 37;
  public static final int PN_CHARS = 38;
  public static final int PN_CHARS_BASE = 39;
  public static final int PN_CHARS_PCPLX = 40;
  public static final int PN_CHARS_POINT = 41;
  public static final int PN_CHARS_U = 42;
  public static final int PN_LOCAL = 43;
  public static final int PN_LOCAL_ESC = 44;
  public static final int PN_PREFIX = 45;
  public static final int POINT = 46;
  public static final int PREFIX = 47;
  public static final int PREFIXNAME = 48;
  public static final int QNAME = 49;
  public static final int QUICKVARIABLE = 50;
  public static final int RBRACE = 51;
  public static final int RBRACKET = 52;
  public static final int RPAREN = 53;
  public static final int SAMEAS = 54;
  public static final int SEMICOLON = 55;
  public static final int SIGN = 56;
  public static final int SPARQLBASE = 57;
  public static final int SPARQLPREFIX = 58;
  public static final int STRING = 59;
  public static final int SURROGATE_PAIR = 60;
  public static final int TRUE = 61;
  public static final int UCHAR = 62;
  public static final int UPPER = 63;
  public static final int VARNAME = 64;
  public static final int WS = 65;
  public static final int SPARQBASE = 66;
  private static final String LOG_IMPLIES = "http://www.w3.org/2000/10/swap/log#implies";
  private static final String OWL_SAMEAS = "http://www.w3.org/2002/07/owl#sameAs";

  private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
  /**
   * Base against which relative URIs are resolved; null until setBaseURI is called or document()
   * derives one, and replaced by each BASE or SPARQLBASE directive.
   */
  private URI baseURI = null;
  /**
   * Maps a prefix, as returned by Util.getPrefix, to the URI stem it stands for; filled by prefix
   * declarations and by setBaseURI, and read by toURI. A later declaration of the same prefix
   * replaces the earlier stem.
   */
  private Map<String, String> uriMap = new HashMap<>();
  /**
   * Receives each reported syntax error; while it is null, ANTLR still counts errors in its shared
   * state, but displayRecognitionError passes them nowhere.
   */
  private ErrorReporter errorReporter;
  /**
   * Passed to Util.isLangCode when dtlang checks a language tag, so it must be set before parsing
   * to have an effect.
   */
  private boolean strict = false;

  /**
   * Gates the N3-only constructs (KEYWORDS, braced formulas, FORALL, FORSOME and the SAMEAS,
   * IMPLICATION, CONSEQUENCE, HAS and IS verbs): when false they are not predicted, or a
   * FailedPredicateException is thrown. It also decides whether setBaseURI binds the empty prefix.
   */
  private boolean n3 = true;

  private BlankIdGenerator blankIdGenerator = new BlankIdGenerator();

  /**
   * Number of objects parsed so far, incremented once per expression in objectlist and exposed by
   * getTriples.
   */
  private int triples = 0;

  /**
   * Expands a prefixed name: the prefix found by Util.getPrefix is looked up in uriMap and the
   * local name is appended to its stem as plain text, so a stem ending in "#" plus local name "x"
   * gives that stem followed by "x". An unmapped prefix, empty or not, throws URISyntaxException,
   * as does a joined string the URI constructor rejects.
   */
  private URI toURI(String qname)
    throws URISyntaxException
  {
    String prefix = Util.getPrefix(qname);
    String localName = Util.getLocalName(qname);
    String stem = this.uriMap.get(prefix);
    if (prefix.length() == 0) {
      if (stem == null) {
        throw new URISyntaxException(prefix, "unresolved prefix");
      }
    } else if (stem == null) {
      throw new URISyntaxException(prefix, "unresolved prefix");
    }
    return new URI(stem + localName);
  }

  /**
   * Meaningful after document() returns; it counts every object, including those inside formulas
   * and bracketed blank nodes, so ":a :p :b, :c; :q :d." adds 3.
   */
  public int getTriples()
  {
    return this.triples;
  }

  private String createBlankNodeId()
  {
    return this.blankIdGenerator.generateBlankNodeId();
  }

  private String createBlankNodeId(String id)
  {
    return this.blankIdGenerator.generateBlankNodeId(id);
  }

  private void log(String message)
  {
    System.out.println(message);
  }

  /**
   * Sets the base and, in N3 mode, binds the empty prefix to the base with an empty fragment:
   * resolving "#" keeps every other component of the base and adds "#", so a base ending in doc.n3
   * gives a stem ending in doc.n3#, and names with an empty prefix expand against that stem.
   */
  public void setBaseURI(URI baseURI)
  {
    this.baseURI = baseURI;
    if (this.n3)
      this.uriMap.put("", baseURI.resolve("#").toString());
  }

  /**
   * Resolves a URI against baseURI: an empty URI means the base itself, an absolute one is
   * returned as is, and a relative one is resolved by java.net.URI rules, so "other.n3" against a
   * base ending in /dir/doc.n3 gives the same base ending in /dir/other.n3. An opaque base, such
   * as a mailto: URI, cannot resolve relative references, so that case throws.
   */
  public URI absolute(URI uri)
    throws URISyntaxException
  {
    if (uri.toString().length() == 0) {
      return this.baseURI;
    }
    if (uri.isAbsolute()) {
      return uri;
    }

    if (this.baseURI.isOpaque()) {
      throw new URISyntaxException(uri.toString(), "Cannot resolve uris against opaque base " + this.baseURI);
    }
    return this.baseURI.resolve(uri);
  }
  /**
   * Replaces ANTLR's console output: errors go only to errorReporter, as ERROR entries carrying
   * the message, the line and the token's start and stop character indexes, and nothing is printed
   * when no reporter is set. The cast relies on the token stream holding CommonToken instances,
   * which carry those indexes.
   */
  @Override
  public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
    if (this.errorReporter != null) {
      // Giving the EOF token readable text makes the message show "<EOF>".
      if (e.token.getType() == Token.EOF) {
        e.token.setText("<EOF>");
      }
      // getErrorMessage builds ANTLR's standard text for the exception kind, such as a mismatched
      // token together with the type that was expected.
      String error = getErrorMessage(e, tokenNames);
      CommonToken currentToken = (CommonToken)e.token;
      this.errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, error, currentToken.getLine(), currentToken.getStartIndex(), currentToken.getStopIndex()));
    }
  }

  /**
   * Set this before document() so that errors in the first statement are delivered.
   */
  public void setErrorReporter(ErrorReporter errorReporter)
  {
    this.errorReporter = errorReporter;
  }
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public boolean isStrict()
  {
    return this.strict;
  }

  /**
   * Reports no delegate parsers; every rule call stays within this class.
   */
  public Parser[] getDelegates()
  {
    return new Parser[0];
  }

  /**
   * Starts with a fresh RecognizerSharedState, so the error count, recovery flag and follow stack
   * are not shared with any other parser.
   */
  public N3Validate(TokenStream input)
  {
    this(input, new RecognizerSharedState());
  }
  public N3Validate(TokenStream input, RecognizerSharedState state) {
    super(input, state);
  }

  public String[] getTokenNames() {
    return tokenNames; }
  public String getGrammarFileName() { return "com\\agfa\\aca\\n3\\parser\\N3Validate.g"; }

  /**
   * Parses the optional comma-separated keyword list after KEYWORDS. The list is taken when the
   * next token is BARENAME, SPARQBASE or SPARQLPREFIX; the tokens that can follow a declaration,
   * such as POINT or BASE, give an empty list, and so does any other token, because alt2 starts at
   * 2.
   */
  public final void keywordlist()
    throws RecognitionException
  {
    try
    {
      int alt2 = 2;
      // LA(1) peeks at the next token type without consuming it; every decision in this class
      // reads it and compares it with the token constants above.
      int LA2_0 = this.input.LA(1);

      // SPARQLPREFIX can both start a keyword and start the next directive; here it is taken as a
      // keyword, so a SPARQLPREFIX right after KEYWORDS is consumed into the list.
      if (LA2_0 == SPARQLPREFIX) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE) {
          alt2 = 1;
        } else {
          if (this.input.LA(1) != RBRACE) {
            int nvaeMark = this.input.mark();
            try {
              for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
                this.input.consume();
              }
              NoViableAltException nvae = new NoViableAltException("", 2, 1, this.input);

              throw nvae;
            } finally {
              this.input.rewind(nvaeMark);
            }
          }
          alt2 = 2;
        }

      }
      else if ((LA2_0 == BASE) || (LA2_0 == POINT) || (LA2_0 == RBRACE)) {
        alt2 = 2;
      }
      else if ((LA2_0 == KEYWORDS) && (this.n3)) {
        alt2 = 2;
      }
      else if ((LA2_0 == BLANK_NODE_LABEL) || (LA2_0 == DECIMAL) || (LA2_0 == DOUBLE) || (LA2_0 == EXPLICITURI) || (LA2_0 == FALSE) || (LA2_0 == INTEGER) || (LA2_0 == LBRACKET) || (LA2_0 == LPAREN) || ((LA2_0 >= PREFIX) && (LA2_0 <= QUICKVARIABLE)) || (LA2_0 == STRING) || (LA2_0 == TRUE))
      {
        alt2 = 2;
      }
      else if ((LA2_0 == LBRACE) && (this.n3)) {
        alt2 = 2;
      }
      else if (LA2_0 == SPARQLBASE) {
        alt2 = 2;
      }
      else if ((LA2_0 == BARENAME) || (LA2_0 == SPARQBASE))
      {
        alt2 = 1;
      }
      else if (((LA2_0 >= FORALL) && (LA2_0 <= FORSOME)) && (this.n3))
      {
        alt2 = 2;
      }
      // Case 1 parses one keyword and then one more after each COMMA; with a single BARENAME and
      // no comma the loop ends at once.
      switch (alt2) {
      case 1:
        pushFollow(FOLLOW_keyword_in_keywordlist63);
        keyword();

        // Pops the follow set pushed before the call; each pushFollow in this class is paired with
        // such a pop, which keeps the stack balanced for error recovery.
        this.state._fsp -= 1;
        loop1:
        while (true)
        {
          int alt1 = 2;
          int LA1_0 = this.input.LA(1);

          if (LA1_0 == COMMA) {
            alt1 = 1;
          }

          switch (alt1)
          {
          case 1:
            match(this.input, COMMA, FOLLOW_COMMA_in_keywordlist66);
            pushFollow(FOLLOW_keyword_in_keywordlist68);
            keyword();

            this.state._fsp -= 1;

            break;
          default:
            break loop1;
          }
        }
        break;
      }
    }
    catch (RecognitionException re) {
      // reportError skips the report while the parser is already recovering; recover then consumes
      // tokens until one in the stacked follow sets, and the rule returns normally so its caller
      // continues.
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Accepts exactly one of BARENAME, SPARQLPREFIX or SPARQBASE; any other token raises
   * MismatchedSetException, which is reported here, and recover then skips ahead.
   */
  public final void keyword() throws RecognitionException {
    try {
      if ((this.input.LA(1) != BARENAME) && (this.input.LA(1) != SPARQLPREFIX) && (this.input.LA(1) != SPARQBASE))
      {
        MismatchedSetException mse = new MismatchedSetException(null, this.input);

        throw mse;
      }

      this.input.consume();
      // Clears the recovery flag after a successful consume, as match() does, so the next syntax
      // error is reported again instead of being suppressed.
      this.state.errorRecovery = false;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Accepts TRUE or FALSE as a single set match; the value itself is not kept.
   */
  public final void booleanliteral() throws RecognitionException {
    try {
      if ((this.input.LA(1) != FALSE) && (this.input.LA(1) != TRUE))
      {
        MismatchedSetException mse = new MismatchedSetException(null, this.input);

        throw mse;
      }

      this.input.consume();
      this.state.errorRecovery = false;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Handles the BASE, KEYWORDS (N3 only) and PREFIX directives. RecognitionException is not caught
   * here, so it reaches statement(), which reports it; URI errors are rethrown as
   * FailedPredicateException pointing at the URI token.
   */
  public final void declaration() throws RecognitionException {
    Token uri = null;

    Token PREFIXNAME1 = null;
    try {
      int alt3 = 3;
      int LA3_0 = this.input.LA(1);

      if (LA3_0 == BASE)
        alt3 = 1;
      else if ((LA3_0 == KEYWORDS) && (this.n3))
        alt3 = 2;
      else if (LA3_0 == PREFIX) {
        alt3 = 3;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 3, 0, this.input);

        throw nvae;
      }
      switch (alt3)
      {
      case 1:
        match(this.input, BASE, FOLLOW_BASE_in_declaration123);
        uri = (Token)match(this.input, EXPLICITURI, FOLLOW_EXPLICITURI_in_declaration129);

        // Assigns the field directly rather than through setBaseURI, so a relative base is
        // resolved against the previous base, and the empty-prefix stem set earlier stays as it
        // was.
        this.baseURI = absolute(Util.extractURI(uri != null ? uri.getText() : null));

        break;
      case 2:
        // Repeats the N3 check from the decision above, so this branch never runs in non-N3 mode.
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "declaration", " n3 ");
        }

        match(this.input, KEYWORDS, FOLLOW_KEYWORDS_in_declaration139);
        pushFollow(FOLLOW_keywordlist_in_declaration141);
        keywordlist();

        this.state._fsp -= 1;

        break;
      case 3:
        match(this.input, PREFIX, FOLLOW_PREFIX_in_declaration146);
        PREFIXNAME1 = (Token)match(this.input, PREFIXNAME, FOLLOW_PREFIXNAME_in_declaration148);

        uri = (Token)match(this.input, EXPLICITURI, FOLLOW_EXPLICITURI_in_declaration154);

        // The prefix URI is resolved against the base in effect at this point, so a later BASE
        // does not change prefixes already declared; a relative "x/" after a base ending in /a/
        // maps the prefix to a stem ending in /a/x/.
        String u = absolute(Util.extractURI(uri != null ? uri.getText() : null)).toString();
        String p = Util.getPrefix(PREFIXNAME1 != null ? PREFIXNAME1.getText() : null);
        // Overwrites any earlier binding for the same prefix, including the empty-prefix binding
        // made by setBaseURI.
        this.uriMap.put(p, u);
      }
    }
    catch (URISyntaxException e)
    {
      FailedPredicateException e1 = new FailedPredicateException(this.input, "declaration", e.getMessage());
      e1.token = uri;
      throw e1;
    }
  }

  /**
   * Entry point for a whole document: parses top-level items until the next token cannot start
   * one, then requires EOF.
   */
  public final void document()
    throws RecognitionException
  {
    // Runs only when no base was set, so a base given through setBaseURI before document() takes
    // precedence; without a source name the empty URI is used, which makes the empty prefix stand
    // for "#".
    if (this.baseURI == null) {
      String source = this.input.getSourceName();
      setBaseURI(source == null ? URI.create("") : com.renvorio.aca.n3.Util.toUri(source));
    }
    try
    {
      while (true)
      {
        // These tests must list exactly the tokens that statements() accepts; a token left out
        // stops the loop and is then reported as an EOF mismatch.
        int alt4 = 2;
        int LA4_0 = this.input.LA(1);

        if (LA4_0 == BASE) {
          alt4 = 1;
        }
        else if ((LA4_0 == KEYWORDS) && (this.n3))
          alt4 = 1;
        else if ((LA4_0 == BLANK_NODE_LABEL) || (LA4_0 == DECIMAL) || (LA4_0 == DOUBLE) || (LA4_0 == EXPLICITURI) || (LA4_0 == FALSE) || (LA4_0 == INTEGER) || (LA4_0 == LBRACKET) || (LA4_0 == LPAREN) || ((LA4_0 >= PREFIX) && (LA4_0 <= QUICKVARIABLE)) || (LA4_0 == STRING) || (LA4_0 == TRUE))
        {
          alt4 = 1;
        }
        else if ((LA4_0 == LBRACE) && (this.n3)) {
          alt4 = 1;
        }
        else if ((LA4_0 >= SPARQLBASE) && (LA4_0 <= SPARQLPREFIX))
          alt4 = 1;
        else if (((LA4_0 >= FORALL) && (LA4_0 <= FORSOME)) && (this.n3))
        {
          alt4 = 1;
        }
        switch (alt4)
        {
        case 1:
          pushFollow(FOLLOW_statements_in_document181);
          statements();

          this.state._fsp -= 1;

          break;
        default:
          // A mismatch here, such as a stray RBRACE at top level, is reported and document()
          // returns, because no path leads back into the loop; the rest of the input is not
          // parsed.
          match(this.input, -1, FOLLOW_EOF_in_document184);
          return;
        }
      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Parses one top-level item: a statement or declaration followed by POINT, a SPARQL-style
   * directive with no POINT, or a FORALL or FORSOME quantifier followed by POINT. alt5 starts at
   * 4, so a token that fits no test goes to the FORSOME branch, where the error is reported.
   */
  public final void statements() throws RecognitionException {
    try {
      int alt5 = 4;
      int LA5_0 = this.input.LA(1);

      if (LA5_0 == BASE)
        alt5 = 1;
      else if ((LA5_0 == KEYWORDS) && (this.n3))
        alt5 = 1;
      else if ((LA5_0 == BLANK_NODE_LABEL) || (LA5_0 == DECIMAL) || (LA5_0 == DOUBLE) || (LA5_0 == EXPLICITURI) || (LA5_0 == FALSE) || (LA5_0 == INTEGER) || (LA5_0 == LBRACKET) || (LA5_0 == LPAREN) || ((LA5_0 >= PREFIX) && (LA5_0 <= QUICKVARIABLE)) || (LA5_0 == STRING) || (LA5_0 == TRUE))
      {
        alt5 = 1;
      }
      else if ((LA5_0 == LBRACE) && (this.n3)) {
        alt5 = 1;
      }
      else if ((LA5_0 >= SPARQLBASE) && (LA5_0 <= SPARQLPREFIX))
        alt5 = 2;
      else if ((LA5_0 == FORALL) && (this.n3))
        alt5 = 3;
      else if ((LA5_0 == FORSOME) && (this.n3)) {
        alt5 = 4;
      }
      switch (alt5)
      {
      case 1:
        pushFollow(FOLLOW_statement_in_statements196);
        statement();

        this.state._fsp -= 1;

        // statement() reports and recovers from its own errors, so this match is reached even
        // after a bad statement and still requires the closing POINT.
        match(this.input, POINT, FOLLOW_POINT_in_statements198);

        break;
      case 2:
        pushFollow(FOLLOW_sparqlDecl_in_statements203);
        sparqlDecl();

        this.state._fsp -= 1;

        break;
      case 3:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "statements", " n3 ");
        }

        pushFollow(FOLLOW_universal_in_statements211);
        universal();

        this.state._fsp -= 1;

        match(this.input, POINT, FOLLOW_POINT_in_statements213);

        break;
      case 4:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "statements", " n3 ");
        }

        pushFollow(FOLLOW_existential_in_statements221);
        existential();

        this.state._fsp -= 1;

        match(this.input, POINT, FOLLOW_POINT_in_statements223);
      }
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Does the same work as the BASE and PREFIX cases of declaration for the SPARQL-style keywords,
   * which take no terminating POINT. Only URISyntaxException is caught; other recognition errors
   * go to statements() or statementlist().
   */
  public final void sparqlDecl() throws RecognitionException {
    Token uri = null;

    Token PREFIXNAME2 = null;
    try {
      int alt6 = 2;
      int LA6_0 = this.input.LA(1);

      if (LA6_0 == SPARQLBASE)
        alt6 = 1;
      else if (LA6_0 == SPARQLPREFIX) {
        alt6 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 6, 0, this.input);

        throw nvae;
      }
      switch (alt6)
      {
      case 1:
        match(this.input, SPARQLBASE, FOLLOW_SPARQLBASE_in_sparqlDecl235);
        uri = (Token)match(this.input, EXPLICITURI, FOLLOW_EXPLICITURI_in_sparqlDecl241);

        // As in declaration, the field is assigned directly, so the empty-prefix stem is not
        // rebound.
        this.baseURI = absolute(Util.extractURI(uri != null ? uri.getText() : null));

        break;
      case 2:
        match(this.input, SPARQLPREFIX, FOLLOW_SPARQLPREFIX_in_sparqlDecl248);
        PREFIXNAME2 = (Token)match(this.input, PREFIXNAME, FOLLOW_PREFIXNAME_in_sparqlDecl250);

        uri = (Token)match(this.input, EXPLICITURI, FOLLOW_EXPLICITURI_in_sparqlDecl256);

        String u = absolute(Util.extractURI(uri != null ? uri.getText() : null)).toString();
        String p = Util.getPrefix(PREFIXNAME2 != null ? PREFIXNAME2.getText() : null);
        this.uriMap.put(p, u);
      }
    }
    catch (URISyntaxException e)
    {
      FailedPredicateException e1 = new FailedPredicateException(this.input, "sparqlDecl", e.getMessage());
      e1.token = uri;
      throw e1;
    }
  }

  /**
   * Parses the optional suffix of a string literal: a language tag, CARETCARET followed by a
   * datatype symbol, or nothing. The empty alternative is chosen only when the next token may
   * follow a literal; any other token raises NoViableAltException, which is reported here.
   */
  public final void dtlang() throws RecognitionException {
    Token LANGCODE3 = null;
    try
    {
      int alt7 = 3;
      switch (this.input.LA(1)) {
      case LANGCODE:
        alt7 = 1;
        break;
      case CARETCARET:
        alt7 = 2;
        break;
      case A:
      case BASE:
      case BLANK_NODE_LABEL:
      case CARET:
      case COMMA:
      case CONSEQUENCE:
      case DECIMAL:
      case DOUBLE:
      case EXCLAMATION:
      case EXPLICITURI:
      case FALSE:
      case FORALL:
      case FORSOME:
      case HAS:
      case IMPLICATION:
      case INTEGER:
      case IS:
      case KEYWORDS:
      case LBRACE:
      case LBRACKET:
      case LPAREN:
      case OF:
      case POINT:
      case PREFIX:
      case PREFIXNAME:
      case QNAME:
      case QUICKVARIABLE:
      case RBRACE:
      case RBRACKET:
      case RPAREN:
      case SAMEAS:
      case SEMICOLON:
      case SPARQLBASE:
      case SPARQLPREFIX:
      case STRING:
      case TRUE:
        alt7 = 3;
        break;
      default:
        NoViableAltException nvae = new NoViableAltException("", 7, 0, this.input);

        throw nvae;
      }

      switch (alt7)
      {
      case 1:
        LANGCODE3 = (Token)match(this.input, LANGCODE, FOLLOW_LANGCODE_in_dtlang277);

        // token text starts with '@'
        String lc = (LANGCODE3 != null ? LANGCODE3.getText() : null).substring(1);
        // Util.isLangCode decides validity, taking strict into account; a rejected tag is raised
        // against the LANGCODE token so that the report points at it, and is caught below.
        if (!Util.isLangCode(lc, this.strict)) {
          FailedPredicateException e = new FailedPredicateException(this.input, "langcode", "langcodes should be all lower case");
          e.token = LANGCODE3;
          throw e;
        }

        lc = lc.toLowerCase();

        break;
      case 2:
        match(this.input, CARETCARET, FOLLOW_CARETCARET_in_dtlang284);
        pushFollow(FOLLOW_symbol_in_dtlang286);
        // The datatype is checked like any other symbol, so a datatype with an undeclared prefix
        // is reported.
        symbol();

        this.state._fsp -= 1;
      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * FORSOME followed by its variable list; the caller matches the trailing POINT.
   */
  public final void existential() throws RecognitionException {
    try {
      match(this.input, FORSOME, FOLLOW_FORSOME_in_existential302);
      pushFollow(FOLLOW_symbollist_in_existential304);
      symbollist();

      this.state._fsp -= 1;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Parses a path: one pathitem followed by any number of EXCLAMATION or CARET steps, each with
   * its own pathitem, so ":a!:b^:c" reads three items. The loop ends at the first token that is
   * neither.
   */
  public final void expression() throws RecognitionException {
    try {
      pushFollow(FOLLOW_pathitem_in_expression316);
      pathitem();

      this.state._fsp -= 1;
      while (true)
      {
        int alt8 = 3;
        int LA8_0 = this.input.LA(1);

        if (LA8_0 == EXCLAMATION)
          alt8 = 1;
        else if (LA8_0 == CARET) {
          alt8 = 2;
        }
        switch (alt8)
        {
        case 1:
          match(this.input, EXCLAMATION, FOLLOW_EXCLAMATION_in_expression320);
          pushFollow(FOLLOW_pathitem_in_expression322);
          pathitem();

          this.state._fsp -= 1;

          break;
        case 2:
          match(this.input, CARET, FOLLOW_CARET_in_expression338);
          pushFollow(FOLLOW_pathitem_in_expression346);
          pathitem();

          this.state._fsp -= 1;

          break;
        default:
          return;
        }

      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * A STRING followed by its optional language tag or datatype, which dtlang chooses between.
   */
  public final void literal() throws RecognitionException {
    try {
      match(this.input, STRING, FOLLOW_STRING_in_literal373);
      pushFollow(FOLLOW_dtlang_in_literal375);
      dtlang();

      this.state._fsp -= 1;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Accepts INTEGER, DECIMAL or DOUBLE as a single set match.
   */
  public final void numericliteral() throws RecognitionException {
    try {
      if ((this.input.LA(1) != DECIMAL) && (this.input.LA(1) != DOUBLE) && (this.input.LA(1) != INTEGER))
      {
        MismatchedSetException mse = new MismatchedSetException(null, this.input);

        throw mse;
      }

      this.input.consume();
      this.state.errorRecovery = false;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Parses one or more comma-separated objects and adds one to triples for each. Because
   * expression() recovers from its own errors, an object with a syntax error is still counted.
   */
  public final void objectlist() throws RecognitionException {
    try {
      pushFollow(FOLLOW_expression_in_objectlist409);
      expression();

      this.state._fsp -= 1;

      this.triples += 1;
      while (true)
      {
        int alt9 = 2;
        int LA9_0 = this.input.LA(1);

        if (LA9_0 == COMMA) {
          alt9 = 1;
        }

        switch (alt9)
        {
        case 1:
          match(this.input, COMMA, FOLLOW_COMMA_in_objectlist414);
          pushFollow(FOLLOW_expression_in_objectlist416);
          expression();

          this.state._fsp -= 1;

          this.triples += 1;

          break;
        default:
          return;
        }

      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Dispatches on the first token to a boolean, string or numeric literal, a variable, a symbol, a
   * parenthesised list, a bracketed property list or a braced formula. alt11 starts at 8, so a
   * token that matches none of the tests is handled by the formula branch, where the LBRACE match,
   * or outside N3 mode the predicate, reports it.
   */
  public final void pathitem() throws RecognitionException {
    try {
      int alt11 = 8;
      int LA11_0 = this.input.LA(1);

      if ((LA11_0 == FALSE) || (LA11_0 == TRUE))
        alt11 = 1;
      else if (LA11_0 == STRING)
        alt11 = 2;
      else if ((LA11_0 == DECIMAL) || (LA11_0 == DOUBLE) || (LA11_0 == INTEGER))
        alt11 = 3;
      else if (LA11_0 == QUICKVARIABLE)
        alt11 = 4;
      else if ((LA11_0 == BLANK_NODE_LABEL) || (LA11_0 == EXPLICITURI) || ((LA11_0 >= PREFIXNAME) && (LA11_0 <= QNAME)))
        alt11 = 5;
      else if (LA11_0 == LPAREN)
        alt11 = 6;
      else if (LA11_0 == LBRACKET)
        alt11 = 7;
      else if ((LA11_0 == LBRACE) && (this.n3)) {
        alt11 = 8;
      }
      switch (alt11)
      {
      case 1:
        pushFollow(FOLLOW_booleanliteral_in_pathitem432);
        booleanliteral();

        this.state._fsp -= 1;

        break;
      case 2:
        pushFollow(FOLLOW_literal_in_pathitem437);
        literal();

        this.state._fsp -= 1;

        break;
      case 3:
        pushFollow(FOLLOW_numericliteral_in_pathitem442);
        numericliteral();

        this.state._fsp -= 1;

        break;
      case 4:
        match(this.input, QUICKVARIABLE, FOLLOW_QUICKVARIABLE_in_pathitem447);

        break;
      case 5:
        pushFollow(FOLLOW_symbol_in_pathitem452);
        symbol();

        this.state._fsp -= 1;

        break;
      case 6:
        // A list holds zero or more expressions, so "()" is accepted; the loop stops at the first
        // token that cannot start an expression, which must then be RPAREN.
        match(this.input, LPAREN, FOLLOW_LPAREN_in_pathitem457);
        loop10:
        while (true)
        {
          int alt10 = 2;
          int LA10_0 = this.input.LA(1);

          // Same start set as expression(); PREFIXNAME through QUICKVARIABLE spans types 48 to 50.
          if ((LA10_0 == BLANK_NODE_LABEL) || (LA10_0 == DECIMAL) || (LA10_0 == DOUBLE) || (LA10_0 == EXPLICITURI) || (LA10_0 == FALSE) || (LA10_0 == INTEGER) || (LA10_0 == LBRACKET) || (LA10_0 == LPAREN) || ((LA10_0 >= PREFIXNAME) && (LA10_0 <= QUICKVARIABLE)) || (LA10_0 == STRING) || (LA10_0 == TRUE))
          {
            alt10 = 1;
          }
          else if ((LA10_0 == LBRACE) && (this.n3)) {
            alt10 = 1;
          }

          switch (alt10)
          {
          case 1:
            pushFollow(FOLLOW_expression_in_pathitem459);
            expression();

            this.state._fsp -= 1;

            break;
          default:
            break loop10;
          }

        }

        match(this.input, RPAREN, FOLLOW_RPAREN_in_pathitem462);

        break;
      case 7:
        // propertylist may be empty, so "[]" is accepted as well as brackets holding properties.
        match(this.input, LBRACKET, FOLLOW_LBRACKET_in_pathitem467);
        pushFollow(FOLLOW_propertylist_in_pathitem469);
        propertylist();

        this.state._fsp -= 1;

        match(this.input, RBRACKET, FOLLOW_RBRACKET_in_pathitem471);

        break;
      case 8:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "pathitem", " n3 ");
        }

        // Inside braces the items are parsed by statementlist, which lets the last statement omit
        // its POINT.
        match(this.input, LBRACE, FOLLOW_LBRACE_in_pathitem479);
        pushFollow(FOLLOW_statementlist_in_pathitem481);
        statementlist();

        this.state._fsp -= 1;

        match(this.input, RBRACE, FOLLOW_RBRACE_in_pathitem483);
      }
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Parses zero or more properties separated by SEMICOLON. A token that can start a verb picks the
   * property alternative; the tokens that can follow an empty list (BASE, POINT, RBRACE, RBRACKET,
   * PREFIX, the SPARQL directives and, in N3 mode, KEYWORDS, FORALL and FORSOME) give an empty
   * list, which is also the result for any other token because alt14 starts at 2.
   */
  public final void propertylist() throws RecognitionException {
    try {
      int alt14 = 2;
      int LA14_0 = this.input.LA(1);

      // In this and each following branch the first token is already known not to be RBRACE, so
      // the property alternative is taken.
      if ((LA14_0 == FALSE) || (LA14_0 == TRUE)) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 1, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == STRING) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 2, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if ((LA14_0 == DECIMAL) || (LA14_0 == DOUBLE) || (LA14_0 == INTEGER)) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 3, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == QUICKVARIABLE) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 4, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == EXPLICITURI) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 5, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == BLANK_NODE_LABEL) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 6, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == QNAME) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 7, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == PREFIXNAME) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 8, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == LPAREN) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 9, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == LBRACKET) {
        this.input.LA(2);

        if (this.input.LA(1) != RBRACE)
          alt14 = 1;
        else if (this.input.LA(1) != RBRACE) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 10, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if ((LA14_0 == LBRACE) && (this.n3)) {
        this.input.LA(2);

        if (this.n3) {
          alt14 = 1;
        } else if ((this.input.LA(1) != RBRACE) || (!this.n3)) {
          int nvaeMark = this.input.mark();
          try {
            for (int nvaeConsume = 0; nvaeConsume < 1; nvaeConsume++) {
              this.input.consume();
            }
            NoViableAltException nvae = new NoViableAltException("", 14, 11, this.input);

            throw nvae;
          } finally {
            this.input.rewind(nvaeMark);
          }
        } else {
          alt14 = 2;
        }
      } else if (LA14_0 == A)
        alt14 = 1;
      else if (((LA14_0 == CONSEQUENCE) || (LA14_0 == HAS) || (LA14_0 == IMPLICATION) || (LA14_0 == IS) || (LA14_0 == SAMEAS)) && (this.n3))
      {
        alt14 = 1;
      } else if (((LA14_0 == BASE) || (LA14_0 == POINT) || ((LA14_0 >= RBRACE) && (LA14_0 <= RBRACKET))) || ((LA14_0 == KEYWORDS) && (this.n3)) || ((LA14_0 == PREFIX) || ((LA14_0 >= SPARQLBASE) && (LA14_0 <= SPARQLPREFIX))) || (((LA14_0 >= FORALL) && (LA14_0 <= FORSOME)) && (this.n3)))
      {
        alt14 = 2;
      }
      switch (alt14)
      {
      case 1:
        pushFollow(FOLLOW_property_in_propertylist494);
        property();

        this.state._fsp -= 1;
        // After the first property, each SEMICOLON starts another round; the loop ends at the
        // first token that is not SEMICOLON.
        loop13:
        while (true)
        {
          int alt13 = 2;
          int LA13_0 = this.input.LA(1);

          if (LA13_0 == SEMICOLON) {
            alt13 = 1;
          }

          switch (alt13)
          {
          case 1:
            match(this.input, SEMICOLON, FOLLOW_SEMICOLON_in_propertylist497);

            // a property after ';' is optional
            int alt12 = 2;
            // A SEMICOLON followed by a token that cannot start a property, such as POINT or
            // RBRACKET, leaves alt12 at 2, so ":a :p :b; ." parses with a trailing SEMICOLON.
            int LA12_0 = this.input.LA(1);

            if ((LA12_0 == FALSE) || (LA12_0 == TRUE)) {
              this.input.LA(2);

              if (this.input.LA(1) != RBRACE)
                alt12 = 1;
            } else {
              if (LA12_0 == STRING) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if ((LA12_0 == DECIMAL) || (LA12_0 == DOUBLE) || (LA12_0 == INTEGER)) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == QUICKVARIABLE) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == EXPLICITURI) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == BLANK_NODE_LABEL) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == QNAME) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == PREFIXNAME) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == LPAREN) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == LBRACKET) {
                this.input.LA(2);

                if (this.input.LA(1) != RBRACE) {
                  alt12 = 1;
                }
              }
              else if ((LA12_0 == LBRACE) && (this.n3)) {
                this.input.LA(2);

                if (this.n3) {
                  alt12 = 1;
                }
              }
              else if (LA12_0 == A)
                alt12 = 1;
              else if (((LA12_0 == CONSEQUENCE) || (LA12_0 == HAS) || (LA12_0 == IMPLICATION) || (LA12_0 == IS) || (LA12_0 == SAMEAS)) && (this.n3))
              {
                alt12 = 1;
              }
            }

            switch (alt12)
            {
            case 1:
              pushFollow(FOLLOW_property_in_propertylist499);
              property();

              this.state._fsp -= 1;
            }

            break;
          default:
            break loop13;
          }

        }

        break;
      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Parses a verb and its objects. The verb is an expression, A, or in N3 mode SAMEAS,
   * IMPLICATION, CONSEQUENCE, HAS followed by an expression, or IS expression OF; objectlist
   * follows whichever was matched. alt15 starts at 7, so an unexpected token lands in the IS
   * branch and is reported there.
   */
  public final void property() throws RecognitionException {
    try {
      int alt15 = 7;
      int LA15_0 = this.input.LA(1);

      if ((LA15_0 == BLANK_NODE_LABEL) || (LA15_0 == DECIMAL) || (LA15_0 == DOUBLE) || (LA15_0 == EXPLICITURI) || (LA15_0 == FALSE) || (LA15_0 == INTEGER) || (LA15_0 == LBRACKET) || (LA15_0 == LPAREN) || ((LA15_0 >= PREFIXNAME) && (LA15_0 <= QUICKVARIABLE)) || (LA15_0 == STRING) || (LA15_0 == TRUE))
      {
        alt15 = 1;
      }
      else if ((LA15_0 == LBRACE) && (this.n3)) {
        alt15 = 1;
      }
      else if (LA15_0 == A)
        alt15 = 2;
      else if ((LA15_0 == SAMEAS) && (this.n3))
        alt15 = 3;
      else if ((LA15_0 == IMPLICATION) && (this.n3))
        alt15 = 4;
      else if ((LA15_0 == CONSEQUENCE) && (this.n3))
        alt15 = 5;
      else if ((LA15_0 == HAS) && (this.n3))
        alt15 = 6;
      else if ((LA15_0 == IS) && (this.n3)) {
        alt15 = 7;
      }
      switch (alt15)
      {
      case 1:
        pushFollow(FOLLOW_expression_in_property520);
        expression();

        this.state._fsp -= 1;

        break;
      case 2:
        // A is a verb on its own; the objects follow directly.
        match(this.input, A, FOLLOW_A_in_property527);

        break;
      case 3:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "property", " n3 ");
        }

        match(this.input, SAMEAS, FOLLOW_SAMEAS_in_property537);

        break;
      case 4:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "property", " n3 ");
        }

        match(this.input, IMPLICATION, FOLLOW_IMPLICATION_in_property547);
        break;
      case 5:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "property", " n3 ");
        }

        match(this.input, CONSEQUENCE, FOLLOW_CONSEQUENCE_in_property557);

        break;
      case 6:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "property", " n3 ");
        }

        match(this.input, HAS, FOLLOW_HAS_in_property567);
        pushFollow(FOLLOW_expression_in_property569);
        expression();

        this.state._fsp -= 1;

        break;
      case 7:
        if (!this.n3) {
          throw new FailedPredicateException(this.input, "property", " n3 ");
        }

        match(this.input, IS, FOLLOW_IS_in_property579);
        pushFollow(FOLLOW_expression_in_property581);
        expression();

        this.state._fsp -= 1;

        // OF must close the IS form before the objects begin.
        match(this.input, OF, FOLLOW_OF_in_property583);
      }

      // Runs after every verb form, and objectlist always counts its first expression, so each
      // property adds at least one to triples.
      pushFollow(FOLLOW_objectlist_in_property590);
      objectlist();

      this.state._fsp -= 1;
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * A subject expression followed by a property list that may be empty, so ":a ." is a valid
   * statement that adds nothing to triples.
   */
  public final void simplestatement() throws RecognitionException {
    try {
      pushFollow(FOLLOW_expression_in_simplestatement602);
      expression();

      this.state._fsp -= 1;

      pushFollow(FOLLOW_propertylist_in_simplestatement604);
      propertylist();

      this.state._fsp -= 1;
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Chooses a declaration for BASE, PREFIX or, in N3 mode, KEYWORDS, and otherwise a statement led
   * by its subject. alt16 starts at 2, so any other token is handed to simplestatement and
   * reported from its first expression.
   */
  public final void statement() throws RecognitionException {
    try {
      int alt16 = 2;
      int LA16_0 = this.input.LA(1);

      if (LA16_0 == BASE)
        alt16 = 1;
      else if ((LA16_0 == KEYWORDS) && (this.n3))
        alt16 = 1;
      else if (LA16_0 == PREFIX)
        alt16 = 1;
      else if ((LA16_0 == BLANK_NODE_LABEL) || (LA16_0 == DECIMAL) || (LA16_0 == DOUBLE) || (LA16_0 == EXPLICITURI) || (LA16_0 == FALSE) || (LA16_0 == INTEGER) || (LA16_0 == LBRACKET) || (LA16_0 == LPAREN) || ((LA16_0 >= PREFIXNAME) && (LA16_0 <= QUICKVARIABLE)) || (LA16_0 == STRING) || (LA16_0 == TRUE))
      {
        alt16 = 2;
      }
      else if ((LA16_0 == LBRACE) && (this.n3)) {
        alt16 = 2;
      }
      switch (alt16)
      {
      case 1:
        pushFollow(FOLLOW_declaration_in_statement615);
        declaration();

        this.state._fsp -= 1;

        break;
      case 2:
        pushFollow(FOLLOW_simplestatement_in_statement620);
        simplestatement();

        this.state._fsp -= 1;
      }
    }
    catch (RecognitionException re)
    {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Loops over the contents of a braced formula until a token that cannot start an item, normally
   * RBRACE, which pathitem then matches. The catch sits outside the loop, so the first error that
   * reaches it (from sparqlDecl, a missing POINT or a failed predicate) ends the list after
   * recovery.
   */
  public final void statementlist() throws RecognitionException {
    try {
      while (true) {
        int alt18 = 5;
        int LA18_0 = this.input.LA(1);

        if (LA18_0 == BASE)
          alt18 = 1;
        else if ((LA18_0 == KEYWORDS) && (this.n3))
          alt18 = 1;
        else if ((LA18_0 == BLANK_NODE_LABEL) || (LA18_0 == DECIMAL) || (LA18_0 == DOUBLE) || (LA18_0 == EXPLICITURI) || (LA18_0 == FALSE) || (LA18_0 == INTEGER) || (LA18_0 == LBRACKET) || (LA18_0 == LPAREN) || ((LA18_0 >= PREFIX) && (LA18_0 <= QUICKVARIABLE)) || (LA18_0 == STRING) || (LA18_0 == TRUE))
        {
          alt18 = 1;
        }
        else if ((LA18_0 == LBRACE) && (this.n3))
          alt18 = 1;
        else if ((LA18_0 >= SPARQLBASE) && (LA18_0 <= SPARQLPREFIX))
          alt18 = 2;
        else if ((LA18_0 == FORALL) && (this.n3))
          alt18 = 3;
        else if ((LA18_0 == FORSOME) && (this.n3)) {
          alt18 = 4;
        }
        switch (alt18)
        {
        case 1:
          pushFollow(FOLLOW_statement_in_statementlist634);
          statement();

          this.state._fsp -= 1;

          // the final statement before '}' may omit its '.'
          int alt17 = 2;
          int LA17_0 = this.input.LA(1);

          // A POINT after the statement is consumed; every other token that can start an item or
          // close the formula falls to the check below.
          if (LA17_0 == POINT)
            alt17 = 1;
          else if ((LA17_0 == BASE) || (LA17_0 == RBRACE))
            alt17 = 2;
          else if ((LA17_0 == KEYWORDS) && (this.n3))
            alt17 = 2;
          else if ((LA17_0 == BLANK_NODE_LABEL) || (LA17_0 == DECIMAL) || (LA17_0 == DOUBLE) || (LA17_0 == EXPLICITURI) || (LA17_0 == FALSE) || (LA17_0 == INTEGER) || (LA17_0 == LBRACKET) || (LA17_0 == LPAREN) || ((LA17_0 >= PREFIX) && (LA17_0 <= QUICKVARIABLE)) || (LA17_0 == STRING) || (LA17_0 == TRUE))
          {
            alt17 = 2;
          }
          else if ((LA17_0 == LBRACE) && (this.n3))
            alt17 = 2;
          else if ((LA17_0 >= SPARQLBASE) && (LA17_0 <= SPARQLPREFIX))
            alt17 = 2;
          else if (((LA17_0 >= FORALL) && (LA17_0 <= FORSOME)) && (this.n3)) {
            alt17 = 2;
          }
          switch (alt17)
          {
          case 1:
            match(this.input, POINT, FOLLOW_POINT_in_statementlist637);

            break;
          case 2:
            // "{ :a :p :b :c :q :d }" fails here at :c, because the first statement lacks its
            // POINT and is not the last one before RBRACE.
            if (this.input.LA(1) != RBRACE) {
              throw new FailedPredicateException(this.input, "statementlist", " input.LA(1) == RBRACE ");
            }
          }

          break;
        case 2:
          pushFollow(FOLLOW_sparqlDecl_in_statementlist647);
          sparqlDecl();

          this.state._fsp -= 1;

          break;
        case 3:
          if (!this.n3) {
            throw new FailedPredicateException(this.input, "statementlist", " n3 ");
          }

          pushFollow(FOLLOW_universal_in_statementlist654);
          universal();

          this.state._fsp -= 1;

          // Quantifiers inside braces always need their POINT, even as the last item.
          match(this.input, POINT, FOLLOW_POINT_in_statementlist656);

          break;
        case 4:
          if (!this.n3) {
            throw new FailedPredicateException(this.input, "statementlist", " n3 ");
          }

          pushFollow(FOLLOW_existential_in_statementlist663);
          existential();

          this.state._fsp -= 1;

          match(this.input, POINT, FOLLOW_POINT_in_statementlist665);
          break;
        default:
          return;
        }
      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Matches one symbol token and resolves it as a check. Only URISyntaxException is caught here
   * and rethrown as FailedPredicateException naming the symbol token, so the caller's handler
   * (pathitem, dtlang or symbollist) reports it.
   */
  public final void symbol() throws RecognitionException {
    Token sym = null;
    try {
      int alt19 = 4;
      switch (this.input.LA(1)) {
      case EXPLICITURI:
        alt19 = 1;
        break;
      case BLANK_NODE_LABEL:
        alt19 = 2;
        break;
      case QNAME:
        alt19 = 3;
        break;
      case PREFIXNAME:
        alt19 = 4;
        break;
      default:
        NoViableAltException nvae = new NoViableAltException("", 19, 0, this.input);

        throw nvae;
      }
      // the symbols are resolved only to check that they are valid
      switch (alt19)
      {
      case 1:
        sym = (Token)match(this.input, EXPLICITURI, FOLLOW_EXPLICITURI_in_symbol685);
        // Resolved against the base in effect now, so a relative URI fails here when that base is
        // opaque.
        absolute(Util.extractURI(sym != null ? sym.getText() : null)).toString();

        break;
      case 2:
        sym = (Token)match(this.input, BLANK_NODE_LABEL, FOLLOW_BLANK_NODE_LABEL_in_symbol701);
        // A blank node label only goes through Util.getLocalName; no prefix lookup is made, so
        // labels need no declaration.
        Util.getLocalName(sym != null ? sym.getText() : null);

        break;
      case 3:
        sym = (Token)match(this.input, QNAME, FOLLOW_QNAME_in_symbol712);
        // QNAME and PREFIXNAME both go through toURI, so an undeclared prefix is reported at the
        // first symbol that uses it.
        toURI(sym != null ? sym.getText() : null).toString();

        break;
      case 4:
        sym = (Token)match(this.input, PREFIXNAME, FOLLOW_PREFIXNAME_in_symbol734);
        toURI(sym != null ? sym.getText() : null).toString();

        break;
      }
    }
    catch (URISyntaxException e) {
      FailedPredicateException e1 = new FailedPredicateException(this.input, "symbol", e.getMessage());
      e1.token = sym;
      throw e1;
    }
  }

  /**
   * Parses the variables after FORALL or FORSOME: one or more comma-separated symbols, or none
   * when POINT follows directly. Any other first token raises NoViableAltException, which is
   * reported here.
   */
  public final void symbollist() throws RecognitionException {
    try {
      int alt21 = 2;
      int LA21_0 = this.input.LA(1);

      // The first-token set equals the one symbol() accepts: BLANK_NODE_LABEL, EXPLICITURI and
      // PREFIXNAME through QNAME (types 48 and 49).
      if ((LA21_0 == BLANK_NODE_LABEL) || (LA21_0 == EXPLICITURI) || ((LA21_0 >= PREFIXNAME) && (LA21_0 <= QNAME)))
        alt21 = 1;
      else if (LA21_0 == POINT) {
        alt21 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 21, 0, this.input);

        throw nvae;
      }
      switch (alt21)
      {
      case 1:
        pushFollow(FOLLOW_symbol_in_symbollist761);
        symbol();

        this.state._fsp -= 1;
        loop20:
        while (true)
        {
          int alt20 = 2;
          int LA20_0 = this.input.LA(1);

          if (LA20_0 == COMMA) {
            alt20 = 1;
          }

          switch (alt20)
          {
          case 1:
            match(this.input, COMMA, FOLLOW_COMMA_in_symbollist764);
            pushFollow(FOLLOW_symbol_in_symbollist766);
            symbol();

            this.state._fsp -= 1;

            break;
          default:
            break loop20;
          }
        }

        break;
      case 2:
        break;
      }
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * FORALL followed by its variable list; the caller matches the trailing POINT.
   */
  public final void universal() throws RecognitionException {
    try {
      match(this.input, FORALL, FOLLOW_FORALL_in_universal783);
      pushFollow(FOLLOW_symbollist_in_universal785);
      symbollist();

      this.state._fsp -= 1;
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(this.input, re);
    }
  }

  /**
   * Each set is passed to match or pushFollow at the call site named in its field and holds the
   * token types that may follow there; recover and single-token recovery consult the stacked sets
   * to decide where parsing resumes after an error.
   */
  public static final BitSet FOLLOW_keyword_in_keywordlist63 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_COMMA_in_keywordlist66 = new BitSet(new long[]{288230376151711776L, 4L});
  public static final BitSet FOLLOW_keyword_in_keywordlist68 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_BASE_in_declaration123 = new BitSet(new long[]{262144L});
  public static final BitSet FOLLOW_EXPLICITURI_in_declaration129 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_KEYWORDS_in_declaration139 = new BitSet(new long[]{288230376151711776L, 4L});
  public static final BitSet FOLLOW_keywordlist_in_declaration141 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_PREFIX_in_declaration146 = new BitSet(new long[]{281474976710656L});
  public static final BitSet FOLLOW_PREFIXNAME_in_declaration148 = new BitSet(new long[]{262144L});
  public static final BitSet FOLLOW_EXPLICITURI_in_declaration154 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_statements_in_document181 = new BitSet(new long[]{3316760400224362688L});
  public static final BitSet FOLLOW_EOF_in_document184 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_statement_in_statements196 = new BitSet(new long[]{70368744177664L});
  public static final BitSet FOLLOW_POINT_in_statements198 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_sparqlDecl_in_statements203 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_universal_in_statements211 = new BitSet(new long[]{70368744177664L});
  public static final BitSet FOLLOW_POINT_in_statements213 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_existential_in_statements221 = new BitSet(new long[]{70368744177664L});
  public static final BitSet FOLLOW_POINT_in_statements223 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_SPARQLBASE_in_sparqlDecl235 = new BitSet(new long[]{262144L});
  public static final BitSet FOLLOW_EXPLICITURI_in_sparqlDecl241 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_SPARQLPREFIX_in_sparqlDecl248 = new BitSet(new long[]{281474976710656L});
  public static final BitSet FOLLOW_PREFIXNAME_in_sparqlDecl250 = new BitSet(new long[]{262144L});
  public static final BitSet FOLLOW_EXPLICITURI_in_sparqlDecl256 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_LANGCODE_in_dtlang277 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_CARETCARET_in_dtlang284 = new BitSet(new long[]{844424930394240L});
  public static final BitSet FOLLOW_symbol_in_dtlang286 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_FORSOME_in_existential302 = new BitSet(new long[]{844424930394240L});
  public static final BitSet FOLLOW_symbollist_in_existential304 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_pathitem_in_expression316 = new BitSet(new long[]{131330L});
  public static final BitSet FOLLOW_EXCLAMATION_in_expression320 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_pathitem_in_expression322 = new BitSet(new long[]{131330L});
  public static final BitSet FOLLOW_CARET_in_expression338 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_pathitem_in_expression346 = new BitSet(new long[]{131330L});
  public static final BitSet FOLLOW_STRING_in_literal373 = new BitSet(new long[]{536871424L});
  public static final BitSet FOLLOW_dtlang_in_literal375 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_expression_in_objectlist409 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_COMMA_in_objectlist414 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_expression_in_objectlist416 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_booleanliteral_in_pathitem432 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_literal_in_pathitem437 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_numericliteral_in_pathitem442 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_QUICKVARIABLE_in_pathitem447 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_symbol_in_pathitem452 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_LPAREN_in_pathitem457 = new BitSet(new long[]{2893281297488453760L});
  public static final BitSet FOLLOW_expression_in_pathitem459 = new BitSet(new long[]{2893281297488453760L});
  public static final BitSet FOLLOW_RPAREN_in_pathitem462 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_LBRACKET_in_pathitem467 = new BitSet(new long[]{2906792096546730128L});
  public static final BitSet FOLLOW_propertylist_in_pathitem469 = new BitSet(new long[]{4503599627370496L});
  public static final BitSet FOLLOW_RBRACKET_in_pathitem471 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_LBRACE_in_pathitem479 = new BitSet(new long[]{3319012200038047936L});
  public static final BitSet FOLLOW_statementlist_in_pathitem481 = new BitSet(new long[]{2251799813685248L});
  public static final BitSet FOLLOW_RBRACE_in_pathitem483 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_property_in_propertylist494 = new BitSet(new long[]{36028797018963970L});
  public static final BitSet FOLLOW_SEMICOLON_in_propertylist497 = new BitSet(new long[]{2938317293938323602L});
  public static final BitSet FOLLOW_property_in_propertylist499 = new BitSet(new long[]{36028797018963970L});
  public static final BitSet FOLLOW_expression_in_property520 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_A_in_property527 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_SAMEAS_in_property537 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_IMPLICATION_in_property547 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_CONSEQUENCE_in_property557 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_HAS_in_property567 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_expression_in_property569 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_IS_in_property579 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_expression_in_property581 = new BitSet(new long[]{34359738368L});
  public static final BitSet FOLLOW_OF_in_property583 = new BitSet(new long[]{2884274098233712768L});
  public static final BitSet FOLLOW_objectlist_in_property590 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_expression_in_simplestatement602 = new BitSet(new long[]{2902288496919359632L});
  public static final BitSet FOLLOW_propertylist_in_simplestatement604 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_declaration_in_statement615 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_simplestatement_in_statement620 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_statement_in_statementlist634 = new BitSet(new long[]{3316830768968540354L});
  public static final BitSet FOLLOW_POINT_in_statementlist637 = new BitSet(new long[]{3316760400224362690L});
  public static final BitSet FOLLOW_sparqlDecl_in_statementlist647 = new BitSet(new long[]{3316760400224362690L});
  public static final BitSet FOLLOW_universal_in_statementlist654 = new BitSet(new long[]{70368744177664L});
  public static final BitSet FOLLOW_POINT_in_statementlist656 = new BitSet(new long[]{3316760400224362690L});
  public static final BitSet FOLLOW_existential_in_statementlist663 = new BitSet(new long[]{70368744177664L});
  public static final BitSet FOLLOW_POINT_in_statementlist665 = new BitSet(new long[]{3316760400224362690L});
  public static final BitSet FOLLOW_EXPLICITURI_in_symbol685 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_BLANK_NODE_LABEL_in_symbol701 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_QNAME_in_symbol712 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_PREFIXNAME_in_symbol734 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_symbol_in_symbollist761 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_COMMA_in_symbollist764 = new BitSet(new long[]{844424930394240L});
  public static final BitSet FOLLOW_symbol_in_symbollist766 = new BitSet(new long[]{1026L});
  public static final BitSet FOLLOW_FORALL_in_universal783 = new BitSet(new long[]{844424930394240L});
  public static final BitSet FOLLOW_symbollist_in_universal785 = new BitSet(new long[]{2L});
}
