/*
 * Runs a modal multi-step wizard that collects a directory path, a device location, an entry and
 * sub-entry from KeyCatalog and, when no key exists yet, a buffer of random bytes paced by mouse
 * movement. On finish it writes the collected values to Config and creates or updates keys through
 * KeyStoreManager. The constructor builds the step list from what the main window's history map
 * and Config still lack, so steps that are already satisfied are left out. Every Back, Next and
 * Finish press first calls isLocked, which validates the visible step and copies its controls into
 * the shared settings map, and then refreshTexts, which re-renders the texts and shows the card
 * for currentStep. loadSettings shows the dialog, blocks until it is disposed, and then either
 * rethrows a stored DranevikException or returns the cancelled flag.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import javax.swing.SwingConstants;

public class UnlockDialog extends JDialog implements SettingsSource, ActionListener, MouseListener, MouseMotionListener, ItemListener
{
	/**
	 * Shared state for the whole run, keyed by the random keys below: two nested maps
	 * (selectionKey, valuesKey), the entropy buffer, its SecureRandom, the drive list, any caught
	 * exception and the cancelled flag. Handlers read it back through getSettings, and
	 * loadSettings reads it after the dialog closes.
	 */
	private HashMap settings = new HashMap();
	/**
	 * Error marker set by isLocked when the current step fails validation, and null otherwise.
	 * refreshTexts reads it through hasSetting to decide which warning note to show, so it must be
	 * set before refreshTexts runs.
	 */
	private String errorKey = null;
	/**
	 * Identity of the visible step. It always holds one of the step key strings, so isFlagEnabled
	 * can compare it with equals.
	 */
	private String currentStep = null;
	/**
	 * Ordered step keys for this dialog. Intro and done are always present, and the middle steps
	 * appear only when the constructor found their data missing. Back and Next move by position in
	 * this list.
	 */
	private Vector steps;
	/**
	 * Step keys come from SystemUtils.randomString once per class load. They are compared only
	 * with one another, through equals, so their text never leaves the process.
	 */
	private static final String stepIntro;
	private static final String stepPathSelect;
	private static final String stepDeviceSelect;
	private static final String stepCategory;
	private static final String stepKeyGen;
	private static final String stepDone;
	/**
	 * Error markers that isLocked stores in errorKey and refreshTexts tests with hasSetting. Each
	 * maps to one warning text.
	 */
	private static final String errPathEmpty;
	private static final String errDeviceEmpty;
	private static final String errCategoryEmpty;
	private static final String errSubEmpty;
	/**
	 * Settings-map keys, also random per class load, so entries in the map can only be reached
	 * through these constants.
	 */
	private static final String exceptionKey;
	/**
	 * Key of the cancelled flag. The cancel button and window closing set it, and it is only ever
	 * set to Boolean.TRUE.
	 */
	private static final String cancelledKey;
	/**
	 * Key of the nested map holding the two catalog choices. The constructor seeds it from
	 * history, selectStep and isLocked update it, and Finish compares it back against history.
	 */
	private static final String selectionKey;
	/**
	 * Key of the nested map from resolved Config keys to string values. Finish writes every entry
	 * of it into Config.
	 */
	private static final String valuesKey;
	/**
	 * Key of the growing byte array of random bytes that mouseMoved builds and Finish passes to
	 * SystemUtils.generateKeystore.
	 */
	private static final String entropyKey;
	/**
	 * Key of the SecureRandom that mouseMoved creates lazily and reuses for every byte.
	 */
	private static final String randomKey;
	/**
	 * Key of the drive-root array listed on platform two. selectStep searches it for the default
	 * drive.
	 */
	private static final String devicesKey;
	/**
	 * Class logger, assigned last in the static block.
	 */
	static Logger log;
	private JPanel rootPanel;
	/**
	 * Full-cell image label placed in the same grid cell as contentPanel and behind it. Its icon
	 * is reloaded in refreshTexts.
	 */
	private JLabel rightBgLabel;
	private JButton backButton;
	private JButton browsePathButton;
	private JButton browseDirButton;
	private JButton cancelButton;
	private JButton nextButton;
	private JButton finishButton;
	/**
	 * Sub-entry choices. Index 0 is always a blank entry, so combo index i maps to sub-name i-1 of
	 * the selected entry.
	 */
	private JComboBox subCombo;
	/**
	 * Entry choices built in the constructor with a blank first item, so combo index i maps to
	 * KeyCatalog key name i-1.
	 */
	private JComboBox categoryCombo;
	/**
	 * Drive selector that shares a grid cell with devicePathField. The constructor makes exactly
	 * one of the two visible, depending on the platform.
	 */
	private JComboBox deviceCombo;
	private JPanel finishIconPanel;
	private JPanel pathForm;
	private JPanel pathHintPanel;
	private JPanel deviceOuter;
	private JPanel deviceInner;
	private JPanel finishOuter;
	private JPanel finishInner;
	private JPanel finishForm;
	private JPanel categoryOuter;
	private JPanel categoryInner;
	private JPanel keyOuter;
	private JPanel buttonOuter;
	private JPanel pathFieldPanel;
	private JPanel deviceForm;
	private JPanel deviceHintPanel;
	private JPanel deviceFieldPanel;
	private JPanel categoryForm;
	private JPanel categoryIconPanel;
	private JPanel categoryComboPanel;
	private JPanel keyInner;
	private JPanel keyForm;
	private JPanel keyIconPanel;
	private JPanel introTextPanel;
	private JPanel progressPanel;
	private JPanel introFormPanel;
	private JPanel introIconPanel;
	private JPanel introInner;
	private JPanel headerPanel;
	private JPanel pathOuter;
	private JPanel pathInner;
	private JLabel categoryLabel3;
	private JLabel categoryLabel;
	private JLabel categoryLabel2;
	private JLabel categoryLabel1;
	private JLabel categoryIcon;
	private JLabel subLabel;
	private JLabel categoryNoteText;
	private JLabel categoryNoteIcon;
	private JLabel finishLabel2;
	private JLabel finishLabel1;
	private JLabel finishIcon;
	private JLabel headerText;
	private JLabel headerIcon;
	private JLabel pathLabel2;
	private JLabel pathLabel1;
	private JLabel introIcon;
	private JLabel pathLabel1b;
	private JLabel pathLabel2b;
	private JLabel pathHintIcon;
	private JLabel pathLabel3;
	private JLabel pathNoteText;
	private JLabel pathNoteIcon;
	private JLabel pathFieldLabel;
	private JLabel keyLabel2;
	private JLabel keyLabel1;
	private JLabel keyIcon;
	private JLabel keyLabel3;
	private JLabel randomNoteText;
	private JLabel randomNoteIcon;
	private JLabel deviceLabel2;
	private JLabel deviceLabel1;
	private JLabel deviceHintIcon;
	private JLabel deviceLabel3;
	private JLabel deviceNoteText;
	private JLabel deviceNoteIcon;
	private JLabel deviceFieldLabel;
	private JPanel buttonRow;
	private JPanel categoryCard;
	private JPanel categoryNotePanel;
	private JPanel categoryNoteInner;
	private JPanel doneCard;
	private JPanel bodyPanel;
	private JPanel introCard;
	private JPanel contentPanel;
	/**
	 * CardLayout host for the six step cards. refreshTexts shows a card by the same string-table
	 * name that initComponents registered it under, so those names must stay in step.
	 */
	private JPanel cardPanel;
	private JPanel pathCard;
	private JPanel pathNotePanel;
	private JPanel pathNoteInner;
	/**
	 * Card that receives the mouse-motion events feeding the entropy buffer.
	 */
	private JPanel keyCard;
	private JPanel progressBox;
	private JPanel randomNotePanel;
	private JPanel randomNoteInner;
	private JPanel deviceCard;
	private JPanel deviceNotePanel;
	private JPanel deviceNoteInner;
	/**
	 * Progress of entropy collection. The constructor sets its maximum from KeyCatalog, mouseMoved
	 * sets its value to the buffer length, and isLocked blocks the key step until value reaches
	 * maximum.
	 */
	private JProgressBar progressBar;
	/**
	 * Read-only path field, filled only by the folder chooser or by selectStep's defaults.
	 */
	private JTextField pathField;
	/**
	 * Read-only device path used off platform two, filled by the folder chooser or by selectStep.
	 */
	private JTextField devicePathField;
	/**
	 * Table of 80 strings filled by the static block, used as message keys, setting names, layout
	 * constraints and card names throughout.
	 */
	private static final String[] strings;
	
	// decodes the string table, then creates the random step and settings keys
	static
	{
		// One slot per string. The phase switch below fills index 0 through 79 in order.
		final String[] decoded = new String[80];
		int decodeIndex = 0;

		// Source text for the current slot. Every phase reloads it before the loop continues.
		String nextToDecode = "";
		// Phase -1 selects the default branch of the switch after the first pass, which moves the
		// fill to slot 1 and phase 0.
		int decodePhase = -1;

		// Each pass transforms nextToDecode, stores it at decodeIndex, and then the switch picks
		// the next slot and phase. Phase 78 stores slot 79 and ends the loop.
		do_decode_loop: while (true) {
			// The phase is copied before any work so the switch acts on the phase of the string
			// just stored, even though the branches overwrite decodePhase.
			final int phaseSnapshot = decodePhase;

			final char[] charArray = nextToDecode.toCharArray();
			final int charArrayLength = charArray.length;
			int charIndex = 0;
			// The flag alternates between a bounds check and a transform of one character. A
			// one-character input starts directly on the transform, which index 0 always
			// satisfies, and any other length checks bounds first, so an empty array never enters
			// the transform.
			boolean checkLength = charArrayLength != 1;

			while (true)
			{
				if (!checkLength)
				{
					final char newChar;

					// The XOR value cycles with the character position modulo 5, so positions 0,
					// 5, 10 and so on use the same value.
					switch (charIndex % 5)
					{
						case 0: newChar = 45; break;
						case 1: newChar = 103; break;
						case 2: newChar = 67; break;
						case 3: newChar = 66; break;
						default: newChar = 105;
					}

					// XOR of each character with its position's value. Applying the same step
					// again restores the input.
					charArray[charIndex] = (char) (charArray[charIndex] ^ newChar);
					charIndex++;
					checkLength = true;
					continue;
				}
				// Ends the inner loop once every character has been transformed.
				if (charArrayLength <= charIndex)
				{
					break;
				}
				checkLength = false;
			}

			// Interning makes equal strings share one instance. Later code still compares them
			// with equals.
			String decodedString = new String(charArray).intern();
			decoded[decodeIndex] = decodedString;

			// Each case stores the next slot number and the next phase, so slot n is always filled
			// during phase n-1. Adding a string means extending both the array size and this
			// chain.
			switch (phaseSnapshot)
			{
				case 0:
					decodeIndex = 2;
					decodePhase = 1;
					nextToDecode = "";
					continue do_decode_loop;

				case 1:
					decodeIndex = 3;
					decodePhase = 2;
					nextToDecode = "";
					continue do_decode_loop;

				case 2:
					decodeIndex = 4;
					decodePhase = 3;
					nextToDecode = "";
					continue do_decode_loop;

				case 3:
					decodeIndex = 5;
					decodePhase = 4;
					nextToDecode = "";
					continue do_decode_loop;

				case 4:
					decodeIndex = 6;
					decodePhase = 5;
					nextToDecode = "";
					continue do_decode_loop;

				case 5:
					decodeIndex = 7;
					decodePhase = 6;
					nextToDecode = "";
					continue do_decode_loop;

				case 6:
					decodeIndex = 8;
					decodePhase = 7;
					nextToDecode = "";
					continue do_decode_loop;

				case 7:
					decodeIndex = 9;
					decodePhase = 8;
					nextToDecode = "";
					continue do_decode_loop;

				case 8:
					decodeIndex = 10;
					decodePhase = 9;
					nextToDecode = "";
					continue do_decode_loop;

				case 9:
					decodeIndex = 11;
					decodePhase = 10;
					nextToDecode = "";
					continue do_decode_loop;

				case 10:
					decodeIndex = 12;
					decodePhase = 11;
					nextToDecode = "";
					continue do_decode_loop;

				case 11:
					decodeIndex = 13;
					decodePhase = 12;
					nextToDecode = "";
					continue do_decode_loop;

				case 12:
					decodeIndex = 14;
					decodePhase = 13;
					nextToDecode = "";
					continue do_decode_loop;

				case 13:
					decodeIndex = 15;
					decodePhase = 14;
					nextToDecode = "";
					continue do_decode_loop;

				case 14:
					decodeIndex = 16;
					decodePhase = 15;
					nextToDecode = "";
					continue do_decode_loop;

				case 15:
					decodeIndex = 17;
					decodePhase = 16;
					nextToDecode = "";
					continue do_decode_loop;

				case 16:
					decodeIndex = 18;
					decodePhase = 17;
					nextToDecode = "";
					continue do_decode_loop;

				case 17:
					decodeIndex = 19;
					decodePhase = 18;
					nextToDecode = "";
					continue do_decode_loop;

				case 18:
					decodeIndex = 20;
					decodePhase = 19;
					nextToDecode = "";
					continue do_decode_loop;

				case 19:
					decodeIndex = 21;
					decodePhase = 20;
					nextToDecode = "";
					continue do_decode_loop;

				case 20:
					decodeIndex = 22;
					decodePhase = 21;
					nextToDecode = "";
					continue do_decode_loop;

				case 21:
					decodeIndex = 23;
					decodePhase = 22;
					nextToDecode = "";
					continue do_decode_loop;

				case 22:
					decodeIndex = 24;
					decodePhase = 23;
					nextToDecode = "";
					continue do_decode_loop;

				case 23:
					decodeIndex = 25;
					decodePhase = 24;
					nextToDecode = "";
					continue do_decode_loop;

				case 24:
					decodeIndex = 26;
					decodePhase = 25;
					nextToDecode = "";
					continue do_decode_loop;

				case 25:
					decodeIndex = 27;
					decodePhase = 26;
					nextToDecode = "";
					continue do_decode_loop;

				case 26:
					decodeIndex = 28;
					decodePhase = 27;
					nextToDecode = "";
					continue do_decode_loop;

				case 27:
					decodeIndex = 29;
					decodePhase = 28;
					nextToDecode = "";
					continue do_decode_loop;

				case 28:
					decodeIndex = 30;
					decodePhase = 29;
					nextToDecode = "";
					continue do_decode_loop;

				case 29:
					decodeIndex = 31;
					decodePhase = 30;
					nextToDecode = "";
					continue do_decode_loop;

				case 30:
					decodeIndex = 32;
					decodePhase = 31;
					nextToDecode = "";
					continue do_decode_loop;

				case 31:
					decodeIndex = 33;
					decodePhase = 32;
					nextToDecode = "";
					continue do_decode_loop;

				case 32:
					decodeIndex = 34;
					decodePhase = 33;
					nextToDecode = "";
					continue do_decode_loop;

				case 33:
					decodeIndex = 35;
					decodePhase = 34;
					nextToDecode = "";
					continue do_decode_loop;

				case 34:
					decodeIndex = 36;
					decodePhase = 35;
					nextToDecode = "";
					continue do_decode_loop;

				case 35:
					decodeIndex = 37;
					decodePhase = 36;
					nextToDecode = "";
					continue do_decode_loop;

				case 36:
					decodeIndex = 38;
					decodePhase = 37;
					nextToDecode = "";
					continue do_decode_loop;

				case 37:
					decodeIndex = 39;
					decodePhase = 38;
					nextToDecode = "";
					continue do_decode_loop;

				case 38:
					decodeIndex = 40;
					decodePhase = 39;
					nextToDecode = "";
					continue do_decode_loop;

				case 39:
					decodeIndex = 41;
					decodePhase = 40;
					nextToDecode = "";
					continue do_decode_loop;

				case 40:
					decodeIndex = 42;
					decodePhase = 41;
					nextToDecode = "";
					continue do_decode_loop;

				case 41:
					decodeIndex = 43;
					decodePhase = 42;
					nextToDecode = "";
					continue do_decode_loop;

				case 42:
					decodeIndex = 44;
					decodePhase = 43;
					nextToDecode = "";
					continue do_decode_loop;

				case 43:
					decodeIndex = 45;
					decodePhase = 44;
					nextToDecode = "";
					continue do_decode_loop;

				case 44:
					decodeIndex = 46;
					decodePhase = 45;
					nextToDecode = "";
					continue do_decode_loop;

				case 45:
					decodeIndex = 47;
					decodePhase = 46;
					nextToDecode = "";
					continue do_decode_loop;

				case 46:
					decodeIndex = 48;
					decodePhase = 47;
					nextToDecode = "";
					continue do_decode_loop;

				case 47:
					decodeIndex = 49;
					decodePhase = 48;
					nextToDecode = "";
					continue do_decode_loop;

				case 48:
					decodeIndex = 50;
					decodePhase = 49;
					nextToDecode = "";
					continue do_decode_loop;

				case 49:
					decodeIndex = 51;
					decodePhase = 50;
					nextToDecode = "";
					continue do_decode_loop;

				case 50:
					decodeIndex = 52;
					decodePhase = 51;
					nextToDecode = "";
					continue do_decode_loop;

				case 51:
					decodeIndex = 53;
					decodePhase = 52;
					nextToDecode = "";
					continue do_decode_loop;

				case 52:
					decodeIndex = 54;
					decodePhase = 53;
					nextToDecode = "";
					continue do_decode_loop;

				case 53:
					decodeIndex = 55;
					decodePhase = 54;
					nextToDecode = "";
					continue do_decode_loop;

				case 54:
					decodeIndex = 56;
					decodePhase = 55;
					nextToDecode = "";
					continue do_decode_loop;

				case 55:
					decodeIndex = 57;
					decodePhase = 56;
					nextToDecode = "";
					continue do_decode_loop;

				case 56:
					decodeIndex = 58;
					decodePhase = 57;
					nextToDecode = "";
					continue do_decode_loop;

				case 57:
					decodeIndex = 59;
					decodePhase = 58;
					nextToDecode = "";
					continue do_decode_loop;

				case 58:
					decodeIndex = 60;
					decodePhase = 59;
					nextToDecode = "";
					continue do_decode_loop;

				case 59:
					decodeIndex = 61;
					decodePhase = 60;
					nextToDecode = "";
					continue do_decode_loop;

				case 60:
					decodeIndex = 62;
					decodePhase = 61;
					nextToDecode = "";
					continue do_decode_loop;

				case 61:
					decodeIndex = 63;
					decodePhase = 62;
					nextToDecode = "";
					continue do_decode_loop;

				case 62:
					decodeIndex = 64;
					decodePhase = 63;
					nextToDecode = "";
					continue do_decode_loop;

				case 63:
					decodeIndex = 65;
					decodePhase = 64;
					nextToDecode = "";
					continue do_decode_loop;

				case 64:
					decodeIndex = 66;
					decodePhase = 65;
					nextToDecode = "";
					continue do_decode_loop;

				case 65:
					decodeIndex = 67;
					decodePhase = 66;
					nextToDecode = "";
					continue do_decode_loop;

				case 66:
					decodeIndex = 68;
					decodePhase = 67;
					nextToDecode = "";
					continue do_decode_loop;

				case 67:
					decodeIndex = 69;
					decodePhase = 68;
					nextToDecode = "";
					continue do_decode_loop;

				case 68:
					decodeIndex = 70;
					decodePhase = 69;
					nextToDecode = "";
					continue do_decode_loop;

				case 69:
					decodeIndex = 71;
					decodePhase = 70;
					nextToDecode = "";
					continue do_decode_loop;

				case 70:
					decodeIndex = 72;
					decodePhase = 71;
					nextToDecode = "";
					continue do_decode_loop;

				case 71:
					decodeIndex = 73;
					decodePhase = 72;
					nextToDecode = "";
					continue do_decode_loop;

				case 72:
					decodeIndex = 74;
					decodePhase = 73;
					nextToDecode = "";
					continue do_decode_loop;

				case 73:
					decodeIndex = 75;
					decodePhase = 74;
					nextToDecode = "";
					continue do_decode_loop;

				case 74:
					decodeIndex = 76;
					decodePhase = 75;
					nextToDecode = "";
					continue do_decode_loop;

				case 75:
					decodeIndex = 77;
					decodePhase = 76;
					nextToDecode = "";
					continue do_decode_loop;

				case 76:
					decodeIndex = 78;
					decodePhase = 77;
					nextToDecode = "";
					continue do_decode_loop;

				case 77:
					decodeIndex = 79;
					decodePhase = 78;
					nextToDecode = "";
					continue do_decode_loop;

				// Last phase. Slot 79 has just been stored, so all 80 slots are filled.
				case 78:
					break do_decode_loop;

				// Reached only on the first pass, with phase -1, after slot 0 has been stored.
				default:
					decodeIndex = 1;
					decodePhase = 0;
					nextToDecode = "";
					continue do_decode_loop;
			}
		}

		// The table is published before the keys and logger are created. Nothing in this block
		// reads those before assigning them.
		strings = decoded;
		// Each step and settings key is a fresh 32-character random string, so none of them
		// survives a restart.
		stepIntro = SystemUtils.randomString(32);
		stepPathSelect = SystemUtils.randomString(32);
		stepDeviceSelect = SystemUtils.randomString(32);
		stepCategory = SystemUtils.randomString(32);
		stepKeyGen = SystemUtils.randomString(32);
		stepDone = SystemUtils.randomString(32);
		errPathEmpty = SystemUtils.randomString(32);
		errDeviceEmpty = SystemUtils.randomString(32);
		errCategoryEmpty = SystemUtils.randomString(32);
		errSubEmpty = SystemUtils.randomString(32);
		exceptionKey = SystemUtils.randomString(32);
		cancelledKey = SystemUtils.randomString(32);
		selectionKey = SystemUtils.randomString(32);
		valuesKey = SystemUtils.randomString(32);
		entropyKey = SystemUtils.randomString(32);
		randomKey = SystemUtils.randomString(32);
		devicesKey = SystemUtils.randomString(32);
		log = Logger.getLogger(UnlockDialog.class);
	}
	
	/**
	 * Builds the UI, decides which steps to show from the main window's history map and Config,
	 * seeds the settings maps from the current values, and sizes and centers the dialog before
	 * showing the intro step. It reads MainWindow.getInstance() and its history map without a null
	 * check, so the main window and that map must already exist.
	 */
	public UnlockDialog(Frame parent)
	{
		// A modal dialog makes show() in loadSettings block until dispose() is called.
		super(parent, true);
		
		// Both nested maps must exist before anything else runs, because every handler casts and
		// writes into them without null checks.
		getSettings().put(selectionKey, new HashMap());
		getSettings().put(valuesKey, new HashMap());
		initComponents();
		// The step list is built after initComponents. The intro step always comes first and done
		// always comes last.
		steps = new Vector();
		steps.add(stepIntro);
		// The path step is added only when Config has no value, or an empty one, for strings[4]
		// resolved against the history map.
		if (Config.getInstance().readValue(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)) == null || "".equals(Config.getInstance().readValue(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))))
		{
			steps.add(stepPathSelect);
		}
		// Same rule for the device step, using the strings[3] setting.
		if (Config.getInstance().readValue(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)) == null || "".equals(Config.getInstance().readValue(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))))
		{
			steps.add(stepDeviceSelect);
		}
		// The category step appears when either of the two history entries is missing, so both
		// must be present to skip it.
		if (((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[2]) == null || ((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[1]) == null)
		{
			steps.add(stepCategory);
		}
		// The key step appears only when history holds no key under strings[0]. mouseMoved and
		// isLocked test the same entry.
		if (((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[0]) == null)
		{
			steps.add(stepKeyGen);
		}
		// Done is always last. For example, with every value already present the list is just
		// intro and done.
		steps.add(stepDone);
		// Replaces the zero-width border set in initComponents with a color and width read from
		// AppSettings.
		contentPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(strings[11]), AppSettings.getInstance().getInt(strings[7])));
		// This dialog is the single listener for every button and for the entry combo.
		// actionPerformed and itemStateChanged tell the sources apart by identity.
		categoryCombo.addItemListener(this);
		browsePathButton.addActionListener(this);
		browseDirButton.addActionListener(this);
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		finishButton.addActionListener(this);
		// The statements after this one seed the values map with Config's current entries under
		// their resolved keys and the selection map with the history's two entries. Finish
		// therefore writes unchanged values back for skipped steps, and its change test sees a
		// difference only when the category step altered a choice.
		cancelButton.addActionListener(this);
		((HashMap)getSettings().get(valuesKey)).put(Config.resolveKey(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), Config.getInstance().readValue(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)));
		((HashMap)getSettings().get(valuesKey)).put(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), Config.getInstance().readValue(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)));
		((HashMap)getSettings().get(selectionKey)).put(strings[2], ((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[2]));
		((HashMap)getSettings().get(selectionKey)).put(strings[1], ((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[1]));
		
		// Platform two picks a drive from a list; other platforms browse for a directory. Both
		// controls share one grid cell, so exactly one is made visible.
		if (SystemUtils.isPlatformTwo())
		{
			devicePathField.setVisible(false);
			browseDirButton.setVisible(false);
			deviceCombo.setVisible(true);
			// The drive roots are also kept in the settings map so selectStep can check whether
			// the catalog's default drive is among them.
			String[] drives = SystemUtils.listDriveRoots();
			getSettings().put(devicesKey, drives);
			deviceCombo.setModel(new DefaultComboBoxModel(drives));
		}
		else
		{
			devicePathField.setVisible(true);
			browseDirButton.setVisible(true);
			deviceCombo.setVisible(false);
		}
		// A leading null gives the combo a blank first entry. isLocked treats index 0 as no
		// choice, and other indexes are shifted down by one into KeyCatalog's key names.
		Vector categories = new Vector();
		categories.add(null);
		for (int index=0; index<KeyCatalog.getInstance().getKeyNames().size(); index++)
		{
			categories.add(Messages.getString(strings[6]+KeyCatalog.getInstance().getKeyNames().elementAt(index), getLocale()));
		}
		// The array form is required by DefaultComboBoxModel, and the null slot stays as the blank
		// entry.
		categoryCombo.setModel(new DefaultComboBoxModel((String[])categories.toArray(new String[0])));
		// Only mouse motion over the key card feeds the entropy buffer.
		keyCard.addMouseMotionListener(this);
		// The maximum sets how many mouse moves are needed. For example, a maximum of 64 requires
		// a 64-byte buffer before the key step lets the user continue.
		progressBar.setMaximum(KeyCatalog.getInstance().getInt(strings[10]));
		// The intro step is set directly because selectStep would pre-fill nothing for it, and
		// errorKey is cleared so no warning shows on the first render.
		currentStep = stepIntro;
		errorKey = null;
		// The first render fills every label and icon from Messages and AppSettings.
		refreshTexts();
		// The final size comes from AppSettings and overrides the size computed by pack() in
		// initComponents.
		setSize(new Dimension(AppSettings.getInstance().getInt(strings[5]), AppSettings.getInstance().getInt(strings[9])));
		setResizable(AppSettings.getInstance().getBoolean(strings[8]));
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// Centers the dialog on the screen and clamps it at 0. For example, a 1200-pixel dialog on
		// a 1024-pixel screen gives (1024-1200)/2 = -88, which becomes 0 so the left edge stays on
		// screen.
		setLocation(Math.max(0, (scrDim.width-size.width)/2), Math.max(0, (scrDim.height-size.height)/2));
	}
	
	/**
	 * Creates every component and nests them: header above a body, the body holding the CardLayout
	 * step cards above the button row, all inside rootPanel. Texts set here are placeholders that
	 * refreshTexts replaces. Layout constraints and card names come from the string table.
	 */
	private void initComponents()
	{
		rootPanel = new JPanel();
		contentPanel = new JPanel();
		headerPanel = new JPanel();
		headerIcon = new JLabel();
		headerText = new JLabel();
		bodyPanel = new JPanel();
		cardPanel = new JPanel();
		introCard = new JPanel();
		introIconPanel = new JPanel();
		introIcon = new JLabel();
		introTextPanel = new JPanel();
		introInner = new JPanel();
		introFormPanel = new JPanel();
		pathLabel1 = new JLabel();
		pathLabel2 = new JLabel();
		pathCard = new JPanel();
		pathOuter = new JPanel();
		pathInner = new JPanel();
		pathForm = new JPanel();
		pathLabel2b = new JLabel();
		pathLabel1b = new JLabel();
		pathHintPanel = new JPanel();
		pathHintIcon = new JLabel();
		pathLabel3 = new JLabel();
		pathFieldPanel = new JPanel();
		pathFieldLabel = new JLabel();
		pathField = new JTextField();
		browsePathButton = new JButton();
		pathNotePanel = new JPanel();
		pathNoteInner = new JPanel();
		pathNoteIcon = new JLabel();
		pathNoteText = new JLabel();
		deviceCard = new JPanel();
		deviceOuter = new JPanel();
		deviceInner = new JPanel();
		deviceForm = new JPanel();
		deviceLabel1 = new JLabel();
		deviceLabel2 = new JLabel();
		deviceHintPanel = new JPanel();
		deviceHintIcon = new JLabel();
		deviceLabel3 = new JLabel();
		deviceFieldPanel = new JPanel();
		deviceFieldLabel = new JLabel();
		devicePathField = new JTextField();
		deviceCombo = new JComboBox();
		browseDirButton = new JButton();
		deviceNotePanel = new JPanel();
		deviceNoteInner = new JPanel();
		deviceNoteIcon = new JLabel();
		deviceNoteText = new JLabel();
		categoryCard = new JPanel();
		categoryIconPanel = new JPanel();
		categoryIcon = new JLabel();
		categoryOuter = new JPanel();
		categoryInner = new JPanel();
		categoryForm = new JPanel();
		categoryLabel1 = new JLabel();
		categoryLabel2 = new JLabel();
		subLabel = new JLabel();
		categoryComboPanel = new JPanel();
		categoryLabel = new JLabel();
		categoryCombo = new JComboBox();
		categoryLabel3 = new JLabel();
		subCombo = new JComboBox();
		categoryNotePanel = new JPanel();
		categoryNoteInner = new JPanel();
		categoryNoteIcon = new JLabel();
		categoryNoteText = new JLabel();
		keyCard = new JPanel();
		keyIconPanel = new JPanel();
		keyIcon = new JLabel();
		keyOuter = new JPanel();
		keyInner = new JPanel();
		keyForm = new JPanel();
		keyLabel1 = new JLabel();
		keyLabel2 = new JLabel();
		keyLabel3 = new JLabel();
		progressPanel = new JPanel();
		progressBox = new JPanel();
		progressBar = new JProgressBar();
		randomNotePanel = new JPanel();
		randomNoteInner = new JPanel();
		randomNoteIcon = new JLabel();
		randomNoteText = new JLabel();
		doneCard = new JPanel();
		finishIconPanel = new JPanel();
		finishIcon = new JLabel();
		finishOuter = new JPanel();
		finishInner = new JPanel();
		finishForm = new JPanel();
		finishLabel1 = new JLabel();
		finishLabel2 = new JLabel();
		buttonOuter = new JPanel();
		buttonRow = new JPanel();
		backButton = new JButton();
		nextButton = new JButton();
		finishButton = new JButton();
		cancelButton = new JButton();
		rightBgLabel = new JLabel();
		
		// Resizing is turned off here and later reset from AppSettings in the constructor.
		setResizable(false);
		// The window close box is handled by WindowCloseListener with a reference back to this
		// dialog.
		addWindowListener(new WindowCloseListener(this));
		
		rootPanel.setLayout(new GridBagLayout());
		
		rootPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());
		
		// A zero-width placeholder border. The constructor installs the configured border.
		contentPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
		contentPanel.setOpaque(false);
		headerPanel.setLayout(new BorderLayout());
		
		headerPanel.setOpaque(false);
		headerIcon.setBackground(new Color(255, 255, 255));
		
		// The empty-path icon is a placeholder. refreshTexts sets the real header icon from
		// AppSettings.
		headerIcon.setIcon(new ImageIcon(""));
		headerIcon.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
		// BorderLayout placement strings come from the string table and must be valid BorderLayout
		// constraint names or add() fails.
		headerPanel.add(headerIcon, strings[20]);
		
		headerText.setText(strings[13]);
		headerText.setVerticalAlignment(SwingConstants.TOP);
		headerText.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
		headerPanel.add(headerText, strings[29]);
		
		contentPanel.add(headerPanel, strings[21]);
		
		bodyPanel.setLayout(new BorderLayout());
		
		bodyPanel.setOpaque(false);
		// CardLayout lets refreshTexts switch steps by name without rebuilding the panels.
		cardPanel.setLayout(new CardLayout());
		
		cardPanel.setOpaque(false);
		introCard.setLayout(new BorderLayout());
		
		introCard.setOpaque(false);
		introIconPanel.setLayout(new BorderLayout());
		
		introIconPanel.setOpaque(false);
		introIconPanel.add(introIcon, strings[21]);
		
		introCard.add(introIconPanel, strings[20]);
		
		introTextPanel.setLayout(new BorderLayout());
		
		introTextPanel.setOpaque(false);
		introInner.setLayout(new BorderLayout());
		
		introInner.setOpaque(false);
		introFormPanel.setLayout(new GridBagLayout());
		
		introFormPanel.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		introFormPanel.setOpaque(false);
		pathLabel1.setText(strings[25]);
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		introFormPanel.add(pathLabel1, gridBagConstraints1);
		
		pathLabel2.setText(strings[25]);
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		introFormPanel.add(pathLabel2, gridBagConstraints2);
		
		introInner.add(introFormPanel, strings[21]);
		
		introTextPanel.add(introInner, strings[29]);
		
		introCard.add(introTextPanel, strings[29]);
		
		// The intro card is registered under strings[16]. refreshTexts shows it by the same name.
		cardPanel.add(introCard, strings[16]);
		
		pathCard.setLayout(new BorderLayout());
		
		pathCard.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		pathCard.setOpaque(false);
		pathOuter.setLayout(new BorderLayout());
		
		pathOuter.setOpaque(false);
		pathInner.setLayout(new BorderLayout());
		
		pathInner.setOpaque(false);
		pathForm.setLayout(new GridBagLayout());
		
		pathForm.setOpaque(false);
		pathLabel2b.setText(strings[25]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		pathForm.add(pathLabel2b, gridBagConstraints1);
		
		pathLabel1b.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		pathForm.add(pathLabel1b, gridBagConstraints2);
		
		pathHintPanel.setLayout(new BorderLayout());
		
		pathHintPanel.setOpaque(false);
		pathHintPanel.add(pathHintIcon, strings[29]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(10, 0, 10, 0);
		pathForm.add(pathHintPanel, gridBagConstraints2);
		
		pathLabel3.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		pathForm.add(pathLabel3, gridBagConstraints2);
		
		pathFieldPanel.setLayout(new GridBagLayout());
		
		pathFieldPanel.setOpaque(false);
		pathFieldLabel.setText(strings[18]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		pathFieldPanel.add(pathFieldLabel, gridBagConstraints1);
		
		// The user cannot type a path. It changes only through the chooser or selectStep, so
		// isLocked only needs to check for empty text.
		pathField.setEditable(false);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.5;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		pathFieldPanel.add(pathField, gridBagConstraints1);
		
		// setLabel is the older AbstractButton name for setText. refreshTexts does not change this
		// button's text.
		browsePathButton.setLabel(strings[26]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		pathFieldPanel.add(browsePathButton, gridBagConstraints1);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(10, 20, 0, 20);
		pathForm.add(pathFieldPanel, gridBagConstraints2);
		
		pathNotePanel.setLayout(new GridBagLayout());
		
		// The outer note panel is transparent, so only the inner panel's background shows.
		// refreshTexts replaces that background with a color from AppSettings.
		pathNotePanel.setBackground(new Color(255, 255, 153));
		pathNotePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		pathNotePanel.setOpaque(false);
		pathNoteInner.setLayout(new BorderLayout(0, 5));
		
		pathNoteInner.setBackground(new Color(255, 255, 153));
		pathNoteInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		pathNoteIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		pathNoteInner.add(pathNoteIcon, strings[20]);
		
		pathNoteText.setText(" ");
		pathNoteInner.add(pathNoteText, strings[29]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		pathNotePanel.add(pathNoteInner, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		pathForm.add(pathNotePanel, gridBagConstraints1);
		
		pathInner.add(pathForm, strings[29]);
		
		pathOuter.add(pathInner, strings[21]);
		
		pathCard.add(pathOuter, strings[29]);
		
		// Each card name used in cardPanel.add must match the one refreshTexts passes to
		// CardLayout.show for that step.
		cardPanel.add(pathCard, strings[12]);
		
		deviceCard.setLayout(new BorderLayout());
		
		deviceCard.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		deviceCard.setOpaque(false);
		deviceOuter.setLayout(new BorderLayout());
		
		deviceOuter.setOpaque(false);
		deviceInner.setLayout(new BorderLayout());
		
		deviceInner.setOpaque(false);
		deviceForm.setLayout(new GridBagLayout());
		
		deviceForm.setOpaque(false);
		deviceLabel1.setText(strings[25]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		deviceForm.add(deviceLabel1, gridBagConstraints1);
		
		deviceLabel2.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		deviceForm.add(deviceLabel2, gridBagConstraints2);
		
		deviceHintPanel.setLayout(new BorderLayout());
		
		deviceHintPanel.setOpaque(false);
		deviceHintPanel.add(deviceHintIcon, strings[29]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(10, 0, 10, 0);
		deviceForm.add(deviceHintPanel, gridBagConstraints2);
		
		deviceLabel3.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		deviceForm.add(deviceLabel3, gridBagConstraints2);
		
		deviceFieldPanel.setLayout(new GridBagLayout());
		
		deviceFieldPanel.setOpaque(false);
		deviceFieldLabel.setText(strings[32]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		deviceFieldPanel.add(deviceFieldLabel, gridBagConstraints1);
		
		// Read-only like the path field; it is filled by the directory chooser or selectStep.
		devicePathField.setEditable(false);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.5;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		deviceFieldPanel.add(devicePathField, gridBagConstraints1);
		
		// Same grid cell as devicePathField. The constructor hides one of the two, so they never
		// overlap on screen.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.ipadx = 20;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		deviceFieldPanel.add(deviceCombo, gridBagConstraints1);
		
		browseDirButton.setLabel(strings[26]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		deviceFieldPanel.add(browseDirButton, gridBagConstraints1);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(10, 20, 0, 20);
		deviceForm.add(deviceFieldPanel, gridBagConstraints2);
		
		deviceNotePanel.setLayout(new GridBagLayout());
		
		deviceNotePanel.setBackground(new Color(255, 255, 153));
		deviceNotePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		deviceNotePanel.setOpaque(false);
		deviceNoteInner.setLayout(new BorderLayout(0, 5));
		
		deviceNoteInner.setBackground(new Color(255, 255, 153));
		deviceNoteInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		deviceNoteIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		deviceNoteInner.add(deviceNoteIcon, strings[20]);
		
		deviceNoteText.setText(" ");
		deviceNoteInner.add(deviceNoteText, strings[29]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		deviceNotePanel.add(deviceNoteInner, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		deviceForm.add(deviceNotePanel, gridBagConstraints1);
		
		deviceInner.add(deviceForm, strings[29]);
		
		deviceOuter.add(deviceInner, strings[21]);
		
		deviceCard.add(deviceOuter, strings[29]);
		
		// The device card is registered under strings[28], the name refreshTexts shows for the
		// device step.
		cardPanel.add(deviceCard, strings[28]);
		
		categoryCard.setLayout(new BorderLayout());
		
		categoryCard.setOpaque(false);
		categoryIconPanel.setLayout(new BorderLayout());
		
		categoryIconPanel.setOpaque(false);
		categoryIconPanel.add(categoryIcon, strings[21]);
		
		categoryCard.add(categoryIconPanel, strings[20]);
		
		categoryOuter.setLayout(new BorderLayout());
		
		categoryOuter.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		categoryOuter.setOpaque(false);
		categoryInner.setLayout(new BorderLayout());
		
		categoryInner.setOpaque(false);
		categoryForm.setLayout(new GridBagLayout());
		
		categoryForm.setOpaque(false);
		categoryLabel1.setText(strings[25]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		categoryForm.add(categoryLabel1, gridBagConstraints1);
		
		categoryLabel2.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		categoryForm.add(categoryLabel2, gridBagConstraints2);
		
		subLabel.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 0, 0);
		categoryForm.add(subLabel, gridBagConstraints2);
		
		categoryComboPanel.setLayout(new GridBagLayout());
		
		categoryComboPanel.setOpaque(false);
		categoryLabel.setText(strings[22]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		categoryComboPanel.add(categoryLabel, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.ipadx = 20;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		// Horizontal fill with extra internal padding gives the entry combo room for its localized
		// names.
		categoryComboPanel.add(categoryCombo, gridBagConstraints1);
		
		categoryLabel3.setText(strings[30]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		categoryComboPanel.add(categoryLabel3, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		categoryComboPanel.add(subCombo, gridBagConstraints1);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
		categoryForm.add(categoryComboPanel, gridBagConstraints2);
		
		categoryNotePanel.setLayout(new GridBagLayout());
		
		categoryNotePanel.setBackground(new Color(255, 255, 153));
		categoryNotePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		categoryNotePanel.setOpaque(false);
		categoryNoteInner.setLayout(new BorderLayout(0, 5));
		
		categoryNoteInner.setBackground(new Color(255, 255, 153));
		categoryNoteInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		categoryNoteIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		categoryNoteInner.add(categoryNoteIcon, strings[20]);
		
		categoryNoteText.setText(" ");
		categoryNoteInner.add(categoryNoteText, strings[29]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		categoryNotePanel.add(categoryNoteInner, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		categoryForm.add(categoryNotePanel, gridBagConstraints1);
		
		categoryInner.add(categoryForm, strings[29]);
		
		categoryOuter.add(categoryInner, strings[21]);
		
		categoryCard.add(categoryOuter, strings[29]);
		
		// The category card is registered under strings[22], which is also the text of its combo
		// label.
		cardPanel.add(categoryCard, strings[22]);
		
		keyCard.setLayout(new BorderLayout());
		
		keyCard.setOpaque(false);
		keyIconPanel.setLayout(new BorderLayout());
		
		keyIconPanel.setOpaque(false);
		keyIconPanel.add(keyIcon, strings[21]);
		
		keyCard.add(keyIconPanel, strings[20]);
		
		keyOuter.setLayout(new BorderLayout());
		
		keyOuter.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		keyOuter.setOpaque(false);
		keyInner.setLayout(new BorderLayout());
		
		keyInner.setOpaque(false);
		keyForm.setLayout(new GridBagLayout());
		
		keyForm.setOpaque(false);
		keyLabel1.setText(strings[25]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		keyForm.add(keyLabel1, gridBagConstraints1);
		
		keyLabel2.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		keyForm.add(keyLabel2, gridBagConstraints2);
		
		keyLabel3.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 0, 0);
		keyForm.add(keyLabel3, gridBagConstraints2);
		
		progressPanel.setLayout(new GridBagLayout());
		
		progressPanel.setOpaque(false);
		progressBox.setBorder(new EtchedBorder());
		// Fixed 128x128 etched box drawn above the progress bar.
		progressBox.setMinimumSize(new Dimension(128, 128));
		progressBox.setPreferredSize(new Dimension(128, 128));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		progressPanel.add(progressBox, gridBagConstraints1);
		
		progressBar.setMinimumSize(new Dimension(128, 19));
		progressBar.setPreferredSize(new Dimension(128, 16));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(3, 0, 3, 0);
		progressPanel.add(progressBar, gridBagConstraints1);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
		keyForm.add(progressPanel, gridBagConstraints2);
		
		randomNotePanel.setLayout(new GridBagLayout());
		
		randomNotePanel.setBackground(new Color(255, 255, 153));
		randomNotePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		randomNotePanel.setOpaque(false);
		randomNoteInner.setLayout(new BorderLayout(0, 5));
		
		randomNoteInner.setBackground(new Color(255, 255, 153));
		randomNoteInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		randomNoteIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		randomNoteInner.add(randomNoteIcon, strings[20]);
		
		randomNoteText.setText(" ");
		randomNoteInner.add(randomNoteText, strings[29]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		randomNotePanel.add(randomNoteInner, gridBagConstraints1);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		keyForm.add(randomNotePanel, gridBagConstraints1);
		
		keyInner.add(keyForm, strings[29]);
		
		keyOuter.add(keyInner, strings[21]);
		
		keyCard.add(keyOuter, strings[29]);
		
		// The key card is registered under strings[17], the name refreshTexts shows for the key
		// step.
		cardPanel.add(keyCard, strings[17]);
		
		doneCard.setLayout(new BorderLayout());
		
		doneCard.setOpaque(false);
		finishIconPanel.setLayout(new BorderLayout());
		
		finishIconPanel.setOpaque(false);
		finishIconPanel.add(finishIcon, strings[21]);
		
		doneCard.add(finishIconPanel, strings[20]);
		
		finishOuter.setLayout(new BorderLayout());
		
		finishOuter.setOpaque(false);
		finishInner.setLayout(new BorderLayout());
		
		finishInner.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		finishInner.setOpaque(false);
		finishForm.setLayout(new GridBagLayout());
		
		finishForm.setOpaque(false);
		finishLabel1.setText(strings[25]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
		finishForm.add(finishLabel1, gridBagConstraints1);
		
		finishLabel2.setText(strings[25]);
		
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		finishForm.add(finishLabel2, gridBagConstraints2);
		
		finishInner.add(finishForm, strings[21]);
		
		finishOuter.add(finishInner, strings[29]);
		
		doneCard.add(finishOuter, strings[29]);
		
		// The done card is registered under strings[31]. refreshTexts also shows it for the intro
		// step when alternateFlow is set.
		cardPanel.add(doneCard, strings[31]);
		
		bodyPanel.add(cardPanel, strings[29]);
		
		buttonOuter.setLayout(new BorderLayout());
		
		buttonOuter.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		buttonOuter.setOpaque(false);
		buttonRow.setLayout(new GridBagLayout());
		
		buttonRow.setOpaque(false);
		backButton.setText(strings[23]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		buttonRow.add(backButton, gridBagConstraints1);
		
		nextButton.setText(strings[15]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		buttonRow.add(nextButton, gridBagConstraints1);
		
		finishButton.setText(strings[27]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		buttonRow.add(finishButton, gridBagConstraints1);
		
		cancelButton.setText(strings[19]);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		buttonRow.add(cancelButton, gridBagConstraints1);
		
		buttonOuter.add(buttonRow, strings[24]);
		
		bodyPanel.add(buttonOuter, strings[14]);
		
		contentPanel.add(bodyPanel, strings[29]);
		
		// contentPanel and rightBgLabel share grid cell 0,0 with full fill. Swing paints
		// lower-indexed children last, so the transparent contentPanel, added first, is drawn over
		// the background label.
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		rootPanel.add(contentPanel, gridBagConstraints2);
		
		rightBgLabel.setBackground(new Color(255, 255, 255));
		rightBgLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		rightBgLabel.setIcon(new ImageIcon(""));
		rightBgLabel.setVerticalAlignment(SwingConstants.TOP);
		rightBgLabel.setMinimumSize(new Dimension(1, 1));
		rightBgLabel.setPreferredSize(new Dimension(1, 1));
		rightBgLabel.setOpaque(true);
		// The 1x1 sizes keep the label's icon from dictating the dialog's size while BOTH fill
		// stretches it over the cell.
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		rootPanel.add(rightBgLabel, gridBagConstraints2);
		
		// The root panel goes into the content pane under a constraint from the string table.
		getContentPane().add(rootPanel, strings[29]);
		
		// Gives an initial packed size, which the constructor then replaces with the configured
		// size.
		pack();
	}
	
	/**
	 * Treats closing the window like Cancel: it records the cancelled flag so loadSettings returns
	 * TRUE, and disposes, which releases the blocked show() call.
	 */
	void onWindowClosing(WindowEvent evt)
	{
		getSettings().put(cancelledKey, Boolean.TRUE);
		dispose();
	}
	
	/**
	 * Dispatches on the event source. Browse buttons fill a read-only path field, Back and Next
	 * move one step after validation, Finish persists everything and builds keys, and Cancel marks
	 * the run as cancelled. Errors during Finish are stored under exceptionKey rather than thrown,
	 * because this runs on the event thread and loadSettings rethrows them to the caller.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == browsePathButton)
		{
			JFileChooser ch = new JFileChooser();
			ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the field's current text, so a default set by selectStep
			// becomes the starting folder.
			ch.setCurrentDirectory(new File(pathField.getText()));
			int res = ch.showDialog(this, Messages.getString(strings[42], getLocale()));
			// Only an approved choice changes the field; cancelling the chooser leaves the old
			// text.
			if (res == JFileChooser.APPROVE_OPTION)
			{
				pathField.setText(ch.getSelectedFile().getAbsolutePath());
			}
		}
		else if (evt.getSource() == browseDirButton)
		{
			JFileChooser ch = new JFileChooser();
			ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			ch.setCurrentDirectory(new File(devicePathField.getText()));
			int res = ch.showDialog(this, Messages.getString(strings[42], getLocale()));
			if (res == JFileChooser.APPROVE_OPTION)
			{
				devicePathField.setText(ch.getSelectedFile().getAbsolutePath());
			}
		}
		else if (evt.getSource() == backButton)
		{
			// Going back also requires the current step to validate. For example, an empty path on
			// the path step keeps the user there, with the warning shown.
			if (isLocked())
			{
				for (int step=0; step<steps.size(); step++)
				{
					// The position of currentStep in the list is found by equals, since the step
					// keys are plain strings.
					if (steps.elementAt(step).equals(currentStep))
					{
						// On the first step Back does nothing; the intro renders with Back
						// disabled anyway.
						if (step == 0)
						{
							break;
						}
						selectStep(step-1);
						break;
					}
				}
			}
			// refreshTexts runs even when validation failed, so the warning note for errorKey
			// appears.
			refreshTexts();
		}
		else if (evt.getSource() == nextButton)
		{
			if (isLocked())
			{
				for (int step=0; step<steps.size(); step++)
				{
					if (steps.elementAt(step).equals(currentStep))
					{
						// There is no step after the last one. The done step also hides Next, so
						// this guard only matters if the button is triggered anyway.
						if (step == steps.size()-1)
						{
							break;
						}
						selectStep(step+1);
						break;
					}
				}
			}
			refreshTexts();
		}
		else if (evt.getSource() == finishButton)
		{
			// isLocked always passes on the done step, and on the intro step when alternateFlow
			// shows the done card, so Finish proceeds from the card that shows the button.
			if (isLocked())
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Every seeded or updated value is written to Config, including values from
				// skipped steps, which are the ones already stored. The cast to String assumes the
				// device combo holds the String drive roots set in the constructor.
				for (String key : (Set<String>)((HashMap)getSettings().get(valuesKey)).keySet())
				{
					String value = (String)((HashMap)getSettings().get(valuesKey)).get(key);
					Config.getInstance().setProperty(key, value);
				}
				// Config is saved before any key work, so the path settings persist even if key
				// generation fails.
				Config.getInstance().save();
				// Without a history map nothing beyond Config is touched and the dialog just
				// closes.
				if (MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY) != null)
				{
					HashMap history = (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY);
					// An entropy buffer exists only if the key step collected bytes, that is only
					// when history had no key.
					if (getSettings().get(entropyKey) != null)
					{
						try
						{
							// The first array is the value stored in history under strings[0], the
							// same entry whose absence enabled the key step. A missing history
							// value under strings[41] makes toString throw, which the generic
							// catch below wraps.
							byte[][] lockDat = SystemUtils.generateKeystore(history.get(strings[41]).toString(), (byte[])getSettings().get(entropyKey));
							// A null result changes nothing and stores no exception, so the dialog
							// closes without a new key.
							if (lockDat != null)
							{
								KeyStoreManager.getInstance().storeKeys(lockDat[0], lockDat[1]);
								history.put(strings[0], lockDat[0]);
								history.put(strings[43], lockDat[1]);
							}
						}
						catch (DranevikException ex)
						{
							// Stored rather than thrown. loadSettings rethrows it after show()
							// returns. Credential updates below still run.
							getSettings().put(exceptionKey, ex);
						}
						catch (Exception ex)
						{
							// Any other failure is logged and wrapped in a DranevikException with
							// code 0, so the caller only has to handle one exception type.
							log.error(strings[40], ex);
							getSettings().put(exceptionKey, new DranevikException(0, ex.toString()));
						}
					}
					// True when either catalog choice differs from history, with null treated as a
					// value: null versus non-null in either order, or two non-null values that are
					// not equal. For example, a selection of A/x against a history of A/y matches
					// only the last clause.
					if (((HashMap)getSettings().get(selectionKey)).get(strings[2]) == null && history.get(strings[2]) != null
						|| ((HashMap)getSettings().get(selectionKey)).get(strings[2]) != null && history.get(strings[2]) == null
						|| ((HashMap)getSettings().get(selectionKey)).get(strings[2]) != null && !((HashMap)getSettings().get(selectionKey)).get(strings[2]).equals(history.get(strings[2]))
						|| ((HashMap)getSettings().get(selectionKey)).get(strings[1]) == null && history.get(strings[1]) != null
						|| ((HashMap)getSettings().get(selectionKey)).get(strings[1]) != null && history.get(strings[1]) == null
						|| ((HashMap)getSettings().get(selectionKey)).get(strings[1]) != null && !((HashMap)getSettings().get(selectionKey)).get(strings[1]).equals(history.get(strings[1])))
					{
						try
						{
							// History is updated only after updateCredentials returns, so a
							// failure leaves history showing the old choices.
							KeyStoreManager.getInstance().updateCredentials((String)((HashMap)getSettings().get(selectionKey)).get(strings[2]), (String)((HashMap)getSettings().get(selectionKey)).get(strings[1]));
							history.put(strings[2], ((HashMap)getSettings().get(selectionKey)).get(strings[2]));
							history.put(strings[1], ((HashMap)getSettings().get(selectionKey)).get(strings[1]));
						}
						catch (DranevikException ex)
						{
							getSettings().put(exceptionKey, ex);
							log.error(strings[40], ex);
						}
					}
				}
				// Disposing ends the modal show() in loadSettings, which then inspects the stored
				// exception and cancelled flag.
				dispose();
			}
			else
			{
				// A failed validation only re-renders, so the warning appears and the dialog stays
				// open.
				refreshTexts();
			}
		}
		else if (evt.getSource() == cancelButton)
		{
			// Cancel skips all saving. The flag tells loadSettings' caller that nothing was
			// stored.
			getSettings().put(cancelledKey, Boolean.TRUE);
			dispose();
		}
	}
	
	/**
	 * The MouseListener methods are all empty. The shown code registers this dialog only as a
	 * motion listener on keyCard, and mouseMoved is the only callback that acts.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
	
	@Override
	public void mouseDragged(MouseEvent e)
	{
	}
	
	// collects one random byte per mouse move over the key card until the progress bar is full
	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Motion on any other component is ignored.
		if (e.getSource() == keyCard)
		{
			// Once history holds a key, no entropy is collected, matching the constructor's rule
			// for including the key step.
			if (((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[0]) == null)
			{
				// The buffer and the generator are created on first use and stored in the settings
				// map, so later moves and Finish see the same objects.
				byte[] entropy = (byte[])getSettings().get(entropyKey);
				if (entropy == null)
				{
					entropy = new byte[0];
					getSettings().put(entropyKey, entropy);
				}
				// The bytes come from SecureRandom. The mouse only paces how often one is added.
				Random rand = (Random)getSettings().get(randomKey);
				if (rand == null)
				{
					rand = new SecureRandom();
					getSettings().put(randomKey, rand);
				}
				// Collection stops at the bar's maximum, so the buffer never grows past that
				// length.
				if (progressBar.getValue() < progressBar.getMaximum())
				{
					// Each move copies the buffer into one a byte longer. For example, after three
					// moves the buffer holds 3 bytes and the bar reads 3.
					byte[] newEntropy = new byte[entropy.length+1];
					System.arraycopy(entropy, 0, newEntropy, 0, entropy.length);
					newEntropy[newEntropy.length-1] = (byte)rand.nextInt(256);
					// The bar value is the buffer length, which is what isLocked compares with the
					// maximum.
					progressBar.setValue(newEntropy.length);
					getSettings().put(entropyKey, newEntropy);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the sub-entry list whenever the entry combo changes. It keeps the previous
	 * sub-entry selected if the new entry also offers it, and selects the blank item otherwise.
	 */
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		if (evt.getSource() == categoryCombo)
		{
			// JComboBox fires one event for the deselected item and one for the selected item, so
			// this runs twice per change. The second run reads the choice that the first run
			// preserved.
			String prevSub = (String)subCombo.getSelectedItem();
			String newSub = null;
			int index = categoryCombo.getSelectedIndex();
			Vector subs = new Vector();
			// The blank first item keeps index i mapped to sub-name i-1 for isLocked.
			subs.add(null);
			// Index 0 is the blank entry and leaves only the blank sub-entry. Other indexes look
			// up key name index-1.
			if (index > 0)
			{
				for (int subidx=0; subidx<KeyCatalog.getInstance().getSubNames((String)KeyCatalog.getInstance().getKeyNames().elementAt(index-1)).size(); subidx++)
				{
					subs.add(KeyCatalog.getInstance().getSubNames((String)KeyCatalog.getInstance().getKeyNames().elementAt(index-1)).elementAt(subidx));
					// Matching by equals lets a sub-name that exists under both entries survive
					// the switch.
					if (KeyCatalog.getInstance().getSubNames((String)KeyCatalog.getInstance().getKeyNames().elementAt(index-1)).elementAt(subidx).equals(prevSub))
					{
						newSub = prevSub;
					}
				}
			}
			// Replacing the model discards the old selection, so it is set again right after.
			subCombo.setModel(new DefaultComboBoxModel((String[])subs.toArray(new String[0])));
			// A null newSub selects the blank item.
			subCombo.getModel().setSelectedItem(newSub);
		}
	}
	
	/**
	 * Sets currentStep to the step at the given list position and pre-fills that step's controls:
	 * stored values first, otherwise defaults from system properties, Messages or KeyCatalog. The
	 * caller must pass a valid index, and validation is left to isLocked.
	 */
	private void selectStep(int step)
	{
		if (stepIntro.equals(steps.elementAt(step)))
		{
			currentStep = stepIntro;
		}
		else if (stepPathSelect.equals(steps.elementAt(step)))
		{
			currentStep = stepPathSelect;
			// A non-empty stored path wins over any default.
			if (((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))) != null && !"".equals(((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)))))
			{
				pathField.setText((String)((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));
			}
			else
			{
				// The default is a localized folder name under the directory from the strings[38]
				// system property. On a platform that is neither two nor three the field keeps its
				// text, which can leave it empty and make isLocked report errPathEmpty.
				if (SystemUtils.isPlatformTwo())
				{
					pathField.setText(System.getProperty(strings[38])+File.separator+Messages.getString(strings[39], getLocale()));
				}
				else if (SystemUtils.isPlatformThree())
				{
					pathField.setText(System.getProperty(strings[38])+File.separator+Messages.getString(strings[33], getLocale()));
				}
			}
		}
		else if (stepDeviceSelect.equals(steps.elementAt(step)))
		{
			currentStep = stepDeviceSelect;
			// Platform two selects from the drive list; other platforms fill the text field.
			if (SystemUtils.isPlatformTwo())
			{
				if (((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))) != null && !"".equals(((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)))))
				{
					deviceCombo.getModel().setSelectedItem(((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));
				}
				else
				{
					// The catalog's default drive is selected only if it appears among the listed
					// roots, so a missing drive leaves the combo's selection unchanged.
					for (int idx=0; idx<((String[])getSettings().get(devicesKey)).length; idx++)
					{
						// KeyCatalog's default is compared with equals, so a null default would
						// throw here.
						if (KeyCatalog.getInstance().getString(strings[35]).equals(((String[])getSettings().get(devicesKey))[idx]))
						{
							deviceCombo.getModel().setSelectedItem(KeyCatalog.getInstance().getString(strings[35]));
						}
					}
				}
			}
			else
			{
				if (((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))) != null && !"".equals(((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)))))
				{
					devicePathField.setText((String)((HashMap)getSettings().get(valuesKey)).get(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));
				}
				else
				{
					devicePathField.setText(System.getProperty(strings[38])+File.separator+Messages.getString(strings[34], getLocale()));
				}
			}
		}
		else if (stepCategory.equals(steps.elementAt(step)))
		{
			currentStep = stepCategory;
			// A missing entry choice falls back to strings[37]. The default is written only into
			// the selection map, and history is not touched until Finish.
			if (((HashMap)getSettings().get(selectionKey)).get(strings[2]) == null)
			{
				((HashMap)getSettings().get(selectionKey)).put(strings[2], strings[37]);
			}
			// The +1 skips the blank first item. If indexOfGroup reports a miss as -1, the combo
			// lands on the blank item. Changing the index fires itemStateChanged, and the list
			// built below replaces its result.
			categoryCombo.setSelectedIndex(KeyCatalog.getInstance().indexOfGroup((String)((HashMap)getSettings().get(selectionKey)).get(strings[2]))+1);
			// Rebuilds the sub list for the selected entry name with a leading blank, as
			// itemStateChanged does.
			Vector subs = new Vector();
			subs.add(null);
			if (((HashMap)getSettings().get(selectionKey)).get(strings[2]) != null)
			{
				for (int subidx=0; subidx<KeyCatalog.getInstance().getSubNames((String)((HashMap)getSettings().get(selectionKey)).get(strings[2])).size(); subidx++)
				{
					subs.add(KeyCatalog.getInstance().getSubNames((String)((HashMap)getSettings().get(selectionKey)).get(strings[2])).elementAt(subidx));
				}
			}
			subCombo.setModel(new DefaultComboBoxModel((String[])subs.toArray(new String[0])));
			// A missing sub-entry falls back to strings[36], which is selected even if it is not
			// in the list just built.
			if (((HashMap)getSettings().get(selectionKey)).get(strings[1]) == null)
			{
				((HashMap)getSettings().get(selectionKey)).put(strings[1], strings[36]);
			}
			// The conditional only repeats the null check, since the default above means the value
			// is usually non-null here.
			subCombo.getModel().setSelectedItem(((HashMap)getSettings().get(selectionKey)).get(strings[1]) != null ? (String)((HashMap)getSettings().get(selectionKey)).get(strings[1]) : null);
		}
		else if (stepKeyGen.equals(steps.elementAt(step)))
		{
			currentStep = stepKeyGen;
		}
		else if (stepDone.equals(steps.elementAt(step)))
		{
			currentStep = stepDone;
		}
	}
	
	/**
	 * Validates the current step and copies its controls into the settings maps. It returns true
	 * when the user may leave the step. On failure it sets errorKey so the next refreshTexts shows
	 * the matching note. The intro step always passes.
	 */
	@Override
	public boolean isLocked()
	{
		// Clearing first means a step that now passes hides its earlier warning.
		errorKey = null;
		// The intro step has nothing to validate.
		if (!isFlagEnabled(stepIntro))
		{
			// The field value is stored before it is checked, so even an empty path is recorded in
			// the values map.
			if (isFlagEnabled(stepPathSelect))
			{
				((HashMap)getSettings().get(valuesKey)).put(Config.resolveKey(strings[4], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), pathField.getText());
				if (pathField.getText() == null || "".equals(pathField.getText()))
				{
					errorKey = errPathEmpty;
					return false;
				}
			}
			else if (isFlagEnabled(stepDeviceSelect))
			{
				// Platform two stores the combo's selected item, and other platforms store the
				// text field, both under the same resolved strings[3] key.
				if (SystemUtils.isPlatformTwo())
				{
					((HashMap)getSettings().get(valuesKey)).put(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), deviceCombo.getModel().getSelectedItem());
					// A null selection, or one equal to an empty string, blocks the step.
					if (deviceCombo.getModel().getSelectedItem() == null || "".equals(deviceCombo.getModel().getSelectedItem()))
					{
						errorKey = errDeviceEmpty;
						return false;
					}
				}
				else
				{
					((HashMap)getSettings().get(valuesKey)).put(Config.resolveKey(strings[3], (HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), devicePathField.getText());
					if (devicePathField.getText() == null || "".equals(devicePathField.getText()))
					{
						errorKey = errDeviceEmpty;
						return false;
					}
				}
			}
			else if (isFlagEnabled(stepCategory))
			{
				((HashMap)getSettings().get(selectionKey)).put(strings[2], categoryCombo.getSelectedIndex() > 0 ? KeyCatalog.getInstance().getKeyNames().elementAt(categoryCombo.getSelectedIndex()-1) : null);
				// Looking up sub-names for a null or unknown entry can throw, so any failure here
				// just clears the sub choice, which the check below then reports as errSubEmpty.
				try
				{
					((HashMap)getSettings().get(selectionKey)).put(strings[1], subCombo.getSelectedIndex() > 0 ? (String)KeyCatalog.getInstance().getSubNames((String)((HashMap)getSettings().get(selectionKey)).get(strings[2])).elementAt(subCombo.getSelectedIndex()-1) : null);
				}
				catch (Exception ex)
				{
					((HashMap)getSettings().get(selectionKey)).put(strings[1], null);
				}
				// The entry is checked before the sub-entry, so with both missing only
				// errCategoryEmpty is reported.
				if (((HashMap)getSettings().get(selectionKey)).get(strings[2]) == null || "".equals(((HashMap)getSettings().get(selectionKey)).get(strings[2])))
				{
					errorKey = errCategoryEmpty;
					return false;
				}
				// The sub-entry check runs only after a valid entry has been chosen.
				if (((HashMap)getSettings().get(selectionKey)).get(strings[1]) == null || "".equals(((HashMap)getSettings().get(selectionKey)).get(strings[1])))
				{
					errorKey = errSubEmpty;
					return false;
				}
			}
			else if (isFlagEnabled(stepKeyGen) || isFlagEnabled(stepDone))
			{
				// a new key needs the entropy of a full progress bar
				if (isFlagEnabled(stepKeyGen) && progressBar.getValue() < progressBar.getMaximum()
						&& ((HashMap)MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[0]) == null)
					return false;
			}
		}
		// Reached for the intro and done steps and for any step whose checks passed.
		return true;
	}
	
	/**
	 * Reloads every label, icon, color and button text from Messages and AppSettings on each call,
	 * so a locale or theme change appears on the next navigation. It then shows the card for
	 * currentStep, sets the buttons' state and shows or hides the warning note chosen by errorKey.
	 */
	@Override
	public void refreshTexts()
	{
		// With alternateFlow set, only the intro step is handled, and it shows the done card with
		// Finish. Any other step then keeps whatever card is already showing.
		boolean alternateFlow = MainWindow.alternateFlow;
		// Message lookups use this dialog's getLocale, which returns the parent's locale.
		setTitle(Messages.getString(strings[59], getLocale()));
		setIconImage(AppSettings.getInstance().getImage(strings[63]));
		rightBgLabel.setIcon(AppSettings.getInstance().getIcon(strings[73]));
		headerIcon.setIcon(AppSettings.getInstance().getIcon(strings[55]));
		headerText.setText(Messages.getString(strings[52], getLocale()));
		headerText.setFont(headerText.getFont().deriveFont(Font.BOLD));
		introIcon.setIcon(AppSettings.getInstance().getIcon(strings[47]));
		pathLabel1.setText(Messages.getString(strings[65], getLocale()));
		pathLabel1.setFont(pathLabel1.getFont().deriveFont(Font.BOLD));
		pathLabel2.setText(Messages.getString(strings[78], getLocale()));
		pathLabel2b.setText(Messages.getString(strings[71], getLocale()));
		pathLabel2b.setFont(pathLabel2b.getFont().deriveFont(Font.BOLD));
		pathLabel1b.setText(Messages.getString(strings[61], getLocale()));
		pathHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[54]));
		pathLabel3.setText(Messages.getString(strings[56], getLocale()));
		deviceLabel1.setText(Messages.getString(strings[57], getLocale()));
		deviceLabel1.setFont(deviceLabel1.getFont().deriveFont(Font.BOLD));
		deviceLabel2.setText(Messages.getString(strings[64], getLocale()));
		deviceHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[68]));
		deviceLabel3.setText(Messages.getString(strings[62], getLocale()));
		categoryLabel1.setText(Messages.getString(strings[67], getLocale()));
		categoryLabel1.setFont(categoryLabel1.getFont().deriveFont(Font.BOLD));
		categoryLabel2.setText(Messages.getString(strings[77], getLocale()));
		categoryIcon.setIcon(AppSettings.getInstance().getIcon(strings[75]));
		subLabel.setText(Messages.getString(strings[46], getLocale()));
		keyLabel1.setText(Messages.getString(strings[70], getLocale()));
		keyLabel1.setFont(keyLabel1.getFont().deriveFont(Font.BOLD));
		keyLabel2.setText(Messages.getString(strings[58], getLocale()));
		keyIcon.setIcon(AppSettings.getInstance().getIcon(strings[49]));
		keyLabel3.setText(Messages.getString(strings[50], getLocale()));
		finishIcon.setIcon(AppSettings.getInstance().getIcon(strings[79]));
		finishLabel1.setText(Messages.getString(strings[51], getLocale()));
		finishLabel1.setFont(finishLabel1.getFont().deriveFont(Font.BOLD));
		finishLabel2.setText(Messages.getString(strings[53], getLocale()));
		// The three note backgrounds come from one AppSettings color. The key card's note keeps
		// the color set in initComponents.
		pathNoteInner.setBackground(AppSettings.getInstance().getColor(strings[60]));
		deviceNoteInner.setBackground(AppSettings.getInstance().getColor(strings[60]));
		categoryNoteInner.setBackground(AppSettings.getInstance().getColor(strings[60]));
		backButton.setText(Messages.getString(strings[66], getLocale()));
		nextButton.setText(Messages.getString(strings[45], getLocale()));
		finishButton.setText(Messages.getString(strings[44], getLocale()));
		// The branches test currentStep in list order, and exactly one step matches because
		// currentStep always holds one step key.
		if (!alternateFlow)
		{
			// The intro step disables Back and offers only Next.
			if (isFlagEnabled(stepIntro))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[16]);
				// Back is disabled rather than hidden.
				backButton.setEnabled(false);
				nextButton.setVisible(true);
				finishButton.setVisible(false);
			}
			else if (isFlagEnabled(stepPathSelect))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[12]);
				backButton.setEnabled(true);
				nextButton.setVisible(true);
				finishButton.setVisible(false);
				// The note is shown only when the last isLocked call failed on this step. Its text
				// uses the main window's locale.
				if (hasSetting(errPathEmpty))
				{
					pathNotePanel.setVisible(true);
					pathNoteIcon.setIcon(AppSettings.getInstance().getIcon(strings[76]));
					pathNoteText.setText(Messages.getString(strings[72], MainWindow.getInstance().getLocale()));
				}
				else
				{
					pathNotePanel.setVisible(false);
				}
			}
			else if (isFlagEnabled(stepDeviceSelect))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[28]);
				backButton.setEnabled(true);
				nextButton.setVisible(true);
				finishButton.setVisible(false);
				if (hasSetting(errDeviceEmpty))
				{
					deviceNotePanel.setVisible(true);
					deviceNoteIcon.setIcon(AppSettings.getInstance().getIcon(strings[76]));
					deviceNoteText.setText(Messages.getString(strings[74], MainWindow.getInstance().getLocale()));
				}
				else
				{
					deviceNotePanel.setVisible(false);
				}
			}
			else if (isFlagEnabled(stepCategory))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[22]);
				backButton.setEnabled(true);
				nextButton.setVisible(true);
				finishButton.setVisible(false);
				// An entry error takes precedence over a sub-entry error, matching the order of
				// checks in isLocked.
				if (hasSetting(errCategoryEmpty))
				{
					categoryNotePanel.setVisible(true);
					categoryNoteIcon.setIcon(AppSettings.getInstance().getIcon(strings[76]));
					categoryNoteText.setText(Messages.getString(strings[48], MainWindow.getInstance().getLocale()));
				}
				else if (hasSetting(errSubEmpty))
				{
					categoryNotePanel.setVisible(true);
					categoryNoteIcon.setIcon(AppSettings.getInstance().getIcon(strings[76]));
					categoryNoteText.setText(Messages.getString(strings[69], MainWindow.getInstance().getLocale()));
				}
				else
				{
					categoryNotePanel.setVisible(false);
				}
			}
			else if (isFlagEnabled(stepKeyGen))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[17]);
				backButton.setEnabled(true);
				nextButton.setVisible(true);
				finishButton.setVisible(false);
				// The key step's note is always hidden. A bar that is not full blocks Next without
				// any message.
				randomNotePanel.setVisible(false);
			}
			else if (isFlagEnabled(stepDone))
			{
				((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[31]);
				// The done step swaps Next for Finish.
				backButton.setEnabled(true);
				nextButton.setVisible(false);
				finishButton.setVisible(true);
			}
		}
		else if (isFlagEnabled(stepIntro))
		{
			((CardLayout)cardPanel.getLayout()).show(cardPanel, strings[31]);
			// Under alternateFlow the intro step offers Finish at once.
			backButton.setEnabled(true);
			nextButton.setVisible(false);
			finishButton.setVisible(true);
		}
		// Repaint picks up the icon, text and visibility changes made above.
		repaint();
	}
	
	/**
	 * Shows the modal dialog and blocks until a button or the close box disposes it. It then
	 * rethrows any DranevikException stored during Finish. Otherwise it returns TRUE when the user
	 * cancelled and null after a normal finish, because the flag is never set to FALSE.
	 */
	@Override
	public Boolean loadSettings() throws DranevikException
	{
		// show() is the older Window form of setVisible(true). Because the dialog is modal it
		// returns only after dispose().
		show();
		// An exception stored during Finish takes precedence over the cancelled flag.
		if (getSettings().get(exceptionKey) != null)
			throw (DranevikException)getSettings().get(exceptionKey);
		return (Boolean)getSettings().get(cancelledKey);
	}
	
	/**
	 * Returns the live shared map itself, so callers see, and can change, the state the handlers
	 * use.
	 */
	@Override
	public HashMap getSettings()
	{
		return settings;
	}
	
	/**
	 * Tells whether the given step key is the current step. Passing null throws because equals is
	 * called on the argument.
	 */
	@Override
	public boolean isFlagEnabled(String key)
	{
		return key.equals(currentStep);
	}
	
	/**
	 * Tells whether the given error marker is the one isLocked last set. A null errorKey matches
	 * no key.
	 */
	@Override
	public boolean hasSetting(String key)
	{
		return key.equals(errorKey);
	}
	
	/**
	 * Follows the owner's locale so this dialog's messages match the parent window.
	 */
	@Override
	public Locale getLocale()
	{
		return getParent().getLocale();
	}
}
