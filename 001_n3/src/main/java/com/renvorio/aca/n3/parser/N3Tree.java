/*
 * Walks an ANTLR tree node stream for N3 text and turns it into a model Graph of triples. document
 * enters statementlist, which pushes a scope holding a fresh Graph, runs statement for each
 * directive or statement child, and pops the scope in a finally block. statement either dispatches
 * to the prefix, keywords, universal, existential or base handlers, or reads a subject expression
 * and hands it to propertylist, which emits one triple per object into the graph on top of the
 * scope stack. Nested formulas re-enter statementlist through expression and formula, so the stack
 * follows formula nesting, and a universal declared in any enclosing scope turns a matching URI
 * into a variable. Each rule catches its own recognition errors, reports them through an optional
 * ErrorReporter and recovers locally, so a rule can return null or a partial result.
 */
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.BooleanLiteral;
import com.renvorio.aca.n3.model.DecimalLiteral;
import com.renvorio.aca.n3.model.DoubleLiteral;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.model.IntLiteral;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.RDFList;
import com.renvorio.aca.n3.model.StringLiteral;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.model.Var;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;

public class N3Tree extends TreeParser {
    /**
     * Display names indexed by token type, so tokenNames[A] is "A" and tokenNames[STATEMENT] is
     * "STATEMENT". The runtime reads this array through getTokenNames when it builds error
     * messages. Indices 0 to 3 are the runtime's own entries; DOWN and UP are the markers that
     * open and close a node's children.
     */
    public static final String[] tokenNames = { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "A", "BARENAME", "BASE", "BLANK_NODE_LABEL", "CARET", "CARETCARET", "COMMA", "COMMENT", "CONSEQUENCE", "DECIMAL", "DIGIT", "DOUBLE", "ECHAR", "EXCLAMATION", "EXPLICITURI", "EXPONENT", "FALSE", "FORALL", "FORSOME", "HAS", "HEXDIGIT", "IMPLICATION", "INTEGER", "IS", "KEYWORDS", "LANGCODE", "LBRACE", "LBRACKET", "LOWER", "LPAREN", "NUMBER", "OF", "PERCENT", "PLX", "PN_CHARS", "PN_CHARS_BASE", "PN_CHARS_PCPLX", "PN_CHARS_POINT", "PN_CHARS_U", "PN_LOCAL", "PN_LOCAL_ESC", "PN_PREFIX", "POINT", "PREFIX", "PREFIXNAME", "QNAME", "QUICKVARIABLE", "RBRACE", "RBRACKET", "RPAREN", "SAMEAS", "SEMICOLON", "SIGN", "SPARQLBASE", "SPARQLPREFIX", "STRING", "SURROGATE_PAIR", "TRUE", "UCHAR", "UPPER", "VARNAME", "WS", "BLANKNODE", "DOCUMENT", "EXPRESSION", "FORMULA", "ISOF", "LIST", "OBJECT", "PROPERTY", "SPARQBASE", "STATEMENT" };
    /**
     * match and LA compare the integers below directly against the types in the input tree, so
     * each value must stay equal to its index in tokenNames.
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
    public static final int BLANKNODE = 66;
    public static final int DOCUMENT = 67;
    public static final int EXPRESSION = 68;
    public static final int FORMULA = 69;
    public static final int ISOF = 70;
    public static final int LIST = 71;
    public static final int OBJECT = 72;
    public static final int PROPERTY = 73;
    public static final int SPARQBASE = 74;
    public static final int STATEMENT = 75;
    /**
     * Null until setErrorReporter is called. While it is null, displayRecognitionError drops every
     * recognition error and parsing continues without output.
     */
    private ErrorReporter errorReporter;
    public TreeParser[] getDelegates() {
        return new TreeParser[] {};
    }
    public N3Tree(final TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * The scope stack must exist before any rule runs, because prefix, triple, universal and isVar
     * all read it. state carries the follow stack and error-recovery flags that the runtime shares
     * with this walker.
     */
    public N3Tree(final TreeNodeStream input, final RecognizerSharedState state) {
        super(input, state);
        this.statementlist_stack = new Stack<statementlist_scope>();
    }
    public String[] getTokenNames() {
        return N3Tree.tokenNames;
    }
    public String getGrammarFileName() {
        return "com\\agfa\\aca\\n3\\parser\\N3Tree.g";
    }
    /**
     * Counts every triple call on this instance, including those inside nested formulas and
     * blank-node property lists. Nothing in this class resets it, so reusing one parser adds up
     * counts across inputs.
     */
    private int tripleCount = 0;
    /**
     * Adds the binding to the graph of the innermost running statementlist. Stack.peek throws
     * EmptyStackException when no statementlist is active, so this is only reached through
     * statement. The prefix and URI are the raw node texts.
     */
    void prefix(final String prefix, final String uri) {
        this.statementlist_stack.peek().triples.addPrefix(prefix, uri);
    }
    /**
     * Only writes the directive to standard output; nothing in this class keeps the base URI.
     */
    void base(final String uri) {
        System.out.println("@base  <" + uri + ">.");
    }
    /**
     * Prints a header and then one keyword per line. The order follows the HashSet, so it is
     * unspecified, and repeated keywords were already merged into one entry.
     */
    void keywords(final Set<String> keywords) {
        System.out.println("@keywords");
        for (final String k : keywords) {
            System.out.println(k);
        }
    }
    /**
     * Writes into the graph on top of the scope stack. Inside braces that is the formula's own
     * graph, not the document graph.
     */
    void triple(final N3Node s, final N3Node p, final N3Node o) {
    	this.statementlist_stack.peek().triples.addTriple(s,p,o);
        ++this.tripleCount;
    }
    /**
     * Registers the symbol on the innermost graph, which is what isVar later searches, then echoes
     * it to standard output. Only URIs read after this call are affected, because expression
     * checks isVar at the moment each URI is matched.
     */
    void universal(final URIResource symbol) {
    	this.statementlist_stack.peek().triples.addUniversal(symbol);
        System.out.println("universal " + symbol);
    }
    /**
     * Prints the symbol and registers nothing, so a name declared this way stays a plain
     * URIResource in expressions.
     */
    void existential(final URIResource symbol) {
        System.out.println("existential " + symbol);
    }
    /**
     * Searches from the top of the stack (index size-1) down to the bottom and stops at the first
     * graph that knows the symbol. With three nested scopes it checks elements 2, 1 and then 0, so
     * a universal declared at document level still makes the URI a variable inside a formula
     * nested two levels deep. An empty stack returns false.
     */
    boolean isVar(final URIResource symbol) {
    	// search the enclosing formulas from the innermost outwards
    	for(int i = 0; i<statementlist_stack.size();++i){
    		if(statementlist_stack.elementAt(statementlist_stack.size()-i-1).triples.isVar(symbol)) return true;
    	}
    	return false;
    }
    public int getTripleCount() {
        return this.tripleCount;
    }
    /**
     * The runtime's reportError routes errors here. The message from getErrorMessage is forwarded
     * together with the token's line and its start and stop character indexes. The cast requires
     * the exception's token to be a CommonToken.
     */
    @Override
    public void displayRecognitionError(final String[] tokenNames, final RecognitionException e) {
        if (this.errorReporter != null) {
            final String msg = this.getErrorMessage(e, tokenNames);
            final CommonToken token = (CommonToken)e.token;
            this.errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, msg, token.getLine(), token.getStartIndex(), token.getStopIndex()));
        }
    }
    /**
     * Only errors raised after this call reach the reporter.
     */
    public void setErrorReporter(final ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }
    /**
     * Matches the DOCUMENT root and runs statementlist between DOWN and UP only when the node has
     * children. A DOCUMENT with no children returns null, whereas formula returns an empty Graph
     * in that case. This statementlist makes the first push on the scope stack, so its graph is
     * built with the top-level flag set.
     */
    public final Graph document() throws RecognitionException {
        Graph value = null;
        Graph g = null;
        try {
            this.match(this.input, N3Tree.DOCUMENT, N3Tree.FOLLOW_DOCUMENT_in_document53);
            // Children are entered only when a DOWN follows, and each entered subtree must be
            // closed by a matching UP.
            if (this.input.LA(1) == Token.DOWN) {
                this.match(this.input, Token.DOWN, null);
                // pushFollow and the _fsp decrement after the call bracket the rule call. The
                // follow set lets recovery resynchronise on the expected UP. Dropping the
                // decrement would unbalance the follow stack for every later rule.
                this.pushFollow(N3Tree.FOLLOW_statementlist_in_document59);
                g = this.statementlist();
                this.state._fsp--;
                this.match(this.input, Token.UP, null);
            }
            value = g;
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return value;
    }
    /**
     * Chooses one alternative from the root token type. Any other type throws
     * NoViableAltException, which the catch below reports and recovers from. STATEMENT wraps a
     * subject expression and its property list. PREFIX and BASE each need exactly the named
     * children, while KEYWORDS, FORALL and FORSOME may have no children at all.
     */
    public final void statement() throws RecognitionException {
        CommonTree PREFIXNAME1 = null;
        CommonTree EXPLICITURI2 = null;
        CommonTree BARENAME3 = null;
        CommonTree EXPLICITURI4 = null;
        CommonTree EXPLICITURI5 = null;
        CommonTree EXPLICITURI6 = null;
        N3Node s = null;
        try {
            int alt4 = 6;
            switch (this.input.LA(1)) {
                case N3Tree.STATEMENT: {
                    alt4 = 1;
                    break;
                }
                case N3Tree.PREFIX: {
                    alt4 = 2;
                    break;
                }
                case N3Tree.KEYWORDS: {
                    alt4 = 3;
                    break;
                }
                case N3Tree.FORALL: {
                    alt4 = 4;
                    break;
                }
                case N3Tree.FORSOME: {
                    alt4 = 5;
                    break;
                }
                case N3Tree.BASE: {
                    alt4 = 6;
                    break;
                }
                default: {
                    final NoViableAltException nvae = new NoViableAltException("", 4, 0, this.input);
                    throw nvae;
                }
            }
            switch (alt4) {
                case 1: {
                    this.match(this.input, N3Tree.STATEMENT, N3Tree.FOLLOW_STATEMENT_in_statement74);
                    this.match(this.input, Token.DOWN, null);
                    // The subject is evaluated once and passed to propertylist, which reuses it
                    // for every predicate and object under this statement.
                    this.pushFollow(N3Tree.FOLLOW_expression_in_statement80);
                    s = this.expression();
                    this.state._fsp--;
                    this.pushFollow(N3Tree.FOLLOW_propertylist_in_statement82);
                    this.propertylist(s);
                    this.state._fsp--;
                    this.match(this.input, Token.UP, null);
                    break;
                }
                case 2: {
                    this.match(this.input, N3Tree.PREFIX, N3Tree.FOLLOW_PREFIX_in_statement90);
                    this.match(this.input, Token.DOWN, null);
                    PREFIXNAME1 = (CommonTree)this.match(this.input, N3Tree.PREFIXNAME, N3Tree.FOLLOW_PREFIXNAME_in_statement92);
                    EXPLICITURI2 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_statement94);
                    this.match(this.input, Token.UP, null);
                    // The null checks only guard the match results; the texts reach prefix
                    // unchanged.
                    this.prefix((PREFIXNAME1 != null) ? PREFIXNAME1.getText() : null, (EXPLICITURI2 != null) ? EXPLICITURI2.getText() : null);
                    break;
                }
                case 3: {
                    this.match(this.input, N3Tree.KEYWORDS, N3Tree.FOLLOW_KEYWORDS_in_statement103);
                    // Collecting into a set means a bare name that appears twice is passed to
                    // keywords once.
                    final Set<String> keywords = new HashSet<String>();
                    // With no DOWN the set stays empty, and keywords is still called with it.
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        // Reads BARENAME children until some other token appears and then requires
                        // UP. Any other child type makes that UP match fail.
                        while (true) {
                            int alt5 = 2;
                            final int LA5_0 = this.input.LA(1);
                            if (LA5_0 == N3Tree.BARENAME) {
                                alt5 = 1;
                            }
                            switch (alt5) {
                                case 1: {
                                    BARENAME3 = (CommonTree)this.match(this.input, N3Tree.BARENAME, N3Tree.FOLLOW_BARENAME_in_statement108);
                                    keywords.add((BARENAME3 != null) ? BARENAME3.getText() : null);
                                    continue;
                                }
                                default: {
                                    this.match(this.input, Token.UP, null);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    this.keywords(keywords);
                    break;
                }
                case 4: {
                    // Each URI child is declared universal at once, in input order, before the
                    // next child is read. Statements that follow in the same list therefore see
                    // every name.
                    this.match(this.input, N3Tree.FORALL, N3Tree.FOLLOW_FORALL_in_statement122);
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        while (true) {
                            int alt6 = 2;
                            final int LA6_0 = this.input.LA(1);
                            if (LA6_0 == N3Tree.EXPLICITURI) {
                                alt6 = 1;
                            }
                            switch (alt6) {
                                case 1: {
                                    EXPLICITURI4 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_statement126);
                                    this.universal(new URIResource((EXPLICITURI4 != null) ? EXPLICITURI4.getText() : null));
                                    continue;
                                }
                                default: {
                                    this.match(this.input, Token.UP, null);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case 5: {
                    // Follows the same shape as the FORALL branch but passes each URI to
                    // existential.
                    this.match(this.input, N3Tree.FORSOME, N3Tree.FOLLOW_FORSOME_in_statement138);
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        while (true) {
                            int alt7 = 2;
                            final int LA7_0 = this.input.LA(1);
                            if (LA7_0 == N3Tree.EXPLICITURI) {
                                alt7 = 1;
                            }
                            switch (alt7) {
                                case 1: {
                                    EXPLICITURI5 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_statement141);
                                    this.existential(new URIResource((EXPLICITURI5 != null) ? EXPLICITURI5.getText() : null));
                                    continue;
                                }
                                default: {
                                    this.match(this.input, Token.UP, null);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // BASE requires exactly one URI child between DOWN and UP.
                    this.match(this.input, N3Tree.BASE, N3Tree.FOLLOW_BASE_in_statement153);
                    this.match(this.input, Token.DOWN, null);
                    EXPLICITURI6 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_statement155);
                    this.match(this.input, Token.UP, null);
                    this.base((EXPLICITURI6 != null) ? EXPLICITURI6.getText() : null);
                    break;
                }
            }
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
    }
    /**
     * Consumes consecutive PROPERTY subtrees and returns at the first token that is not PROPERTY,
     * leaving that token for the caller. Each PROPERTY holds a predicate, which may be wrapped in
     * ISOF, followed by an OBJECT subtree with one or more object expressions. For example,
     * predicate p with objects b and c emits (s,p,b) and (s,p,c), or (b,p,s) and (c,p,s) under
     * ISOF.
     */
    public final void propertylist(final N3Node s) throws RecognitionException {
    	CommonTree isof = null;
    	N3Node p = null;
        N3Node o = null;
        try {
        	while(true){
        		int alt8 = 2;
                final int LA8_0 = this.input.LA(1);
                if (LA8_0 == N3Tree.PROPERTY) {
                    alt8 = 1;
                }
                switch (alt8) {
                    case 1: {
                    	this.match(this.input, N3Tree.PROPERTY, N3Tree.FOLLOW_PROPERTY_in_propertylist177);
                    	// isof is cleared for each PROPERTY so that one inverted predicate does
                    	// not carry over to the next.
                    	isof = null;
                    	this.match(this.input, Token.DOWN, null);
                    	int alt6 = 2;
                    	int LA6_0 = this.input.LA(1);
                    	// These are the token types that can start an expression. Apart from ISOF,
                    	// no other token can begin a predicate, and any other token raises
                    	// NoViableAltException.
                    	if (LA6_0 == N3Tree.DECIMAL || LA6_0 == N3Tree.DOUBLE || LA6_0 == N3Tree.EXPLICITURI
                    			|| LA6_0 == N3Tree.FALSE || LA6_0 == N3Tree.INTEGER || LA6_0 == N3Tree.QUICKVARIABLE
                    			|| LA6_0 == N3Tree.STRING || LA6_0 == N3Tree.TRUE || LA6_0 == N3Tree.BLANKNODE
                    			|| LA6_0 == N3Tree.FORMULA || LA6_0 == N3Tree.LIST) {
                    		alt6 = 1;
                    	} else if (LA6_0 == N3Tree.ISOF) {
                    		alt6 = 2;
                    	} else {
                    		final NoViableAltException nvae = new NoViableAltException(
                    				"", 5, 0, input);

                    		throw nvae;
                    	}
                    	switch (alt6) {
                    	case 1: {
                    		this.pushFollow(N3Tree.FOLLOW_expression_in_propertylist186);
                    		p = this.expression();
                    		this.state._fsp--;
                    		break;
                    	}
                    	case 2: {
                    		isof = (CommonTree) this.match(this.input, N3Tree.ISOF, N3Tree.FOLLOW_ISOF_in_propertylist195);
                    		this.match(this.input, Token.DOWN, null);
                    		this.pushFollow(N3Tree.FOLLOW_expression_in_propertylist201);
                    		p = this.expression();
                    		this.state._fsp--;
                    		this.match(this.input, Token.UP, null);
                    		break;
                    	}
                    	default:
                    		break;
                    	}
                    	// OBJECT must come straight after the predicate; its children are the
                    	// object list.
                    	this.match(this.input, N3Tree.OBJECT, N3Tree.FOLLOW_OBJECT_in_propertylist206);
                    	this.match(this.input, Token.DOWN, null);
                    	// cnt7 counts the objects read, so that an OBJECT with no expressions can
                    	// be rejected below.
                    	int cnt7 = 0;
                    	while (true) {
                    		int alt7 = 2;
                    		int LA7_0 = this.input.LA(1);
                    		if (LA7_0 == N3Tree.DECIMAL || LA7_0 == N3Tree.DOUBLE || LA7_0 == N3Tree.EXPLICITURI
                    				|| LA7_0 == N3Tree.FALSE || LA7_0 == N3Tree.INTEGER || LA7_0 == N3Tree.QUICKVARIABLE
                    				|| LA7_0 == N3Tree.STRING || LA7_0 == N3Tree.TRUE || LA7_0 == N3Tree.BLANKNODE
                    				|| LA7_0 == N3Tree.FORMULA || LA7_0 == N3Tree.LIST) {
                    			alt7 = 1;
                    		}
                    		switch (alt7) {
                    		case 1: {
                    			this.pushFollow(N3Tree.FOLLOW_expression_in_propertylist213);
                    			o = this.expression();
                    			this.state._fsp--;
                    			// an "is ... of" property swaps subject and object
                    			if (isof==null)
                    				this.triple(s, p, o);
                    			else
                    				this.triple(o, p, s);
                    			++cnt7;
                    			continue;
                    		}
                    		default: {
                    			// After at least one object, the first UP closes OBJECT and the
                    			// second closes PROPERTY. That returns the walk to the level where
                    			// the next PROPERTY may sit.
                    			if (cnt7 >= 1) {
                    				this.match(this.input, Token.UP, null);
                    				this.match(this.input, Token.UP, null);
                    				break;
                    			}
                    			// An empty OBJECT raises EarlyExitException. The catch below
                    			// reports it, and the method then returns, skipping any remaining
                    			// properties.
                    			final EarlyExitException eee = new EarlyExitException(6, this.input);
                    			throw eee;
                    		}
                    		}
                    		// This break leaves the object loop. The one after it leaves the
                    		// switch, so the outer loop looks for another PROPERTY.
                    		break;
                    	}
                    	break;
                    }
                    default: {
                    	return;
                    }
                }
        	}
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
    }
    /**
     * Maps one node to a model N3Node according to its token type: URI, literal, list, blank node,
     * formula or quick variable. Lists and formulas recurse through expression and formula, so
     * nested terms are built depth first. After a reported recognition error the result can be
     * null.
     */
    public final N3Node expression() throws RecognitionException {
    	N3Node value = null;
        CommonTree node = null;
        CommonTree EXPLICITURI7 = null;
        CommonTree QUICKVARIABLE8 = null;
        Literal l = null;
        N3Node n = null;
        Graph g = null;
        try {
        	int alt10 = 6;
            switch (this.input.LA(1)) {
                case N3Tree.EXPLICITURI: {
                    alt10 = 1;
                    break;
                }
                case N3Tree.BLANKNODE: {
                    alt10 = 4;
                    break;
                }
                case N3Tree.FORMULA: {
                    alt10 = 5;
                    break;
                }
                case N3Tree.QUICKVARIABLE: {
                    alt10 = 6;
                    break;
                }
                case N3Tree.LIST: {
                    alt10 = 3;
                    break;
                }
                case N3Tree.DECIMAL:
                case N3Tree.DOUBLE:
                case N3Tree.FALSE:
                case N3Tree.INTEGER:
                case N3Tree.STRING:
                case N3Tree.TRUE: {
                    alt10 = 2;
                    break;
                }
                default: {
                    final NoViableAltException nvae = new NoViableAltException("", 9, 0, this.input);
                    throw nvae;
                }
            }
        	switch (alt10) {
                case 1: {
                    EXPLICITURI7 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_expression324);
                    final URIResource symbol = new URIResource((EXPLICITURI7 != null) ? EXPLICITURI7.getText() : null);
                    // A URI becomes a Var only when some enclosing scope has already registered it
                    // as universal. The Var keeps the full URI text.
                    if (this.isVar(symbol))
                        value = new Var((EXPLICITURI7 != null) ? EXPLICITURI7.getText() : null);
                    else
                    	value = symbol;
                    break;
                }
                case 2: {
                    this.pushFollow(N3Tree.FOLLOW_literalvalue_in_expression335);
                    l = this.literalvalue();
                    // This decrement pairs with the pushFollow above, like the _fsp-- calls
                    // elsewhere.
                    --this.state._fsp;
                    value = l;
                    break;
                }
                case 3: {
                    node = (CommonTree)this.match(this.input, N3Tree.LIST, N3Tree.FOLLOW_LIST_in_expression343);
                    // The list is built from the LIST node's own text before any items are read. A
                    // LIST with no children gives an empty list.
                    final RDFList list = new RDFList(node.getText());
                    value = list;
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        while (true) {
                            int alt11 = 2;
                            final int LA11_0 = this.input.LA(1);
                            // Items are appended in tree order, each parsed by a recursive call. A
                            // nested LIST or FORMULA item therefore becomes a nested RDFList or
                            // Graph.
                            if (LA11_0 == N3Tree.DECIMAL || LA11_0 == N3Tree.DOUBLE || LA11_0 == N3Tree.EXPLICITURI || LA11_0 == N3Tree.FALSE || LA11_0 == N3Tree.INTEGER || LA11_0 == N3Tree.QUICKVARIABLE || LA11_0 == N3Tree.STRING || LA11_0 == N3Tree.TRUE || LA11_0 == N3Tree.BLANKNODE || LA11_0 == N3Tree.FORMULA || LA11_0 == N3Tree.LIST) {
                                alt11 = 1;
                            }
                            switch (alt11) {
                                case 1: {
                                    this.pushFollow(N3Tree.FOLLOW_expression_in_expression353);
                                    n = this.expression();
                                    --this.state._fsp;
                                    list.add(n);
                                    continue;
                                }
                                default: {
                                    this.match(this.input, Token.UP, null);
                                    break;
                                }
                            }
                            break;
                        }
                    	}
                    	break;
                	}
                case 4: {
                    node = (CommonTree)this.match(this.input, N3Tree.BLANKNODE, N3Tree.FOLLOW_BLANKNODE_in_expression369);
                    // When a BLANKNODE has children, they form an embedded property list with this
                    // blank node as subject. No scope is pushed here, so those triples go into the
                    // current innermost graph.
                    value = new BlankNode(node.getText());
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        this.pushFollow(N3Tree.FOLLOW_propertylist_in_expression374);
                        this.propertylist(value);
                        this.state._fsp--;
                        this.match(this.input, Token.UP, null);
                    }
                    break;
                }
                case 5: {
                    // formula pushes its own scope, so the statements inside braces write to a new
                    // Graph instead of the current one.
                    this.pushFollow(N3Tree.FOLLOW_formula_in_expression385);
                    g = this.formula();
                    --this.state._fsp;
                    value = g;
                    break;
                }
                case 6: {
                    QUICKVARIABLE8 = (CommonTree)this.match(this.input, N3Tree.QUICKVARIABLE, N3Tree.FOLLOW_QUICKVARIABLE_in_expression392);
                    // The first character of the node text is dropped, so the text "?x" gives a
                    // Var named "x".
                    value = new Var(((QUICKVARIABLE8 != null) ? QUICKVARIABLE8.getText() : null).substring(1));
                    		break;
                		}
        	}
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return value;
    }
    /**
     * Matches FORMULA and, if it has children, reads them as a nested statementlist. That
     * statementlist gets its own graph with the top-level flag false, because the stack already
     * holds the outer scope. An empty formula gets a fresh Graph(false), so callers receive an
     * empty graph instead of null.
     */
    public final Graph formula() throws RecognitionException {
        Graph value = null;
        Graph g = null;
        try {
            this.match(this.input, N3Tree.FORMULA, N3Tree.FOLLOW_FORMULA_in_formula410);
            if (this.input.LA(1) == Token.DOWN) {
                this.match(this.input, Token.DOWN, null);
                this.pushFollow(N3Tree.FOLLOW_statementlist_in_formula416);
                g = this.statementlist();
                this.state._fsp--;
                this.match(this.input, Token.UP, null);
            }
            if (g == null)
            	g = new Graph(false);
            value = g;
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return value;
    }
    /**
     * One scope per running statementlist. The top scope's graph is where triple, prefix and
     * universal write, and isVar searches the whole stack.
     */
    protected Stack<statementlist_scope> statementlist_stack;
    /**
     * Follow sets passed to match and pushFollow. The runtime uses them to pick resynchronisation
     * points during error recovery. Each name pairs the expected element with the rule in which it
     * appears.
     */
    public static final BitSet FOLLOW_DOCUMENT_in_document53;
    public static final BitSet FOLLOW_statementlist_in_document59;
    public static final BitSet FOLLOW_STATEMENT_in_statement74;
    public static final BitSet FOLLOW_expression_in_statement80;
    public static final BitSet FOLLOW_propertylist_in_statement82;
    public static final BitSet FOLLOW_PREFIX_in_statement90;
    public static final BitSet FOLLOW_PREFIXNAME_in_statement92;
    public static final BitSet FOLLOW_EXPLICITURI_in_statement94;
    public static final BitSet FOLLOW_KEYWORDS_in_statement103;
    public static final BitSet FOLLOW_BARENAME_in_statement108;
    public static final BitSet FOLLOW_FORALL_in_statement122;
    public static final BitSet FOLLOW_EXPLICITURI_in_statement126;
    public static final BitSet FOLLOW_FORSOME_in_statement138;
    public static final BitSet FOLLOW_EXPLICITURI_in_statement141;
    public static final BitSet FOLLOW_BASE_in_statement153;
    public static final BitSet FOLLOW_EXPLICITURI_in_statement155;
    public static final BitSet FOLLOW_PROPERTY_in_propertylist177;
    public static final BitSet FOLLOW_expression_in_propertylist186;
    public static final BitSet FOLLOW_ISOF_in_propertylist195;
    public static final BitSet FOLLOW_expression_in_propertylist201;
    public static final BitSet FOLLOW_OBJECT_in_propertylist206;
    public static final BitSet FOLLOW_expression_in_propertylist213;
    public static final BitSet FOLLOW_EXPLICITURI_in_expression324;
    public static final BitSet FOLLOW_literalvalue_in_expression335;
    public static final BitSet FOLLOW_LIST_in_expression343;
    public static final BitSet FOLLOW_expression_in_expression353;
    public static final BitSet FOLLOW_BLANKNODE_in_expression369;
    public static final BitSet FOLLOW_propertylist_in_expression374;
    public static final BitSet FOLLOW_formula_in_expression385;
    public static final BitSet FOLLOW_QUICKVARIABLE_in_expression392;
    public static final BitSet FOLLOW_FORMULA_in_formula410;
    public static final BitSet FOLLOW_statementlist_in_formula416;
    public static final BitSet FOLLOW_statement_in_statementlist447;
    public static final BitSet FOLLOW_booleanliteral_in_literalvalue468;
    public static final BitSet FOLLOW_INTEGER_in_literalvalue475;
    public static final BitSet FOLLOW_DECIMAL_in_literalvalue483;
    public static final BitSet FOLLOW_DOUBLE_in_literalvalue491;
    public static final BitSet FOLLOW_STRING_in_literalvalue501;
    public static final BitSet FOLLOW_LANGCODE_in_literalvalue507;
    public static final BitSet FOLLOW_EXPLICITURI_in_literalvalue577;
    public static final BitSet FOLLOW_FALSE_in_booleanliteral660;
    public static final BitSet FOLLOW_TRUE_in_booleanliteral667;
    static {
        // Built once when the class loads. The long arrays are bit masks over token types, so they
        // must stay in step with the type constants above.
        FOLLOW_DOCUMENT_in_document53 = new BitSet(new long[] { 4L });
        FOLLOW_statementlist_in_document59 = new BitSet(new long[] { 8L });
        FOLLOW_STATEMENT_in_statement74 = new BitSet(new long[] { 4L });
        FOLLOW_expression_in_statement80 = new BitSet(new long[] { 8L, 512L });
        FOLLOW_propertylist_in_statement82 = new BitSet(new long[] { 8L });
        FOLLOW_PREFIX_in_statement90 = new BitSet(new long[] { 4L });
        FOLLOW_PREFIXNAME_in_statement92 = new BitSet(new long[] { 262144L });
        FOLLOW_EXPLICITURI_in_statement94 = new BitSet(new long[] { 8L });
        FOLLOW_KEYWORDS_in_statement103 = new BitSet(new long[] { 4L });
        FOLLOW_BARENAME_in_statement108 = new BitSet(new long[] { 40L });
        FOLLOW_FORALL_in_statement122 = new BitSet(new long[] { 4L });
        FOLLOW_EXPLICITURI_in_statement126 = new BitSet(new long[] { 262152L });
        FOLLOW_FORSOME_in_statement138 = new BitSet(new long[] { 4L });
        FOLLOW_EXPLICITURI_in_statement141 = new BitSet(new long[] { 262152L });
        FOLLOW_BASE_in_statement153 = new BitSet(new long[] { 4L });
        FOLLOW_EXPLICITURI_in_statement155 = new BitSet(new long[] { 8L });
        FOLLOW_PROPERTY_in_propertylist177 = new BitSet(new long[] { 4L });
        FOLLOW_expression_in_propertylist186 = new BitSet(new long[] { 0L, 256L });
        FOLLOW_ISOF_in_propertylist195 = new BitSet(new long[] { 4L });
        FOLLOW_expression_in_propertylist201 = new BitSet(new long[] { 8L });
        FOLLOW_OBJECT_in_propertylist206 = new BitSet(new long[] { 4L });
        FOLLOW_expression_in_propertylist213 = new BitSet(new long[] { 2883429661492420616L, 164L });
        FOLLOW_EXPLICITURI_in_expression324 = new BitSet(new long[] { 2L });
        FOLLOW_literalvalue_in_expression335 = new BitSet(new long[] { 2L });
        FOLLOW_LIST_in_expression343 = new BitSet(new long[] { 4L });
        FOLLOW_expression_in_expression353 = new BitSet(new long[] { 2883429661492420616L, 164L });
        FOLLOW_BLANKNODE_in_expression369 = new BitSet(new long[] { 4L });
        FOLLOW_propertylist_in_expression374 = new BitSet(new long[] { 8L });
        FOLLOW_formula_in_expression385 = new BitSet(new long[] { 2L });
        FOLLOW_QUICKVARIABLE_in_expression392 = new BitSet(new long[] { 2L });
        FOLLOW_FORMULA_in_formula410 = new BitSet(new long[] { 4L });
        FOLLOW_statementlist_in_formula416 = new BitSet(new long[] { 8L });
        FOLLOW_statement_in_statementlist447 = new BitSet(new long[] { 140737763082306L, 2048L });
        FOLLOW_booleanliteral_in_literalvalue468 = new BitSet(new long[] { 2L });
        FOLLOW_INTEGER_in_literalvalue475 = new BitSet(new long[] { 2L });
        FOLLOW_DECIMAL_in_literalvalue483 = new BitSet(new long[] { 2L });
        FOLLOW_DOUBLE_in_literalvalue491 = new BitSet(new long[] { 2L });
        FOLLOW_STRING_in_literalvalue501 = new BitSet(new long[] { 4L });
        FOLLOW_LANGCODE_in_literalvalue507 = new BitSet(new long[] { 8L });
        FOLLOW_EXPLICITURI_in_literalvalue577 = new BitSet(new long[] { 8L });
        FOLLOW_FALSE_in_booleanliteral660 = new BitSet(new long[] { 2L });
        FOLLOW_TRUE_in_booleanliteral667 = new BitSet(new long[] { 2L });
    }
    /**
     * Holds the Graph for one statementlist call; a new instance is pushed on every entry.
     */
    protected static class statementlist_scope {
        Graph triples;
    }
    /**
     * Pushes a scope and installs the new Graph before reading any statement, so every triple,
     * prefix and universal emitted by nested calls lands in it. The Graph flag is true only for
     * the outermost list, where the stack size is 1 right after the push. The finally block pops
     * the scope whether the loop ends normally or by an error, which keeps the stack matched to
     * the nesting. The graph is returned even after a reported error.
     */
    public final Graph statementlist() throws RecognitionException {
        this.statementlist_stack.push(new statementlist_scope());
        Graph value = null;
        value = new Graph(this.statementlist_stack.size() == 1);
        this.statementlist_stack.peek().triples = value;
        try {
            while (true) {
                int alt12 = 2;
                final int LA12_0 = this.input.LA(1);
                // This is the same token set that statement dispatches on; FORALL to FORSOME is
                // the range 21 to 22. Any other token, usually the UP of the enclosing node, ends
                // the list.
                if (LA12_0 == N3Tree.BASE || (LA12_0 >= N3Tree.FORALL && LA12_0 <= N3Tree.FORSOME) || LA12_0 == N3Tree.KEYWORDS || LA12_0 == N3Tree.PREFIX || LA12_0 == N3Tree.STATEMENT) {
                    alt12 = 1;
                }
                switch (alt12) {
                    case 1: {
                        this.pushFollow(N3Tree.FOLLOW_statement_in_statementlist447);
                        this.statement();
                        --this.state._fsp;
                        continue;
                    }
                    default:
                        break;
                }
                break;
            }
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        finally {
            this.statementlist_stack.pop();
        }
        return value;
    }
    /**
     * Booleans, integers, decimals and doubles become their literal types, built from the raw node
     * text. A STRING starts as Literal.create(text, null) and is replaced when a child gives a
     * language tag (StringLiteral) or a datatype URI (Literal.create with that URI). A STRING that
     * has a DOWN but neither child keeps the plain literal and still needs the closing UP.
     */
    public final Literal literalvalue() throws RecognitionException {
        Literal value = null;
        CommonTree INTEGER9 = null;
        CommonTree DECIMAL10 = null;
        CommonTree DOUBLE11 = null;
        CommonTree STRING12 = null;
        CommonTree LANGCODE13 = null;
        CommonTree EXPLICITURI14 = null;
        Literal b = null;
        try {
            int alt15 = 5;
            switch (this.input.LA(1)) {
                case N3Tree.FALSE:
                case N3Tree.TRUE: {
                    alt15 = 1;
                    break;
                }
                case N3Tree.INTEGER: {
                    alt15 = 2;
                    break;
                }
                case N3Tree.DECIMAL: {
                    alt15 = 3;
                    break;
                }
                case N3Tree.DOUBLE: {
                    alt15 = 4;
                    break;
                }
                case N3Tree.STRING: {
                    alt15 = 5;
                    break;
                }
                default: {
                    final NoViableAltException nvae = new NoViableAltException("", 12, 0, this.input);
                    throw nvae;
                }
            }
            switch (alt15) {
                case 1: {
                    this.pushFollow(N3Tree.FOLLOW_booleanliteral_in_literalvalue468);
                    b = this.booleanliteral();
                    --this.state._fsp;
                    value = b;
                    break;
                }
                case 2: {
                    INTEGER9 = (CommonTree)this.match(this.input, N3Tree.INTEGER, N3Tree.FOLLOW_INTEGER_in_literalvalue475);
                    value = new IntLiteral((INTEGER9 != null) ? INTEGER9.getText() : null);
                    break;
                }
                case 3: {
                    DECIMAL10 = (CommonTree)this.match(this.input, N3Tree.DECIMAL, N3Tree.FOLLOW_DECIMAL_in_literalvalue483);
                    value = new DecimalLiteral((DECIMAL10 != null) ? DECIMAL10.getText() : null);
                    break;
                }
                case 4: {
                    DOUBLE11 = (CommonTree)this.match(this.input, N3Tree.DOUBLE, N3Tree.FOLLOW_DOUBLE_in_literalvalue491);
                    value = new DoubleLiteral((DOUBLE11 != null) ? DOUBLE11.getText() : null);
                    break;
                }
                case 5: {
                    STRING12 = (CommonTree)this.match(this.input, N3Tree.STRING, N3Tree.FOLLOW_STRING_in_literalvalue501);
                    value = Literal.create((STRING12 != null) ? STRING12.getText() : null, null);
                    // Without a DOWN the string has no tag or datatype, and the plain literal from
                    // the line above is the result.
                    if (this.input.LA(1) == Token.DOWN) {
                        this.match(this.input, Token.DOWN, null);
                        int alt14 = 3;
                        final int LA14_0 = this.input.LA(1);
                        if (LA14_0 == N3Tree.LANGCODE) {
                            alt14 = 1;
                        }

                        else if (LA14_0 == N3Tree.EXPLICITURI) {
                            alt14 = 2;
                        }
                        // In both cases the text passed is the STRING node's text, unchanged, and
                        // the child only adds the tag or datatype.
                        switch (alt14) {
                            case 1: {
                                LANGCODE13 = (CommonTree)this.match(this.input, N3Tree.LANGCODE, N3Tree.FOLLOW_LANGCODE_in_literalvalue507);
                                value = new StringLiteral((STRING12 != null) ? STRING12.getText() : null, (LANGCODE13 != null) ? LANGCODE13.getText() : null);
                                break;
                            }
                            case 2: {
                                EXPLICITURI14 = (CommonTree)this.match(this.input, N3Tree.EXPLICITURI, N3Tree.FOLLOW_EXPLICITURI_in_literalvalue577);
                                value = Literal.create((STRING12 != null) ? STRING12.getText() : null, (EXPLICITURI14 != null) ? EXPLICITURI14.getText() : null);
                                break;
                            }
                            default:
                                break;
                        }
                        this.match(this.input, Token.UP, null);
                    }
                    break;
                }
            }
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return value;
    }
    /**
     * Returns the shared constants BooleanLiteral.FALSE and BooleanLiteral.TRUE rather than new
     * objects, so every true or false in a document is the same instance. Any other token raises
     * NoViableAltException, which is reported and leaves the result null.
     */
    public final Literal booleanliteral() throws RecognitionException {
        Literal value = null;
        try {
            int alt16 = 2;
            final int LA16_0 = this.input.LA(1);
            if (LA16_0 == N3Tree.FALSE) {
                alt16 = 1;
            }
            else if (LA16_0 == N3Tree.TRUE) {
                alt16 = 2;
            }
            else {
                final NoViableAltException nvae = new NoViableAltException("", 13, 0, this.input);
                throw nvae;
            }
            switch (alt16) {
                case 1: {
                    this.match(this.input, N3Tree.FALSE, N3Tree.FOLLOW_FALSE_in_booleanliteral660);
                    value = BooleanLiteral.FALSE;
                    break;
                }
                case 2: {
                    this.match(this.input, N3Tree.TRUE, N3Tree.FOLLOW_TRUE_in_booleanliteral667);
                    value = BooleanLiteral.TRUE;
                    break;
                }
            }
        }
        catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return value;
    }
}
