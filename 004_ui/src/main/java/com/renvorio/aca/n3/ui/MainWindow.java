/*
 * The main editor frame has a syntax tree on the left, the text pane on the right, an error table
 * below and a status bar at the bottom. Each insert or remove in the document re-tokenizes the
 * whole text on the event thread and shows lexer problems as wavy underlines and table rows. Only
 * when lexing found no errors is the lexer result handed to a delayed accumulator, which later
 * starts a SwingWorker on the newest result. The worker's done method installs the syntax tree and
 * the parse problems, and when there are no parse errors it walks the tree into a Graph.
 */
package com.renvorio.aca.n3.ui;

import com.renvorio.aca.n3.LexerResult;
import com.renvorio.aca.n3.ParseError;
import com.renvorio.aca.n3.ParseResult;
import com.renvorio.aca.n3.model.Graph;
import com.renvorio.aca.n3.parser.N3Parser;
import com.renvorio.aca.n3.parser.N3Tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;

public class MainWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	private final JTree tree;
	private final JTextPane textPane;
	private final JTable table;
	private final StatusBar statusBar;
	private final Controller actions;
	private final Application application;
	
	/**
	 * The parsing itself is done in a worker thread through this class
	 */
	private class ParseWorker extends SwingWorker<ParseResult, Void> {
		private final LexerResult lexerResult;
		public ParseWorker(LexerResult lexerResult) {
			this.lexerResult = lexerResult;
		}

		/**
		 * This runs on a worker thread, so it only calls application.parse; every component update
		 * is left to done, which SwingWorker runs on the event thread.
		 */
		@Override protected ParseResult doInBackground() throws Exception {
			return application.parse(lexerResult);
		}
		
		@Override protected void done() {
			// A worker overtaken by a newer one parsed text that is gone.
			if (this != parseWorker) return;
			try {
				// If parse threw, get rethrows it wrapped in an ExecutionException, and
				// reportError shows the wrapped cause.
				ParseResult result = get();
				setParseResult(result);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				reportError(e);
				e.printStackTrace();
			}
		}
	}
	
	/** The worker started last; only its result is shown. */
	private ParseWorker parseWorker;

	/**
	 * Edits in quick succession add several lexer results. When run fires, it gets all of them and
	 * parses only the last, which is the newest. Replacing parseWorker here is what makes older,
	 * still running workers drop their results in done.
	 */
	private DelayedAccumulativeRunnable<LexerResult> parseAccumulator = 
		new DelayedAccumulativeRunnable<LexerResult>(500) {
			@Override protected void run(List<LexerResult> args) {
				parseWorker = new ParseWorker(args.get(args.size()-1));
				parseWorker.execute();
			}
	};		
	
	private class MyDocumentListener implements DocumentListener {
		/**
		 * Attribute-only changes are ignored; performSyntaxColoring fires such changes, and
		 * reacting to them would start a new tokenize and colouring round after every colouring.
		 */
		public void changedUpdate(DocumentEvent event) {
		}
		public void insertUpdate(DocumentEvent event) {
			handleDocumentChange((StyledDocument)event.getDocument()); 
		}
		public void removeUpdate(DocumentEvent event) {
			handleDocumentChange((StyledDocument)event.getDocument()); 			
		}		
	}
	
	public MainWindow (Application app, String title, ImageIcon icon) throws HeadlessException {
		super(title);
		if (icon != null) setIconImage(icon.getImage());
		application = app;
		// A null root shows an empty tree until the first parse result replaces the model.
		tree = new JTree(new SyntaxTreeModel(null));
		textPane = new JTextPane();
		// This is only the initial error model; setProblems installs a new ErrorTableModel on each
		// run.
		table = new JTable(new ErrorTableModel(application.getErrors()), new ColumnModel());
		statusBar = new StatusBar();
		actions = new Controller(application,this);
		setJMenuBar(new Menu(actions));
		setup();
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click selects the text of the clicked error row in the editor.
				if (e.getClickCount() == 2) {
	                selectError(table.getSelectedRow());
				}
			}
		});
		textPane.setFont(app.getStyling().getDefaultFont());
		textPane.addCaretListener(new CaretListener() {			
			public void caretUpdate(CaretEvent e) {
		        Element rootElement = textPane.getDocument().getDefaultRootElement();
		        int position = e.getDot();
		        int line = rootElement.getElementIndex(position);
		        // For example, with the text "abc\ndefghijklmnop" and the caret at 15, line index
		        // 1 starts at offset 4, so the offset is 11 and the status bar shows "2 : 12".
		        int offset = position - rootElement.getElement(line).getStartOffset();
				setCursorPosition(line+1, offset+1);
			}
		});
		// This comes last because setDocument tokenizes at once and writes to the table, the
		// highlighter and the caret, so all of them must already exist.
		setDocument(app.createDocument());
	}
	public Document getDocument() {
		return textPane.getDocument();
	}
	private void selectError(int index) {
		ParseError error = application.getError(index);
		textPane.setCaretPosition(error.getStartIndex());
		// Setting and then moving the caret selects a range. The stop index is inclusive, so error
		// indexes 10..12 select offsets 10 to 13, which is three characters.
		textPane.moveCaretPosition(error.getStopIndex()+1);
        textPane.getCaret().setSelectionVisible(true);				
	}
	void reportError(Throwable t) {
		// This shows the cause rather than the wrapper, matching the ExecutionException passed in
		// from the worker.
		JOptionPane.showMessageDialog(this,t.getCause().toString());
	}
	void setup() {		
		JScrollPane treeScrollPane = new JScrollPane(tree,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane textScrollPane = new JScrollPane(textPane,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		JScrollPane tableScrollPane = new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeScrollPane.setMinimumSize(new Dimension(250,600));
		textScrollPane.setMinimumSize(new Dimension(400,600));
		table.setPreferredScrollableViewportSize(new Dimension(1200,100));
		table.setFillsViewportHeight(true);
		table.setShowGrid(true);
		
		tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override public void valueChanged(TreeSelectionEvent e) {
				// The new lead path is null when the selection is cleared.
				TreePath path = e.getNewLeadSelectionPath();
				if (path != null) {
					Object node = path.getLastPathComponent();
					boolean isLeaf = ((JTree)e.getSource()).getModel().isLeaf(node);
					if (isLeaf) {
						Tree tree = (Tree)node;
						if (tree instanceof CommonTree) {
							CommonTree ct = (CommonTree)tree;
							if (ct.getToken()!=null) {
								if (ct.getToken() instanceof CommonToken) {
									CommonToken t = (CommonToken)ct.getToken();
									System.out.println ("token "+t.getStartIndex()+" -> "+t.getStopIndex());
								}
							}
						}
						// Both token indexes must be positive for them to be printed.
						if (tree.getTokenStartIndex()>0 && tree.getTokenStopIndex()>0) {
							System.out.println (""+tree.getTokenStartIndex()+" "+tree.getTokenStopIndex());
						}
					}
				}
			}
		});
		// The renderer labels each node with its type name, taken from the parser's token name
		// table.
		tree.setCellRenderer(new SyntaxTreeRenderer(N3Parser.tokenNames));
		JSplitPane panel = new JSplitPane();
		panel.setLeftComponent(treeScrollPane);
		panel.setRightComponent(textScrollPane);
		// The tree/text split is nested in the top half of a vertical split, with the error table
		// below it.
		JSplitPane panel2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		panel2.setLeftComponent(panel);
		panel2.setRightComponent(tableScrollPane);
		getContentPane().add(panel2,BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(1200,600));
		getContentPane().add (statusBar,BorderLayout.PAGE_END);
	}
	void setDocument (final StyledDocument document) {
		textPane.setDocument(document);
		// The document may already hold text that no listener saw, so the first tokenize is
		// started by hand on the next line.
		document.addDocumentListener(new MyDocumentListener());
		handleDocumentChange(document);
		textPane.setCaretPosition(0);
	}
	/**
	 * This method is called whenever the document changes. 
	 */
	void handleDocumentChange(final StyledDocument document) {	
		// Tokenizing is synchronous on every edit and needs the document to be a MyStyledDocument.
		final LexerResult result = application.tokenize((MyStyledDocument)document);
		// Lexer problems replace whatever was shown, including problems from an earlier parse.
		setProblems(result.errors.getErrors());
		// When the lexer reports errors, nothing is parsed or recoloured, so the tree and the
		// colours keep their previous state.
		if (result.errors.getErrorCount()!=0) return;
		parseAccumulator.add(result);
		// Colouring is deferred because a Swing document cannot be mutated from inside its own
		// change notification, and this method runs from one.
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				performSyntaxColoring(document,result.tokens);
			}
		});
	}
	/**
	 * Set document styling based on the token stream produced by the lexer.
	 */
	private void performSyntaxColoring (StyledDocument document, List<Token> tokens) {
		for (int i=0; i<tokens.size(); i++) {
			CommonToken token = (CommonToken)tokens.get(i);
			// The EOF token holds no text: its indexes would restyle the first character.
			if (token.getType() == Token.EOF) continue;
			// Token types with no mapped style get an empty set. Since replace is true, this
			// clears any earlier styling on those characters.
			AttributeSet style = application.getStyling().getAttributes(token.getType());
			int start = token.getStartIndex();
				int end = token.getStopIndex();
				// The stop index is inclusive, so a token at 5..9 restyles 5 characters.
				document.setCharacterAttributes(start, end-start+1, style, true);
		}
	}
	void setProblems (List<ParseError> errors) {
		table.setModel(new ErrorTableModel(errors));
		Highlighter highlighter = textPane.getHighlighter();
		highlighter.removeAllHighlights();
		Highlighter.HighlightPainter errorPainter = new WavyLineHighlightPainter(Color.RED);
		Highlighter.HighlightPainter warningPainter = new WavyLineHighlightPainter(Color.ORANGE);
		for (ParseError error : errors) {
			try {
				Highlighter.HighlightPainter painter = 
					error.getType()==ParseError.Type.ERROR ? errorPainter : warningPainter;
				// The highlight end is exclusive, hence the +1. A bad location aborts the loop,
				// and the errors after it get no highlight.
				highlighter.addHighlight(error.getStartIndex(),error.getStopIndex()+1,painter);
			} catch (BadLocationException e) {
				throw new RuntimeException(e);
			}
		}
	}
	void setParseResult (ParseResult result) {
		// The tree is replaced even when the parse had errors, so partial trees are shown.
		tree.setModel(new SyntaxTreeModel(result.ast));
		setProblems(result.errors.getErrors());
		int nerrors = result.errors.getErrorCount();
		int nwarnings = result.errors.getWarningCount();
		// For example, this shows "1 warnings 0 errors"; the label always uses the plural.
		statusBar.nrOfErrorsLabel.setText(nwarnings+" warnings "+nerrors+" errors");
		// The tree walk into a Graph is only attempted for an error-free parse.
		if (nerrors != 0) return;
		CommonTreeNodeStream nodes = new CommonTreeNodeStream(result.ast);
		N3Tree walker = new N3Tree (nodes);
		try {
			Graph document = walker.document();
			// The graph and its triple count go to standard output only; nothing in the window
			// shows them.
			System.out.println (document);
			System.out.println ("parsed "+walker.getTripleCount()+" triples");
		} catch (RecognitionException e) {
			e.printStackTrace();
		}
	}
	void setCursorPosition (int line, int offset) {
		statusBar.cursorPositionLabel.setText(""+line+" : "+offset);
	}
}
