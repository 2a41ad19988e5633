/*
 * A list model that always reports no elements.
 */
package com.dranevik;

import javax.swing.AbstractListModel;

/**
 * The empty section list shown until the dialog sets its sections.
 */
@SuppressWarnings("serial")
final class SectionPlaceholderModel extends AbstractListModel {
	final SettingsDialog dialog;

	SectionPlaceholderModel(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getSize() {
		// With a size of 0, a JList never asks for an element, so the throw below is not reached
		// through a list.
		return 0;
	}

	@Override
	public Object getElementAt(int index) {
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}
}
