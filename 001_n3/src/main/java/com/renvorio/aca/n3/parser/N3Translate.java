/*
 * Turns a Notation3 token stream, or with the N3 flag off a narrower triple syntax, into calls on
 * an N3Handler. Each recursive-descent rule method reads tokens through ANTLR lookahead, builds
 * model nodes and sends prefixes, triples, variable declarations and graph scopes to the handler
 * as soon as they are recognised. document() is the entry point: it fixes the base URI, starts the
 * blank id generator and the handler's document, then loops over statements until EOF. The base
 * URI and the prefix map are shared mutable state, so directives change them mid-stream and every
 * later URI or prefixed name is resolved against their current values. Most rules catch
 * recognition errors, report them through the ErrorReporter and resynchronise, returning what they
 * had built, often null, which emitTriple then drops.
 */
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.DefaultHandler;
import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.HandlerException;
import com.renvorio.aca.n3.Mode;
import com.renvorio.aca.n3.N3Handler;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.TranslationException;
import com.renvorio.aca.n3.model.BlankIdGenerator;
import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.BooleanLiteral;
import com.renvorio.aca.n3.model.DecimalLiteral;
import com.renvorio.aca.n3.model.DoubleLiteral;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.IntegerLiteral;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.Resource;
import com.renvorio.aca.n3.model.StringLiteral;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.model.Var;
import com.renvorio.aca.n3.parser.util.Util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

/**
 * Parser for the N3 grammar on top of ANTLR 3's Parser. All parsing state (base URI, prefix map,
 * handler, blank id generator, mode flag) lives in instance fields that no method resets, so
 * prefix mappings and the base URI are still in place after document() returns, and the mutable
 * HashMap and fields are not synchronised for use from several threads.
 */
public class N3Translate extends Parser {

    // delegates
    public Parser[] getDelegates() {
        // No delegate grammars are composed into this parser, so each call returns a new empty
        // array.
        return new Parser[] {};
    }

    /**
     * Indexed by token type: the entry at position n names the token whose constant equals n, so
     * tokenNames[4] is "A" and tokenNames[66] is "SPARQBASE", while the first four entries are
     * ANTLR's reserved types. ANTLR's default error messages read names from this table, so it
     * must stay aligned with the constants below.
     */
    public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "A", "BARENAME", "BASE",
            "BLANK_NODE_LABEL", "CARET", "CARETCARET", "COMMA", "COMMENT", "CONSEQUENCE", "DECIMAL", "DIGIT", "DOUBLE", "ECHAR",
            "EXCLAMATION", "EXPLICITURI", "EXPONENT", "FALSE", "FORALL", "FORSOME", "HAS", "HEXDIGIT", "IMPLICATION", "INTEGER",
            "IS", "KEYWORDS", "LANGCODE", "LBRACE", "LBRACKET", "LOWER", "LPAREN", "NUMBER", "OF", "PERCENT", "PLX", "PN_CHARS",
            "PN_CHARS_BASE", "PN_CHARS_PCPLX", "PN_CHARS_POINT", "PN_CHARS_U", "PN_LOCAL", "PN_LOCAL_ESC", "PN_PREFIX", "POINT",
            "PREFIX", "PREFIXNAME", "QNAME", "QUICKVARIABLE", "RBRACE", "RBRACKET", "RPAREN", "SAMEAS", "SEMICOLON", "SIGN",
            "SPARQLBASE", "SPARQLPREFIX", "STRING", "SURROGATE_PAIR", "TRUE", "UCHAR", "UPPER", "VARNAME", "WS", "SPARQBASE" };
    /**
     * Several lookahead tests check membership with numeric ranges over these values, for example
     * PREFIXNAME to QNAME (48 to 49), FORALL to FORSOME (21 to 22), SPARQLBASE to SPARQLPREFIX (57
     * to 58) and LBRACE to LBRACKET (30 to 31). Renumbering or inserting a token would silently
     * change which tokens those checks accept.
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
    /**
     * INTEGER lies between IMPLICATION (25) and IS (27), so the range test IMPLICATION to IS used
     * in the property lookaheads also admits integer literals, just as CONSEQUENCE to DECIMAL (12
     * to 13) admits decimal literals.
     */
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

    // Constructors

    public N3Translate(TokenStream input) {
        // Creates fresh recognizer state; the mode stays N3 because the n3 field starts out true.
        this(input, new RecognizerSharedState());
    }

    public N3Translate(TokenStream input, RecognizerSharedState state) {
        // The shared state holds the follow stack, the error-recovery flag and the counters that
        // match, pushFollow and recover work on.
        super(input, state);
    }

    @Override
    public String[] getTokenNames() {
        return N3Translate.tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        // Returns a fixed grammar path string; no method in this class reads it.
        return "com\\agfa\\aca\\n3\\parser\\N3Translate.g";
    }

    // Fields

    private static final URIResource LOG_IMPLIES = new URIResource("http://www.w3.org/2000/10/swap/log#implies");
    /**
     * Fixed predicates substituted for keyword tokens in property(): IMPLICATION becomes
     * LOG_IMPLIES, CONSEQUENCE becomes BACKWARD_IMPLIES, SAMEAS becomes OWL_SAMEAS and the A token
     * becomes RDF_TYPE. They are static instances, so every triple written with a keyword shares
     * the same predicate object.
     */
    private static final URIResource BACKWARD_IMPLIES = new URIResource("http://melgi.github.io/log#backwardimplies");
    private static final URIResource OWL_SAMEAS = new URIResource("http://www.w3.org/2002/07/owl#sameAs");
    private static final URIResource RDF_TYPE = new URIResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");

    /**
     * Base against which absolute() resolves explicit URIs. It stays null until setBaseURI() or
     * document() sets it, and BASE or SPARQLBASE directives replace it mid-document, so each URI
     * is resolved against the base in force where it appears.
     */
    private URI baseURI = null;
    /**
     * Maps a prefix label to its namespace stem. PREFIX and SPARQLPREFIX directives fill it, and
     * in N3 mode setBaseURI() adds an empty-label entry. A repeated label overwrites the earlier
     * stem, which affects only names parsed afterwards; toURI() reads it for every prefixed name.
     */
    private Map<String, String> uriMap = new HashMap<String, String>();
    /**
     * Receives syntax and translation errors from displayRecognitionError(); while it is null,
     * recognition errors are not shown anywhere by this class.
     */
    private ErrorReporter errorReporter;
    /**
     * Receives every prefix, triple, variable and graph scope. It starts as a DefaultHandler, and
     * setHandler() must replace it before document() runs if startDocument is to reach the
     * intended handler.
     */
    private N3Handler handler = new DefaultHandler();
    /**
     * Blank id source, assigned only in startDocument(). Every rule that makes blank nodes
     * (collection, blanknodepropertylist, path steps, labelled blanks) needs document() to have
     * run first, or this field is still null.
     */
    private BlankIdGenerator blanks;
    /**
     * Only stored and returned through setStrict() and isStrict().
     */
    private boolean strict = false;
    /**
     * True for full N3, false for the restricted mode chosen through the Mode constructor.
     * Lookahead decisions and semantic predicates read it throughout: when false, variables,
     * graphs, keyword lists, paths and literal subjects are never predicted or are rejected, and
     * emitTriple() enforces node-kind rules.
     */
    private boolean n3 = true;

    // Constructor

    public N3Translate(TokenStream input, Mode mode) {
        this(input);
        // Only Mode.N3 keeps N3 syntax on; any other Mode value, null included, switches to the
        // restricted mode. Setting it after this(input) is harmless because the constructors do
        // not read n3.
        this.n3 = (mode == Mode.N3);
    }

    // Helper Functions

    private URI toURI(String qname) throws URISyntaxException {
        // Resolves a prefixed name by splitting it with Util.getPrefix and Util.getLocalName and
        // looking the prefix up in uriMap. An unmapped prefix, empty or not, throws
        // URISyntaxException carrying the prefix, which prefixedname() turns into a
        // TranslationException on the name token.
        String prefix = Util.getPrefix(qname);
        String localName = Util.getLocalName(qname);
        String stem = uriMap.get(prefix);
        if (prefix.length() == 0) {
            if (stem == null) {
                throw new URISyntaxException(prefix, "unresolved prefix");
            }
        } else {
            if (stem == null) {
                throw new URISyntaxException(prefix, "unresolved prefix");
            }
        }
        // The stem and local part are joined as plain strings with no base resolution, so stem S
        // and local part L give S immediately followed by L; new URI still throws if the joined
        // text is not valid URI syntax.
        return new URI(stem + localName);
    }

    private void startDocument(String name) {
        // A new generator for each document; this must happen before any blank node is created,
        // and the handler hears the document name before any prefix or triple.
        blanks = new BlankIdGenerator();
        handler.startDocument(name);
    }

    private void endDocument() {
        // Called by document() only after EOF has been matched.
        handler.endDocument();
    }

    private String createBlankNodeId() {
        // Fresh anonymous id used for brackets, collections and path steps.
        return blanks.generateBlankNodeId();
    }

    private String createBlankNodeId(String name) {
        // Id for a labelled blank node; symbol() passes the label's local part, so this goes
        // through a different generator method than anonymous nodes.
        return blanks.generateBlankNodeId(name);
    }

    private void log(String message) {
        // Writes the message to standard output, bypassing the ErrorReporter.
        System.out.println(message);
    }

    // Public Methods

    public void setBaseURI(URI uri) {
        // Sets the base and, in N3 mode, maps the empty prefix to the base resolved against "#",
        // so a name with an empty prefix becomes that stem plus its local part. The stem is
        // computed once here; BASE and SPARQLBASE directives later assign baseURI directly and
        // leave this entry as it is unless a PREFIX directive for the empty label replaces it.
        baseURI = uri;
        if (n3) {
            // Add empty prefix to prepare prefixedname for resolution
            uriMap.put("", absolute(URI.create("#")));
        }
    }

    public String absolute(URI uri) {
        URI u;
        // An empty reference returns the base itself instead of being resolved, so an empty URI in
        // a BASE directive leaves the base unchanged.
        if (uri.toString().length() == 0) {
            // An empty reference stands for the base URI itself
            u = baseURI;
        } else {
            // Relative references, fragment-only references such as "#" and absolute URIs all go
            // through the shared resolve helper with the current base.
            u = com.renvorio.aca.n3.Util.resolve(baseURI, uri);
        }
        // File-scheme results, matched case-insensitively, are rewritten by fixFileUri; other
        // schemes, and URIs with no scheme at all, whose getScheme() is null, are returned with
        // toString().
        return "file".equalsIgnoreCase(u.getScheme()) ? com.renvorio.aca.n3.Util.fixFileUri(u) : u.toString();
    }

    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        // Replaces ANTLR's default printing: nothing is shown unless an ErrorReporter is set. The
        // message comes from getErrorMessage() and the position from the offending token's line
        // and start and stop character indexes.
        if (errorReporter != null) {
            // The end-of-input token gets the text "<EOF>" before the message is built, so the
            // report names the end of input; this must stay ahead of getErrorMessage().
            if (e.token.getType() == Token.EOF) {
                e.token.setText("<EOF>");
            }

            String message = getErrorMessage(e, tokenNames);
            // The cast requires the token stream to yield CommonToken instances, since the start
            // and stop indexes are read from that class; any other Token type would fail with
            // ClassCastException.
            CommonToken token = (CommonToken) e.token;

            errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, message, token.getLine(), token.getStartIndex(),
                    token.getStopIndex()));
        }
    }

    @Override
    public String getErrorMessage(RecognitionException e, String[] tokenNames) {
        String msg;
        // TranslationException already carries its own text from directives, prefix resolution,
        // node-kind checks or handler failures, so it is shown as it stands; every other
        // recognition error gets ANTLR's standard wording built from tokenNames.
        if (e instanceof TranslationException) {
            TranslationException ve = (TranslationException) e;
            msg = ve.getMessage();
        } else {
            msg = super.getErrorMessage(e, tokenNames);
        }
        return msg;
    }

    public void setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    public void setHandler(N3Handler handler) {
        this.handler = handler;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    // Private Methods

    private void emitTriple(N3Node s, N3Node p, N3Node o) throws TranslationException {
        // A null node is what a rule returns after reporting and recovering from an error, so the
        // triple is dropped instead of reaching the handler with a hole, and parsing carries on.
        if ((s == null) || (p == null) || (o == null))
            return;
        // Restricted mode only: the subject must be a resource or list, the predicate a URI
        // resource, the object a resource, literal or list. A failure throws TranslationException,
        // which the calling rule (expression or objectlist) catches, reports and recovers from, so
        // such a triple never reaches the handler.
        if (!n3) {
            if (!(s.isResource() || s.isRDFList())) {
                throw new TranslationException(input, "illegal subject");
            }
            if (!(p.isURIResource())) {
                throw new TranslationException(input, "illegal predicate");
            }
            if (!(o.isResource() || o.isLiteral() || o.isRDFList())) {
                throw new TranslationException(input, "illegal object");
            }
        }
        // Handler failures become TranslationException so they follow the same report-and-recover
        // path as syntax errors, positioned at the current input token.
        try {
            handler.triple(s, p, o);
        } catch (HandlerException e) {
            throw new TranslationException(input, e);
        }
    }

    private void emitExistentials(List<Resource> existentials) throws TranslationException {
        // Declared variables are passed to the handler one by one in source order. In restricted
        // mode the whole list is rejected before the handler sees any entry, while a handler
        // failure partway through leaves the earlier entries already delivered.
        if (existentials == null)
            return;
        if (!n3) {
            throw new TranslationException(input, "variables are not allowed");
        }
        try {
            for (Resource r : existentials) {
                handler.existential(r);
            }
        } catch (HandlerException e) {
            throw new TranslationException(input, e);
        }
    }

    private void emitUniversals(List<Resource> universals) throws TranslationException {
        // Same contract as emitExistentials(), calling handler.universal for each FORALL variable.
        if (universals == null)
            return;
        if (!n3) {
            throw new TranslationException(input, "variables are not allowed");
        }
        try {
            for (Resource r : universals) {
                handler.universal(r);
            }
        } catch (HandlerException e) {
            throw new TranslationException(input, e);
        }
    }

    // keywordlist : ( keyword ( COMMA keyword )* )?
    public final void keywordlist() throws RecognitionException {
        // Consumes the comma-separated words after a KEYWORDS directive. The words are matched but
        // neither stored nor passed to the handler, so the directive changes nothing in later
        // parsing; an empty list is accepted.
        try {
            int alt2 = 2;
            final int LA2_0 = input.LA(1);

            if ((LA2_0 == N3Translate.SPARQLPREFIX)) {
                input.LA(2);

                if ((input.LA(1) != N3Translate.RBRACE)) {
                    alt2 = 1;
                }
            } else if ((LA2_0 == N3Translate.BARENAME) || (LA2_0 == N3Translate.SPARQBASE)) {
                alt2 = 1;
            }

            switch (alt2) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_keyword_in_keywordlist61);
                // keyword() recovers from its own errors, so a bad word is reported and the loop
                // still looks for a following COMMA.
                keyword();

                // Pops the follow set pushed just before the call. Every pushFollow in this class
                // is paired with such a pop; an unbalanced pair would make error recovery
                // resynchronise on the wrong tokens.
                state._fsp--;

                // Repeats while the next token is COMMA, and each comma must be followed by
                // another word, so a trailing comma makes keyword() report a mismatch.
                loop1: do {
                    int alt1 = 2;
                    final int LA1_0 = input.LA(1);

                    if ((LA1_0 == N3Translate.COMMA)) {
                        alt1 = 1;
                    }

                    switch (alt1) {
                    case 1:
                    {
                        match(input, N3Translate.COMMA, N3Translate.FOLLOW_COMMA_in_keywordlist64);

                        pushFollow(N3Translate.FOLLOW_keyword_in_keywordlist66);
                        keyword();

                        state._fsp--;

                    }
                        break;

                    default:
                        break loop1;
                    }
                } while (true);

            }
                break;

            }

        } catch (RecognitionException re) {
            // reportError shows the error unless the parser is already recovering, and recover
            // discards tokens until one in the current follow set; the rule then returns normally,
            // so its caller goes on as if it had matched.
            reportError(re);
            recover(input, re);
        }
    }

    // keyword : ( BARENAME | SPARQLPREFIX | SPARQBASE )
    public final void keyword() throws RecognitionException {
        try {
            {
                // Accepts any one of three token types by hand instead of through match(), so it
                // has to clear errorRecovery itself, as match() would, to let the next error be
                // reported again.
                if (input.LA(1) == N3Translate.BARENAME || input.LA(1) == N3Translate.SPARQLPREFIX
                        || input.LA(1) == N3Translate.SPARQBASE) {
                    input.consume();
                    state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, input);
                    throw mse;
                }

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final BooleanLiteral booleanliteral() throws RecognitionException {
        // Maps FALSE and TRUE tokens to the shared BooleanLiteral constants, so equal booleans are
        // the same object; any other token throws NoViableAltException, which is caught below, and
        // null is returned.
        BooleanLiteral value = null;

        try {
            int alt3 = 2;
            final int LA3_0 = input.LA(1);

            if ((LA3_0 == N3Translate.FALSE)) {
                alt3 = 1;
            } else if ((LA3_0 == N3Translate.TRUE)) {
                alt3 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 3, 0, input);

                throw nvae;
            }
            switch (alt3) {
            case 1:
            {
                match(input, N3Translate.FALSE, N3Translate.FOLLOW_FALSE_in_booleanliteral108);

                value = BooleanLiteral.FALSE;

            }
                break;
            case 2:
            {
                match(input, N3Translate.TRUE, N3Translate.FOLLOW_TRUE_in_booleanliteral115);

                value = BooleanLiteral.TRUE;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    /**
     * Handles BASE, KEYWORDS (N3 only) and PREFIX directives. BASE replaces baseURI with its URI
     * resolved against the old base, so a relative base builds on the previous one. PREFIX
     * resolves its URI the same way, records it in uriMap and notifies the handler. Only
     * URISyntaxException is caught here; mismatches and failed predicates propagate to
     * statement(), which reports them.
     */
    public final void declaration() throws RecognitionException {
        Token u = null;
        Token PREFIXNAME1 = null;

        try {

            int alt4 = 3;

            final int LA4_0 = input.LA(1);

            if ((LA4_0 == N3Translate.BASE)) {
                alt4 = 1;
            }

            else if (LA4_0 == N3Translate.KEYWORDS && (n3)) {
                // KEYWORDS is predicted only in N3 mode; in restricted mode it matches no branch
                // and NoViableAltException is thrown.
                alt4 = 2;
            }

            else if ((LA4_0 == N3Translate.PREFIX)) {
                alt4 = 3;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 4, 0, input);

                throw nvae;
            }
            switch (alt4) {
            case 1:
            {
                match(input, N3Translate.BASE, N3Translate.FOLLOW_BASE_in_declaration130);

                u = (Token) match(input, N3Translate.EXPLICITURI, N3Translate.FOLLOW_EXPLICITURI_in_declaration136);

                // absolute() runs before the assignment, so the new base is computed from the old
                // one; an empty URI here leaves the base unchanged.
                baseURI = new URI(absolute(Util.extractURI(u != null ? u.getText() : null)));

            }
                break;
            case 2:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "declaration", " n3 ");
                }

                match(input, N3Translate.KEYWORDS, N3Translate.FOLLOW_KEYWORDS_in_declaration146);

                pushFollow(N3Translate.FOLLOW_keywordlist_in_declaration148);
                keywordlist();

                state._fsp--;

            }
                break;
            case 3:
            {
                match(input, N3Translate.PREFIX, N3Translate.FOLLOW_PREFIX_in_declaration153);

                PREFIXNAME1 = (Token) match(input, N3Translate.PREFIXNAME, N3Translate.FOLLOW_PREFIXNAME_in_declaration155);

                u = (Token) match(input, N3Translate.EXPLICITURI, N3Translate.FOLLOW_EXPLICITURI_in_declaration161);

                // The stem is resolved against the current base, never against another prefix, and
                // is computed before uriMap is updated.
                final String v = absolute(Util.extractURI(u != null ? u.getText() : null));
                final String p = Util.getPrefix(PREFIXNAME1 != null ? PREFIXNAME1.getText() : null);
                uriMap.put(p, v);
                // The handler receives the resolved stem, not the URI text as written.
                handler.prefix(p, v);

            }
                break;

            }
        }

        catch (final URISyntaxException e) {
            // The TranslationException is pinned to the URI token so the reported position points
            // at the offending URI rather than the current lookahead; it propagates to statement()
            // for reporting.
            final RecognitionException fpe = new TranslationException(input, e);
            fpe.token = u;
            throw fpe;
        }
    }

    // document : ( statements )* EOF
    public final void document() throws RecognitionException {
        // Entry point. When no base was set beforehand, the token stream's source name becomes the
        // base through Util.toUri, or an empty URI when the stream has no name; the handler's
        // document name is that base made absolute.
        final String source = input.getSourceName();
        if (baseURI == null) {
            // Goes through setBaseURI so N3 mode also gets its empty-prefix mapping; a caller who
            // set the base explicitly keeps it and skips this step.
            setBaseURI(source == null ? URI.create("") : com.renvorio.aca.n3.Util.toUri(source));
        }
        // startDocument creates the blank id generator, so it must come before the statement loop.
        startDocument(absolute(baseURI));

        try {
            loop5: do {
                int alt5 = 2;
                final int LA5_0 = input.LA(1);

                // The branches list the tokens that can begin a statement, directive or variable
                // declaration; N3-only starters such as literals, braces, quick variables and
                // FORALL or FORSOME count only when n3 is true. Any other token ends the loop and
                // must then be EOF.
                if ((LA5_0 == N3Translate.BASE) || ((LA5_0 == N3Translate.KEYWORDS) && (n3))
                        || ((LA5_0 == N3Translate.PREFIX) || ((LA5_0 >= N3Translate.SPARQLBASE) && (LA5_0 <= N3Translate.SPARQLPREFIX)))) {
                    alt5 = 1;
                } else if (((LA5_0 == N3Translate.DECIMAL) || (LA5_0 == N3Translate.DOUBLE) || (LA5_0 == N3Translate.FALSE)
                        || (LA5_0 == N3Translate.INTEGER) || (LA5_0 == N3Translate.STRING) || (LA5_0 == N3Translate.TRUE)) && (n3)) {
                    alt5 = 1;
                } else if ((LA5_0 == N3Translate.BLANK_NODE_LABEL) || (LA5_0 == N3Translate.EXPLICITURI)
                        || (LA5_0 == N3Translate.LBRACKET) || (LA5_0 == N3Translate.LPAREN)
                        || ((LA5_0 >= N3Translate.PREFIXNAME) && (LA5_0 <= N3Translate.QNAME))) {
                    alt5 = 1;
                } else if (((LA5_0 == N3Translate.LBRACE) || (LA5_0 == N3Translate.QUICKVARIABLE)) && (n3)) {
                    alt5 = 1;
                } else if (((LA5_0 >= N3Translate.FORALL) && (LA5_0 <= N3Translate.FORSOME)) && (n3)) {
                    alt5 = 1;
                }

                switch (alt5) {
                case 1:
                {
                    pushFollow(N3Translate.FOLLOW_statements_in_document188);
                    statements();

                    state._fsp--;

                }
                    break;

                default:
                    break loop5;
                }
            } while (true);

            // If a token remains that cannot start a statement, this match fails, the error is
            // reported below and endDocument is skipped, so the handler gets no end-of-document
            // call for that input.
            match(input, Token.EOF, N3Translate.FOLLOW_EOF_in_document191);

            endDocument();

        } catch (RecognitionException re) {
            // Errors that escape the statement loop, such as a failed EOF match, are reported and
            // recovered from here; document() returns normally either way.
            reportError(re);
            recover(input, re);
        }
    }

    public final void statements() throws RecognitionException {
        try {

            // One top-level item: a statement ended by POINT, a SPARQL-style directive with no
            // POINT, or a FORALL or FORSOME declaration ended by POINT. Unlike statementlist(),
            // the POINT after a statement is always required here.
            int alt6 = 4;
            final int LA6_0 = input.LA(1);

            if (((LA6_0 == N3Translate.BASE) || ((LA6_0 == N3Translate.KEYWORDS) && (n3)) || (LA6_0 == N3Translate.PREFIX))
                    || (((LA6_0 == N3Translate.DECIMAL) || (LA6_0 == N3Translate.DOUBLE)
                            || (LA6_0 == N3Translate.FALSE) || (LA6_0 == N3Translate.INTEGER) || (LA6_0 == N3Translate.STRING) || (LA6_0 == N3Translate.TRUE))
                            && (n3))) {
                alt6 = 1;
            } else if (((LA6_0 == N3Translate.BLANK_NODE_LABEL) || (LA6_0 == N3Translate.EXPLICITURI)
                    || (LA6_0 == N3Translate.LBRACKET) || (LA6_0 == N3Translate.LPAREN)
                    || ((LA6_0 >= N3Translate.PREFIXNAME) && (LA6_0 <= N3Translate.QNAME)))
                    || ((LA6_0 == N3Translate.LBRACE) || (LA6_0 == N3Translate.QUICKVARIABLE)) && (n3)) {
                alt6 = 1;
            }

            else if (((LA6_0 >= N3Translate.SPARQLBASE) && (LA6_0 <= N3Translate.SPARQLPREFIX))) {
                // SPARQLBASE to SPARQLPREFIX is 57 to 58, the two SPARQL-style directives, which
                // are accepted in both modes.
                alt6 = 2;
            }

            else if ((LA6_0 == N3Translate.FORALL) && (n3)) {
                alt6 = 3;
            } else if ((LA6_0 == N3Translate.FORSOME) && (n3)) {
                alt6 = 4;
            }
            switch (alt6) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_statement_in_statements205);
                statement();

                state._fsp--;

                match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statements207);

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_sparqlDecl_in_statements212);
                sparqlDecl();

                state._fsp--;

            }
                break;
            case 3:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "statements", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_universal_in_statements220);
                universal();

                state._fsp--;

                match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statements222);

            }
                break;
            case 4:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "statements", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_existential_in_statements230);
                existential();

                state._fsp--;

                match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statements232);

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * SPARQL-form BASE and PREFIX: the same resolution, uriMap update and handler call as
     * declaration(), but statements() and statementlist() call it directly, so no terminating
     * POINT is matched afterwards.
     */
    public final void sparqlDecl() throws RecognitionException {
        Token u = null;
        Token PREFIXNAME2 = null;

        try {

            int alt7 = 2;

            final int LA7_0 = input.LA(1);

            if ((LA7_0 == N3Translate.SPARQLBASE)) {
                alt7 = 1;
            }

            else if ((LA7_0 == N3Translate.SPARQLPREFIX)) {
                alt7 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 7, 0, input);

                throw nvae;
            }

            switch (alt7) {
            case 1:
            {
                match(input, N3Translate.SPARQLBASE, N3Translate.FOLLOW_SPARQLBASE_in_sparqlDecl244);

                u = (Token) match(input, N3Translate.EXPLICITURI, N3Translate.FOLLOW_EXPLICITURI_in_sparqlDecl250);

                // As with BASE in declaration(), the URI is resolved against the old base before
                // replacing it.
                baseURI = new URI(absolute(Util.extractURI(u != null ? u.getText() : null)));

            }
                break;
            case 2:
            {
                match(input, N3Translate.SPARQLPREFIX, N3Translate.FOLLOW_SPARQLPREFIX_in_sparqlDecl257);

                PREFIXNAME2 = (Token) match(input, N3Translate.PREFIXNAME, N3Translate.FOLLOW_PREFIXNAME_in_sparqlDecl259);

                u = (Token) match(input, N3Translate.EXPLICITURI, N3Translate.FOLLOW_EXPLICITURI_in_sparqlDecl265);

                final String v = absolute(Util.extractURI(u != null ? u.getText() : null));
                final String p = Util.getPrefix(PREFIXNAME2 != null ? PREFIXNAME2.getText() : null);
                // A repeated label overwrites the earlier stem for every name that follows.
                uriMap.put(p, v);
                handler.prefix(p, v);

            }
                break;

            }
        }

        catch (final URISyntaxException e) {
            final RecognitionException fpe = new TranslationException(input, e);
            fpe.token = u;
            throw fpe;
        }
    }

    /**
     * Finishes a string literal whose lexical form rdfliteral() already extracted. A LANGCODE
     * token gives a StringLiteral with that language; CARETCARET followed by a URI gives a
     * datatyped literal through Literal.create; any token that may legally follow a literal gives
     * an untyped literal from Literal.create with a null datatype, without consuming that token.
     */
    public final Literal dtlang(String lexical) throws RecognitionException {
        Literal value = null;

        Token LANGCODE3 = null;
        URIResource u = null;

        try {
            int alt8 = 3;
            switch (input.LA(1)) {
            case LANGCODE: {
                alt8 = 1;
            }
                break;
            case CARETCARET: {
                alt8 = 2;
            }
                break;
            // These are the tokens that can follow a string literal in some statement, so seeing
            // one means no suffix is present. A token outside this list and outside LANGCODE and
            // CARETCARET is reported below as a syntax error and null is returned.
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
            case TRUE: {
                alt8 = 3;
            }
                break;
            default:
                final NoViableAltException nvae = new NoViableAltException("", 8, 0, input);

                throw nvae;
            }

            switch (alt8) {
            case 1:
            {
                LANGCODE3 = (Token) match(input, N3Translate.LANGCODE, N3Translate.FOLLOW_LANGCODE_in_dtlang291);

                // The first character of the token text is dropped before it is stored as the
                // language, so a token written @en gives the tag en.
                final String lc = (LANGCODE3 != null ? LANGCODE3.getText() : null).substring(1);
                final StringLiteral literal = new StringLiteral(lexical);
                literal.setLanguage(lc);
                value = literal;

            }
                break;
            case 2:
            {
                match(input, N3Translate.CARETCARET, N3Translate.FOLLOW_CARETCARET_in_dtlang298);

                pushFollow(N3Translate.FOLLOW_uri_in_dtlang304);
                u = uri();

                state._fsp--;

                // The datatype goes through uri(), so prefixed and relative datatypes are resolved
                // like any other URI before Literal.create sees them.
                value = Literal.create(lexical, u.getUri());

            }
                break;
            case 3:
            {
                value = Literal.create(lexical, null);

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    /**
     * Matches FORSOME and its symbol list and forwards the list to emitExistentials(); the
     * terminating POINT is matched by the caller.
     */
    public final void existential() throws RecognitionException {
        List<Resource> vars = null;

        try {
            {
                match(input, N3Translate.FORSOME, N3Translate.FOLLOW_FORSOME_in_existential323);

                pushFollow(N3Translate.FOLLOW_symbollist_in_existential329);
                vars = symbollist();

                state._fsp--;

                emitExistentials(vars);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    // expression : pathitem ( EXCLAMATION pathitem | CARET pathitem )*
    public final N3Node expression() throws RecognitionException {
        // Builds N3 path expressions left to right. Each EXCLAMATION step makes a new blank node b
        // and emits (current, p, b); each CARET step makes b and emits (b, p, current); b then
        // becomes the current value. So :a!:b^:c emits (:a :b b1), then (b2 :c b1), and returns
        // b2; with no step the first pathitem is returned unchanged.
        N3Node value = null;

        N3Node x = null;

        N3Node p = null;

        try {
            {
                pushFollow(N3Translate.FOLLOW_pathitem_in_expression351);
                x = pathitem();

                state._fsp--;

                value = x;

                loop9: do {
                    int alt9 = 3;
                    final int LA9_0 = input.LA(1);

                    if ((LA9_0 == N3Translate.EXCLAMATION)) {
                        alt9 = 1;
                    }

                    else if ((LA9_0 == N3Translate.CARET)) {
                        alt9 = 2;
                    }

                    switch (alt9) {
                    case 1:
                    {
                        match(input, N3Translate.EXCLAMATION, N3Translate.FOLLOW_EXCLAMATION_in_expression357);

                        pushFollow(N3Translate.FOLLOW_pathitem_in_expression363);
                        p = pathitem();

                        state._fsp--;

                        // Path triples are emitted as each step is read, before the rest of the
                        // statement, so they reach the handler ahead of the triple that uses the
                        // path's result.
                        final BlankNode b = new BlankNode(createBlankNodeId());
                        emitTriple(value, p, b);
                        value = b;

                    }
                        break;
                    case 2:
                    {
                        match(input, N3Translate.CARET, N3Translate.FOLLOW_CARET_in_expression401);

                        pushFollow(N3Translate.FOLLOW_pathitem_in_expression413);
                        p = pathitem();

                        state._fsp--;

                        final BlankNode b = new BlankNode(createBlankNodeId());
                        // Reverse step: the new blank node is the subject and the previous value
                        // the object.
                        emitTriple(b, p, value);
                        value = b;

                    }
                        break;

                    default:
                        break loop9;
                    }
                } while (true);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    /**
     * Reads a STRING token, reduces it to its lexical form with Util.extractString and hands that
     * to dtlang() for an optional language or datatype. There is no RecognitionException catch, so
     * a mismatch propagates to literal(), which reports it.
     */
    public final Literal rdfliteral() throws RecognitionException {
        Literal value = null;

        Token s = null;
        Literal v = null;

        try {
            {
                s = (Token) match(input, N3Translate.STRING, N3Translate.FOLLOW_STRING_in_rdfliteral470);

                final String lex = Util.extractString(s != null ? s.getText() : null);

                pushFollow(N3Translate.FOLLOW_dtlang_in_rdfliteral478);
                v = dtlang(lex);

                state._fsp--;

                value = v;

            }

        } catch (final NumberFormatException e) {
            // A NumberFormatException raised while building the literal becomes a
            // TranslationException positioned on the string token, so a malformed typed value is
            // reported by the calling rule like a syntax error.
            final RecognitionException fpe = new TranslationException(input, e);
            fpe.token = s;
            throw fpe;
        }
        return value;
    }

    /**
     * Wraps the raw token text in the literal class for its token type, DECIMAL, DOUBLE or
     * INTEGER; the text is passed as written and any numeric conversion is left to those classes.
     */
    public final Literal numericliteral() throws RecognitionException {
        Literal value = null;

        Token DECIMAL4 = null;
        Token DOUBLE5 = null;
        Token INTEGER6 = null;

        try {
            int alt10 = 3;
            switch (input.LA(1)) {
            case DECIMAL: {
                alt10 = 1;
            }
                break;
            case DOUBLE: {
                alt10 = 2;
            }
                break;
            case INTEGER: {
                alt10 = 3;
            }
                break;
            default:
                final NoViableAltException nvae = new NoViableAltException("", 10, 0, input);

                throw nvae;
            }

            switch (alt10) {
            case 1:
            {
                DECIMAL4 = (Token) match(input, N3Translate.DECIMAL, N3Translate.FOLLOW_DECIMAL_in_numericliteral506);

                value = new DecimalLiteral(DECIMAL4 != null ? DECIMAL4.getText() : null);

            }
                break;
            case 2:
            {
                DOUBLE5 = (Token) match(input, N3Translate.DOUBLE, N3Translate.FOLLOW_DOUBLE_in_numericliteral513);

                value = new DoubleLiteral(DOUBLE5 != null ? DOUBLE5.getText() : null);

            }
                break;
            case 3:
            {
                INTEGER6 = (Token) match(input, N3Translate.INTEGER, N3Translate.FOLLOW_INTEGER_in_numericliteral521);

                value = new IntegerLiteral(INTEGER6 != null ? INTEGER6.getText() : null);

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    // objectlist : object ( COMMA object )* ; with invert the object becomes the subject
    public final void objectlist(N3Node s, N3Node p, boolean invert) throws RecognitionException {
        // Emits one triple per comma-separated object with the given subject and predicate. With
        // invert set, subject and object swap: for :x is :p of :y, :z the triples are (:y :p :x)
        // then (:z :p :x). Each triple goes out as soon as its object is parsed, so earlier
        // objects reach the handler even if a later one fails.
        N3Node o = null;

        try {
            {
                pushFollow(N3Translate.FOLLOW_object_in_objectlist540);
                o = object();

                state._fsp--;

                if (invert) {
                    emitTriple(o, p, s);
                } else {
                    emitTriple(s, p, o);
                }

                // Every further object after a COMMA uses the same subject, predicate and
                // direction.
                loop11: do {
                    int alt11 = 2;
                    final int LA11_0 = input.LA(1);

                    if ((LA11_0 == N3Translate.COMMA)) {
                        alt11 = 1;
                    }

                    switch (alt11) {
                    case 1:
                    {
                        match(input, N3Translate.COMMA, N3Translate.FOLLOW_COMMA_in_objectlist545);

                        pushFollow(N3Translate.FOLLOW_object_in_objectlist551);
                        o = object();

                        state._fsp--;

                        if (invert) {
                            emitTriple(o, p, s);
                        } else {
                            emitTriple(s, p, o);
                        }

                    }
                        break;

                    default:
                        break loop11;
                    }
                } while (true);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final N3Node object() throws RecognitionException {
        // Parses one object. In N3 mode every starting token is routed to expression(), so objects
        // may be paths, variables or graphs; in restricted mode the token chooses symbol,
        // collection, bracketed blank node or literal directly.
        N3Node value = null;

        N3Node e = null;

        Resource s = null;

        N3Node c = null;

        N3Node b = null;

        N3Node l = null;

        try {

            int alt12 = 5;

            final int LA12_0 = input.LA(1);

            if ((LA12_0 == N3Translate.FALSE)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.TRUE)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.STRING)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.DECIMAL)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.DOUBLE)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.INTEGER)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 5;
                }
            }

            else if ((LA12_0 == N3Translate.BLANK_NODE_LABEL)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 2;
                }
            }

            else if ((LA12_0 == N3Translate.QNAME)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 2;
                }
            }

            else if ((LA12_0 == N3Translate.PREFIXNAME)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 2;
                }
            }

            else if ((LA12_0 == N3Translate.EXPLICITURI)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 2;
                }
            }

            else if ((LA12_0 == N3Translate.LPAREN)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 3;
                }
            }

            else if ((LA12_0 == N3Translate.LBRACKET)) {
                input.LA(2);

                if ((n3)) {
                    alt12 = 1;
                } else {
                    alt12 = 4;
                }
            }

            else if (((LA12_0 == N3Translate.LBRACE) || (LA12_0 == N3Translate.QUICKVARIABLE)) && (n3)) {
                alt12 = 1;
            }
            switch (alt12) {
            case 1:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "object", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_expression_in_object577);
                e = expression();

                state._fsp--;

                value = e;

            }
                break;
            case 2:
            {
                // Restricted mode: a blank label or URI object, with no path steps allowed.
                pushFollow(N3Translate.FOLLOW_symbol_in_object589);
                s = symbol();

                state._fsp--;

                value = s;

            }
                break;
            case 3:
            {
                pushFollow(N3Translate.FOLLOW_collection_in_object615);
                c = collection();

                state._fsp--;

                value = c;

            }
                break;
            case 4:
            {
                pushFollow(N3Translate.FOLLOW_blanknodepropertylist_in_object637);
                b = blanknodepropertylist();

                state._fsp--;

                value = b;

            }
                break;
            case 5:
            {
                pushFollow(N3Translate.FOLLOW_literal_in_object648);
                l = literal();

                state._fsp--;

                value = l;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final N3Node pathitem() throws RecognitionException {
        // One path element: a literal, symbol, collection or bracketed blank node, or in N3 mode a
        // quick variable or braced graph. Only expression() calls this rule, and expression() is
        // reached only from N3-mode branches, so its result is what the path steps chain together.
        N3Node value = null;

        Token QUICKVARIABLE7 = null;
        N3Node l = null;

        Resource n = null;

        N3Node c = null;

        N3Node b = null;

        N3Node g = null;

        try {

            int alt13 = 6;

            final int LA13_0 = input.LA(1);

            if (((LA13_0 == N3Translate.DECIMAL) || (LA13_0 == N3Translate.DOUBLE) || (LA13_0 == N3Translate.FALSE)
                    || (LA13_0 == N3Translate.INTEGER) || (LA13_0 == N3Translate.STRING) || (LA13_0 == N3Translate.TRUE))) {
                alt13 = 1;
            } else if (((LA13_0 == N3Translate.BLANK_NODE_LABEL) || (LA13_0 == N3Translate.EXPLICITURI)
                    || ((LA13_0 >= N3Translate.PREFIXNAME) && (LA13_0 <= N3Translate.QNAME)))) {
                alt13 = 2;
            }

            else if ((LA13_0 == N3Translate.LPAREN)) {
                alt13 = 3;
            }

            else if ((LA13_0 == N3Translate.LBRACKET)) {
                alt13 = 4;
            } else if ((LA13_0 == N3Translate.QUICKVARIABLE) && (n3)) {
                alt13 = 5;
            } else if ((LA13_0 == N3Translate.LBRACE) && (n3)) {
                alt13 = 6;
            }
            switch (alt13) {
            case 1:
            {

                pushFollow(N3Translate.FOLLOW_literal_in_pathitem684);
                l = literal();

                state._fsp--;

                value = l;

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_symbol_in_pathitem709);
                n = symbol();

                state._fsp--;

                value = n;

            }
                break;
            case 3:
            {
                pushFollow(N3Translate.FOLLOW_collection_in_pathitem735);
                c = collection();

                state._fsp--;

                value = c;

            }
                break;
            case 4:
            {
                pushFollow(N3Translate.FOLLOW_blanknodepropertylist_in_pathitem757);
                b = blanknodepropertylist();

                state._fsp--;

                value = b;

            }
                break;
            case 5:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "pathitem", " n3 ");
                }

                QUICKVARIABLE7 = (Token) match(input, N3Translate.QUICKVARIABLE, N3Translate.FOLLOW_QUICKVARIABLE_in_pathitem767);

                // The leading character of the token text is dropped to form the variable name, so
                // ?x becomes a Var named x.
                value = new Var((QUICKVARIABLE7 != null ? QUICKVARIABLE7.getText() : null).substring(1));

            }
                break;
            case 6:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "pathitem", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_graph_in_pathitem783);
                // A nested graph opens its own handler scope; see graph().
                g = graph();

                state._fsp--;

                value = g;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final N3Node literal() throws RecognitionException {
        // Dispatches on the first token to booleanliteral(), rdfliteral() or numericliteral().
        // Whether a literal is allowed at this point is decided by the caller, so this rule
        // accepts one in either mode.
        N3Node value = null;

        Literal v = null;

        try {

            int alt14 = 3;

            switch (input.LA(1)) {
            case FALSE:
            case TRUE: {
                alt14 = 1;
            }
                break;
            case STRING: {
                alt14 = 2;
            }
                break;
            case DECIMAL:
            case DOUBLE:
            case INTEGER: {
                alt14 = 3;
            }
                break;
            default:
                final NoViableAltException nvae = new NoViableAltException("", 14, 0, input);

                throw nvae;
            }

            switch (alt14) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_booleanliteral_in_literal811);
                v = booleanliteral();

                state._fsp--;

                value = v;

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_rdfliteral_in_literal829);
                v = rdfliteral();

                state._fsp--;

                value = v;

            }
                break;
            case 3:
            {
                pushFollow(N3Translate.FOLLOW_numericliteral_in_literal851);
                v = numericliteral();

                state._fsp--;

                value = v;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    // graph : LBRACE statementlist RBRACE ; the statements are collected in a new handler scope
    public final N3Node graph() throws RecognitionException {
        // Parses a braced statement list as a quoted graph. The handler scope is pushed only after
        // LBRACE matches and popped only after RBRACE matches, so every triple, prefix or variable
        // the inner statementlist emits reaches the handler while the new Graph scope is on top;
        // the node popScope returns becomes the graph's value.
        N3Node value = null;

        try {
            match(input, N3Translate.LBRACE, N3Translate.FOLLOW_LBRACE_in_graph876);

            handler.pushScope(new Graph(false));

            pushFollow(N3Translate.FOLLOW_statementlist_in_graph880);
            statementlist();

            state._fsp--;

            match(input, N3Translate.RBRACE, N3Translate.FOLLOW_RBRACE_in_graph882);

            value = handler.popScope();

        } catch (HandlerException e) {
            // Only handler failures are caught here; recognition errors such as a missing RBRACE
            // propagate to pathitem(), which reports them.
            final RecognitionException fpe = new TranslationException(input, e);
            throw fpe;
        }
        return value;
    }

    public final N3Node collection() throws RecognitionException {
        // Parses a parenthesised list into an RDFList named by a fresh blank id. Objects are
        // appended in source order, and the list is returned even when empty, as for ().
        N3Node value = null;

        N3Node e = null;

        try {
            {
                match(input, N3Translate.LPAREN, N3Translate.FOLLOW_LPAREN_in_collection907);

                final RDFList list = new RDFList(createBlankNodeId());
                value = list;

                loop15: do {
                    int alt15 = 2;
                    final int LA15_0 = input.LA(1);

                    // The tokens that can start an object; any other token ends the list and must
                    // then be RPAREN.
                    if (((LA15_0 == N3Translate.DECIMAL) || (LA15_0 == N3Translate.DOUBLE) || (LA15_0 == N3Translate.FALSE)
                            || (LA15_0 == N3Translate.INTEGER) || (LA15_0 == N3Translate.STRING) || (LA15_0 == N3Translate.TRUE))
                            || ((LA15_0 == N3Translate.BLANK_NODE_LABEL) || (LA15_0 == N3Translate.EXPLICITURI)
                                    || (LA15_0 == N3Translate.LBRACKET) || (LA15_0 == N3Translate.LPAREN)
                                    || ((LA15_0 >= N3Translate.PREFIXNAME) && (LA15_0 <= N3Translate.QNAME)))) {
                        alt15 = 1;
                    } else if (((LA15_0 == N3Translate.LBRACE) || (LA15_0 == N3Translate.QUICKVARIABLE)) && (n3)) {
                        alt15 = 1;
                    }

                    switch (alt15) {
                    case 1:
                    {
                        pushFollow(N3Translate.FOLLOW_object_in_collection916);
                        e = object();

                        state._fsp--;

                        list.add(e);

                    }
                        break;

                    default:
                        break loop15;
                    }
                } while (true);

                // If RPAREN is missing, the error is reported below and the list built so far is
                // still returned.
                match(input, N3Translate.RPAREN, N3Translate.FOLLOW_RPAREN_in_collection922);

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    public final N3Node blanknodepropertylist() throws RecognitionException {
        // Parses a bracketed property list into a fresh blank node that is the subject of every
        // property inside; [] with nothing inside gives a bare blank node. The node is created
        // before the properties because propertylist() needs it as subject, and it is returned
        // after RBRACKET for the caller to use as subject or object.
        N3Node value = null;

        try {
            match(input, N3Translate.LBRACKET, N3Translate.FOLLOW_LBRACKET_in_blanknodepropertylist938);

            value = new BlankNode(createBlankNodeId());

            int alt16 = 2;
            final int LA16_0 = input.LA(1);

            // The second test uses IMPLICATION to IS (25 to 27) and CONSEQUENCE to DECIMAL (12 to
            // 13), which take in INTEGER and DECIMAL along with the keywords; those N3-only
            // starters open a property list only when n3 is true.
            if ((LA16_0 == N3Translate.A) || ((LA16_0 == N3Translate.EXPLICITURI) || ((LA16_0 >= N3Translate.PREFIXNAME) && (LA16_0 <= N3Translate.QNAME)))) {
                alt16 = 1;
            } else if (((LA16_0 == N3Translate.BLANK_NODE_LABEL) || ((LA16_0 >= N3Translate.CONSEQUENCE) && (LA16_0 <= N3Translate.DECIMAL))
                    || (LA16_0 == N3Translate.DOUBLE) || (LA16_0 == N3Translate.FALSE) || (LA16_0 == N3Translate.HAS)
                    || ((LA16_0 >= N3Translate.IMPLICATION) && (LA16_0 <= N3Translate.IS))
                    || ((LA16_0 >= N3Translate.LBRACE) && (LA16_0 <= N3Translate.LBRACKET)) || (LA16_0 == N3Translate.LPAREN) || (LA16_0 == N3Translate.QUICKVARIABLE)
                    || (LA16_0 == N3Translate.SAMEAS) || (LA16_0 == N3Translate.STRING) || (LA16_0 == N3Translate.TRUE)) && (n3)) {
                alt16 = 1;
            }
            switch (alt16) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_propertylist_in_blanknodepropertylist942);
                propertylist(value);

                state._fsp--;

            }
                break;

            }

            // If RBRACKET is missing, the error is reported below and the blank node is still
            // returned, with whatever triples were already emitted for it.
            match(input, N3Translate.RBRACKET, N3Translate.FOLLOW_RBRACKET_in_blanknodepropertylist946);

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    // propertylist : property ( SEMICOLON ( property )? )*
    public final void propertylist(N3Node s) throws RecognitionException {
        // Parses property, then SEMICOLON with an optional property, repeated, all with the same
        // subject. Semicolons may repeat or trail, so :a :b :c ; ; :d :e ; is accepted and emits
        // two triples.
        try {
            {

                pushFollow(N3Translate.FOLLOW_property_in_propertylist959);
                property(s);

                state._fsp--;

                loop18: do {
                    int alt18 = 2;
                    final int LA18_0 = input.LA(1);

                    if ((LA18_0 == N3Translate.SEMICOLON)) {
                        alt18 = 1;
                    }

                    switch (alt18) {
                    case 1:
                    {
                        // When no property follows, only the semicolon is consumed and the loop
                        // looks for another one.
                        match(input, N3Translate.SEMICOLON, N3Translate.FOLLOW_SEMICOLON_in_propertylist963);

                        int alt17 = 2;
                        final int LA17_0 = input.LA(1);

                        if ((LA17_0 == N3Translate.QNAME) || (LA17_0 == N3Translate.PREFIXNAME) || (LA17_0 == N3Translate.EXPLICITURI)) {
                            input.LA(2);

                            if ((input.LA(1) != N3Translate.RBRACE)) {
                                alt17 = 1;
                            }
                        } else if ((LA17_0 == N3Translate.A)) {
                            alt17 = 1;
                        } else if (((LA17_0 == N3Translate.FALSE) || (LA17_0 == N3Translate.TRUE) || (LA17_0 == N3Translate.STRING)
                                || (LA17_0 == N3Translate.DECIMAL) || (LA17_0 == N3Translate.DOUBLE) || (LA17_0 == N3Translate.INTEGER))
                                && (n3)) {
                            input.LA(2);

                            if ((n3)) {
                                alt17 = 1;
                            }
                        } else if ((LA17_0 == N3Translate.BLANK_NODE_LABEL) || (LA17_0 == N3Translate.LPAREN)
                                || (LA17_0 == N3Translate.LBRACKET)) {
                            input.LA(2);

                            if ((n3)) {
                                alt17 = 1;
                            }
                        } else if (((LA17_0 == N3Translate.QUICKVARIABLE) || (LA17_0 == N3Translate.LBRACE)) && (n3)) {
                            input.LA(2);

                            if ((n3)) {
                                alt17 = 1;
                            }
                        } else if (((LA17_0 == N3Translate.CONSEQUENCE) || (LA17_0 == N3Translate.HAS) || (LA17_0 == N3Translate.IMPLICATION)
                                || (LA17_0 == N3Translate.IS) || (LA17_0 == N3Translate.SAMEAS)) && (n3)) {
                            alt17 = 1;
                        }

                        switch (alt17) {
                        case 1:
                        {

                            pushFollow(N3Translate.FOLLOW_property_in_propertylist965);
                            property(s);

                            state._fsp--;

                        }
                            break;

                        }

                    }
                        break;

                    default:
                        break loop18;
                    }
                } while (true);

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    // property : ( uri | A | expression | SAMEAS | IMPLICATION | CONSEQUENCE | HAS expression | IS expression OF )
    // objectlist
    public final void property(N3Node s) throws RecognitionException {
        // Reads one predicate and hands it with the subject to objectlist(). In restricted mode
        // only a URI or A can be a predicate. In N3 mode URI tokens go through expression(), so a
        // path can act as predicate, and the keyword tokens map to the fixed predicates. HAS takes
        // the following expression as predicate; IS expression OF does the same but sets invert,
        // which swaps subject and object in every triple emitted.
        URIResource u = null;

        N3Node e = null;

        N3Node p = null;

        boolean invert = false;

        try {

            int alt19 = 8;

            final int LA19_0 = input.LA(1);

            if ((LA19_0 == N3Translate.QNAME)) {
                input.LA(2);

                // In N3 mode even a plain URI predicate is parsed as an expression, which gives
                // back the same resource when no path step follows.
                if (!(n3)) {
                    alt19 = 1;
                } else {
                    alt19 = 3;
                }
            }

            else if ((LA19_0 == N3Translate.PREFIXNAME)) {
                input.LA(2);

                if (!(n3)) {
                    alt19 = 1;
                } else {
                    alt19 = 3;
                }
            }

            else if ((LA19_0 == N3Translate.EXPLICITURI)) {
                input.LA(2);

                if (!(n3)) {
                    alt19 = 1;
                } else {
                    alt19 = 3;
                }
            }

            else if ((LA19_0 == N3Translate.A)) {
                alt19 = 2;
            } else if (((LA19_0 == N3Translate.BLANK_NODE_LABEL) || (LA19_0 == N3Translate.DECIMAL) || (LA19_0 == N3Translate.DOUBLE)
                    || (LA19_0 == N3Translate.FALSE) || (LA19_0 == N3Translate.INTEGER)
                    || ((LA19_0 >= N3Translate.LBRACE) && (LA19_0 <= N3Translate.LBRACKET))
                    || (LA19_0 == N3Translate.LPAREN) || (LA19_0 == N3Translate.QUICKVARIABLE) || (LA19_0 == N3Translate.STRING) || (LA19_0 == N3Translate.TRUE))
                    && (n3)) {
                alt19 = 3;
            }

            else if ((LA19_0 == N3Translate.SAMEAS) && (n3)) {
                alt19 = 4;
            } else if ((LA19_0 == N3Translate.IMPLICATION) && (n3)) {
                alt19 = 5;
            } else if ((LA19_0 == N3Translate.CONSEQUENCE) && (n3)) {
                alt19 = 6;
            } else if ((LA19_0 == N3Translate.HAS) && (n3)) {
                alt19 = 7;
            } else if ((LA19_0 == N3Translate.IS) && (n3)) {
                alt19 = 8;
            }
            switch (alt19) {
            case 1:
            {

                pushFollow(N3Translate.FOLLOW_uri_in_property995);
                u = uri();

                state._fsp--;

                p = u;

            }
                break;
            case 2:
            {
                match(input, N3Translate.A, N3Translate.FOLLOW_A_in_property1027);

                p = RDF_TYPE;

            }
                break;
            case 3:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_expression_in_property1072);
                e = expression();

                state._fsp--;

                p = e;

            }
                break;
            case 4:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                match(input, N3Translate.SAMEAS, N3Translate.FOLLOW_SAMEAS_in_property1090);

                p = OWL_SAMEAS;

            }
                break;
            case 5:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                match(input, N3Translate.IMPLICATION, N3Translate.FOLLOW_IMPLICATION_in_property1116);

                p = LOG_IMPLIES;

            }
                break;
            case 6:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                match(input, N3Translate.CONSEQUENCE, N3Translate.FOLLOW_CONSEQUENCE_in_property1137);

                p = BACKWARD_IMPLIES;

            }
                break;
            case 7:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                match(input, N3Translate.HAS, N3Translate.FOLLOW_HAS_in_property1158);

                pushFollow(N3Translate.FOLLOW_expression_in_property1164);
                e = expression();

                state._fsp--;

                p = e;

            }
                break;
            case 8:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "property", " n3 ");
                }

                match(input, N3Translate.IS, N3Translate.FOLLOW_IS_in_property1178);

                pushFollow(N3Translate.FOLLOW_expression_in_property1184);
                e = expression();

                state._fsp--;

                match(input, N3Translate.OF, N3Translate.FOLLOW_OF_in_property1186);

                p = e;
                // Only the IS ... OF form sets invert; HAS and every other predicate keep the
                // subject first.
                invert = true;

            }
                break;

            }

            pushFollow(N3Translate.FOLLOW_objectlist_in_property1195);
            // The predicate can be null after expression() recovered from an error; emitTriple
            // then drops each triple while objectlist still consumes the objects.
            objectlist(s, p, invert);

            state._fsp--;

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * A subject with its properties. N3 mode parses any subject as an expression and makes the
     * property list optional, so a bare path such as :a!:b . is a statement that emits only its
     * path triple. Restricted mode needs a symbol or collection followed by a property list, or a
     * bracketed blank node whose trailing property list is optional, so [ :p :o ] . stands alone.
     */
    public final void simplestatement() throws RecognitionException {
        N3Node e = null;

        N3Node s = null;

        N3Node b = null;

        try {
            int alt22 = 3;

            final int LA22_0 = input.LA(1);

            // Literals, braces and quick variables can start a statement only in N3 mode, where
            // they are parsed as an expression subject.
            if (((LA22_0 == N3Translate.DECIMAL) || (LA22_0 == N3Translate.DOUBLE) || (LA22_0 == N3Translate.FALSE)
                    || (LA22_0 == N3Translate.INTEGER) || (LA22_0 == N3Translate.LBRACE) || (LA22_0 == N3Translate.QUICKVARIABLE)
                    || (LA22_0 == N3Translate.STRING) || (LA22_0 == N3Translate.TRUE))
                    && (n3)) {
                alt22 = 1;
            }

            else if ((LA22_0 == N3Translate.BLANK_NODE_LABEL)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 2;
                }
            }

            else if ((LA22_0 == N3Translate.QNAME)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 2;
                }
            }

            else if ((LA22_0 == N3Translate.PREFIXNAME)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 2;
                }
            }

            else if ((LA22_0 == N3Translate.EXPLICITURI)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 2;
                }
            }

            else if ((LA22_0 == N3Translate.LPAREN)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 2;
                }
            }

            else if ((LA22_0 == N3Translate.LBRACKET)) {
                input.LA(2);

                if ((n3)) {
                    alt22 = 1;
                } else {
                    alt22 = 3;
                }
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 22, 0, input);

                throw nvae;
            }
            switch (alt22) {
            case 1:
            {
                if (!((n3))) {
                    throw new FailedPredicateException(input, "simplestatement", " n3 ");
                }

                pushFollow(N3Translate.FOLLOW_expression_in_simplestatement1215);
                e = expression();

                state._fsp--;

                // After an expression subject a property list is optional; the same token tests as
                // in blanknodepropertylist() decide whether one begins.
                int alt20 = 2;
                final int LA20_0 = input.LA(1);

                if ((LA20_0 == N3Translate.A)
                        || ((LA20_0 == N3Translate.EXPLICITURI) || ((LA20_0 >= N3Translate.PREFIXNAME) && (LA20_0 <= N3Translate.QNAME)))) {
                    alt20 = 1;
                } else if (((LA20_0 == N3Translate.BLANK_NODE_LABEL) || ((LA20_0 >= N3Translate.CONSEQUENCE) && (LA20_0 <= N3Translate.DECIMAL))
                        || (LA20_0 == N3Translate.DOUBLE) || (LA20_0 == N3Translate.FALSE) || (LA20_0 == N3Translate.HAS)
                        || ((LA20_0 >= N3Translate.IMPLICATION) && (LA20_0 <= N3Translate.IS))
                        || ((LA20_0 >= N3Translate.LBRACE) && (LA20_0 <= N3Translate.LBRACKET)) || (LA20_0 == N3Translate.LPAREN)
                        || (LA20_0 == N3Translate.QUICKVARIABLE) || (LA20_0 == N3Translate.SAMEAS) || (LA20_0 == N3Translate.STRING) || (LA20_0 == N3Translate.TRUE))
                        && (n3)) {
                    alt20 = 1;
                }
                switch (alt20) {
                case 1:
                {
                    pushFollow(N3Translate.FOLLOW_propertylist_in_simplestatement1217);
                    propertylist(e);

                    state._fsp--;

                }
                    break;

                }

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_subject_in_simplestatement1228);
                s = subject();

                state._fsp--;

                // In restricted mode a symbol or collection subject always needs at least one
                // property.
                pushFollow(N3Translate.FOLLOW_propertylist_in_simplestatement1230);
                propertylist(s);

                state._fsp--;

            }
                break;
            case 3:
            {
                pushFollow(N3Translate.FOLLOW_blanknodepropertylist_in_simplestatement1240);
                b = blanknodepropertylist();

                state._fsp--;

                // The properties inside and after the brackets share the same blank node as
                // subject.
                int alt21 = 2;
                final int LA21_0 = input.LA(1);

                if ((LA21_0 == N3Translate.A)
                        || ((LA21_0 == N3Translate.EXPLICITURI) || ((LA21_0 >= N3Translate.PREFIXNAME) && (LA21_0 <= N3Translate.QNAME)))) {
                    alt21 = 1;
                } else if (((LA21_0 == N3Translate.BLANK_NODE_LABEL) || ((LA21_0 >= N3Translate.CONSEQUENCE) && (LA21_0 <= N3Translate.DECIMAL))
                        || (LA21_0 == N3Translate.DOUBLE) || (LA21_0 == N3Translate.FALSE) || (LA21_0 == N3Translate.HAS)
                        || ((LA21_0 >= N3Translate.IMPLICATION) && (LA21_0 <= N3Translate.IS))
                        || ((LA21_0 >= N3Translate.LBRACE) && (LA21_0 <= N3Translate.LBRACKET)) || (LA21_0 == N3Translate.LPAREN)
                        || (LA21_0 == N3Translate.QUICKVARIABLE) || (LA21_0 == N3Translate.SAMEAS) || (LA21_0 == N3Translate.STRING) || (LA21_0 == N3Translate.TRUE))
                        && (n3)) {
                    alt21 = 1;
                }
                switch (alt21) {
                case 1:
                {
                    pushFollow(N3Translate.FOLLOW_propertylist_in_simplestatement1242);
                    propertylist(b);

                    state._fsp--;

                }
                    break;

                }

            }
                break;

            }
        } catch (final RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    public final N3Node subject() throws RecognitionException {
        // Restricted-mode subject: a symbol (blank label, prefixed name or explicit URI) or a
        // collection; literals and variables are not accepted, and brackets are handled separately
        // in simplestatement().
        N3Node value = null;

        Resource s = null;

        N3Node c = null;

        try {

            int alt23 = 2;

            final int LA23_0 = input.LA(1);

            if (((LA23_0 == N3Translate.BLANK_NODE_LABEL) || (LA23_0 == N3Translate.EXPLICITURI) || ((LA23_0 >= N3Translate.PREFIXNAME) && (LA23_0 <= N3Translate.QNAME)))) {
                alt23 = 1;
            } else if ((LA23_0 == N3Translate.LPAREN)) {
                alt23 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 23, 0, input);

                throw nvae;
            }
            switch (alt23) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_symbol_in_subject1267);
                s = symbol();

                state._fsp--;

                value = s;

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_collection_in_subject1283);
                c = collection();

                state._fsp--;

                value = c;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    // statement : declaration | simplestatement
    public final void statement() throws RecognitionException {
        // Chooses declaration() for BASE, PREFIX and, in N3 mode, KEYWORDS, and simplestatement()
        // for anything that can start a subject. The terminating POINT is left to the caller,
        // which handles it differently at top level and inside braces.
        try {
            int alt24 = 2;

            final int LA24_0 = input.LA(1);

            if (((LA24_0 == N3Translate.BASE) || ((LA24_0 == N3Translate.KEYWORDS) && (n3)) || (LA24_0 == N3Translate.PREFIX))) {
                alt24 = 1;
            }

            else if (((LA24_0 == N3Translate.DECIMAL) || (LA24_0 == N3Translate.DOUBLE) || (LA24_0 == N3Translate.FALSE)
                    || (LA24_0 == N3Translate.INTEGER) || (LA24_0 == N3Translate.STRING) || (LA24_0 == N3Translate.TRUE))
                    && (n3)) {
                alt24 = 2;
            } else if ((LA24_0 == N3Translate.BLANK_NODE_LABEL) || (LA24_0 == N3Translate.EXPLICITURI)
                    || (LA24_0 == N3Translate.LBRACKET) || (LA24_0 == N3Translate.LPAREN)
                    || ((LA24_0 >= N3Translate.PREFIXNAME) && (LA24_0 <= N3Translate.QNAME))) {
                alt24 = 2;
            }

            else if ((((LA24_0 == N3Translate.LBRACE) || (LA24_0 == N3Translate.QUICKVARIABLE)) && (n3))) {
                alt24 = 2;
            }
            switch (alt24) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_declaration_in_statement1298);
                declaration();

                state._fsp--;

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_simplestatement_in_statement1303);
                simplestatement();

                state._fsp--;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    // statementlist : ( statement ( POINT | {RBRACE follows} ) | sparqlDecl | universal POINT | existential POINT )*
    public final void statementlist() throws RecognitionException {
        try {
            {
                loop26: do {
                    // Same alternatives as statements(), repeated until a token that cannot start
                    // one, which graph() then requires to be RBRACE.
                    int alt26 = 5;
                    final int LA26_0 = input.LA(1);

                    if (((LA26_0 == N3Translate.BASE) || ((LA26_0 == N3Translate.KEYWORDS) && (n3)) || (LA26_0 == N3Translate.PREFIX))) {
                        alt26 = 1;
                    } else if (((LA26_0 == N3Translate.DECIMAL) || (LA26_0 == N3Translate.DOUBLE) || (LA26_0 == N3Translate.FALSE)
                            || (LA26_0 == N3Translate.INTEGER) || (LA26_0 == N3Translate.STRING) || (LA26_0 == N3Translate.TRUE))
                            && (n3)) {
                        alt26 = 1;
                    } else if ((LA26_0 == N3Translate.BLANK_NODE_LABEL) || (LA26_0 == N3Translate.EXPLICITURI)
                            || (LA26_0 == N3Translate.LBRACKET) || (LA26_0 == N3Translate.LPAREN)
                            || ((LA26_0 >= N3Translate.PREFIXNAME) && (LA26_0 <= N3Translate.QNAME))) {
                        alt26 = 1;
                    } else if (((LA26_0 == N3Translate.LBRACE) || (LA26_0 == N3Translate.QUICKVARIABLE)) && (n3)) {
                        alt26 = 1;
                    }

                    else if (((LA26_0 >= N3Translate.SPARQLBASE) && (LA26_0 <= N3Translate.SPARQLPREFIX))) {
                        alt26 = 2;
                    }

                    else if ((LA26_0 == N3Translate.FORALL) && (n3)) {
                        alt26 = 3;
                    } else if ((LA26_0 == N3Translate.FORSOME) && (n3)) {
                        alt26 = 4;
                    }

                    switch (alt26) {
                    case 1:
                    {
                        pushFollow(N3Translate.FOLLOW_statement_in_statementlist1317);
                        statement();

                        state._fsp--;

                        // the final statement of a graph may omit the POINT before RBRACE
                        int alt25 = 2;
                        final int LA25_0 = input.LA(1);

                        if ((LA25_0 == N3Translate.POINT)) {
                            alt25 = 1;
                        }
                        switch (alt25) {
                        case 1:
                        {
                            match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statementlist1320);

                        }
                            break;
                        case 2:
                        {
                            // Without a POINT the statement must be the last before RBRACE: { :a
                            // :b :c } passes, while { :a :b :c :d :e :f } fails here with
                            // FailedPredicateException, which this rule's catch reports.
                            if (!(input.LA(1) == N3Translate.RBRACE)) {
                                throw new FailedPredicateException(input, "statementlist", " input.LA(1) == RBRACE ");
                            }

                        }
                            break;

                        }

                    }
                        break;
                    case 2:
                    {
                        pushFollow(N3Translate.FOLLOW_sparqlDecl_in_statementlist1330);
                        sparqlDecl();

                        state._fsp--;

                    }
                        break;
                    case 3:
                    {
                        if (!((n3))) {
                            throw new FailedPredicateException(input, "statementlist", " n3 ");
                        }

                        pushFollow(N3Translate.FOLLOW_universal_in_statementlist1337);
                        universal();

                        state._fsp--;

                        match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statementlist1339);

                    }
                        break;
                    case 4:
                    {
                        if (!((n3))) {
                            throw new FailedPredicateException(input, "statementlist", " n3 ");
                        }

                        pushFollow(N3Translate.FOLLOW_existential_in_statementlist1346);
                        existential();

                        state._fsp--;

                        match(input, N3Translate.POINT, N3Translate.FOLLOW_POINT_in_statementlist1348);

                    }
                        break;

                    default:
                        break loop26;
                    }
                } while (true);

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * A labelled blank node or a URI. For a label, Util.getLocalName extracts the part passed to
     * createBlankNodeId(name), not the anonymous createBlankNodeId().
     */
    public final Resource symbol() throws RecognitionException {
        Resource value = null;

        Token b = null;
        URIResource u = null;

        try {
            int alt27 = 2;

            final int LA27_0 = input.LA(1);

            if ((LA27_0 == N3Translate.BLANK_NODE_LABEL)) {
                alt27 = 1;
            }

            else if (((LA27_0 == N3Translate.EXPLICITURI) || ((LA27_0 >= N3Translate.PREFIXNAME) && (LA27_0 <= N3Translate.QNAME)))) {
                alt27 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 27, 0, input);

                throw nvae;
            }
            switch (alt27) {
            case 1:
            {
                b = (Token) match(input, N3Translate.BLANK_NODE_LABEL, N3Translate.FOLLOW_BLANK_NODE_LABEL_in_symbol1370);

                value = new BlankNode(createBlankNodeId(Util.getLocalName(b != null ? b.getText() : null)));

            }
                break;
            case 2:
            {
                pushFollow(N3Translate.FOLLOW_uri_in_symbol1381);
                u = uri();

                state._fsp--;

                value = u;

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    /**
     * Explicit URIs are resolved against the current base; prefixed names go through
     * prefixedname() and uriMap, with no base resolution.
     */
    public final URIResource uri() throws RecognitionException {
        URIResource value = null;

        Token u = null;
        URIResource pn = null;

        try {
            int alt28 = 2;

            final int LA28_0 = input.LA(1);

            if (((LA28_0 >= N3Translate.PREFIXNAME) && (LA28_0 <= N3Translate.QNAME))) {
                alt28 = 1;
            }

            else if ((LA28_0 == N3Translate.EXPLICITURI)) {
                alt28 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 28, 0, input);

                throw nvae;
            }
            switch (alt28) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_prefixedname_in_uri1416);
                pn = prefixedname();

                state._fsp--;

                value = pn;

            }
                break;
            case 2:
            {
                u = (Token) match(input, N3Translate.EXPLICITURI, N3Translate.FOLLOW_EXPLICITURI_in_uri1431);

                // The base current at this point is used, so the same relative reference can give
                // different results before and after a BASE directive.
                value = new URIResource(absolute(Util.extractURI(u != null ? u.getText() : null)));

            }
                break;

            }
        }

        catch (final URISyntaxException e) {
            // A bad URI is reported at its token; prefixedname() converts its own failures, so
            // only explicit URIs reach this catch.
            final RecognitionException fpe = new TranslationException(input, e);
            fpe.token = u;
            throw fpe;
        }
        return value;
    }

    /**
     * QNAME and PREFIXNAME tokens are resolved identically through toURI(). An unknown prefix
     * becomes a TranslationException on the name token that is not caught here, so the nearest
     * enclosing rule with a RecognitionException catch reports it and recovers.
     */
    public final URIResource prefixedname() throws RecognitionException {
        URIResource value = null;

        Token pf = null;

        try {
            int alt29 = 2;

            final int LA29_0 = input.LA(1);

            if ((LA29_0 == N3Translate.QNAME)) {
                alt29 = 1;
            }

            else if ((LA29_0 == N3Translate.PREFIXNAME)) {
                alt29 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 29, 0, input);

                throw nvae;
            }
            switch (alt29) {
            case 1:
            {
                pf = (Token) match(input, N3Translate.QNAME, N3Translate.FOLLOW_QNAME_in_prefixedname1463);

                value = new URIResource(toURI(pf != null ? pf.getText() : null).toString());

            }
                break;
            case 2:
            {
                pf = (Token) match(input, N3Translate.PREFIXNAME, N3Translate.FOLLOW_PREFIXNAME_in_prefixedname1484);

                value = new URIResource(toURI(pf != null ? pf.getText() : null).toString());

            }
                break;

            }
        }

        catch (final URISyntaxException e) {
            final RecognitionException fpe = new TranslationException(input, e);
            fpe.token = pf;
            throw fpe;
        }
        return value;
    }

    // symbollist : ( symbol ( COMMA symbol )* )? ; an empty list is allowed before POINT
    public final List<Resource> symbollist() throws RecognitionException {
        // Comma-separated symbols for FORALL and FORSOME. The list is created before parsing, so
        // it is never null: it is empty when POINT follows directly, and after an error it holds
        // the symbols read so far.
        List<Resource> value = null;

        Resource s = null;

        value = new ArrayList<Resource>();
        try {
            int alt31 = 2;

            final int LA31_0 = input.LA(1);

            if ((LA31_0 == N3Translate.BLANK_NODE_LABEL) || (LA31_0 == N3Translate.EXPLICITURI)
                    || ((LA31_0 >= N3Translate.PREFIXNAME) && (LA31_0 <= N3Translate.QNAME))) {
                alt31 = 1;
            }

            else if ((LA31_0 == N3Translate.POINT)) {
                // An empty declaration is allowed only when POINT comes next; the POINT itself is
                // left for the caller to match.
                alt31 = 2;
            } else {
                final NoViableAltException nvae = new NoViableAltException("", 31, 0, input);

                throw nvae;
            }

            switch (alt31) {
            case 1:
            {
                pushFollow(N3Translate.FOLLOW_symbol_in_symbollist1526);
                s = symbol();

                state._fsp--;

                value.add(s);

                loop30: do {
                    int alt30 = 2;
                    final int LA30_0 = input.LA(1);

                    if ((LA30_0 == N3Translate.COMMA)) {
                        alt30 = 1;
                    }

                    switch (alt30) {
                    case 1:
                    {
                        match(input, N3Translate.COMMA, N3Translate.FOLLOW_COMMA_in_symbollist1531);

                        pushFollow(N3Translate.FOLLOW_symbol_in_symbollist1537);
                        s = symbol();

                        state._fsp--;

                        value.add(s);

                    }
                        break;

                    default:
                        break loop30;
                    }
                } while (true);

            }
                break;

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return value;
    }

    /**
     * FORALL counterpart of existential(): the symbols go to emitUniversals(), and the caller
     * matches the POINT.
     */
    public final void universal() throws RecognitionException {
        List<Resource> vars = null;

        try {
            {
                match(input, N3Translate.FORALL, N3Translate.FOLLOW_FORALL_in_universal1557);

                pushFollow(N3Translate.FOLLOW_symbollist_in_universal1563);
                vars = symbollist();

                state._fsp--;

                // Even an empty list is passed on, so a restricted-mode FORALL is rejected whether
                // or not it names any symbol.
                emitUniversals(vars);

            }

        } catch (final RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    /**
     * Follow sets for error recovery: each constant is passed to pushFollow before a rule call or
     * to match for a token, and marks which token types may come next at that point, one bit per
     * token type across the long words. Recovery consults them to decide where to resynchronise,
     * so they must change together with the grammar's alternatives.
     */
    public static final BitSet FOLLOW_keyword_in_keywordlist61 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_COMMA_in_keywordlist64 = new BitSet(new long[] { 0x0400000000000020L, 0x0000000000000004L });
    public static final BitSet FOLLOW_keyword_in_keywordlist66 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_FALSE_in_booleanliteral108 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_TRUE_in_booleanliteral115 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_BASE_in_declaration130 = new BitSet(new long[] { 0x0000000000040000L });
    public static final BitSet FOLLOW_EXPLICITURI_in_declaration136 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_KEYWORDS_in_declaration146 = new BitSet(new long[] { 0x0400000000000020L, 0x0000000000000004L });
    public static final BitSet FOLLOW_keywordlist_in_declaration148 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_PREFIX_in_declaration153 = new BitSet(new long[] { 0x0001000000000000L });
    public static final BitSet FOLLOW_PREFIXNAME_in_declaration155 = new BitSet(new long[] { 0x0000000000040000L });
    public static final BitSet FOLLOW_EXPLICITURI_in_declaration161 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_statements_in_document188 = new BitSet(new long[] { 0x2E078002D474A0C0L });
    public static final BitSet FOLLOW_EOF_in_document191 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_statement_in_statements205 = new BitSet(new long[] { 0x0000400000000000L });
    public static final BitSet FOLLOW_POINT_in_statements207 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_sparqlDecl_in_statements212 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_universal_in_statements220 = new BitSet(new long[] { 0x0000400000000000L });
    public static final BitSet FOLLOW_POINT_in_statements222 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_existential_in_statements230 = new BitSet(new long[] { 0x0000400000000000L });
    public static final BitSet FOLLOW_POINT_in_statements232 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_SPARQLBASE_in_sparqlDecl244 = new BitSet(new long[] { 0x0000000000040000L });
    public static final BitSet FOLLOW_EXPLICITURI_in_sparqlDecl250 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_SPARQLPREFIX_in_sparqlDecl257 = new BitSet(new long[] { 0x0001000000000000L });
    public static final BitSet FOLLOW_PREFIXNAME_in_sparqlDecl259 = new BitSet(new long[] { 0x0000000000040000L });
    public static final BitSet FOLLOW_EXPLICITURI_in_sparqlDecl265 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_LANGCODE_in_dtlang291 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_CARETCARET_in_dtlang298 = new BitSet(new long[] { 0x0003000000040000L });
    public static final BitSet FOLLOW_uri_in_dtlang304 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_FORSOME_in_existential323 = new BitSet(new long[] { 0x0003000000040080L });
    public static final BitSet FOLLOW_symbollist_in_existential329 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_pathitem_in_expression351 = new BitSet(new long[] { 0x0000000000020102L });
    public static final BitSet FOLLOW_EXCLAMATION_in_expression357 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_pathitem_in_expression363 = new BitSet(new long[] { 0x0000000000020102L });
    public static final BitSet FOLLOW_CARET_in_expression401 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_pathitem_in_expression413 = new BitSet(new long[] { 0x0000000000020102L });
    public static final BitSet FOLLOW_STRING_in_rdfliteral470 = new BitSet(new long[] { 0x0000000020000200L });
    public static final BitSet FOLLOW_dtlang_in_rdfliteral478 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DECIMAL_in_numericliteral506 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_DOUBLE_in_numericliteral513 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_INTEGER_in_numericliteral521 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_object_in_objectlist540 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_COMMA_in_objectlist545 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_object_in_objectlist551 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_expression_in_object577 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_symbol_in_object589 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_collection_in_object615 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_blanknodepropertylist_in_object637 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_literal_in_object648 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_literal_in_pathitem684 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_symbol_in_pathitem709 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_collection_in_pathitem735 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_blanknodepropertylist_in_pathitem757 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_QUICKVARIABLE_in_pathitem767 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_graph_in_pathitem783 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_booleanliteral_in_literal811 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_rdfliteral_in_literal829 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_numericliteral_in_literal851 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_LBRACE_in_graph876 = new BitSet(new long[] { 0x2E0F8002D474A0C0L });
    public static final BitSet FOLLOW_statementlist_in_graph880 = new BitSet(new long[] { 0x0008000000000000L });
    public static final BitSet FOLLOW_RBRACE_in_graph882 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_LPAREN_in_collection907 = new BitSet(new long[] { 0x28270002C414A080L });
    public static final BitSet FOLLOW_object_in_collection916 = new BitSet(new long[] { 0x28270002C414A080L });
    public static final BitSet FOLLOW_RPAREN_in_collection922 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_LBRACKET_in_blanknodepropertylist938 = new BitSet(new long[] { 0x28570002CE94B090L });
    public static final BitSet FOLLOW_propertylist_in_blanknodepropertylist942 = new BitSet(new long[] { 0x0010000000000000L });
    public static final BitSet FOLLOW_RBRACKET_in_blanknodepropertylist946 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_property_in_propertylist959 = new BitSet(new long[] { 0x0080000000000002L });
    public static final BitSet FOLLOW_SEMICOLON_in_propertylist963 = new BitSet(new long[] { 0x28C70002CE94B092L });
    public static final BitSet FOLLOW_property_in_propertylist965 = new BitSet(new long[] { 0x0080000000000002L });
    public static final BitSet FOLLOW_uri_in_property995 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_A_in_property1027 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_expression_in_property1072 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_SAMEAS_in_property1090 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_IMPLICATION_in_property1116 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_CONSEQUENCE_in_property1137 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_HAS_in_property1158 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_expression_in_property1164 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_IS_in_property1178 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_expression_in_property1184 = new BitSet(new long[] { 0x0000000800000000L });
    public static final BitSet FOLLOW_OF_in_property1186 = new BitSet(new long[] { 0x28070002C414A080L });
    public static final BitSet FOLLOW_objectlist_in_property1195 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_expression_in_simplestatement1215 = new BitSet(new long[] { 0x28470002CE94B092L });
    public static final BitSet FOLLOW_propertylist_in_simplestatement1217 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_subject_in_simplestatement1228 = new BitSet(new long[] { 0x28470002CE94B090L });
    public static final BitSet FOLLOW_propertylist_in_simplestatement1230 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_blanknodepropertylist_in_simplestatement1240 = new BitSet(new long[] { 0x28470002CE94B092L });
    public static final BitSet FOLLOW_propertylist_in_simplestatement1242 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_symbol_in_subject1267 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_collection_in_subject1283 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_declaration_in_statement1298 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_simplestatement_in_statement1303 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_statement_in_statementlist1317 = new BitSet(new long[] { 0x2E07C002D474A0C2L });
    public static final BitSet FOLLOW_POINT_in_statementlist1320 = new BitSet(new long[] { 0x2E078002D474A0C2L });
    public static final BitSet FOLLOW_sparqlDecl_in_statementlist1330 = new BitSet(new long[] { 0x2E078002D474A0C2L });
    public static final BitSet FOLLOW_universal_in_statementlist1337 = new BitSet(new long[] { 0x0000400000000000L });
    public static final BitSet FOLLOW_POINT_in_statementlist1339 = new BitSet(new long[] { 0x2E078002D474A0C2L });
    public static final BitSet FOLLOW_existential_in_statementlist1346 = new BitSet(new long[] { 0x0000400000000000L });
    public static final BitSet FOLLOW_POINT_in_statementlist1348 = new BitSet(new long[] { 0x2E078002D474A0C2L });
    public static final BitSet FOLLOW_BLANK_NODE_LABEL_in_symbol1370 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_uri_in_symbol1381 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_prefixedname_in_uri1416 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_EXPLICITURI_in_uri1431 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_QNAME_in_prefixedname1463 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_PREFIXNAME_in_prefixedname1484 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_symbol_in_symbollist1526 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_COMMA_in_symbollist1531 = new BitSet(new long[] { 0x0003000000040080L });
    public static final BitSet FOLLOW_symbol_in_symbollist1537 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_FORALL_in_universal1557 = new BitSet(new long[] { 0x0003000000040080L });
    public static final BitSet FOLLOW_symbollist_in_universal1563 = new BitSet(new long[] { 0x0000000000000002L });

}
