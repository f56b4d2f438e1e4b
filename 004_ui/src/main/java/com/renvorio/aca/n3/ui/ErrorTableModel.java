package com.renvorio.aca.n3.ui;

import com.renvorio.aca.n3.ParseError;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One row a ParseError, in list order: column 0 holds the message and column 1 the line, as
 * ColumnModel names them.
 */
class ErrorTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final List<ParseError> errors;

	ErrorTableModel(List<ParseError> errors) {
		this.errors = errors;
	}

	@Override
	public int getRowCount() {
		return errors.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int row, int column) {
		ParseError error = errors.get(row);
		return column == 0 ? error.getMessage() : error.getLine();
	}
}
