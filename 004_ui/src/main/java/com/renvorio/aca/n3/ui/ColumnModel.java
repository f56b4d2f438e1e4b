/*
 * Sets up the two columns of the error table: Description, read from model column 0 and at least
 * 500 pixels wide, and Location, read from column 1 with 100 pixels as both minimum and preferred
 * width.
 */
package com.renvorio.aca.n3.ui;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

class ColumnModel extends DefaultTableColumnModel {
	private static final long serialVersionUID = 1L;

	ColumnModel() {
		TableColumn description = new TableColumn(0);
		description.setHeaderValue("Description");
		description.setMinWidth(500);
		addColumn(description);

		TableColumn location = new TableColumn(1);
		location.setHeaderValue("Location");
		location.setMinWidth(100);
		location.setPreferredWidth(100);
		addColumn(location);
	}
}
