/*
 * Shows a modal dialog where the user enters the current password, a new one and its confirmation,
 * and asks the key store to replace the old one. The OK handler reads the three fields, clears
 * them, checks them in a fixed order and records the first failure in errorKey; refreshTexts then
 * turns that key into a notice line under the fields. When every check passes, both passwords are
 * hashed with CredentialUtil and passed to KeyStoreManager; on success the dialog closes and a
 * KeyDialog follows. A DranevikException from that step is stored in the map returned by
 * getSettings, and loadSettings rethrows it later. Labels, icons, colours and sizes come from
 * Messages and AppSettings, keyed through the strings table filled by the static block.
 */
package com.dranevik;

import com.dranevik.common.CredentialUtil;
import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class PasswordSetupDialog extends JDialog implements SettingsSource, ActionListener
{
	/**
	 * Backs getSettings; the OK handler puts a caught DranevikException here under exceptionKey,
	 * where loadSettings looks for it.
	 */
	private HashMap exceptions = new HashMap();
	
	/**
	 * Each holds one of the static keys below or null; hasSetting and isFlagEnabled report whether
	 * a given id equals them, and refreshTexts uses hasSetting to pick the notice text.
	 */
	private String errorKey = null, warningKey = null;
	
	// Variable used to store exception
	private static final String exceptionKey = SystemUtils.randomString(32);	
	/**
	 * Each key is a random 32-character string made once when the class loads; it is only compared
	 * with equals against errorKey or warningKey, so its content carries no meaning.
	 */
	private static final String emptyPasswordKey = SystemUtils.randomString(32);
	private static final String emptyNewPasswordKey = SystemUtils.randomString(32);
	private static final String emptyConfirmKey = SystemUtils.randomString(32);
	private static final String mismatchKey = SystemUtils.randomString(32);
	private static final String strengthKey = SystemUtils.randomString(32);
	private static final String spareKey = SystemUtils.randomString(32);
	

	/**
	 * General constructor.
	 * 
	 * @param parent The Frame from which this dialog is opened
	 */
	public PasswordSetupDialog(Frame parent)
	{
		// Passing true makes the dialog modal, so it blocks input to its owner while it is shown.
		super(parent, true);
		// The components must exist before the border, listeners and texts below are applied; the
		// zero-width border set there is replaced right after this call with colour and width from
		// AppSettings.
		initComponents();


		// panel's border
		bodyPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(strings[0]), AppSettings.getInstance().getInt(strings[1])));
		
		// register event handlers
		okButton.addActionListener(this);
		// Both buttons report to actionPerformed, which tells them apart by the event source.
		cancelButton.addActionListener(this);


		// load the texts and icons
		refreshTexts();
		
		// initializing properties	
		setSize(AppSettings.getInstance().getInt(strings[3]), AppSettings.getInstance().getInt(strings[2]));
		// The setSize just above replaces the size pack computed in initComponents, and this flag
		// overrides the setResizable(false) made there.
		setResizable(AppSettings.getInstance().getBoolean(strings[4]));


		// centering on the screen
		Dimension defaultScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize now returns the configured size set above, so centring uses those dimensions.
		Dimension dialogSize = getSize();

		// On a 1920x1080 screen a 400x300 dialog lands at (760, 390); a dialog wider or taller
		// than the screen gives a negative offset, which is clamped to 0 so the top-left corner
		// stays on screen.
		setLocation(
			Math.max(0, (defaultScreenSize.width - dialogSize.width) / 2),
			Math.max(0, (defaultScreenSize.height - dialogSize.height) / 2));
	}


	/**
	 * Builds the user interface.
	 */
	private void initComponents()
	{
		// Every component is created first, so the layout code below can refer to any of them.
		mainPanel = new JPanel();
		bodyPanel = new JPanel();
		titlePanel = new JPanel();
		titleLabel = new JLabel();
		titleIconLabel = new JLabel();
		contentPanel = new JPanel();
		fieldsPanel = new JPanel();
		currentPasswordLabel = new JLabel();
		currentPasswordField = new JPasswordField();
		newPasswordLabel = new JLabel();
		newPasswordField = new JPasswordField();
		confirmPasswordLabel = new JLabel();
		confirmPasswordField = new JPasswordField();
		noticePanel = new JPanel();
		noticeBox = new JPanel();
		noticeIconLabel = new JLabel();
		noticeLabel = new JLabel();
		buttonPanel = new JPanel();
		buttonRow = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		logoLabel = new JLabel();

		setMinimumSize(new Dimension(300, 300));
		setResizable(false);
		addWindowListener(new DialogWindowAdapter(this));

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setOpaque(false);
		bodyPanel.setLayout(new BorderLayout());

		bodyPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
		bodyPanel.setMinimumSize(new Dimension(100, 100));
		bodyPanel.setPreferredSize(new Dimension(100, 100));
		bodyPanel.setOpaque(false);
		titlePanel.setLayout(new BorderLayout());

		titlePanel.setOpaque(false);
		// This text and the others set from strings in this method are replaced by refreshTexts
		// with Messages lookups in the dialog's locale.
		titleLabel.setText(strings[30]);
		titleLabel.setVerticalAlignment(JLabel.TOP);
		titleLabel.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
		titlePanel.add(titleLabel, strings[27]);

		titleIconLabel.setBackground(new Color(255, 255, 255));
		// The icon built from an empty path stays only until refreshTexts loads the real icon from
		// AppSettings.
		titleIconLabel.setIcon(new ImageIcon(""));
		titleIconLabel.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
		titlePanel.add(titleIconLabel, strings[26]);

		bodyPanel.add(titlePanel, strings[28]);

		contentPanel.setLayout(new BorderLayout());

		contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		contentPanel.setMinimumSize(new Dimension(100, 100));
		contentPanel.setPreferredSize(new Dimension(100, 100));
		contentPanel.setOpaque(false);
		fieldsPanel.setLayout(new GridBagLayout());

		fieldsPanel.setMinimumSize(new Dimension(100, 100));
		fieldsPanel.setOpaque(false);
		currentPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		currentPasswordLabel.setText(strings[32]);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// weightx is set only in row 0, but GridBagLayout applies the largest weight in a column
		// to the whole column, so the label column gets 0.1 and the field column 0.7 of spare
		// width in every row.
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(currentPasswordLabel, gridBagConstraints1);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.7;
		gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(currentPasswordField, gridBagConstraints2);

		newPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		newPasswordLabel.setText(strings[24]);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		// Rows 0, 2, 3 and 5 are used; GridBagLayout gives rows that hold no component no height,
		// so rows 1 and 4 cost no space.
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(newPasswordLabel, gridBagConstraints3);

		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.gridy = 2;
		gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints31.anchor = GridBagConstraints.WEST;
		gridBagConstraints31.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(newPasswordField, gridBagConstraints31);

		confirmPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
		confirmPasswordLabel.setText(strings[29]);
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.gridx = 0;
		gridBagConstraints32.gridy = 3;
		gridBagConstraints32.fill = GridBagConstraints.BOTH;
		gridBagConstraints32.anchor = GridBagConstraints.WEST;
		gridBagConstraints32.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(confirmPasswordLabel, gridBagConstraints32);

		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.gridx = 1;
		gridBagConstraints33.gridy = 3;
		gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints33.anchor = GridBagConstraints.WEST;
		gridBagConstraints33.insets = new Insets(3, 3, 3, 3);
		fieldsPanel.add(confirmPasswordField, gridBagConstraints33);

		noticePanel.setLayout(new GridBagLayout());

		noticePanel.setBackground(new Color(255, 255, 153));
		noticePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		// Not opaque, so its yellow background is not painted; colour shows only through
		// noticeBox, whose background refreshTexts sets from AppSettings.
		noticePanel.setOpaque(false);
		noticeBox.setLayout(new BorderLayout());

		noticeBox.setBackground(new Color(255, 255, 153));
		noticeBox.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		noticeIconLabel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		noticeBox.add(noticeIconLabel, strings[26]);

		// A single space gives the label a line of height before any message is set.
		noticeLabel.setText(" ");
		noticeBox.add(noticeLabel, strings[27]);

		GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
		gridBagConstraints34.gridx = 0;
		gridBagConstraints34.gridy = 0;
		gridBagConstraints34.fill = GridBagConstraints.BOTH;
		gridBagConstraints34.weightx = 1.0;
		gridBagConstraints34.weighty = 1.0;
		noticePanel.add(noticeBox, gridBagConstraints34);

		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 0;
		gridBagConstraints41.gridy = 5;
		// Spans both columns, so the notice is as wide as a label and its field together.
		gridBagConstraints41.gridwidth = 2;
		gridBagConstraints41.fill = GridBagConstraints.BOTH;
		gridBagConstraints41.weightx = 1.0;
		fieldsPanel.add(noticePanel, gridBagConstraints41);

		contentPanel.add(fieldsPanel, strings[28]);

		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);
		// One row, as many columns as buttons and a 5-pixel gap; GridLayout gives OK and Cancel
		// the same width.
		buttonRow.setLayout(new GridLayout(1, 0, 5, 0));

		buttonRow.setOpaque(false);
		// setLabel sets the same text as setText; refreshTexts replaces it later.
		okButton.setLabel(strings[33]);
		buttonRow.add(okButton);

		cancelButton.setLabel(strings[25]);
		buttonRow.add(cancelButton);

		buttonPanel.add(buttonRow, strings[34]);

		contentPanel.add(buttonPanel, strings[31]);

		bodyPanel.add(contentPanel, strings[27]);

		GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.gridx = 0;
		gridBagConstraints42.gridy = 0;
		gridBagConstraints42.fill = GridBagConstraints.BOTH;
		gridBagConstraints42.weightx = 1.0;
		gridBagConstraints42.weighty = 1.0;
		mainPanel.add(bodyPanel, gridBagConstraints42);

		logoLabel.setBackground(new Color(255, 255, 255));
		logoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		logoLabel.setIcon(new ImageIcon(""));
		logoLabel.setVerticalAlignment(SwingConstants.TOP);
		// A 1x1 minimum and preferred size keeps the logo icon from enlarging the layout; fill
		// BOTH still stretches the label over its cell.
		logoLabel.setMinimumSize(new Dimension(1, 1));
		logoLabel.setPreferredSize(new Dimension(1, 1));
		logoLabel.setOpaque(true);
		GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
		gridBagConstraints43.gridx = 0;
		gridBagConstraints43.gridy = 0;
		gridBagConstraints43.fill = GridBagConstraints.BOTH;
		gridBagConstraints43.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints43.weightx = 1.0;
		gridBagConstraints43.weighty = 1.0;
		// logoLabel shares cell (0,0) with bodyPanel; Swing paints the child added first on top,
		// so the non-opaque body is drawn over the opaque logo, which serves as a backdrop.
		mainPanel.add(logoLabel, gridBagConstraints43);

		getContentPane().add(mainPanel, strings[27]);

		// pack sizes the dialog to the preferred layout; the constructor then overrides this with
		// setSize.
		pack();


	}
	
	
	/**
	 * Event handler for the window closing event; disposes the dialog.
	 * 
	 * @param event Ignored
	 */
	void handleWindowClosing(WindowEvent event)
	{
		// Disposing a modal dialog ends it, so the call that showed it returns.
		dispose();
	}

	
	/**
	 * Event handler for the button clicks.
	 *
	 * @param event The event data.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Only OK runs the checks below; Cancel just disposes.
		if(event.getSource() == okButton)
		{
			// reading the passwords
			char[] oldhash = currentPasswordField.getPassword();
			// getPassword returns the contents as char arrays, so the fields can be emptied next
			// without losing the values.
			char[] hash = newPasswordField.getPassword();
			char[] confirmhash = confirmPasswordField.getPassword();

			// clear
			currentPasswordField.setText(null);
			// The fields are emptied after any click on OK, whatever the outcome, so a failed
			// attempt starts over blank.
			newPasswordField.setText(null);
			confirmPasswordField.setText(null);
			
			// checks
			if((oldhash != null) && (oldhash.length != 0))
			{
				// Checks run in the order current, new, confirm, match, and the first failure sets
				// errorKey; for example a filled current field with empty new and confirm fields
				// gives emptyNewPasswordKey.
				if((hash != null) && (hash.length != 0))
				{
					if((confirmhash != null) && (confirmhash.length != 0))
					{
						// Arrays.equals compares length and every character, so "abc" against
						// "abcd" is a mismatch.
						if(!Arrays.equals(hash, confirmhash))
							errorKey = mismatchKey;
						else
						{
							// The wait cursor covers the hashing and the key-store call.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try
							{
								// Only the current and new passwords are hashed; the confirmation
								// was already compared in plain form.
								char[] oldDigest = CredentialUtil.hash(oldhash);
								char[] newDigest = CredentialUtil.hash(hash);
								// do the verification
								if(verifyPasswords(oldDigest, newDigest))
								{
									// The dialog is disposed before the KeyDialog opens, while
									// still being passed to it as its owner.
									dispose();

									KeyDialog window = new KeyDialog(
											this, strings[6],
											strings[7], strings[5],
											KeyDialog.choiceCode2);

									window.show();
									// The follow-up dialog is disposed as soon as show returns and
									// its reference dropped.
									window.dispose();
									window = null;
								}
								else
									dispose();
							}
							catch(DranevikException ex)
							{
								// The exception is kept rather than displayed; loadSettings
								// rethrows it to a caller that asks after the dialog closes.
								getSettings().put(exceptionKey, ex);
							}
						}
					}
					else
						errorKey = emptyConfirmKey;
				}
				else
					errorKey = emptyNewPasswordKey;
			}
			else
				errorKey = emptyPasswordKey;

			// clear
			Arrays.fill(oldhash, '\000');
			// With the line above, overwrites the plain-text copies with NUL characters on every
			// OK path, failed checks included.
			Arrays.fill(hash, '\000');
			Arrays.fill(confirmhash, '\000');
			// Shows the notice for the errorKey just set, or hides the notice panel when none
			// matches.
			refreshTexts();
		}
		else if(event.getSource() == cancelButton)
		{
			dispose();
		}
	}


	/**
	 * Hands the current and the new password to the key store and returns its result.
	 * 
	 * @param oldhash The current password entered by the user
	 * @param hash The new password that shall replace the current one
	 */
	private boolean verifyPasswords(char[] oldhash, char[] hash) throws DranevikException
	{
		// A false result makes the caller close the dialog without the follow-up KeyDialog.
		return KeyStoreManager.getInstance().changePassword(oldhash, hash);
	}


	@Override
	public boolean isLocked() { return false; }

	@Override
	public HashMap getSettings() { return exceptions; }

	@Override
	public boolean isFlagEnabled(String id) { return id.equals(warningKey); }

	/**
	 * True only when id is the key recorded by the last failed check; id.equals throws
	 * NullPointerException for a null id.
	 */
	@Override
	public boolean hasSetting(String id) { return id.equals(errorKey); }

	/**
	 * Uses the owner's locale, so Messages lookups follow the window that opened the dialog.
	 */
	@Override
	public Locale getLocale() { return getParent().getLocale(); }

	@Override
	public Object loadSettings() throws DranevikException
	{
		// Rethrows the exception stored by actionPerformed, otherwise returns null; the entry
		// stays in the map, so each call throws the same exception again.
		if(getSettings().get(exceptionKey) != null) throw (DranevikException) getSettings().get(exceptionKey);
		return null;
	}


	/**
	 * Refreshes the controls with the translated texts and icons.
	 */
	@Override
	public void refreshTexts()
	{
		// dialog title
		setTitle(Messages.getString(strings[22], getLocale()));
		setIconImage(AppSettings.getInstance().getImage(strings[14]));

		// logo
		logoLabel.setIcon(AppSettings.getInstance().getIcon(strings[8]));

		// others
		titleIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[20]));
		// Bold is derived from the current font, so repeated calls keep the title bold.
		titleLabel.setText(Messages.getString(strings[6], getLocale()));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		currentPasswordLabel.setText(Messages.getString(strings[13], getLocale()));
		newPasswordLabel.setText(Messages.getString(strings[12], getLocale()));
		confirmPasswordLabel.setText(Messages.getString(strings[17], getLocale()));
		// Replaces the yellow set in initComponents with the colour from settings.
		noticeBox.setBackground(AppSettings.getInstance().getColor(strings[19]));
		okButton.setText(Messages.getString(strings[18], getLocale()));
		cancelButton.setText(Messages.getString(strings[11], getLocale()));

		// errors
		if(hasSetting(emptyPasswordKey))
		{
			// errorKey holds a single value, so at most one of these branches matches.
			noticePanel.setVisible(true);
			noticeIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[15]));
			noticeLabel.setText(Messages.getString(strings[21], getLocale()));
		}
		else if(hasSetting(emptyNewPasswordKey))
		{
			noticePanel.setVisible(true);
			noticeIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[15]));
			noticeLabel.setText(Messages.getString(strings[16], getLocale()));
		}
		else if(hasSetting(emptyConfirmKey))
		{
			noticePanel.setVisible(true);
			noticeIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[15]));
			noticeLabel.setText(Messages.getString(strings[10], getLocale()));
		}
		else if(hasSetting(mismatchKey))
		{
			noticePanel.setVisible(true);
			noticeIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[15]));
			noticeLabel.setText(Messages.getString(strings[9], getLocale()));
		}
		else if(hasSetting(strengthKey))
		{
			noticePanel.setVisible(true);
			noticeIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[15]));
			noticeLabel.setText(Messages.getString(strings[23], getLocale()));
		}
		else
		{
			// With no recorded error the notice panel is hidden, and GridBagLayout gives an
			// invisible component no space.
			noticePanel.setVisible(false);
		}
		repaint();
	}




	//{{{ Variable declarations
	private JPanel mainPanel;
	private JLabel logoLabel;
	private JButton cancelButton;
	private JButton okButton;
	private JPanel buttonPanel;
	private JPanel fieldsPanel;
	private JPanel buttonRow;
	private JPanel titlePanel;
	private JLabel confirmPasswordLabel;
	private JLabel titleLabel;
	private JLabel titleIconLabel;
	private JLabel noticeLabel;
	private JLabel noticeIconLabel;
	private JLabel newPasswordLabel;
	private JLabel currentPasswordLabel;
	private JPanel contentPanel;
	private JPanel bodyPanel;
	private JPanel noticePanel;
	private JPanel noticeBox;
	private JPasswordField confirmPasswordField;
	private JPasswordField newPasswordField;
	private JPasswordField currentPasswordField;
	//}}}

	private static final String strings[] = new String[35];
 	/**
 	 * A static initializer runs when the class is initialised, so strings is filled before the
 	 * constructor and initComponents read it.
 	 */
 	static
 	{
 		// hide the strings
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};

		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				// XORs each character with a mask picked by its position modulo 5; position 7
				// gives 7 % 5 = 2 and mask 23, so the five masks repeat every five characters.
				switch(pos % 5)
				{
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 78;
						break;
					default:
						mask = 2;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			// intern returns the shared canonical instance of each resulting string.
			strings[index] = new String(chars).intern();
		}
	}
	 
}
