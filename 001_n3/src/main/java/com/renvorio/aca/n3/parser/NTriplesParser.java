/*
 * Parses an N-Triples token stream and passes each statement it recognises to an N3Handler as a
 * subject, predicate and object triple. document() is the entry point. It resets the blank-node
 * generator, calls handler.startDocument, then reads lines that each hold an optional triple
 * followed by EOL. triple() calls subject(), predicate() and object(); those rules build model
 * nodes through uri(), literal() and dtlang(), and emitTriple forwards the result to the handler.
 * Recognition errors go to the optional ErrorReporter, and parsing then resumes. setHandler and
 * setErrorReporter must be called before document(), because the handler receives startDocument
 * only there and blanks stays null until then.
 */
package com.renvorio.aca.n3.parser;

import com.renvorio.aca.n3.DefaultHandler;
import com.renvorio.aca.n3.ErrorImpl;
import com.renvorio.aca.n3.ErrorReporter;
import com.renvorio.aca.n3.HandlerException;
import com.renvorio.aca.n3.N3Handler;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.TranslationException;
import com.renvorio.aca.n3.model.BlankIdGenerator;
import com.renvorio.aca.n3.model.BlankNode;
import com.renvorio.aca.n3.model.Literal;
import com.renvorio.aca.n3.model.N3Node;
import com.renvorio.aca.n3.model.Resource;
import com.renvorio.aca.n3.model.StringLiteral;
import com.renvorio.aca.n3.model.URIResource;
import com.renvorio.aca.n3.parser.util.Util;

import java.net.URI;
import java.net.URISyntaxException;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

public class NTriplesParser extends Parser {
    /**
     * Indexed by token type, so each name sits at the position of its constant; for example, index
     * 22 is '.' and index 23 is '^^'. getErrorMessage uses this array to render expected and found
     * tokens.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "BLANK_NODE_LABEL", "COMMENT", "DIGIT", "ECHAR", "EOL", "HEXDIGIT", "IRIREF", "LANGTAG", "LOWER", "PN_CHARS", "PN_CHARS_BASE", "PN_CHARS_POINT", "PN_CHARS_U", "STRING_LITERAL_QUOTE", "SURROGATE_PAIR", "UCHAR", "UPPER", "WS", "'.'", "'^^'"
    };
    public static final int EOF=-1;
    /**
     * Per tokenNames, T__22 is the '.' that ends a triple and T__23 is the '^^' datatype marker;
     * the rules below compare against the literals 22 and 23 directly.
     */
    public static final int T__22=22;
    public static final int T__23=23;
    public static final int BLANK_NODE_LABEL=4;
    public static final int COMMENT=5;
    public static final int DIGIT=6;
    public static final int ECHAR=7;
    public static final int EOL=8;
    public static final int HEXDIGIT=9;
    public static final int IRIREF=10;
    public static final int LANGTAG=11;
    public static final int LOWER=12;
    public static final int PN_CHARS=13;
    public static final int PN_CHARS_BASE=14;
    public static final int PN_CHARS_POINT=15;
    public static final int PN_CHARS_U=16;
    public static final int STRING_LITERAL_QUOTE=17;
    public static final int SURROGATE_PAIR=18;
    public static final int UCHAR=19;
    public static final int UPPER=20;
    public static final int WS=21;

    // delegates
    public Parser[] getDelegates() {
        // This parser has no delegate parsers, so an empty array is returned.
        return new Parser[] {};
    }


    public NTriplesParser(TokenStream input) {
        // Uses a fresh shared state, so the follow stack and error flags start empty for this
        // parser.
        this(input, new RecognizerSharedState());
    }
    public NTriplesParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
     
    }
        

    public String[] getTokenNames() { return NTriplesParser.tokenNames; }
    public String getGrammarFileName() { return "com\\agfa\\aca\\n3\\parser\\NTriples.g"; }



    //
    // Fields
    //
    
    /** Handler to sort out triples. */
    private N3Handler handler = new DefaultHandler();

    /** Blank node id generator for this document. */
    private BlankIdGenerator blanks;

    //
    // Parser methods
    //

    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        // Sends each error to the reporter, with the token's line and character start and stop
        // offsets, instead of using the base display. When no reporter has been set, the error is
        // dropped without output.
        if (errorReporter != null) {
    		if (e.token.getType() == Token.EOF) {
    			// This changes the EOF token's own text, so the message built next names the end
    			// of input readably.
    			e.token.setText("<EOF>"); // this one is not translated by the default message created
    		}
            String message = getErrorMessage(e, tokenNames);
            // The cast assumes the lexer produces CommonToken instances, which carry the character
            // start and stop indexes passed to ErrorImpl.
            CommonToken token = (CommonToken) e.token;
            errorReporter.reportError(new ErrorImpl(ParseError.Type.ERROR, message,
                token.getLine(), token.getStartIndex(), token.getStopIndex()));
        }
    }
    
    @Override
    public String getErrorMessage(RecognitionException e, String[] tokenNames) {
        String msg;
        // TranslationExceptions come from handler failures, malformed URIs and the relative-URI
        // check in uri(); their own text is used instead of the generic expected/found message.
        if (e instanceof TranslationException) {
            TranslationException ve = (TranslationException) e;
            msg = ve.getMessage();
        }
        else {
            msg = super.getErrorMessage(e, tokenNames);
        }
        return msg;
    }

    /** Error reporter to use. */
    private ErrorReporter errorReporter;

    /**
     * Sets the error reporter to use.
     * @param errorReporter the new error reporter
     */
    public void setErrorReporter(ErrorReporter errorReporter) {
        // Passing null, or never calling this, leaves every error silently discarded by
        // displayRecognitionError.
        this.errorReporter = errorReporter;
    }

    /**
     * Sets handler to use.
     * @param handler the handler to set
     */
    public void setHandler(N3Handler handler) {
        // Must be called before document() for triples to reach this handler; otherwise the
        // DefaultHandler set at construction receives them.
        this.handler = handler;
    }

    private void startDocument(String name) {
        // Creates a new generator for each document, so blank-node labels are scoped to a single
        // parse.
        blanks = new BlankIdGenerator();
        handler.startDocument(name);
    }

    private void endDocument() {
        handler.endDocument();
    }

    private String createBlankNodeId(String name) {
        // Depends on startDocument having created the generator; subject() and object() called
        // outside document() would find blanks null.
        return blanks.generateBlankNodeId(name);
    }

    private void emitTriple(Resource subject, URIResource predicate, N3Node object) throws TranslationException {
        // A component rule that recovered from an error returns null, so an incomplete triple is
        // skipped rather than emitted. For example, a subject of foo/bar fails the absolute-URI
        // check: subject() reports the error, recovers and returns null, and no triple reaches the
        // handler.
        if ((subject != null) && (predicate != null) && (object != null)) {
            try {
                handler.triple(subject, predicate, object);
            } 
            catch (HandlerException e) {
                // Wrapping the handler failure as a RecognitionException sends it down the normal
                // path: triple() catches it, reports it and recovers.
                throw new TranslationException(input, e);
            }
        }
    }


    // $ANTLR start "document"
    // document : ( ( triple )? EOL )* ( triple )? EOF ;
    public final void document() throws RecognitionException {
        // The stream's source name becomes the document name given to the handler.
        String source =  input.getSourceName(); 
        startDocument(source);

        try {
            // ( ( triple )? EOL )*
            loop2:
            do {
                // alt2 starts at 2, which means leave the loop. Alternative 1 is chosen only if
                // the lookahead sees either a bare EOL or a complete triple that ends in '.'
                // followed by EOL.
                int alt2=2;
                switch ( input.LA(1) ) {
                case BLANK_NODE_LABEL:
                case IRIREF:
                    {
                    // Example: _:b <p> "x"@en . EOL gives LA(1)=BLANK_NODE_LABEL, LA(2)=IRIREF,
                    // LA(3)=STRING_LITERAL_QUOTE, LA(4)=LANGTAG, LA(5)='.' and LA(6)=EOL, which
                    // selects alternative 1.
                    int LA2_1 = input.LA(2);

                    if ( (LA2_1==IRIREF) ) {
                        switch ( input.LA(3) ) {
                        case BLANK_NODE_LABEL:
                        case IRIREF:
                            {
                            int LA2_6 = input.LA(4);

                            // If the '.' or the EOL is missing, alt2 stays 2. The loop exits and
                            // the line is parsed as the trailing triple before EOF, where the
                            // error is reported.
                            if ( (LA2_6==22) ) {
                                int LA2_9 = input.LA(5);

                                if ( (LA2_9==EOL) ) {
                                    alt2=1;
                                }
                            }
                            }
                            break;
                        case STRING_LITERAL_QUOTE:
                            {
                            switch ( input.LA(4) ) {
                            case LANGTAG:
                                {
                                int LA2_10 = input.LA(5);

                                if ( (LA2_10==22) ) {
                                    int LA2_9 = input.LA(6);

                                    if ( (LA2_9==EOL) ) {
                                        alt2=1;
                                    }
                                }
                                }
                                break;
                            case 22:
                                {
                                int LA2_9 = input.LA(5);

                                if ( (LA2_9==EOL) ) {
                                    alt2=1;
                                }
                                }
                                break;
                            // A typed literal needs two extra tokens ('^^' and the datatype
                            // IRIREF), so EOL is checked three tokens further on, at LA(7).
                            case 23:
                                {
                                int LA2_11 = input.LA(5);

                                if ( (LA2_11==IRIREF) ) {
                                    int LA2_12 = input.LA(6);

                                    if ( (LA2_12==22) ) {
                                        int LA2_9 = input.LA(7);

                                        if ( (LA2_9==EOL) ) {
                                            alt2=1;
                                        }
                                    }
                                }
                                }
                                break;
                            }
                            }
                            break;
                        }
                    }
                    }
                    break;
                case EOL:
                    {
                    // An empty line (a bare EOL) runs the loop body without a triple.
                    alt2=1;
                    }
                    break;
                }

                switch (alt2) {
            	case 1 :
            	    // ( triple )? EOL
            	    {
            	    int alt1=2;
            	    int LA1_0 = input.LA(1);

            	    // A triple can only start with a subject token, an IRIREF or a
            	    // BLANK_NODE_LABEL.
            	    if ( (LA1_0==BLANK_NODE_LABEL||LA1_0==IRIREF) ) {
            	        alt1=1;
            	    }
            	    switch (alt1) {
            	        case 1 :
            	            {
            	            // pushFollow records what may follow this call for error recovery; the
            	            // _fsp decrement after the call pops it. Each push must be paired with
            	            // exactly one decrement.
            	            pushFollow(FOLLOW_triple_in_document58);
            	            triple();

            	            state._fsp--;


            	            }
            	            break;

            	    }

            	    // Consumes the line terminator; its follow set lets match recover if the token
            	    // is wrong.
            	    match(input,EOL,FOLLOW_EOL_in_document61); 

            	    }
            	    break;

            	default :
            	    break loop2;
                }
            } while (true);

            // ( triple )?
            int alt3=2;
            int LA3_0 = input.LA(1);

            // Handles a last line that has a triple but no final EOL.
            if ( (LA3_0==BLANK_NODE_LABEL||LA3_0==IRIREF) ) {
                alt3=1;
            }
            switch (alt3) {
                case 1 :
                    {
                    pushFollow(FOLLOW_triple_in_document65);
                    triple();

                    state._fsp--;


                    }
                    break;

            }

            // endDocument runs only after EOF matches. An error that reaches this method's catch
            // skips it, so the handler then receives no end event.
            match(input,EOF,FOLLOW_EOF_in_document68); 

            endDocument();

        }
        catch (RecognitionException re) {
            
            // reportError passes the error to displayRecognitionError, and recover skips tokens to
            // resynchronise. The exception is not rethrown, so callers return normally.
            reportError(re);
            recover(input, re);
        }
    }
    // $ANTLR end "document"



    // $ANTLR start "triple"
    // triple : subject predicate object '.' ;
    public final void triple() throws RecognitionException {
        // Each component stays null until its rule succeeds, which is what emitTriple's null check
        // relies on.
        Resource subject = null;

        URIResource predicate = null;

        N3Node object = null;

        try {
            {
            pushFollow(FOLLOW_subject_in_triple86);
            subject=subject();

            state._fsp--;


            pushFollow(FOLLOW_predicate_in_triple92);
            predicate=predicate();

            state._fsp--;


            pushFollow(FOLLOW_object_in_triple98);
            object=object();

            state._fsp--;


            // Token type 22 is '.', which must end every triple.
            match(input,22,FOLLOW_22_in_triple100); 

              // Reached only when '.' matched. A failed match throws into the catch below, and the
              // parsed components are discarded.
              emitTriple(subject, predicate, object); 
            

            }

        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
    }
    // $ANTLR end "triple"



    // $ANTLR start "subject"
    // subject returns [Resource result] : ( uri | BLANK_NODE_LABEL );
    public final Resource subject() throws RecognitionException {
        Resource result = null;

        Token BLANK_NODE_LABEL2=null;
        URIResource uri1 = null;

        try {
            int alt5=2;
            int LA5_0 = input.LA(1);

            // Only an IRIREF or a BLANK_NODE_LABEL may start a subject. Any other token, such as a
            // literal, raises NoViableAltException, which is caught below, so result stays null.
            if ( (LA5_0==IRIREF) ) {
                alt5=1;
            }
            else if ( (LA5_0==BLANK_NODE_LABEL) ) {
                alt5=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 4, 0, input);

                throw nvae;
            }
            switch (alt5) {
                case 1 :
                    {
                    pushFollow(FOLLOW_uri_in_subject121);
                    uri1=uri();

                    state._fsp--;


                    
                      result = uri1; 
                    

                    }
                    break;
                case 2 :
                    {
                    BLANK_NODE_LABEL2=(Token)match(input,BLANK_NODE_LABEL,FOLLOW_BLANK_NODE_LABEL_in_subject145); 

                      // The label text passes through Util.getLocalName and is then mapped to an
                      // id by the generator for this document.
                      result = new BlankNode(createBlankNodeId(Util.getLocalName((BLANK_NODE_LABEL2!=null?BLANK_NODE_LABEL2.getText():null))));
                    

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
        // Returns null whenever the catch ran or the error came from uri(), for example a relative
        // IRI.
        return result;
    }
    // $ANTLR end "subject"



    // $ANTLR start "predicate"
    // predicate returns [URIResource result] : uri ;
    public final URIResource predicate() throws RecognitionException {
        // A predicate can only be an IRI; a blank node or literal here makes uri()'s match throw,
        // and the result is null.
        URIResource result = null;

        URIResource uri3 = null;

        try {
            {
            pushFollow(FOLLOW_uri_in_predicate166);
            uri3=uri();

            state._fsp--;


            
              result = uri3;
            

            }

        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "predicate"



    // $ANTLR start "object"
    // object returns [N3Node result] : ( uri | BLANK_NODE_LABEL | literal );
    public final N3Node object() throws RecognitionException {
        N3Node result = null;

        Token BLANK_NODE_LABEL5=null;
        URIResource uri4 = null;

        Literal literal6 = null;

        try {
            // A single token of lookahead picks among the three object forms: IRIREF,
            // BLANK_NODE_LABEL or STRING_LITERAL_QUOTE.
            int alt6=3;
            switch ( input.LA(1) ) {
            case IRIREF:
                {
                alt6=1;
                }
                break;
            case BLANK_NODE_LABEL:
                {
                alt6=2;
                }
                break;
            case STRING_LITERAL_QUOTE:
                {
                alt6=3;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 5, 0, input);

                throw nvae;
            }

            switch (alt6) {
                case 1 :
                    {
                    pushFollow(FOLLOW_uri_in_object201);
                    uri4=uri();

                    state._fsp--;


                    
                      result = uri4; 
                    

                    }
                    break;
                case 2 :
                    {
                    BLANK_NODE_LABEL5=(Token)match(input,BLANK_NODE_LABEL,FOLLOW_BLANK_NODE_LABEL_in_object225); 

                    
                      result = new BlankNode(createBlankNodeId(Util.getLocalName((BLANK_NODE_LABEL5!=null?BLANK_NODE_LABEL5.getText():null))));
                    

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_literal_in_object236);
                    literal6=literal();

                    state._fsp--;


                    
                    result = literal6;
                    

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "object"



    // $ANTLR start "literal"
    // literal returns [Literal result] : string= STRING_LITERAL_QUOTE dtlang[Util.extractString(string!=null?string.getText():null)] ;
    public final Literal literal() throws RecognitionException {
        Literal result = null;

        Token string=null;
        Literal dtlang7 = null;

        try {
            {
            string=(Token)match(input,STRING_LITERAL_QUOTE,FOLLOW_STRING_LITERAL_QUOTE_in_literal267); 

            // Util.extractString turns the quoted token text into the lexical form before dtlang
            // decides on the suffix.
            String lexical = Util.extractString((string!=null?string.getText():null));
            pushFollow(FOLLOW_dtlang_in_literal275);
            dtlang7=dtlang(lexical);

            state._fsp--;


            // This is null if dtlang recovered from an error; object() then returns null, and the
            // triple is dropped.
            result = dtlang7;

            }

        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "literal"



    // $ANTLR start "dtlang"
    // dtlang[String lexical] returns [Literal result] : ( LANGTAG | '^^' uri |);
    public final Literal dtlang(String lexical) throws RecognitionException {
        Literal result = null;

        Token LANGTAG8=null;
        URIResource uri9 = null;

        try {
            int alt7=3;
            // The suffix is decided by the next token: LANGTAG, '^^', or '.' for no suffix. The
            // empty alternative is accepted only before '.'; any other token, such as EOL, raises
            // NoViableAltException.
            switch ( input.LA(1) ) {
            case LANGTAG:
                {
                alt7=1;
                }
                break;
            case 23:
                {
                alt7=2;
                }
                break;
            case 22:
                {
                alt7=3;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 6, 0, input);

                throw nvae;
            }

            switch (alt7) {
                case 1 :
                    {
                    LANGTAG8=(Token)match(input,LANGTAG,FOLLOW_LANGTAG_in_dtlang295); 
                     
                      // drop the leading '@' of the language tag
                      String language = (LANGTAG8!=null?LANGTAG8.getText():null).substring(1);
                      // The language form always yields a StringLiteral. For "@en", substring(1)
                      // stores "en".
                      StringLiteral literal = new StringLiteral(lexical);
                      literal.setLanguage( language );
                      result = literal;
                    

                    }
                    break;
                case 2 :
                    {
                    match(input,23,FOLLOW_23_in_dtlang302); 
                    pushFollow(FOLLOW_uri_in_dtlang308);
                    uri9=uri();

                    state._fsp--;




                        // uri() either returns a value or throws, so uri9 is non-null here;
                        // Literal.create receives the datatype IRI as a string.
                        result = Literal.create(lexical, uri9.getUri());

                    }
                    break;
                case 3 :
                    {
                    
                      // With no suffix, the datatype passed to Literal.create is null.
                      result = Literal.create(lexical, null);
                    

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "dtlang"



    // $ANTLR start "uri"
    // uri returns [URIResource result] : iri= IRIREF ;
    public final URIResource uri() throws RecognitionException {
        // Unlike the other rules, this one does not catch RecognitionException. Match failures and
        // the relative-URI error propagate to the calling rule, which reports them and recovers.
        URIResource result = null;

        Token iri=null;

        try {
            URI uri;
            {
            iri=(Token)match(input,IRIREF,FOLLOW_IRIREF_in_uri335); 

                uri = Util.extractURI((iri!=null?iri.getText():null));
                // A reference without a scheme, such as foo/bar, is rejected even if it would
                // otherwise parse.
                if (!uri.isAbsolute()) {
                    throw new TranslationException(input, "relative uris are not allowed");
                }
                // The stored value is the URI's string form as returned by toString.
                result = new URIResource(uri.toString());
              

            }

        }
        catch (URISyntaxException e) {
                RecognitionException error = new TranslationException(input, e);
                // Attaching the IRIREF token lets displayRecognitionError report the line and
                // offsets of the malformed IRI.
                error.token = iri;
                throw error;
              
        }
        return result;
    }
    // $ANTLR end "uri"


 

    public static final BitSet FOLLOW_triple_in_document58 = new BitSet(new long[]{0x0000000000000100L});
    /**
     * Each FOLLOW_ set lists the token types that may come after the match or rule call named in
     * its identifier. match, pushFollow and recover use these sets to resynchronise after an
     * error.
     */
    public static final BitSet FOLLOW_EOL_in_document61 = new BitSet(new long[]{0x0000000000000510L});
    public static final BitSet FOLLOW_triple_in_document65 = new BitSet(new long[]{0x0000000000000000L});
    public static final BitSet FOLLOW_EOF_in_document68 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_subject_in_triple86 = new BitSet(new long[]{0x0000000000000400L});
    public static final BitSet FOLLOW_predicate_in_triple92 = new BitSet(new long[]{0x0000000000020410L});
    public static final BitSet FOLLOW_object_in_triple98 = new BitSet(new long[]{0x0000000000400000L});
    public static final BitSet FOLLOW_22_in_triple100 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_uri_in_subject121 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BLANK_NODE_LABEL_in_subject145 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_uri_in_predicate166 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_uri_in_object201 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BLANK_NODE_LABEL_in_object225 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_literal_in_object236 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRING_LITERAL_QUOTE_in_literal267 = new BitSet(new long[]{0x0000000000800800L});
    public static final BitSet FOLLOW_dtlang_in_literal275 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LANGTAG_in_dtlang295 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_23_in_dtlang302 = new BitSet(new long[]{0x0000000000000400L});
    public static final BitSet FOLLOW_uri_in_dtlang308 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_IRIREF_in_uri335 = new BitSet(new long[]{0x0000000000000002L});

}
