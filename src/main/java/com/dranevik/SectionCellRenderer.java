/*
 * Draws each settings section as a label whose text is the section id translated for the owner's
 * locale and whose icon is the class-path image of the same name.
 */
package com.dranevik;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a section of the settings dialog by its translated name and its icon.
 */
@SuppressWarnings("serial")
final class SectionCellRenderer extends DefaultListCellRenderer {
	final SettingsDialog dialog;
	final SettingsDialog owner;

	SectionCellRenderer(SettingsDialog dialog, SettingsDialog owner) {
		this.dialog = dialog;
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The same id string serves both as the message key and, below, as the icon resource name.
		JLabel label = (JLabel) super.getListCellRendererComponent(list,
				Messages.getString((String) value, owner.getLocale()), index, isSelected, cellHasFocus);
		// An id with no image on the class path gives a null icon, so that section is drawn with
		// text only.
		label.setIcon(AppSettings.getInstance().getIcon((String) value));
		return label;
	}
}
