/*
 * Shows a modal password prompt whose OK press checks the lowercased, trimmed input in this order:
 * empty input, the owner's current history value, each entry of the owner's history list, then a
 * KeyStoreManager lookup. An empty input or a failed lookup sets a marker, redraws a warning and
 * keeps the dialog open. A history match closes it with nothing stored. A found entry or a lookup
 * exception is put into the values map before closing. loadSettings drives the whole exchange: it
 * shows the dialog, blocks until it is disposed, then rethrows the stored exception or returns the
 * stored result.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.SwingConstants;

public class PasswordDialog extends JDialog implements SettingsSource, ActionListener, MouseListener {
	/**
	 * Result store handed out by getSettings; loadSettings reads resultKey and errorKey from it,
	 * and no shown code removes entries, so a stored exception stays for later calls.
	 */
	private HashMap values = new HashMap();
	/**
	 * Holds emptyMarker or retryMarker after a rejected OK press and stays null until the first
	 * rejection; hasSetting compares against it to choose the warning text.
	 */
	private String resolvedPassword = null;
	private String invalidInput = null;
	/**
	 * The four markers are random strings made once per class load, so they serve as private
	 * tokens that ordinary keys or typed input are unlikely to equal.
	 */
	private static final String emptyMarker = SystemUtils.randomString(32);
	private static final String retryMarker = SystemUtils.randomString(32);
	private static final String errorKey = SystemUtils.randomString(32);
	private static final String resultKey = SystemUtils.randomString(32);
	private JPanel rootPanel;
	private JLabel logoLabel;
	private JButton cancelButton;
	private JButton okButton;
	private JPanel buttonPanel;
	private JPanel fieldPanel;
	private JPanel buttonGrid;
	private JPanel headerPanel;
	private JLabel titleLabel;
	private JLabel iconLabel;
	private JLabel messageLabel;
	private JLabel warningIcon;
	private JLabel promptLabel;
	private JPanel bodyPanel;
	private JPanel borderPanel;
	private JPanel warningPanel;
	private JPanel warningContent;
	private JTextField passwordField;

	/**
	 * Filled once by the static block; every label, setting key and layout constraint in this
	 * class is read from it by index.
	 */
	private static final String[] stringTable;

	// Decodes the obfuscated string table.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[29];
		for (int index = 0; index < table.length; index++) {
			// Each character is XORed with a key picked by its position modulo 5, so position 7
			// uses the key for 7 % 5 = 2; applying the same step twice returns the input.
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0 -> key = 28;
					case 1 -> key = 84;
					case 2 -> key = 83;
					case 3 -> key = 4;
					default -> key = 26;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			table[index] = new String(chars).intern();
		}
		stringTable = table;
	}

	/**
	 * Builds the widgets first, since the border, size and texts below are applied to them.
	 * setSize after the pack in initComponents means the AppSettings size wins, though Window
	 * enlarges it to the 450x350 minimum if it is smaller.
	 */
	public PasswordDialog(Frame parent) {
		super(parent, true);
		this.initComponents();
		this.borderPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(stringTable[15]), AppSettings.getInstance().getInt(stringTable[18])));
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.refreshTexts();
		this.setSize(AppSettings.getInstance().getInt(stringTable[17]), AppSettings.getInstance().getInt(stringTable[19]));
		this.setResizable(AppSettings.getInstance().getBoolean(stringTable[16]));
		// Centres the dialog, for example a 1920x1080 screen and a 450x350 dialog give (735, 365);
		// Math.max pins it to 0 when the dialog is larger than the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension closeSize = this.getSize();
		this.setLocation(Math.max(0, (screenSize.width - closeSize.width) / 2), Math.max(0, (screenSize.height - closeSize.height) / 2));
	}

	private void initComponents() {
		this.rootPanel = new JPanel();
		this.borderPanel = new JPanel();
		this.headerPanel = new JPanel();
		this.iconLabel = new JLabel();
		this.titleLabel = new JLabel();
		this.bodyPanel = new JPanel();
		this.fieldPanel = new JPanel();
		this.promptLabel = new JLabel();
		this.passwordField = new JTextField();
		this.warningPanel = new JPanel();
		this.warningContent = new JPanel();
		this.warningIcon = new JLabel();
		this.messageLabel = new JLabel();
		this.buttonPanel = new JPanel();
		this.buttonGrid = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		this.logoLabel = new JLabel();
		// Lower bound that later setSize calls cannot go below.
		this.setMinimumSize(new Dimension(450, 350));
		this.addWindowListener(new DialogCloseAdapter(this));
		this.rootPanel.setLayout(new GridBagLayout());
		this.rootPanel.setOpaque(false);
		this.borderPanel.setLayout(new BorderLayout());
		// Zero width here; the constructor replaces this border with a colour and width from
		// AppSettings.
		this.borderPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
		this.borderPanel.setOpaque(false);
		this.headerPanel.setLayout(new BorderLayout());
		this.headerPanel.setOpaque(false);
		this.iconLabel.setBackground(new Color(255, 255, 255));
		this.iconLabel.setIcon(new ImageIcon(""));
		this.iconLabel.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
		this.headerPanel.add(this.iconLabel, stringTable[23]);
		this.titleLabel.setText(stringTable[20]);
		this.titleLabel.setVerticalAlignment(SwingConstants.TOP);
		this.titleLabel.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
		this.headerPanel.add(this.titleLabel, stringTable[24]);
		this.borderPanel.add(this.headerPanel, stringTable[22]);
		this.bodyPanel.setLayout(new BorderLayout());
		this.bodyPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		this.bodyPanel.setOpaque(false);
		this.fieldPanel.setLayout(new GridBagLayout());
		this.fieldPanel.setOpaque(false);
		this.promptLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.promptLabel.setText(stringTable[28]);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// Extra width is shared 0.3 to 0.6, so the text field grows twice as fast as its label.
		constraints.weightx = 0.3D;
		constraints.insets = new Insets(3, 3, 3, 3);
		this.fieldPanel.add(this.promptLabel, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.6D;
		constraints.insets = new Insets(3, 3, 3, 3);
		this.fieldPanel.add(this.passwordField, constraints);
		this.warningPanel.setLayout(new GridBagLayout());
		this.warningPanel.setBackground(new Color(255, 255, 153));
		this.warningPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		this.warningPanel.setOpaque(false);
		this.warningContent.setLayout(new BorderLayout(0, 5));
		this.warningContent.setBackground(new Color(255, 255, 153));
		this.warningContent.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		this.warningIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		this.warningContent.add(this.warningIcon, stringTable[23]);
		this.messageLabel.setText(" ");
		this.warningContent.add(this.messageLabel, stringTable[24]);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		this.warningPanel.add(this.warningContent, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		// Row 3 with gridwidth 2 spans both columns under the prompt; the unused rows 1 and 2 take
		// no height.
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		this.fieldPanel.add(this.warningPanel, constraints);
		this.bodyPanel.add(this.fieldPanel, stringTable[22]);
		this.buttonPanel.setLayout(new BorderLayout());
		this.buttonPanel.setOpaque(false);
		// One row, as many columns as buttons, 5 pixels between them.
		this.buttonGrid.setLayout(new GridLayout(1, 0, 5, 0));
		this.buttonGrid.setOpaque(false);
		this.okButton.setLabel(stringTable[27]);
		this.buttonGrid.add(this.okButton);
		this.cancelButton.setLabel(stringTable[25]);
		this.buttonGrid.add(this.cancelButton);
		this.buttonPanel.add(this.buttonGrid, stringTable[26]);
		this.bodyPanel.add(this.buttonPanel, stringTable[21]);
		this.borderPanel.add(this.bodyPanel, stringTable[24]);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		this.rootPanel.add(this.borderPanel, constraints);
		this.logoLabel.setBackground(new Color(255, 255, 255));
		this.logoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.logoLabel.setIcon(new ImageIcon(""));
		this.logoLabel.setVerticalAlignment(SwingConstants.TOP);
		this.logoLabel.setMinimumSize(new Dimension(1, 1));
		this.logoLabel.setPreferredSize(new Dimension(1, 1));
		this.logoLabel.setOpaque(true);
		// The logo shares cell (0,0) with borderPanel. Swing paints earlier-added children on top,
		// so the non-opaque borderPanel draws over the logo and lets it show through as a
		// background.
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.SOUTHEAST;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		this.rootPanel.add(this.logoLabel, constraints);
		this.getContentPane().add(this.rootPanel, stringTable[24]);
		this.pack();
	}

	/**
	 * Only disposes, so closing this way puts no result or error into the values map.
	 */
	void handleWindowClose(WindowEvent evt) {
		this.dispose();
	}

	/**
	 * With disableChecks set, every check is skipped and only the OK button disposes the dialog;
	 * otherwise an OK press runs the checks and any other source is compared with the cancel
	 * button at the end.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		boolean disableChecks = MainWindow.disableChecks;
		Object source = evt.getSource();
		JButton button = this.okButton;
		if (!disableChecks) {
			if (source == button) {
				// Lowercasing and trimming make "Secret " and "secret" the same input for every
				// later comparison.
				String input = this.passwordField.getText().toLowerCase().trim();
				boolean matches = "".equals(input);
				check: {
					if (!disableChecks) {
						// Empty input keeps the dialog open and marks it so refreshTexts shows the
						// empty-input warning.
						if (matches) {
							this.resolvedPassword = emptyMarker;
							if (!disableChecks) {
								break check;
							}
						}

						// Needs the owner to be a MainWindow whose KEY_HISTORY map holds the
						// current value; a match disposes without storing a result, so
						// loadSettings returns whatever resultKey already holds.
						matches = ((HashMap) ((MainWindow) this.getOwner()).getSettings().get(MainWindow.KEY_HISTORY)).get(stringTable[2]).equals(input);
					}

					if (!disableChecks) {
						if (matches) {
							this.dispose();
							if (!disableChecks) {
								break check;
							}
						}

						// Resets the flag so the history scan starts from false.
						matches = false;
					}

					boolean found = matches;
					int index = 0;

					// Walks every history element, ORing each comparison into found; continue
					// repeats until index reaches the size, and only then does known take found.
					// With three entries and a match at index 1, found turns true on the second
					// pass and stays true.
					while (true) {
						boolean known;
						if (index < ((Vector) ((HashMap) ((MainWindow) this.getOwner()).getSettings().get(MainWindow.KEY_HISTORY)).get(stringTable[1])).size()) {
							known = input.equals(((HashMap) ((HashMap) ((Vector) ((HashMap) ((MainWindow) this.getOwner()).getSettings().get(MainWindow.KEY_HISTORY)).get(stringTable[1])).elementAt(index)).get(stringTable[0])).get(stringTable[2]));
							if (!disableChecks) {
								if (!disableChecks) {
									found |= known;
								} else {
									found = known;
								}

								++index;
								if (!disableChecks) {
									continue;
								}

								known = found;
							}
						} else {
							known = found;
						}

						// A match with any earlier entry closes the dialog without a result, as
						// the current-value match does.
						if (known) {
							this.dispose();
							if (!disableChecks) {
								break;
							}
						}

						try {
							HashMap entry = this.findEntry(input);
							HashMap result = entry;
							lookup: {
								if (!disableChecks) {
									// No entry for this input keeps the dialog open with the retry
									// warning.
									if (result == null) {
										break lookup;
									}

									// A non-null entry is wrapped in a fresh map under
									// stringTable[0] rather than stored directly.
									result = new HashMap();
								}

								result.put(stringTable[0], entry);
								this.getSettings().put(resultKey, result);
								this.dispose();
								if (!disableChecks) {
									break;
								}
							}

							this.resolvedPassword = retryMarker;
							break;
						} catch (DranevikException ex) {
							this.getSettings().put(errorKey, ex);
							this.dispose();
							break;
						}
					}
				}

				// Runs even after dispose, redrawing the warning panel to match the marker just
				// set.
				this.refreshTexts();
				if (!disableChecks) {
					return;
				}
			}

			// Reached only for a source other than OK, which is then compared with the cancel
			// button below.
			source = evt.getSource();
			button = this.cancelButton;
		}

		if (source == button) {
			this.dispose();
		}

	}

	public void handleItemChange(ItemEvent evt) {
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
	}

	@Override
	public void mousePressed(MouseEvent evt) {
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * Reapplies every text, icon and colour from Messages and AppSettings, so it can run again
	 * after a locale or marker change; deriveFont(1) requests Font.BOLD.
	 */
	@Override
	public void refreshTexts() {
		this.setTitle(Messages.getString(stringTable[14], this.getLocale()));
		this.setIconImage(AppSettings.getInstance().getImage(stringTable[4]));
		this.logoLabel.setIcon(AppSettings.getInstance().getIcon(stringTable[8]));
		this.iconLabel.setIcon(AppSettings.getInstance().getIcon(stringTable[6]));
		this.titleLabel.setText(Messages.getString(stringTable[12], this.getLocale()));
		this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(1));
		this.promptLabel.setText(Messages.getString(stringTable[7], this.getLocale()));
		this.warningContent.setBackground(AppSettings.getInstance().getColor(stringTable[13]));
		this.okButton.setText(Messages.getString(stringTable[5], this.getLocale()));
		this.cancelButton.setText(Messages.getString(stringTable[3], this.getLocale()));
		// emptyMarker is tested first, and the warning panel is shown only for one of the two
		// markers; its message uses the main window's locale rather than this dialog's.
		if (this.hasSetting(emptyMarker)) {
			this.warningPanel.setVisible(true);
			this.warningIcon.setIcon(AppSettings.getInstance().getIcon(stringTable[10]));
			this.messageLabel.setText(Messages.getString(stringTable[9], MainWindow.getInstance().getLocale()));
		} else if (this.hasSetting(retryMarker)) {
			this.warningPanel.setVisible(true);
			this.warningIcon.setIcon(AppSettings.getInstance().getIcon(stringTable[10]));
			this.messageLabel.setText(Messages.getString(stringTable[11], MainWindow.getInstance().getLocale()));
		} else {
			this.warningPanel.setVisible(false);
		}

		this.repaint();
	}

	/**
	 * show on this modal dialog blocks until dispose, so the values map is read only after an OK,
	 * cancel or close has finished.
	 */
	@Override
	public Object loadSettings() throws DranevikException {
		this.show();
		if (this.getSettings().get(errorKey) != null) {
			throw (DranevikException) this.getSettings().get(errorKey);
		} else {
			return this.getSettings().get(resultKey);
		}
	}

	/**
	 * A null return means the key store has no entry for this input, which actionPerformed answers
	 * with the retry warning.
	 */
	private HashMap findEntry(String passwd) throws DranevikException {
		return KeyStoreManager.getInstance().lookup(passwd);
	}

	@Override
	public HashMap getSettings() {
		return this.values;
	}

	/**
	 * key is the receiver, so a null key throws; while invalidInput is null the answer is false.
	 */
	@Override
	public boolean isFlagEnabled(String key) {
		return key.equals(this.invalidInput);
	}

	/**
	 * True only when key is the marker currently held in resolvedPassword; refreshTexts relies on
	 * this to pick the warning.
	 */
	@Override
	public boolean hasSetting(String key) {
		return key.equals(this.resolvedPassword);
	}

	/**
	 * Follows the parent's locale, so the Messages calls that use this dialog's locale follow the
	 * parent's language.
	 */
	@Override
	public Locale getLocale() {
		return this.getParent().getLocale();
	}
}
