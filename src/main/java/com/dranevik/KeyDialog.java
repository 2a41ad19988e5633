/*
 * Shows a modal box built on a JOptionPane and turns the pressed button into a text answer.
 * loadSettings blocks in setVisible(true) until a button sets the pane's value; the property
 * listener then hides the dialog, which lets setVisible return. The answer is then read from the
 * pane. The SettingsSource methods other than loadSettings give fixed or empty results.
 */
package com.dranevik;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.awt.Dialog;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.dranevik.common.DranevikException;

/**
 * Modal message box of the dialogs: a question (yes or no) or an information.
 */
@SuppressWarnings("serial")
public class KeyDialog extends JDialog implements SettingsSource, PropertyChangeListener {

	/** kind: a question answered yes or no */
	public static final String choiceCode1 = "question";
	/** kind: an information */
	public static final String choiceCode2 = "information";
	/** answer: yes */
	public static final String choiceCode8 = "yes";
	/** answer: no, or the box was closed */
	private static final String choiceCodeNo = "no";

	/**
	 * Starts empty and is filled by no code in this class.
	 */
	private final HashMap settings = new HashMap();
	private final JOptionPane pane;

	public KeyDialog(Dialog owner, String title, String header, String text, String kind) {
		// Modal, so setVisible(true) in loadSettings does not return until the dialog is hidden.
		super(owner, title, true);
		// Any kind other than choiceCode1, including null, gives an information box with a single
		// OK button.
		boolean question = choiceCode1.equals(kind);
		// The two-element array shows the header above the text, one line each.
		pane = new JOptionPane(new Object[] { header, text },
				question ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE,
				question ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION);
		// Listens only to value changes, which a button press causes, so other pane changes never
		// close the box.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
		setContentPane(pane);
		// Closing with the title bar disposes the dialog without setting the pane's value, which
		// loadSettings reads as no.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Hiding ends the modal wait in loadSettings.
		setVisible(false);
	}

	/**
	 * Shows the box and returns the answer: choiceCode8 for yes.
	 */
	@Override
	public String loadSettings() throws DranevikException {
		setVisible(true);
		Object value = pane.getValue();
		// OK_OPTION and YES_OPTION are both 0, so OK in an information box also gives choiceCode8;
		// a closed box leaves a non-Integer value and gives no.
		return value instanceof Integer && ((Integer) value).intValue() == JOptionPane.YES_OPTION ? choiceCode8 : choiceCodeNo;
	}

	@Override
	public HashMap getSettings() {
		return settings;
	}

	@Override
	public boolean isFlagEnabled(String key) {
		return false;
	}

	@Override
	public boolean hasSetting(String key) {
		return settings.containsKey(key);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void refreshTexts() {
	}
}
