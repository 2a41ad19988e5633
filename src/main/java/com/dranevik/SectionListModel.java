/*
 * Presents the settings dialog's sectionIds array as a list model.
 */
package com.dranevik;

import javax.swing.AbstractListModel;

@SuppressWarnings("serial")
final class SectionListModel extends AbstractListModel {
	final SettingsDialog dialog;

	SectionListModel(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getSize() {
		// Reads the dialog's array on every call, so a newly assigned array is what the list sees
		// the next time it asks.
		return dialog.sectionIds.length;
	}

	@Override
	public Object getElementAt(int index) {
		return dialog.sectionIds[index];
	}
}
