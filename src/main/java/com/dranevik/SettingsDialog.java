/*
 * Runs a modal settings dialog: a navigation list on the left picks a section, and the matching
 * card on the right shows its controls. The constructor copies property values from Config, plus
 * some entries from the main window's history map, into a working map. showSection fills a card's
 * controls from that map, and isLocked writes them back and validates them whenever the user
 * leaves the section or presses OK. OK then writes every working value to Config, saves it,
 * updates the proxy system properties, and may create keys from bytes collected by mouse movement.
 * All shared state sits in the map returned by getSettings under per-class random keys, and
 * loadSettings shows the dialog and reports its outcome.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * The dialog registers itself as the listener for its own widgets, so actionPerformed,
 * itemStateChanged, valueChanged and mouseMoved each tell their events apart by comparing the
 * event source with the widget fields.
 */
public class SettingsDialog extends JDialog implements SettingsSource, ActionListener, MouseListener, MouseMotionListener,
		ItemListener, ListSelectionListener {
	/**
	 * Holds the error token from the last failed isLocked, or null when validation passed.
	 * isLocked clears it on entry, and refreshTexts reads it through hasSetting to choose the
	 * status message.
	 */
	private String currentError;
	/**
	 * Holds one of the five section tokens below once showSection has run. isLocked reads it
	 * through isFlagEnabled to choose which controls to store, and refreshTexts reads it to choose
	 * which card to show.
	 */
	private String currentSection;

	/**
	 * Backs getSettings. It holds two nested maps and the transient state described by the key
	 * fields below; it is a raw HashMap, so every read needs a cast.
	 */
	private HashMap values;
	/**
	 * Lists the card names in navigation-list order, so row i of navList selects sectionIds[i] in
	 * showSection. It has four entries without history and five with history; the fifth,
	 * strings[28], is the key-file card.
	 */
	String[] sectionIds;

	/**
	 * Each section token is a fresh random 32-character string made in the static block. The code
	 * only compares tokens with equals, so their text is irrelevant and differs on every class
	 * load.
	 */
	private static final String sectionGeneral;

	/**
	 * Token for the key-file card; showSection sets it when sectionIds[ix] equals strings[28].
	 */
	private static final String sectionKeyFile;

	private static final String sectionNetwork;

	private static final String sectionTools;

	private static final String sectionSecurity;

	/**
	 * Map key for a Boolean flag that marks the drive list in keyFileCombo as loaded, so
	 * showSection fills that combo only once per dialog.
	 */
	private static final String optionsLoadedKey;

	/**
	 * Map key for the DranevikException recorded by a failing handler. loadSettings throws it
	 * after the dialog closes; a later failure replaces an earlier one.
	 */
	private static final String exceptionKey;

	/**
	 * Map key for the nested map of group and item choices under strings[15] and strings[17].
	 * These choices come from the history map and go back to it and to KeyStoreManager on OK.
	 */
	private static final String selectionsKey;

	/**
	 * Map key for the nested map from property name to string value. On OK every entry of this map
	 * is passed to Config.setProperty.
	 */
	private static final String settingsKey;

	/**
	 * Map key for the byte array that mouseMoved grows one byte at a time. If it is non-null when
	 * OK is pressed, key generation is attempted.
	 */
	private static final String keyBytesKey;

	/**
	 * Map key for the SecureRandom that mouseMoved creates on first use and then reuses.
	 */
	private static final String randomKey;

	/**
	 * Map key for Boolean.TRUE, set only by the Cancel button. Without it loadSettings returns
	 * null.
	 */
	private static final String cancelledKey;

	/**
	 * Error tokens, like the section tokens, are random strings. isLocked stores one in
	 * currentError, and refreshTexts maps it to a localized message through hasSetting.
	 */
	private static final String errorMissingHost;

	private static final String errorMissingPort;

	private static final String errorMissingPassword;

	private static final String errorMissingConfirm;

	private static final String errorMissingKeyPath;

	private static final String errorMissingTargetPath;

	private static final String errorMissingKeyName;

	private static final String errorMissingKeyPassword;

	/**
	 * Logger used by the OK handler when key generation or the credential update fails.
	 */
	static Logger log = Logger.getLogger(SettingsDialog.class);

	private JButton exportButton;

	private JButton browseSourceButton;

	private JButton browseTargetButton;

	private JButton cancelButton;

	private JButton importButton;

	private JButton okButton;

	private JCheckBox autoStartCheck;

	private JCheckBox passwordEnabledCheck;

	private JCheckBox lockCheck;

	private JCheckBox clearClipboardCheck;

	private JCheckBox hideCheck;

	private JCheckBox minimizeCheck;

	private JCheckBox proxyEnabledCheck;

	/**
	 * Lists the sub-names of the group chosen in groupCombo, after a leading null entry.
	 * itemStateChanged and showSection rebuild it.
	 */
	private JComboBox itemCombo;

	/**
	 * Entry 0 is null, meaning no group; entry i > 0 stands for KeyCatalog key name i - 1.
	 */
	private JComboBox groupCombo;

	/**
	 * Shares grid cell (1,2) with targetPathField. The constructor shows only one of the two,
	 * depending on SystemUtils.isPlatformTwo().
	 */
	private JComboBox keyFileCombo;

	private JPanel mainPanel;

	private JPanel buttonPanel;

	private JPanel keyPanel;

	private JPanel importExportPanel;

	private JPanel securityPanel;

	private JPanel southPanel;

	private JPanel generalContent;

	private JPanel networkContent;

	private JPanel networkWrapper;

	private JPanel generalGrid;

	private JPanel navPanel;

	private JLabel toolsHeaderLabel;

	private JLabel toolsDescriptionLabel;

	private JLabel itemLabel;

	private JLabel groupLabel;

	private JLabel emptyHintLabel;

	private JLabel emptyHintIcon;

	private JLabel keyHeaderLabel;

	private JLabel proxyHostLabel;

	private JLabel securityHintLabel;

	private JLabel securityHeaderLabel;

	private JLabel generalHeaderLabel;

	private JLabel securityDescriptionLabel;

	private JLabel securityTitleLabel;

	private JLabel confirmLabel;

	private JLabel keyFileLabel;

	private JLabel proxyPortLabel;

	private JLabel networkHeaderLabel;

	private JLabel importExportHeaderLabel;

	private JLabel importExportDescriptionLabel;

	private JLabel keyStatusText;

	private JLabel keyStatusIconLabel;

	private JLabel randomLabel;

	private JLabel generalDescriptionLabel;

	private JLabel generalTitleLabel;

	private JLabel keyTitleLabel;

	private JLabel passwordLabel;

	private JLabel targetLabel;

	private JList navList;

	private JPanel securityContentWrapper;

	private JPanel networkTitledPanel;

	private JPanel passwordStatusPanel;

	private JPanel passwordStatusInner;

	private JPanel generalTitledPanel;

	private JPanel toolsHeaderPanel;

	private JPanel keyHeaderPanel;

	private JPanel securityHeaderPanel;

	private JPanel generalHeaderPanel;

	private JPanel securityTitlePanel;

	private JPanel networkHeaderPanel;

	private JPanel importExportHeaderPanel;

	private JPanel generalHeaderWrapper;

	private JPanel generalTitlePanel;

	private JPanel keyTitlePanel;

	/**
	 * Uses a CardLayout; each card is added under the same strings entry that sectionIds holds, so
	 * refreshTexts can show a card by that name.
	 */
	private JPanel cardLayoutPanel;

	private JPanel importExportTitled;

	private JPanel keyTitledPanel;

	private JPanel randomStatusPanel;

	private JPanel randomStatusInner;

	/**
	 * A 128 by 128 panel whose mouse movements feed mouseMoved.
	 */
	private JPanel randomArea;

	/**
	 * Second, masked password entry. isLocked stores its text under strings[9] and only checks
	 * that it is non-empty.
	 */
	private JPasswordField passwordField;

	/**
	 * Its value always equals the number of bytes collected so far. Its maximum comes from
	 * KeyCatalog in the constructor.
	 */
	private JProgressBar randomProgress;

	/**
	 * The six radio buttons form two ButtonGroups of three, built in the constructor.
	 */
	private JRadioButton radioFirst;

	private JRadioButton radioThird;

	private JRadioButton radioFifth;

	private JRadioButton radioSecond;

	private JRadioButton radioOne;

	private JRadioButton radioFourth;

	private JTextField proxyHostField;

	/**
	 * Not editable; only the source browse button changes its text.
	 */
	private JTextField sourcePathField;

	private JTextField proxyPortField;

	private JTextField passwordTextField;

	private JTextField targetPathField;

	/**
	 * The decoded text table. Labels, property names, layout constraints, card names and message
	 * keys all index into it, and the highest index used is 149.
	 */
	private static final String[] strings;

	static {
		// Each literal passes through decode at the same index, so entry i of strings is the
		// decoded form of entry i here.
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		// Sized 150 to match the fifteen rows of ten literals. A longer literal array would
		// overflow this one in the loop below.
		String[] decoded = new String[150];

		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}

		// Assigned before the tokens below, although the tokens do not depend on it.
		strings = decoded;
		// SystemUtils.randomString(32) runs once per token, so the twenty tokens are only compared
		// with equals and never written to Config.
		sectionGeneral = SystemUtils.randomString(32);
		sectionKeyFile = SystemUtils.randomString(32);
		sectionNetwork = SystemUtils.randomString(32);
		sectionTools = SystemUtils.randomString(32);
		sectionSecurity = SystemUtils.randomString(32);
		optionsLoadedKey = SystemUtils.randomString(32);
		exceptionKey = SystemUtils.randomString(32);
		selectionsKey = SystemUtils.randomString(32);
		settingsKey = SystemUtils.randomString(32);
		keyBytesKey = SystemUtils.randomString(32);
		randomKey = SystemUtils.randomString(32);
		cancelledKey = SystemUtils.randomString(32);
		errorMissingHost = SystemUtils.randomString(32);
		errorMissingPort = SystemUtils.randomString(32);
		errorMissingPassword = SystemUtils.randomString(32);
		errorMissingConfirm = SystemUtils.randomString(32);
		errorMissingKeyPath = SystemUtils.randomString(32);
		errorMissingTargetPath = SystemUtils.randomString(32);
		errorMissingKeyName = SystemUtils.randomString(32);
		errorMissingKeyPassword = SystemUtils.randomString(32);
	}

	/**
	 * Undoes the XOR masking of the string table; each character is masked
	 * with a five-value key selected by its position.
	 */
	private static String decode(String value) {
		// toCharArray returns a copy, so the caller's string is left unchanged while the copy is
		// rewritten in place.
		char[] chars = value.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// The mask cycles with period five over character positions. For example, positions 0,
			// 5 and 10 use the case 0 value, and position 7 (7 % 5 = 2) uses the case 2 value.
			switch (index % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 92;
				break;
			default:
				mask = 81;
				break;
			}

			// XOR with the same mask twice gives back the original char, and each result stays
			// within the 16-bit char range.
			chars[index] = (char) (chars[index] ^ mask);
		}

		// intern returns the pooled String with the same text.
		return new String(chars).intern();
	}

	/**
	 * Passing true makes the dialog modal, so the show() in loadSettings blocks until dispose runs
	 * from OK, Cancel or closeWindow.
	 */
	public SettingsDialog(Frame parent) {
		super(parent, true);

		currentError = null;
		currentSection = null;
		values = new HashMap();
		// The two nested maps must exist before showSection(0) and any listener runs, because
		// every later access casts and dereferences them without a null check.
		getSettings().put(selectionsKey, new HashMap());
		getSettings().put(settingsKey, new HashMap());
		// The widgets are built before any listener is attached, so the layout work raises no
		// events.
		initComponents();

		// Without history the key-file card is left out of the navigation entirely. Its panel
		// still exists but no row selects it.
		if (MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY) == null) {
			sectionIds = new String[] { strings[23], strings[26], strings[24], strings[27] };
			// showSection(0) overwrites this below. In both branches sectionIds[0] is strings[23],
			// so currentSection becomes sectionGeneral.
			currentSection = strings[23];
		} else {
			sectionIds = new String[] { strings[23], strings[26], strings[28], strings[24], strings[27] };
			currentSection = sectionGeneral;
		}

		// Replaces the placeholder model set in initComponents once sectionIds is ready.
		navList.setModel(new SectionListModel(this));
		// The selection listener is attached only further down, so this selection does not reach
		// valueChanged; showSection(0) is called explicitly later instead.
		navList.setSelectedIndex(0);

		if (MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY) != null) {
			// When history already holds strings[22], which the OK handler writes after a
			// successful key creation, the label, area and progress bar for collecting bytes are
			// removed. mouseMoved checks the same entry and stops collecting.
			if (((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[22]) != null) {
				keyPanel.remove(randomLabel);
				keyPanel.remove(randomArea);
				keyPanel.remove(randomProgress);
			}
		}

		// Only one of radioOne, radioSecond and radioFourth can be selected at a time.
		ButtonGroup lod = new ButtonGroup();
		lod.add(radioOne);
		lod.add(radioSecond);
		lod.add(radioFourth);

		// A second, independent group for radioThird, radioFirst and radioFifth.
		ButtonGroup security = new ButtonGroup();
		security.add(radioThird);
		security.add(radioFirst);
		security.add(radioFifth);

		// Only motion events are requested; the dialog is never registered as a MouseListener
		// here, so those five handlers receive nothing from randomArea.
		randomArea.addMouseMotionListener(this);
		navList.addListSelectionListener(this);
		proxyEnabledCheck.addActionListener(this);
		passwordEnabledCheck.addActionListener(this);
		browseSourceButton.addActionListener(this);
		browseTargetButton.addActionListener(this);
		groupCombo.addItemListener(this);
		exportButton.addActionListener(this);
		importButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// The renderer receives the dialog twice, in two parameter roles.
		navList.setCellRenderer(new SectionCellRenderer(this, this));

		((HashMap) getSettings().get(settingsKey)).put(strings[1], Config.getInstance().getProperty(strings[1]));
		((HashMap) getSettings().get(settingsKey)).put(strings[19], Config.getInstance().getProperty(strings[19]));
		((HashMap) getSettings().get(settingsKey)).put(strings[11], Config.getInstance().getProperty(strings[11]));
		((HashMap) getSettings().get(settingsKey)).put(strings[6], Config.getInstance().getProperty(strings[6]));
		((HashMap) getSettings().get(settingsKey)).put(strings[12], Config.getInstance().getProperty(strings[12]));

		((HashMap) getSettings().get(settingsKey)).put(strings[3], Config.getInstance().getProperty(strings[3]));
		((HashMap) getSettings().get(settingsKey)).put(strings[8], Config.getInstance().getProperty(strings[8]));
		((HashMap) getSettings().get(settingsKey)).put(strings[7], Config.getInstance().getProperty(strings[7]));
		((HashMap) getSettings().get(settingsKey)).put(strings[2], Config.getInstance().getProperty(strings[2]));
		((HashMap) getSettings().get(settingsKey)).put(strings[0], Config.getInstance().getProperty(strings[0]));
		((HashMap) getSettings().get(settingsKey)).put(strings[9], Config.getInstance().getProperty(strings[9]));

		// The key-file property names come from Config.resolveKey applied to a base name and the
		// history map. showSection and isLocked repeat exactly this call so that all three address
		// the same entry. The group and item choices are copied from history into the selections
		// map.
		if (MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY) != null) {
			((HashMap) getSettings().get(settingsKey)).put(Config.resolveKey(strings[18],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)),
					Config.getInstance().readValue(strings[18], (HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)));
			((HashMap) getSettings().get(settingsKey)).put(Config.resolveKey(strings[10],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)),
					Config.getInstance().readValue(strings[10], (HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)));
			((HashMap) getSettings().get(selectionsKey)).put(strings[15],
					((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[15]));
			((HashMap) getSettings().get(selectionsKey)).put(strings[17],
					((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[17]));
		}

		((HashMap) getSettings().get(settingsKey)).put(strings[5], Config.getInstance().getProperty(strings[5]));
		((HashMap) getSettings().get(settingsKey)).put(strings[13], Config.getInstance().getProperty(strings[13]));
		((HashMap) getSettings().get(settingsKey)).put(strings[4], Config.getInstance().getProperty(strings[4]));
		((HashMap) getSettings().get(settingsKey)).put(strings[14], Config.getInstance().getProperty(strings[14]));
		((HashMap) getSettings().get(settingsKey)).put(strings[20], Config.getInstance().getProperty(strings[20]));
		((HashMap) getSettings().get(settingsKey)).put(strings[16], Config.getInstance().getProperty(strings[16]));

		// The drive combo and the path field with its browse button share one cell, so exactly one
		// pair is visible, depending on the platform check.
		if (SystemUtils.isPlatformTwo()) {
			targetPathField.setVisible(false);
			browseTargetButton.setVisible(false);
			keyFileCombo.setVisible(true);
		} else {
			targetPathField.setVisible(true);
			browseTargetButton.setVisible(true);
			keyFileCombo.setVisible(false);
		}

		// The leading null is the no-group entry. Localized names follow in KeyCatalog order; with
		// three key names the combo has four entries, and index 2 stands for key name 1.
		Vector items = new Vector();
		items.add(null);

		for (int ix = 0; ix < KeyCatalog.getInstance().getKeyNames().size(); ix++) {
			// The message key is strings[21] followed by the catalog key name.
			items.add(Messages.getString(strings[21] + KeyCatalog.getInstance().getKeyNames().elementAt(ix), getLocale()));
		}

		groupCombo.setModel(new DefaultComboBoxModel(items.toArray(new String[0])));

		// Loads the first section's controls and sets currentSection, which refreshTexts needs in
		// order to pick a card.
		showSection(0);
		// Sets how many bytes mouseMoved collects before it stops.
		randomProgress.setMaximum(KeyCatalog.getInstance().getInt(strings[31]));
		// Ensures no status message appears when the dialog first opens.
		currentError = null;
		refreshTexts();

		// Replaces the size computed by pack() in initComponents with fixed values from
		// AppSettings.
		setSize(AppSettings.getInstance().getInt(strings[29]), AppSettings.getInstance().getInt(strings[30]));
		setResizable(AppSettings.getInstance().getBoolean(strings[25]));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// Centers the dialog, clamped at 0. For example, a 1920-wide screen and a 600-wide dialog
		// give x = (1920 - 600) / 2 = 660; a dialog wider than the screen goes to x = 0.
		this.setLocation(Math.max(0, (screenSize.width - dialogSize.width) / 2), Math.max(0, (screenSize.height - dialogSize.height) / 2));
	}

	/**
	 * Builds the whole widget tree: the navigation list with weight 0.3 on the left, and the card
	 * panel with weight 0.7 holding five cards on the right. Texts set here are placeholders that
	 * refreshTexts replaces with localized messages.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		navPanel = new JPanel();
		navList = new JList();
		cardLayoutPanel = new JPanel();
		generalTitledPanel = new JPanel();
		generalContent = new JPanel();
		generalGrid = new JPanel();
		generalTitlePanel = new JPanel();
		generalTitleLabel = new JLabel();
		autoStartCheck = new JCheckBox();
		generalHeaderWrapper = new JPanel();
		generalDescriptionLabel = new JLabel();
		minimizeCheck = new JCheckBox();
		hideCheck = new JCheckBox();
		generalHeaderPanel = new JPanel();
		generalHeaderLabel = new JLabel();
		lockCheck = new JCheckBox();
		clearClipboardCheck = new JCheckBox();
		networkTitledPanel = new JPanel();
		networkWrapper = new JPanel();
		networkContent = new JPanel();
		networkHeaderPanel = new JPanel();
		networkHeaderLabel = new JLabel();
		proxyEnabledCheck = new JCheckBox();
		proxyHostLabel = new JLabel();
		proxyHostField = new JTextField();
		proxyPortLabel = new JLabel();
		proxyPortField = new JTextField();
		passwordEnabledCheck = new JCheckBox();
		passwordLabel = new JLabel();
		passwordTextField = new JTextField();
		confirmLabel = new JLabel();
		passwordField = new JPasswordField();
		passwordStatusPanel = new JPanel();
		passwordStatusInner = new JPanel();
		emptyHintIcon = new JLabel();
		emptyHintLabel = new JLabel();
		keyTitledPanel = new JPanel();
		keyPanel = new JPanel();
		keyTitlePanel = new JPanel();
		keyTitleLabel = new JLabel();
		keyFileLabel = new JLabel();
		sourcePathField = new JTextField();
		browseSourceButton = new JButton();
		targetLabel = new JLabel();
		targetPathField = new JTextField();
		keyFileCombo = new JComboBox();
		browseTargetButton = new JButton();
		keyHeaderPanel = new JPanel();
		keyHeaderLabel = new JLabel();
		groupLabel = new JLabel();
		groupCombo = new JComboBox();
		itemLabel = new JLabel();
		itemCombo = new JComboBox();
		randomArea = new JPanel();
		randomLabel = new JLabel();
		randomProgress = new JProgressBar();
		randomStatusPanel = new JPanel();
		randomStatusInner = new JPanel();
		keyStatusIconLabel = new JLabel();
		keyStatusText = new JLabel();
		importExportTitled = new JPanel();
		importExportPanel = new JPanel();
		toolsHeaderPanel = new JPanel();
		toolsHeaderLabel = new JLabel();
		toolsDescriptionLabel = new JLabel();
		exportButton = new JButton();
		importExportHeaderPanel = new JPanel();
		importExportHeaderLabel = new JLabel();
		importExportDescriptionLabel = new JLabel();
		importButton = new JButton();
		securityContentWrapper = new JPanel();
		securityPanel = new JPanel();
		securityTitlePanel = new JPanel();
		securityTitleLabel = new JLabel();
		securityDescriptionLabel = new JLabel();
		radioOne = new JRadioButton();
		radioSecond = new JRadioButton();
		radioFourth = new JRadioButton();
		securityHeaderPanel = new JPanel();
		securityHeaderLabel = new JLabel();
		securityHintLabel = new JLabel();
		radioThird = new JRadioButton();
		radioFirst = new JRadioButton();
		radioFifth = new JRadioButton();
		southPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		setTitle("");
		setResizable(false);
		addWindowListener(new SettingsWindowListener(this));
		mainPanel.setLayout(new GridBagLayout());
		navPanel.setLayout(new BorderLayout());

		navPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		// Width is capped at 200; the height limit is Integer.MAX_VALUE, so the list can stretch
		// vertically without bound.
		navPanel.setMaximumSize(new Dimension(200, 2147483647));
		navPanel.setMinimumSize(new Dimension(200, 62));
		navPanel.setPreferredSize(new Dimension(150, 62));
		navList.setBorder(new EtchedBorder());
		// A placeholder model for the build phase; the constructor replaces it once sectionIds is
		// known.
		navList.setModel(new SectionPlaceholderModel(this));
		navList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// strings[40] is used as a BorderLayout constraint here and for other centered children.
		// BorderLayout throws IllegalArgumentException for an unknown constraint name, so the
		// table entry must be one of its names.
		navPanel.add(navList, strings[40]);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.3;
		mainPanel.add(navPanel, gridBagConstraints1);
		cardLayoutPanel.setLayout(new CardLayout());

		generalTitledPanel.setLayout(new BorderLayout());
		generalTitledPanel.setBorder(new TitledBorder(strings[23]));
		generalContent.setLayout(new BorderLayout());

		generalContent.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		generalGrid.setLayout(new GridBagLayout());
		generalTitlePanel.setLayout(new BorderLayout());

		// Header strips use a gray background with white text. refreshTexts later replaces the
		// background with the AppSettings colour strings[98].
		generalTitlePanel.setBackground(new Color(153, 153, 153));
		generalTitlePanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		generalTitlePanel.setForeground(new Color(255, 255, 255));
		// -1 is DebugGraphics.NONE_OPTION, which turns off Swing debug painting for the strip.
		generalTitlePanel.setDebugGraphicsOptions(-1);
		generalTitleLabel.setForeground(new Color(255, 255, 255));
		generalTitleLabel.setText(strings[61]);

		generalTitlePanel.add(generalTitleLabel, strings[39]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints1.weightx = 1.0;
		// Every general row spans two columns with horizontal weight 1.0, so the strips fill the
		// card width.
		generalGrid.add(generalTitlePanel, gridBagConstraints1);
		autoStartCheck.setText(strings[65]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		generalGrid.add(autoStartCheck, gridBagConstraints1);
		generalHeaderWrapper.setLayout(new BorderLayout());

		generalHeaderWrapper.setBackground(new Color(153, 153, 153));
		generalHeaderWrapper.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		generalHeaderWrapper.setForeground(new Color(255, 255, 255));
		generalHeaderWrapper.setDebugGraphicsOptions(-1);
		generalDescriptionLabel.setForeground(new Color(255, 255, 255));
		generalDescriptionLabel.setText(strings[47]);

		generalHeaderWrapper.add(generalDescriptionLabel, strings[39]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints1.weightx = 1.0;
		generalGrid.add(generalHeaderWrapper, gridBagConstraints1);
		minimizeCheck.setLabel(strings[48]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		generalGrid.add(minimizeCheck, gridBagConstraints1);
		hideCheck.setLabel(strings[62]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		generalGrid.add(hideCheck, gridBagConstraints1);
		generalHeaderPanel.setLayout(new BorderLayout());

		generalHeaderPanel.setBackground(new Color(153, 153, 153));
		generalHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		generalHeaderPanel.setForeground(new Color(255, 255, 255));
		generalHeaderPanel.setDebugGraphicsOptions(-1);
		generalHeaderLabel.setForeground(new Color(255, 255, 255));
		generalHeaderLabel.setText(strings[77]);

		generalHeaderPanel.add(generalHeaderLabel, strings[39]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
		gridBagConstraints1.weightx = 1.0;
		generalGrid.add(generalHeaderPanel, gridBagConstraints1);
		lockCheck.setText(strings[51]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		generalGrid.add(lockCheck, gridBagConstraints1);
		clearClipboardCheck.setText(strings[54]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		generalGrid.add(clearClipboardCheck, gridBagConstraints1);
		// strings[69] is another BorderLayout constraint used for the content of each card.
		generalContent.add(generalGrid, strings[69]);

		generalTitledPanel.add(generalContent, strings[40]);
		// The general card is registered under strings[23], the name that sectionIds and
		// refreshTexts use for it.
		cardLayoutPanel.add(generalTitledPanel, strings[23]);
		networkTitledPanel.setLayout(new BorderLayout());

		networkTitledPanel.setBorder(new TitledBorder(strings[26]));
		networkWrapper.setLayout(new BorderLayout());

		networkWrapper.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		networkContent.setLayout(new GridBagLayout());

		networkHeaderPanel.setLayout(new BorderLayout());

		networkHeaderPanel.setBackground(new Color(153, 153, 153));
		networkHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		networkHeaderPanel.setForeground(new Color(255, 255, 255));
		networkHeaderPanel.setDebugGraphicsOptions(-1);
		networkHeaderLabel.setForeground(new Color(255, 255, 255));
		networkHeaderLabel.setText(strings[73]);

		networkHeaderPanel.add(networkHeaderLabel, strings[39]);
		// The network grid has four columns: label, field, label, field. Rows 1 and 6 to 8 hold
		// nothing, and GridBagLayout gives empty rows no height.
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		networkContent.add(networkHeaderPanel, gridBagConstraints2);
		proxyEnabledCheck.setText(strings[57]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(proxyEnabledCheck, gridBagConstraints2);
		proxyHostLabel.setText(strings[64]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(proxyHostLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.weightx = 0.2;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(proxyHostField, gridBagConstraints2);
		proxyPortLabel.setText(strings[63]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(proxyPortLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(proxyPortField, gridBagConstraints2);
		passwordEnabledCheck.setText(strings[34]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(passwordEnabledCheck, gridBagConstraints2);
		passwordLabel.setText(strings[58]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(passwordLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(passwordTextField, gridBagConstraints2);
		confirmLabel.setText(strings[75]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(confirmLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints2.weightx = 0.2;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		networkContent.add(passwordField, gridBagConstraints2);
		// A status box that refreshTexts shows only when a network validation error is current.
		// The outer panel is transparent, so only the inner yellow panel paints.
		passwordStatusPanel.setLayout(new GridBagLayout());

		passwordStatusPanel.setBackground(new Color(255, 255, 153));
		passwordStatusPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		passwordStatusPanel.setOpaque(false);
		passwordStatusInner.setLayout(new BorderLayout(0, 5));

		passwordStatusInner.setBackground(new Color(255, 255, 153));
		passwordStatusInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		emptyHintIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));

		passwordStatusInner.add(emptyHintIcon, strings[39]);
		// A single space keeps the label one text line tall before any message is set.
		emptyHintLabel.setText(" ");

		passwordStatusInner.add(emptyHintLabel, strings[40]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		passwordStatusPanel.add(passwordStatusInner, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 9;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		networkContent.add(passwordStatusPanel, gridBagConstraints2);
		networkWrapper.add(networkContent, strings[69]);

		networkTitledPanel.add(networkWrapper, strings[40]);
		cardLayoutPanel.add(networkTitledPanel, strings[26]);
		keyTitledPanel.setLayout(new BorderLayout());

		keyTitledPanel.setBorder(new TitledBorder(strings[28]));
		keyPanel.setLayout(new GridBagLayout());

		keyPanel.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		keyTitlePanel.setLayout(new BorderLayout());

		keyTitlePanel.setBackground(new Color(153, 153, 153));
		keyTitlePanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		keyTitlePanel.setForeground(new Color(255, 255, 255));
		keyTitlePanel.setDebugGraphicsOptions(-1);
		keyTitleLabel.setForeground(new Color(255, 255, 255));
		keyTitleLabel.setText(strings[68]);

		keyTitlePanel.add(keyTitleLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		keyPanel.add(keyTitlePanel, gridBagConstraints2);
		keyFileLabel.setText(strings[56]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.2;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(keyFileLabel, gridBagConstraints2);
		sourcePathField.setEditable(false);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(sourcePathField, gridBagConstraints2);
		browseSourceButton.setLabel(strings[74]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.weightx = 0.1;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(browseSourceButton, gridBagConstraints2);
		targetLabel.setText(strings[66]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(targetLabel, gridBagConstraints2);
		targetPathField.setEditable(false);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(targetPathField, gridBagConstraints2);
		// The drive combo sits in the same cell as targetPathField; the constructor hides one of
		// the two.
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.ipadx = 20;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(keyFileCombo, gridBagConstraints2);
		browseTargetButton.setLabel(strings[74]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(browseTargetButton, gridBagConstraints2);
		keyHeaderPanel.setLayout(new BorderLayout());

		keyHeaderPanel.setBackground(new Color(153, 153, 153));
		keyHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		keyHeaderPanel.setForeground(new Color(255, 255, 255));
		keyHeaderPanel.setDebugGraphicsOptions(-1);
		keyHeaderLabel.setForeground(new Color(255, 255, 255));
		keyHeaderLabel.setText(strings[43]);

		keyHeaderPanel.add(keyHeaderLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		keyPanel.add(keyHeaderPanel, gridBagConstraints2);
		groupLabel.setText(strings[38]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(groupLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.ipadx = 20;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(groupCombo, gridBagConstraints2);
		itemLabel.setText(strings[60]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(itemLabel, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.ipadx = 20;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(itemCombo, gridBagConstraints2);
		// The area is fixed at 128 by 128 so there is room to move the mouse while bytes are
		// collected.
		randomArea.setBorder(new EtchedBorder());
		randomArea.setMinimumSize(new Dimension(128, 128));
		randomArea.setPreferredSize(new Dimension(128, 128));
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 8;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(randomArea, gridBagConstraints2);
		randomLabel.setText(strings[37]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 8;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(randomLabel, gridBagConstraints2);
		randomProgress.setMinimumSize(new Dimension(128, 19));
		randomProgress.setPreferredSize(new Dimension(128, 16));
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 9;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		keyPanel.add(randomProgress, gridBagConstraints2);
		// Status box for key-file validation errors, built like the network one and toggled by
		// refreshTexts.
		randomStatusPanel.setLayout(new GridBagLayout());

		randomStatusPanel.setBackground(new Color(255, 255, 153));
		randomStatusPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		randomStatusPanel.setOpaque(false);
		randomStatusInner.setLayout(new BorderLayout(0, 5));

		randomStatusInner.setBackground(new Color(255, 255, 153));
		randomStatusInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		keyStatusIconLabel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));

		randomStatusInner.add(keyStatusIconLabel, strings[39]);
		keyStatusText.setText(" ");

		randomStatusInner.add(keyStatusText, strings[40]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		randomStatusPanel.add(randomStatusInner, gridBagConstraints2);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 10;
		gridBagConstraints2.gridwidth = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		keyPanel.add(randomStatusPanel, gridBagConstraints2);
		keyTitledPanel.add(keyPanel, strings[69]);
		// The key card is always added to the CardLayout, even when sectionIds does not list it.
		cardLayoutPanel.add(keyTitledPanel, strings[28]);
		importExportTitled.setLayout(new BorderLayout());

		importExportTitled.setBorder(new TitledBorder(strings[24]));
		importExportPanel.setLayout(new GridBagLayout());

		importExportPanel.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		toolsHeaderPanel.setLayout(new BorderLayout());

		toolsHeaderPanel.setBackground(new Color(153, 153, 153));
		toolsHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		toolsHeaderPanel.setForeground(new Color(255, 255, 255));
		toolsHeaderPanel.setDebugGraphicsOptions(-1);
		toolsHeaderLabel.setForeground(new Color(255, 255, 255));
		toolsHeaderLabel.setText(strings[71]);

		toolsHeaderPanel.add(toolsHeaderLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		importExportPanel.add(toolsHeaderPanel, gridBagConstraints2);
		// Starts with the same placeholder as keyFileLabel; refreshTexts gives it its own message.
		toolsDescriptionLabel.setText(strings[56]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		importExportPanel.add(toolsDescriptionLabel, gridBagConstraints2);
		toolsDescriptionLabel.getAccessibleContext().setAccessibleName(strings[67]);
		exportButton.setText(strings[53]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.weightx = 0.3;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		importExportPanel.add(exportButton, gridBagConstraints2);
		importExportHeaderPanel.setLayout(new BorderLayout());

		importExportHeaderPanel.setBackground(new Color(153, 153, 153));
		importExportHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		importExportHeaderPanel.setForeground(new Color(255, 255, 255));
		importExportHeaderPanel.setDebugGraphicsOptions(-1);
		importExportHeaderLabel.setForeground(new Color(255, 255, 255));
		importExportHeaderLabel.setText(strings[72]);

		importExportHeaderPanel.add(importExportHeaderLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		importExportPanel.add(importExportHeaderPanel, gridBagConstraints2);
		importExportDescriptionLabel.setText(strings[49]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		importExportPanel.add(importExportDescriptionLabel, gridBagConstraints2);
		importButton.setText(strings[35]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.weightx = 0.3;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		importExportPanel.add(importButton, gridBagConstraints2);
		importExportTitled.add(importExportPanel, strings[69]);
		cardLayoutPanel.add(importExportTitled, strings[24]);
		securityContentWrapper.setLayout(new BorderLayout());

		securityContentWrapper.setBorder(new TitledBorder(strings[27]));
		securityPanel.setLayout(new GridBagLayout());

		securityPanel.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));
		securityTitlePanel.setLayout(new BorderLayout());

		securityTitlePanel.setBackground(new Color(153, 153, 153));
		securityTitlePanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		securityTitlePanel.setForeground(new Color(255, 255, 255));
		securityTitlePanel.setDebugGraphicsOptions(-1);
		securityTitleLabel.setForeground(new Color(255, 255, 255));
		securityTitleLabel.setText(strings[46]);

		securityTitlePanel.add(securityTitleLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		securityPanel.add(securityTitlePanel, gridBagConstraints2);
		securityDescriptionLabel.setText(strings[42]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		securityPanel.add(securityDescriptionLabel, gridBagConstraints2);
		// radioOne, radioSecond and radioFourth also get component names; radioFirst and
		// radioFifth below get none.
		radioOne.setText(strings[59]);
		radioOne.setName(strings[55]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioOne, gridBagConstraints2);
		radioSecond.setText(strings[45]);
		radioSecond.setName(strings[41]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioSecond, gridBagConstraints2);
		radioFourth.setText(strings[52]);
		radioFourth.setName(strings[33]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioFourth, gridBagConstraints2);
		securityHeaderPanel.setLayout(new BorderLayout());

		securityHeaderPanel.setBackground(new Color(153, 153, 153));
		securityHeaderPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		securityHeaderPanel.setForeground(new Color(255, 255, 255));
		securityHeaderPanel.setDebugGraphicsOptions(-1);
		securityHeaderLabel.setForeground(new Color(255, 255, 255));
		securityHeaderLabel.setText(strings[76]);

		securityHeaderPanel.add(securityHeaderLabel, strings[39]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		securityPanel.add(securityHeaderPanel, gridBagConstraints2);
		// Starts with the header's placeholder text; refreshTexts sets a separate message.
		securityHintLabel.setText(strings[76]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		securityPanel.add(securityHintLabel, gridBagConstraints2);
		radioThird.setText(strings[59]);
		radioThird.setName(strings[70]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 7;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioThird, gridBagConstraints2);
		radioFirst.setText(strings[45]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 8;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioFirst, gridBagConstraints2);
		radioFifth.setText(strings[52]);
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 9;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		securityPanel.add(radioFifth, gridBagConstraints2);
		securityContentWrapper.add(securityPanel, strings[69]);

		cardLayoutPanel.add(securityContentWrapper, strings[27]);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.7;
		gridBagConstraints1.weighty = 1.0;
		mainPanel.add(cardLayoutPanel, gridBagConstraints1);
		getContentPane().add(mainPanel, strings[40]);
		southPanel.setLayout(new BorderLayout());

		southPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		// One row with as many columns as buttons and a 5-pixel gap, so OK and Cancel get equal
		// widths.
		buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));
		okButton.setText(strings[44]);

		buttonPanel.add(okButton);
		cancelButton.setText(strings[50]);

		buttonPanel.add(cancelButton);
		southPanel.add(buttonPanel, strings[36]);
		getContentPane().add(southPanel, strings[32]);
		// pack computes a preferred size, which the constructor then replaces with setSize.
		pack();
	}

	/**
	 * Disposes without setting cancelledKey or writing Config, so loadSettings returns null unless
	 * Cancel was pressed earlier.
	 */
	void closeWindow(WindowEvent evt) {
		dispose();
	}

	/**
	 * Every branch falls through to the refreshTexts call at the end, even after dispose, so
	 * checkbox clicks immediately update which proxy and password fields are enabled.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseSourceButton) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser starts in the directory named by the field's current text.
			chooser.setCurrentDirectory(new File(sourcePathField.getText()));

			// Only an approved choice changes the field; cancelling the chooser leaves the old
			// path.
			if (chooser.showDialog(this, Messages.getString(strings[146], getLocale())) == JFileChooser.APPROVE_OPTION) {
				sourcePathField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource() == browseTargetButton) {
			JFileChooser chooser2 = new JFileChooser();
			chooser2.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser2.setCurrentDirectory(new File(targetPathField.getText()));

			if (chooser2.showDialog(this, Messages.getString(strings[146], getLocale())) == JFileChooser.APPROVE_OPTION) {
				targetPathField.setText(chooser2.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource() == exportButton) {
			JFileChooser chooser = new JFileChooser();

			try {
				// The suggested file name joins two KeyCatalog strings, and the second one is also
				// the suffix checked below.
				chooser.setSelectedFile(new File(KeyCatalog.getInstance().getString(strings[141]) + "" + KeyCatalog.getInstance().getString(strings[140])));

				if (chooser.showDialog(this, Messages.getString(strings[120], getLocale())) == JFileChooser.APPROVE_OPTION) {
					String path = chooser.getSelectedFile().getAbsolutePath();

					// The chosen path is lowercased before the suffix test. A path without the
					// suffix is ignored: nothing is written and no confirmation appears.
					if ((path != null) && path.toLowerCase().endsWith("" + KeyCatalog.getInstance().getString(strings[140]))) {
						// The Config file is read into a buffer sized by available() and
						// compressed in memory with GZIP before being written to the chosen path.
						FileInputStream inputFile = new FileInputStream(Config.getInstance().getFilePath());
						byte[] buf = new byte[inputFile.available()];
						inputFile.read(buf);
						inputFile.close();
						inputFile = null;

						ByteArrayOutputStream bais = new ByteArrayOutputStream();
						GZIPOutputStream stream = new GZIPOutputStream(bais);
						stream.write(buf);
						stream.close();
						OutputStream file = new FileOutputStream(path);
						file.write(bais.toByteArray());
						file.close();
						file = null;
						// Confirmation dialog; show() blocks until it is closed, and then it is
						// disposed.
						KeyDialog key = new KeyDialog(this, strings[134], strings[137], strings[147], KeyDialog.choiceCode2);
						key.show();
						key.dispose();
						key = null;
						path = null;
					}
				}
			} catch (Exception exc) {
				// Any I/O or GZIP failure is stored rather than shown. The settings dialog stays
				// open, and loadSettings throws the error after the dialog closes.
				getSettings().put(exceptionKey, new DranevikException(0, exc.toString()));
			}
		} else if (e.getSource() == importButton) {
			JFileChooser chooser = new JFileChooser();
			// The chooser lists only files with the catalog suffix, but the path is checked again
			// below because the user may type any name.
			FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString(strings[138], getLocale()), KeyCatalog.getInstance().getString(strings[140]));
			chooser.setFileFilter(filter);

			if (chooser.showDialog(this, Messages.getString(strings[121], getLocale())) == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getAbsolutePath();

				if ((path != null) && path.toLowerCase().endsWith("" + KeyCatalog.getInstance().getString(strings[140]))) {
					try {
						// Reverses export: the whole file is read, unzipped in memory, and written
						// over Config.getInstance().getFilePath().
						FileInputStream original = new FileInputStream(path);
						byte[] importBuf = new byte[original.available()];
						original.read(importBuf);
						original.close();
						ByteArrayInputStream importIn = new ByteArrayInputStream(importBuf);
						GZIPInputStream uncompress = new GZIPInputStream(importIn);
						ByteArrayOutputStream uncompressed = new ByteArrayOutputStream();
						byte[] element = new byte[1024];
						int count = 0;

						// Reads in 1024-byte chunks until read returns -1. For example, 2500
						// uncompressed bytes arrive as 1024, 1024 and 452.
						while ((count = uncompress.read(element)) > 0) {
							uncompressed.write(element, 0, count);
						}

						uncompress.close();
						uncompressed.close();
						OutputStream target = new FileOutputStream(Config.getInstance().getFilePath());
						target.write(uncompressed.toByteArray());
						target.close();
						target = null;
						KeyDialog key = new KeyDialog(this, strings[136], strings[137], strings[135], KeyDialog.choiceCode2);
						key.show();
						key.dispose();
						key = null;
						path = null;
					} catch (Exception exc) {
						// A file that is not valid GZIP fails here, and the Config file is left
						// unwritten because the target stream opens only after decompression.
						getSettings().put(exceptionKey, new DranevikException(0, exc.toString()));
					}
				}
			}
		} else if (e.getSource() == okButton) {
			// isLocked stores and validates only the current section. Other visited sections were
			// validated when the user left them, and unvisited ones still hold their Config
			// values. On failure the dialog stays open and the error is shown.
			if (isLocked()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Iterates over an array copy of the keys. Every value is cast to String before it
				// is passed to Config.
				for (Object ownerKey : ((HashMap) getSettings().get(settingsKey)).keySet().toArray()) {
					Object value = ((HashMap) getSettings().get(settingsKey)).get(ownerKey);
					Config.getInstance().setProperty((String) ownerKey, (String) value);

					// The entry behind autoStartCheck chooses between the two SystemUtils commands
					// on each OK, whether or not its value changed.
					if (strings[1].equals(ownerKey)) {
						if (Boolean.TRUE.toString().equals((String) value)) {
							SystemUtils.runExtendedCommand();
						} else {
							SystemUtils.runBasicCommand();
						}
					} else if (strings[3].equals(ownerKey)) {
						// The entry behind proxyEnabledCheck sets or removes three JVM system
						// properties. The host and port come from the working map, with Config as
						// the fallback.
						if (Boolean.TRUE.toString().equals((String) value)) {
							System.getProperties().put(strings[149], strings[139]);
							HashMap edited = (HashMap) getSettings().get(settingsKey);
							System.getProperties().put(strings[142], edited.containsKey(strings[8]) ? edited.get(strings[8]) : Config.getInstance().getProperty(strings[8]));
							System.getProperties().put(strings[143], edited.containsKey(strings[7]) ? edited.get(strings[7]) : Config.getInstance().getProperty(strings[7]));
						} else {
							System.getProperties().remove(strings[149]);
							System.getProperties().remove(strings[142]);
							System.getProperties().remove(strings[143]);
						}
					}
				}

				// Config is saved once, after all properties are set.
				Config.getInstance().save();

				if (MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY) != null) {
					HashMap info = (HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY);

					// Key bytes exist only if the mouse moved over randomArea. generateKeystore
					// receives the history entry strings[145] and those bytes, and a null result
					// skips storing.
					if (getSettings().get(keyBytesKey) != null) {
						try {
							byte[][] ids = SystemUtils.generateKeystore(info.get(strings[145]).toString(), (byte[]) getSettings().get(keyBytesKey));

							if (ids != null) {
								KeyStoreManager.getInstance().storeKeys(ids[0], ids[1]);
								// Recording strings[22] in history makes later dialogs remove the
								// collection widgets and makes mouseMoved ignore moves.
								info.put(strings[22], ids[0]);
								info.put(strings[148], ids[1]);
								ids = null;
							}
						} catch (DranevikException exc) {
							// A DranevikException is stored unchanged; any other failure is logged
							// and wrapped with code 0. Either way, the Config save above has
							// already happened.
							getSettings().put(exceptionKey, exc);
						} catch (Exception exc) {
							log.error(strings[144], exc);
							getSettings().put(exceptionKey, new DranevikException(0, exc.toString()));
						}
					}

					// True when the group or item choice differs from history, judged by null-ness
					// and by reference (!=). Any non-identical String instance therefore counts as
					// a change and triggers updateCredentials.
					if ((((HashMap) getSettings().get(selectionsKey)).get(strings[15]) == null) && (info.get(strings[15]) != null)
							|| (((HashMap) getSettings().get(selectionsKey)).get(strings[15]) != null)
							&& (info.get(strings[15]) == null)
							|| (((HashMap) getSettings().get(selectionsKey)).get(strings[15]) != info.get(strings[15]))
							|| (((HashMap) getSettings().get(selectionsKey)).get(strings[17]) == null)
							&& (info.get(strings[17]) != null)
							|| (((HashMap) getSettings().get(selectionsKey)).get(strings[17]) != null)
							&& (info.get(strings[17]) == null)
							|| (((HashMap) getSettings().get(selectionsKey)).get(strings[17]) != info.get(strings[17]))) {
						try {
							KeyStoreManager.getInstance().updateCredentials((String) ((HashMap) getSettings().get(selectionsKey)).get(strings[15]),
									(String) ((HashMap) getSettings().get(selectionsKey)).get(strings[17]));
							// History is updated only after updateCredentials returns without
							// throwing.
							info.put(strings[15], ((HashMap) getSettings().get(selectionsKey)).get(strings[15]));
							info.put(strings[17], ((HashMap) getSettings().get(selectionsKey)).get(strings[17]));
						} catch (DranevikException exc) {
							getSettings().put(exceptionKey, exc);
							log.error(strings[144], exc);
						}
					}
				}

				// Ends the modal show() in loadSettings.
				dispose();
			} else {
				refreshTexts();
			}
		} else if (e.getSource() == cancelButton) {
			// The working maps are simply dropped, because nothing has been written to Config at
			// this point.
			getSettings().put(cancelledKey, Boolean.TRUE);
			dispose();
		}

		refreshTexts();
	}

	/**
	 * The five MouseListener handlers are empty; the dialog is not registered as a MouseListener
	 * in the code shown.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Dragging collects nothing; only plain moves without a pressed button add bytes.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Collects one random byte per mouse move over the random area until the
	 * progress bar is full; the bytes seed the key creation on OK.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Reads the history map without a null check. Without history the key card is not in
		// sectionIds, so randomArea is never shown and cannot raise these events.
		if ((e.getSource() == randomArea) && (((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)).get(strings[22]) == null)) {
			byte[] buffer = (byte[]) getSettings().get(keyBytesKey);

			// The first move stores an empty array so that the copy step below always has a
			// source.
			if (buffer == null) {
				buffer = new byte[0];
				getSettings().put(keyBytesKey, buffer);
			}

			// One SecureRandom is created lazily and kept in the map for all later moves.
			Random random = (Random) getSettings().get(randomKey);

			if (random == null) {
				random = new SecureRandom();
				getSettings().put(randomKey, random);
			}

			// Once the progress value reaches the maximum, further moves change nothing.
			if (randomProgress.getValue() < randomProgress.getMaximum()) {
				// Each move copies the array into one a byte longer. For example, a 3-byte buffer
				// becomes 4 bytes, and the progress value becomes 4.
				byte[] test = new byte[buffer.length + 1];
				System.arraycopy(buffer, 0, test, 0, buffer.length);
				// nextInt(256) yields 0 to 255; the cast turns 128 to 255 into -128 to -1.
				test[test.length - 1] = (byte) random.nextInt(256);
				random = null;
				randomProgress.setValue(test.length);
				getSettings().put(keyBytesKey, test);
				buffer = null;
				test = null;
			}
		}
	}

	/**
	 * JComboBox fires an ItemEvent both for the deselected and the selected item, so the item list
	 * is rebuilt twice per group change.
	 */
	@Override
	public void itemStateChanged(ItemEvent ev) {
		if (ev.getSource() == groupCombo) {
			// The previous item is captured before the model is replaced so that it can be put
			// back afterwards.
			String item = (String) itemCombo.getSelectedItem();
			int index = groupCombo.getSelectedIndex();
			Vector items = new Vector();
			items.add(null);

			// Index 0 is the no-group entry, so the list then holds only null. Index i maps to key
			// name i - 1.
			if (index > 0) {
				for (int ix = 0; ix < KeyCatalog.getInstance().getSubNames((String) KeyCatalog.getInstance().getKeyNames().elementAt(index - 1)).size(); ix++) {
					items.add(KeyCatalog.getInstance().getSubNames((String) KeyCatalog.getInstance().getKeyNames().elementAt(index - 1)).elementAt(ix));
				}
			}

			itemCombo.setModel(new DefaultComboBoxModel((String[]) items.toArray(new String[0])));
			// DefaultComboBoxModel accepts a selection outside its list. In that case
			// getSelectedIndex returns -1, and isLocked records no item.
			itemCombo.getModel().setSelectedItem(item);
		}
	}

	/**
	 * Runs on every selection event, because the adjusting flag is not checked.
	 */
	@Override
	public void valueChanged(ListSelectionEvent ev) {
		if (ev.getSource() == navList) {
			// isLocked first saves and validates the section being left. If that fails,
			// currentSection and the card stay on the old section while refreshTexts shows the
			// error.
			if (isLocked()) {
				showSection(navList.getSelectedIndex());
			}

			refreshTexts();
		}
	}

	/**
	 * ix must be a valid index into sectionIds. Each branch sets currentSection and loads that
	 * card's controls from the working maps, never directly from Config.
	 */
	private void showSection(int ix) {
		if (strings[23].equals(sectionIds[ix])) {
			currentSection = sectionGeneral;

			// Only the exact text "true" checks a box. null, "false" or "TRUE" all leave it
			// unchecked, because Boolean.TRUE.toString() is lower case.
			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[1]))) {
				autoStartCheck.setSelected(true);
			} else {
				autoStartCheck.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[19]))) {
				minimizeCheck.setSelected(true);
			} else {
				minimizeCheck.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[11]))) {
				hideCheck.setSelected(true);
			} else {
				hideCheck.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[6]))) {
				lockCheck.setSelected(true);
			} else {
				lockCheck.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[12]))) {
				clearClipboardCheck.setSelected(true);
			} else {
				clearClipboardCheck.setSelected(false);
			}
		} else if (strings[26].equals(sectionIds[ix])) {
			currentSection = sectionNetwork;

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[3]))) {
				proxyEnabledCheck.setSelected(true);
			} else {
				proxyEnabledCheck.setSelected(false);
			}

			// setText(null) leaves an empty field, so a property that was missing becomes "" in
			// the map once isLocked stores this section.
			proxyHostField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(strings[8]));
			proxyPortField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(strings[7]));

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[2]))) {
				passwordEnabledCheck.setSelected(true);
			} else {
				passwordEnabledCheck.setSelected(false);
			}

			passwordTextField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(strings[0]));
			passwordField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(strings[9]));
		} else if (strings[28].equals(sectionIds[ix])) {
			currentSection = sectionKeyFile;

			// Drive roots are listed at most once per dialog, the first time this card is shown on
			// that platform.
			if (SystemUtils.isPlatformTwo() && !Boolean.TRUE.equals(getSettings().get(optionsLoadedKey))) {
				keyFileCombo.setModel(new DefaultComboBoxModel(SystemUtils.listDriveRoots()));
				getSettings().put(optionsLoadedKey, Boolean.TRUE);
			}

			sourcePathField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[18],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));

			if (SystemUtils.isPlatformTwo()) {
				keyFileCombo.getModel().setSelectedItem(
						((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[10],
								(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));
			} else {
				targetPathField.setText((String) ((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[10],
						(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))));
			}

			// The +1 skips the leading null entry; a group at catalog index 2 selects combo index
			// 3. Changing the index fires itemStateChanged, which rebuilds the item list before
			// the rebuild here.
			groupCombo.setSelectedIndex(KeyCatalog.getInstance().indexOfGroup((String) ((HashMap) getSettings().get(selectionsKey)).get(strings[15])) + 1);

			Vector items = new Vector();
			items.add(null);

			// With no stored group the item list holds only the null entry.
			if (((HashMap) getSettings().get(selectionsKey)).get(strings[15]) != null) {
				for (int ix2 = 0; ix2 < KeyCatalog.getInstance().getSubNames((String) ((HashMap) getSettings().get(selectionsKey)).get(strings[15])).size(); ix2++) {
					items.add(KeyCatalog.getInstance().getSubNames((String) ((HashMap) getSettings().get(selectionsKey)).get(strings[15])).elementAt(ix2));
				}
			}

			itemCombo.setModel(new DefaultComboBoxModel((String[]) items.toArray(new String[0])));
			itemCombo.getModel().setSelectedItem(
					((HashMap) getSettings().get(selectionsKey)).get(strings[17]) != null ? (String) ((HashMap) getSettings().get(
							selectionsKey)).get(strings[17]) : null);
		} else if (strings[24].equals(sectionIds[ix])) {
			// The tools card has buttons only, so there is nothing to load.
			currentSection = sectionTools;
		} else if (strings[27].equals(sectionIds[ix])) {
			// In a ButtonGroup, setSelected(false) on the selected button leaves it selected. So
			// the last true entry of each group wins, and if all three are false, the group keeps
			// its previous selection.
			currentSection = sectionSecurity;

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[5]))) {
				radioOne.setSelected(true);
			} else {
				radioOne.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[13]))) {
				radioSecond.setSelected(true);
			} else {
				radioSecond.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[4]))) {
				radioFourth.setSelected(true);
			} else {
				radioFourth.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[14]))) {
				radioThird.setSelected(true);
			} else {
				radioThird.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[20]))) {
				radioFirst.setSelected(true);
			} else {
				radioFirst.setSelected(false);
			}

			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[16]))) {
				radioFifth.setSelected(true);
			} else {
				radioFifth.setSelected(false);
			}
		}
	}

	/**
	 * Stores the controls of the current section into the settings and
	 * validates them; on failure the error key is set and false returned.
	 */
	@Override
	public boolean isLocked() {
		// Cleared first, so a later success removes an old message.
		currentError = null;

		// Only controls of the current section are stored. The else-if chain means exactly one
		// section, or none, is handled per call.
		if (isFlagEnabled(sectionGeneral)) {
			if (autoStartCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[1], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[1], Boolean.FALSE.toString());
			}

			if (minimizeCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[19], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[19], Boolean.FALSE.toString());
			}

			if (hideCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[11], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[11], Boolean.FALSE.toString());
			}

			if (lockCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[6], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[6], Boolean.FALSE.toString());
			}

			if (clearClipboardCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[12], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[12], Boolean.FALSE.toString());
			}
		} else if (isFlagEnabled(sectionNetwork)) {
			if (proxyEnabledCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[3], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[3], Boolean.FALSE.toString());
			}

			((HashMap) getSettings().get(settingsKey)).put(strings[8], proxyHostField.getText());
			((HashMap) getSettings().get(settingsKey)).put(strings[7], proxyPortField.getText());

			if (passwordEnabledCheck.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[2], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[2], Boolean.FALSE.toString());
			}

			((HashMap) getSettings().get(settingsKey)).put(strings[0], passwordTextField.getText());
			((HashMap) getSettings().get(settingsKey)).put(strings[9], passwordField.getText());

			// With the proxy on, host and port must be non-empty, checked in that order. For
			// example, host "h" with port "" sets errorMissingPort.
			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[3]))) {
				if (((HashMap) getSettings().get(settingsKey)).get(strings[8]) == null) {
					this.currentError = errorMissingHost;
					return false;
				}

				if ("".equals(((HashMap) getSettings().get(settingsKey)).get(strings[8]))) {
					this.currentError = errorMissingHost;
					return false;
				}

				if (((HashMap) getSettings().get(settingsKey)).get(strings[7]) == null) {
					this.currentError = errorMissingPort;
					return false;
				}

				if ("".equals(((HashMap) getSettings().get(settingsKey)).get(strings[7]))) {
					this.currentError = errorMissingPort;
					return false;
				}
			}

			// With a password enabled, both password fields must be non-empty. They are not
			// compared with each other here.
			if (Boolean.TRUE.toString().equals(((HashMap) getSettings().get(settingsKey)).get(strings[2]))) {
				if (((HashMap) getSettings().get(settingsKey)).get(strings[0]) == null) {
					this.currentError = errorMissingPassword;
					return false;
				}

				if ("".equals(((HashMap) getSettings().get(settingsKey)).get(strings[0]))) {
					this.currentError = errorMissingPassword;
					return false;
				}

				if (((HashMap) getSettings().get(settingsKey)).get(strings[9]) == null) {
					this.currentError = errorMissingConfirm;
					return false;
				}

				if ("".equals(((HashMap) getSettings().get(settingsKey)).get(strings[9]))) {
					this.currentError = errorMissingConfirm;
					return false;
				}
			}
		} else if (isFlagEnabled(sectionKeyFile)) {
			((HashMap) getSettings().get(settingsKey)).put(Config.resolveKey(strings[18],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), sourcePathField.getText());

			if (SystemUtils.isPlatformTwo()) {
				((HashMap) getSettings().get(settingsKey)).put(Config.resolveKey(strings[10],
						(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), keyFileCombo.getModel()
						.getSelectedItem());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(Config.resolveKey(strings[10],
						(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY)), targetPathField.getText());
			}

			((HashMap) getSettings().get(selectionsKey)).put(strings[15], (groupCombo.getSelectedIndex() > 0) ? KeyCatalog.getInstance()
					.getKeyNames().elementAt(groupCombo.getSelectedIndex() - 1) : null);

			// Any exception while resolving the chosen item records no item, which then fails the
			// item check below.
			try {
				((HashMap) getSettings().get(selectionsKey)).put(strings[17], (itemCombo.getSelectedIndex() <= 0) ? null
						: (String) KeyCatalog.getInstance().getSubNames((String) ((HashMap) getSettings().get(selectionsKey)).get(strings[15]))
								.elementAt(itemCombo.getSelectedIndex() - 1));
			} catch (Exception exc) {
				((HashMap) getSettings().get(selectionsKey)).put(strings[17], null);
			}

			// Checks run in a fixed order: source path, target, group, item. The first one that
			// fails sets the error, and refreshTexts shows messages in the same order.
			if (((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[18],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))) == null) {
				this.currentError = errorMissingKeyPath;
				return false;
			}

			if ("".equals(((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[18],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))))) {
				this.currentError = errorMissingKeyPath;
				return false;
			}

			if (((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[10],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))) == null) {
				this.currentError = errorMissingTargetPath;
				return false;
			}

			if ("".equals(((HashMap) getSettings().get(settingsKey)).get(Config.resolveKey(strings[10],
					(HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_HISTORY))))) {
				this.currentError = errorMissingTargetPath;
				return false;
			}

			if (((HashMap) getSettings().get(selectionsKey)).get(strings[15]) == null) {
				this.currentError = errorMissingKeyName;
				return false;
			}

			if ("".equals(((HashMap) getSettings().get(selectionsKey)).get(strings[15]))) {
				this.currentError = errorMissingKeyName;
				return false;
			}

			if (((HashMap) getSettings().get(selectionsKey)).get(strings[17]) == null) {
				this.currentError = errorMissingKeyPassword;
				return false;
			}

			if ("".equals(((HashMap) getSettings().get(selectionsKey)).get(strings[17]))) {
				this.currentError = errorMissingKeyPassword;
				return false;
			}
		} else if (isFlagEnabled(sectionTools)) {
		} else if (isFlagEnabled(sectionSecurity)) {
			// Each radio button is written back as its own "true"/"false" entry, so the button
			// groups keep at most one true per group.
			if (radioOne.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[5], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[5], Boolean.FALSE.toString());
			}

			if (radioSecond.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[13], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[13], Boolean.FALSE.toString());
			}

			if (radioFourth.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[4], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[4], Boolean.FALSE.toString());
			}

			if (radioThird.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[14], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[14], Boolean.FALSE.toString());
			}

			if (radioFirst.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[20], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[20], Boolean.FALSE.toString());
			}

			if (radioFifth.isSelected()) {
				((HashMap) getSettings().get(settingsKey)).put(strings[16], Boolean.TRUE.toString());
			} else {
				((HashMap) getSettings().get(settingsKey)).put(strings[16], Boolean.FALSE.toString());
			}
		}

		// Reached when the current section has no failing check, including when no section
		// matches.
		return true;
	}

	/**
	 * Reapplies every localized text and colour on each call. It then enables the proxy and
	 * password fields by their checkboxes, shows the card for currentSection and sets the status
	 * box from currentError.
	 */
	@Override
	public void refreshTexts() {
		setTitle(Messages.getString(strings[78], getLocale()));
		setIconImage(AppSettings.getInstance().getImage(strings[87]));
		generalTitledPanel.setBorder(new TitledBorder(Messages.getString(strings[115], getLocale())));
		networkTitledPanel.setBorder(new TitledBorder(Messages.getString(strings[92], getLocale())));
		keyTitledPanel.setBorder(new TitledBorder(Messages.getString(strings[89], getLocale())));
		importExportTitled.setBorder(new TitledBorder(Messages.getString(strings[112], getLocale())));
		securityContentWrapper.setBorder(new TitledBorder(Messages.getString(strings[125], getLocale())));
		generalTitlePanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		generalTitleLabel.setText(Messages.getString(strings[122], getLocale()));
		autoStartCheck.setText(Messages.getString(strings[131], getLocale()));
		generalHeaderWrapper.setBackground(AppSettings.getInstance().getColor(strings[98]));
		generalDescriptionLabel.setText(Messages.getString(strings[110], getLocale()));
		minimizeCheck.setText(Messages.getString(strings[123], getLocale()));
		hideCheck.setText(Messages.getString(strings[84], getLocale()));
		lockCheck.setText(Messages.getString(strings[97], getLocale()));
		clearClipboardCheck.setText(Messages.getString(strings[80], getLocale()));
		generalHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		generalHeaderLabel.setText(Messages.getString(strings[86], getLocale()));
		networkHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		networkHeaderLabel.setText(Messages.getString(strings[128], getLocale()));
		proxyEnabledCheck.setText(Messages.getString(strings[96], getLocale()));
		proxyHostLabel.setText(Messages.getString(strings[124], getLocale()));
		proxyPortLabel.setText(Messages.getString(strings[129], getLocale()));
		passwordEnabledCheck.setText(Messages.getString(strings[118], getLocale()));
		passwordLabel.setText(Messages.getString(strings[94], getLocale()));
		confirmLabel.setText(Messages.getString(strings[106], getLocale()));
		keyTitlePanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		keyFileLabel.setText(Messages.getString(strings[91], getLocale()));
		targetLabel.setText(Messages.getString(strings[116], getLocale()));
		keyHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		groupLabel.setText(Messages.getString(strings[109], getLocale()));
		itemLabel.setText(Messages.getString(strings[133], getLocale()));
		browseSourceButton.setText(Messages.getString(strings[126], getLocale()));
		browseTargetButton.setText(Messages.getString(strings[126], getLocale()));
		toolsHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		toolsHeaderLabel.setText(Messages.getString(strings[113], getLocale()));
		toolsDescriptionLabel.setText(Messages.getString(strings[95], getLocale()));
		importExportHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		importExportHeaderLabel.setText(Messages.getString(strings[114], getLocale()));
		importExportDescriptionLabel.setText(Messages.getString(strings[83], getLocale()));
		exportButton.setText(Messages.getString(strings[120], getLocale()));
		importButton.setText(Messages.getString(strings[121], getLocale()));
		securityTitlePanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		securityTitleLabel.setText(Messages.getString(strings[81], getLocale()));
		securityDescriptionLabel.setText(Messages.getString(strings[132], getLocale()));
		radioOne.setText(Messages.getString(strings[104], getLocale()));
		radioSecond.setText(Messages.getString(strings[85], getLocale()));
		radioFourth.setText(Messages.getString(strings[117], getLocale()));
		securityHeaderPanel.setBackground(AppSettings.getInstance().getColor(strings[98]));
		securityHeaderLabel.setText(Messages.getString(strings[99], getLocale()));
		securityHintLabel.setText(Messages.getString(strings[127], getLocale()));
		radioThird.setText(Messages.getString(strings[102], getLocale()));
		radioFirst.setText(Messages.getString(strings[108], getLocale()));
		radioFifth.setText(Messages.getString(strings[111], getLocale()));
		passwordStatusInner.setBackground(AppSettings.getInstance().getColor(strings[130]));
		randomStatusInner.setBackground(AppSettings.getInstance().getColor(strings[130]));
		okButton.setText(Messages.getString(strings[107], getLocale()));
		cancelButton.setText(Messages.getString(strings[119], getLocale()));

		// The enabled state follows the checkbox, and actionPerformed calls this after each
		// checkbox click, so the fields update immediately.
		if (proxyEnabledCheck.isSelected()) {
			proxyHostLabel.setEnabled(true);
			proxyHostField.setEnabled(true);
			proxyPortLabel.setEnabled(true);
			proxyPortField.setEnabled(true);
		} else {
			proxyHostLabel.setEnabled(false);
			proxyHostField.setEnabled(false);
			proxyPortLabel.setEnabled(false);
			proxyPortField.setEnabled(false);
		}

		if (passwordEnabledCheck.isSelected()) {
			passwordLabel.setEnabled(true);
			passwordTextField.setEnabled(true);
			confirmLabel.setEnabled(true);
			passwordField.setEnabled(true);
		} else {
			passwordLabel.setEnabled(false);
			passwordTextField.setEnabled(false);
			confirmLabel.setEnabled(false);
			passwordField.setEnabled(false);
		}

		// A currentSection matching no token leaves the card unchanged.
		if (isFlagEnabled(sectionGeneral)) {
			((CardLayout) cardLayoutPanel.getLayout()).show(cardLayoutPanel, strings[23]);
		} else if (isFlagEnabled(sectionKeyFile)) {
			((CardLayout) cardLayoutPanel.getLayout()).show(cardLayoutPanel, strings[28]);

			// Error messages use the main window's locale, while the other texts use getLocale(),
			// which follows the dialog's owner.
			if (hasSetting(errorMissingKeyPath)) {
				randomStatusPanel.setVisible(true);
				keyStatusIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				keyStatusText.setText(Messages.getString(strings[93], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingTargetPath)) {
				randomStatusPanel.setVisible(true);
				keyStatusIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				keyStatusText.setText(Messages.getString(strings[103], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingKeyName)) {
				randomStatusPanel.setVisible(true);
				keyStatusIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				keyStatusText.setText(Messages.getString(strings[101], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingKeyPassword)) {
				randomStatusPanel.setVisible(true);
				keyStatusIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				keyStatusText.setText(Messages.getString(strings[105], MainWindow.getInstance().getLocale()));
			} else {
				// Without a key-file error the status box is hidden, including after a later
				// successful isLocked.
				randomStatusPanel.setVisible(false);
			}
		} else if (isFlagEnabled(sectionNetwork)) {
			((CardLayout) cardLayoutPanel.getLayout()).show(cardLayoutPanel, strings[26]);

			if (hasSetting(errorMissingHost)) {
				passwordStatusPanel.setVisible(true);
				emptyHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				emptyHintLabel.setText(Messages.getString(strings[90], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingPort)) {
				passwordStatusPanel.setVisible(true);
				emptyHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				emptyHintLabel.setText(Messages.getString(strings[100], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingPassword)) {
				passwordStatusPanel.setVisible(true);
				emptyHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				emptyHintLabel.setText(Messages.getString(strings[82], MainWindow.getInstance().getLocale()));
			} else if (hasSetting(errorMissingConfirm)) {
				passwordStatusPanel.setVisible(true);
				emptyHintIcon.setIcon(AppSettings.getInstance().getIcon(strings[79]));
				emptyHintLabel.setText(Messages.getString(strings[88], MainWindow.getInstance().getLocale()));
			} else {
				// The network status box is hidden in the same way when no network error is
				// current.
				passwordStatusPanel.setVisible(false);
			}
		} else if (isFlagEnabled(sectionTools)) {
			((CardLayout) cardLayoutPanel.getLayout()).show(cardLayoutPanel, strings[24]);
		} else if (isFlagEnabled(sectionSecurity)) {
			((CardLayout) cardLayoutPanel.getLayout()).show(cardLayoutPanel, strings[27]);
		}

		// Repaints so that the changed borders and colours appear at once.
		repaint();
	}

	@Override
	public boolean isFlagEnabled(String name) {
		// A null currentSection never matches, so the call returns false.
		return name.equals(currentSection);
	}

	@Override
	public boolean hasSetting(String name) {
		// With currentError null every check is false, and both status boxes end up hidden.
		return name.equals(currentError);
	}

	@Override
	public Locale getLocale() {
		// Follows the owner's locale, so a locale change there shows up at the next refreshTexts.
		return getParent().getLocale();
	}

	@Override
	public Object loadSettings() throws DranevikException {
		// Blocks, since the dialog is modal, until dispose runs from OK, Cancel or closeWindow.
		show();

		// A stored exception takes precedence over the cancel flag, even when the dialog was later
		// closed with OK.
		if (getSettings().get(exceptionKey) != null) {
			throw (DranevikException) getSettings().get(exceptionKey);
		}

		// Returns Boolean.TRUE after Cancel, and null after OK or a window close.
		return getSettings().get(cancelledKey);
	}

	@Override
	public HashMap getSettings() {
		// Returns the live map itself, so callers see and share the dialog's working state.
		return values;
	}

}
