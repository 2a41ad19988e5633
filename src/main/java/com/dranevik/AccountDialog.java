/*
 * Runs a modal Swing dialog that collects account registration details, checks them on submit, and
 * then either passes them to KeyStoreManager or, for certain email inputs, closes early with a
 * chosen result. The constructor builds the layout through initComponents, shows or hides fields
 * according to the mode string stored in the form map, and calls refreshTexts to set every
 * localised text. Each submit click runs an ordered chain of checks; the first failure records one
 * token in errorKey, and refreshTexts turns that token into the note shown under the form. Callers
 * invoke loadSettings, which blocks in show() until dispose() and then returns the result kind and
 * value from the shared state map.
 */
package com.dranevik;

import com.dranevik.common.CredentialUtil;
import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Implements SettingsSource itself and is its own listener for the buttons, the link labels and
 * the email field, so every handler tells its sources apart by comparing the event source with ==.
 */
public class AccountDialog extends JDialog implements SettingsSource, ActionListener, MouseListener, MouseMotionListener, ItemListener, KeyListener {

    /**
     * Filled once in the static block by decoding each entry of the string table; its entries
     * serve as map keys, mode values, card names, layout region names and message lookup keys
     * throughout the class.
     */
    private static final String[] messages;
    /**
     * Key under which the state map holds the form map; like the other key fields below, it is a
     * 32-character string from SystemUtils.randomString, made when the class loads.
     */
    private static final String formKey;
    /**
     * With resultValueKey, names the two state entries that loadSettings returns; within this
     * class they are written only by the email prompt paths, just before dispose().
     */
    private static final String resultKindKey;
    private static final String resultValueKey;
    /**
     * Each error token below is compared by equals against errorKey in hasSetting, so its content
     * never matters, only that the tokens differ from one another.
     */
    private static final String passwordEmptyKey;
    private static final String confirmEmptyKey;
    private static final String passwordMismatchKey;
    private static final String usernameInvalidKey;
    private static final String usernameTakenKey;
    private static final String usernameEmptyKey;
    private static final String nameEmptyKey;
    private static final String languageEmptyKey;
    private static final String emailEmptyKey;
    private static final String emailDomainInvalidKey;
    private static final String emailInvalidKey;
    private static final String submitFailedKey;
    private static final String termsNotAcceptedKey;
    private static final String genericErrorKey;

    /**
     * Returned as is by getSettings; it holds the form map under formKey and, after an accepted
     * prompt, the result kind and value.
     */
    private HashMap state;
    /**
     * Holds at most one error token at a time, or null when nothing has failed yet; hasSetting
     * reads it, so refreshTexts shows the note for whichever token was stored last.
     */
    private String errorKey;
    // set once the user has declined the domain prompt, so that typing on does not show it again
    private boolean promptDeclined;
    /**
     * Set to null in the constructor and read only by isFlagEnabled.
     */
    private String expectedKey;

    private JPanel contentPanel;
    private JLabel sideIconLabel;

    private JPanel bodyPanel;

    private JPanel formPanel;

    private JPanel formFieldsPanel;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    private JLabel confirmLabel;
    private JPasswordField confirmField;
    private JSeparator divider;
    private JLabel emailLabel;
    private JTextField emailField;
    private JCheckBox rememberCheckBox;
    private JLabel languageLabel;
    private JComboBox languageComboBox;
    private JLabel secondaryLabel;
    private JTextField secondaryField;
    private JLabel spacerLabel;

    private JPanel termsContainer;
    private JPanel termsPanel;
    private JCheckBox termsCheckBox;
    private JLabel termsTextLabel;
    private JLabel termsLink;
    private JLabel privacyLabel;
    private JLabel privacyLink;

    private JPanel notePanel;
    private JPanel noteInnerPanel;
    private JLabel noteLabel;
    private JLabel noteIcon;

    private JPanel formButtonPanel;
    private JPanel formButtonGrid;
    private JButton submitButton;
    private JButton cancelButton;

    private JPanel successPanel;
    private JPanel successContentPanel;
    private JLabel successLabel;

    private JPanel successButtonPanel;
    private JPanel successButtonGrid;
    private JButton dismissButton;

    private JLabel headerIcon;
    private JLabel headerTitle;
    private JPanel headerPanel;
    private JPanel cardPanel;

    /**
     * The mode argument decides the layout: a mode equal to messages[33] shows the username and
     * both password rows, messages[35] hides the username row and the password rows, and any other
     * mode shows the username read-only, copies it into a read-only email field and also hides the
     * password rows.
     */
    public AccountDialog(Frame owner, String username, String mode, char[] password) {
        super(owner, true);

        // The state map must exist before getSettings() is called below, because getSettings
        // returns this field directly.
        state = new HashMap();
        errorKey = null;
        expectedKey = null;

        // Seeds the form map with the caller's username, mode and password under fixed message
        // keys and stores it in state under formKey; actionPerformed later reads the mode back
        // from this map on every check and overwrites entries in the same map before submitting
        // it.
        HashMap registrationState = new HashMap();
        registrationState.put(messages[36], username);
        registrationState.put(messages[27], mode);
        registrationState.put(messages[30], password);
        getSettings().put(formKey, registrationState);

        // Must run before any component field is touched, because it is the only place that
        // creates them.
        initComponents();

        // Starts on the form card; the success card, named messages[0], is shown only after a
        // successful registration.
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, messages[8]);

        // Replaces the zero-width placeholder border set in initComponents with a colour and
        // thickness read from AppSettings.
        bodyPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(messages[50]), AppSettings.getInstance().getInt(messages[49])));

        // Swaps the plain link label for an UnderlinedLabel in the same grid row, with its colour
        // taken from AppSettings; this happens before the listeners are attached further down, so
        // the mouse listeners land on the label that is actually shown.
        termsPanel.remove(termsLink);
        termsLink = new UnderlinedLabel();
        termsLink.setForeground(AppSettings.getInstance().getColor(messages[48]));
        termsLink.setText(messages[4]);
        GridBagConstraints termsLinkConstraints = new GridBagConstraints();
        termsLinkConstraints.gridx = 2;
        termsLinkConstraints.gridy = 0;
        termsPanel.add(termsLink, termsLinkConstraints);

        // The privacy link gets the same swap and goes to row 1, under the lead text, anchored
        // west.
        termsPanel.remove(privacyLink);
        privacyLink = new UnderlinedLabel();
        privacyLink.setForeground(AppSettings.getInstance().getColor(messages[48]));
        privacyLink.setText(messages[4]);
        GridBagConstraints privacyLinkConstraints = new GridBagConstraints();
        privacyLinkConstraints.gridx = 1;
        privacyLinkConstraints.gridy = 1;
        privacyLinkConstraints.anchor = GridBagConstraints.WEST;
        termsPanel.add(privacyLink, privacyLinkConstraints);

        if (!messages[33].equals(mode)) {
            if (messages[35].equals(mode)) {
                usernameLabel.setVisible(false);
                usernameField.setVisible(false);
            } else {
                // The username is shown but cannot be edited, and the email field gets the same
                // value, also locked.
                usernameField.setText(username);
                usernameField.setEditable(false);

                emailField.setText(username);
                emailField.setEditable(false);
            }

            passwordLabel.setVisible(false);
            passwordField.setVisible(false);
            confirmLabel.setVisible(false);
            confirmField.setVisible(false);
        }

        // Listeners are registered only here and only on these components; the combo box and the
        // terms checkbox get none, so their state is read only at submit time.
        emailField.addKeyListener(this);
        termsLink.addMouseMotionListener(this);
        termsLink.addMouseListener(this);
        privacyLink.addMouseMotionListener(this);
        privacyLink.addMouseListener(this);
        submitButton.addActionListener(this);
        cancelButton.addActionListener(this);
        dismissButton.addActionListener(this);

        // Builds the language choices as display names: entry 0 is null, meaning no choice, and
        // entry i+1 is the localised name looked up with the messages[47] prefix plus catalog
        // language i, so combo indexes are one higher than catalog indexes.
        Vector languageVector = new Vector();
        languageVector.add(null);
        for (int i = 0; i < KeyCatalog.getInstance().getLanguages().size(); i++) {
            languageVector.add(Messages.getString(messages[47] + KeyCatalog.getInstance().getLanguages().elementAt(i), getLocale()));
        }
        // Converting to String[] keeps the leading null, which the combo box shows as a blank
        // first row.
        languageComboBox.setModel(new DefaultComboBoxModel(languageVector.toArray(new String[0])));

        // Sets every text for the current locale and hides the note, since errorKey is still null
        // at this point.
        refreshTexts();
        // Replaces the size chosen by pack() in initComponents, and the fixed non-resizable flag,
        // with values from AppSettings.
        setSize(new Dimension(AppSettings.getInstance().getInt(messages[51]), AppSettings.getInstance().getInt(messages[46])));
        setResizable(AppSettings.getInstance().getBoolean(messages[45]));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres the dialog and clamps at zero, so a dialog larger than the screen sits at the
        // top-left corner; for example a 1920 by 1080 screen and a 450 by 500 dialog give a
        // location of 735, 290.
        int locationX = Math.max(0, (screenSize.width - dialogSize.width) / 2);
        int locationY = Math.max(0, (screenSize.height - dialogSize.height) / 2);
        setLocation(locationX, locationY);
    }

    /**
     * Creates every component and nests them: contentPanel holds bodyPanel, which stacks the
     * header above a CardLayout panel holding the form card and the success card. The texts set
     * here are placeholders that refreshTexts overwrites.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        bodyPanel = new JPanel();
        headerPanel = new JPanel();
        headerIcon = new JLabel();
        headerTitle = new JLabel();
        cardPanel = new JPanel();
        formPanel = new JPanel();
        formFieldsPanel = new JPanel();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        divider = new JSeparator();
        emailLabel = new JLabel();
        emailField = new JTextField();
        rememberCheckBox = new JCheckBox();
        languageLabel = new JLabel();
        languageComboBox = new JComboBox();
        secondaryLabel = new JLabel();
        secondaryField = new JTextField();
        spacerLabel = new JLabel();
        termsContainer = new JPanel();
        termsPanel = new JPanel();
        termsCheckBox = new JCheckBox();
        termsTextLabel = new JLabel();
        termsLink = new JLabel();
        privacyLabel = new JLabel();
        privacyLink = new JLabel();
        notePanel = new JPanel();
        noteInnerPanel = new JPanel();
        noteLabel = new JLabel();
        noteIcon = new JLabel();
        formButtonPanel = new JPanel();
        formButtonGrid = new JPanel();
        submitButton = new JButton();
        cancelButton = new JButton();
        successPanel = new JPanel();
        successContentPanel = new JPanel();
        successLabel = new JLabel();
        successButtonPanel = new JPanel();
        successButtonGrid = new JPanel();
        dismissButton = new JButton();
        sideIconLabel = new JLabel();

        // The minimum size limits how far the user can shrink the dialog once AppSettings makes it
        // resizable.
        setMinimumSize(new Dimension(450, 500));
        setResizable(false);
        addWindowListener(new FrameWindowListener(this));

        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setOpaque(false);

        bodyPanel.setLayout(new BorderLayout());
        // Zero thickness keeps this border invisible until the constructor installs the configured
        // one.
        bodyPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
        bodyPanel.setOpaque(false);

        headerPanel.setLayout(new BorderLayout());
        headerPanel.setOpaque(false);

        headerIcon.setBackground(new Color(255, 255, 255));
        headerIcon.setIcon(new ImageIcon(""));
        headerIcon.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
        // The BorderLayout constraints in this method come from the messages table, so each add
        // call places its component in the region that string names.
        headerPanel.add(headerIcon, messages[6]);

        headerTitle.setText(messages[12]);
        headerTitle.setVerticalAlignment(SwingConstants.TOP);
        headerTitle.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
        headerPanel.add(headerTitle, messages[2]);

        bodyPanel.add(headerPanel, messages[19]);

        // CardLayout shows one child at a time, chosen by the name given when the child was added:
        // messages[8] for the form and messages[0] for the success view.
        cardPanel.setLayout(new CardLayout());
        cardPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        cardPanel.setOpaque(false);

        formPanel.setLayout(new BorderLayout());
        formPanel.setOpaque(false);

        // The form is a two-column grid with labels in column 0 and inputs in column 1: rows 0 to
        // 3 hold username, name, password and confirm, row 4 a divider, and rows 5 to 11 the
        // email, the remember checkbox, language, the secondary field, a spacer, the terms block
        // and the note.
        formFieldsPanel.setLayout(new GridBagLayout());
        formFieldsPanel.setOpaque(false);

        usernameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        usernameLabel.setText(messages[21]);
        usernameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints usernameLabelConstraints = new GridBagConstraints();
        usernameLabelConstraints.gridx = 0;
        usernameLabelConstraints.gridy = 0;
        usernameLabelConstraints.anchor = GridBagConstraints.WEST;
        // Only the username and name rows set weightx, 0.1 for labels and 0.3 for fields, so extra
        // width is split between the two columns in a one-to-three ratio.
        usernameLabelConstraints.weightx = 0.1;
        usernameLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(usernameLabel, usernameLabelConstraints);

        GridBagConstraints usernameFieldConstraints = new GridBagConstraints();
        usernameFieldConstraints.gridx = 1;
        usernameFieldConstraints.gridy = 0;
        usernameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        usernameFieldConstraints.anchor = GridBagConstraints.WEST;
        usernameFieldConstraints.weightx = 0.3;
        usernameFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(usernameField, usernameFieldConstraints);

        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setText(messages[16]);
        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        GridBagConstraints nameLabelConstraints = new GridBagConstraints();
        nameLabelConstraints.gridx = 0;
        nameLabelConstraints.gridy = 1;
        nameLabelConstraints.anchor = GridBagConstraints.WEST;
        nameLabelConstraints.weightx = 0.1;
        nameLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(nameLabel, nameLabelConstraints);

        GridBagConstraints nameFieldConstraints = new GridBagConstraints();
        nameFieldConstraints.gridx = 1;
        nameFieldConstraints.gridy = 1;
        nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameFieldConstraints.anchor = GridBagConstraints.WEST;
        nameFieldConstraints.weightx = 0.3;
        nameFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(nameField, nameFieldConstraints);

        passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passwordLabel.setText(messages[11]);
        GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
        passwordLabelConstraints.gridx = 0;
        passwordLabelConstraints.gridy = 2;
        passwordLabelConstraints.anchor = GridBagConstraints.WEST;
        passwordLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(passwordLabel, passwordLabelConstraints);

        GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
        passwordFieldConstraints.gridx = 1;
        passwordFieldConstraints.gridy = 2;
        passwordFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        passwordFieldConstraints.anchor = GridBagConstraints.WEST;
        passwordFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(passwordField, passwordFieldConstraints);

        confirmLabel.setHorizontalAlignment(SwingConstants.LEFT);
        confirmLabel.setText(messages[14]);
        GridBagConstraints confirmLabelConstraints = new GridBagConstraints();
        confirmLabelConstraints.gridx = 0;
        confirmLabelConstraints.gridy = 3;
        confirmLabelConstraints.anchor = GridBagConstraints.WEST;
        confirmLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(confirmLabel, confirmLabelConstraints);

        GridBagConstraints confirmFieldConstraints = new GridBagConstraints();
        confirmFieldConstraints.gridx = 1;
        confirmFieldConstraints.gridy = 3;
        confirmFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        confirmFieldConstraints.anchor = GridBagConstraints.WEST;
        confirmFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(confirmField, confirmFieldConstraints);

        // gridwidth 2 lets the divider span both columns; the terms block and the note below use
        // the same span.
        GridBagConstraints dividerConstraints = new GridBagConstraints();
        dividerConstraints.gridx = 0;
        dividerConstraints.gridy = 4;
        dividerConstraints.gridwidth = 2;
        dividerConstraints.fill = GridBagConstraints.HORIZONTAL;
        dividerConstraints.insets = new Insets(10, 0, 10, 0);
        formFieldsPanel.add(divider, dividerConstraints);

        emailLabel.setHorizontalAlignment(SwingConstants.LEFT);
        emailLabel.setText(messages[3]);
        GridBagConstraints emailLabelConstraints = new GridBagConstraints();
        emailLabelConstraints.gridx = 0;
        emailLabelConstraints.gridy = 5;
        emailLabelConstraints.anchor = GridBagConstraints.WEST;
        emailLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(emailLabel, emailLabelConstraints);

        GridBagConstraints emailFieldConstraints = new GridBagConstraints();
        emailFieldConstraints.gridx = 1;
        emailFieldConstraints.gridy = 5;
        emailFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        emailFieldConstraints.anchor = GridBagConstraints.WEST;
        emailFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(emailField, emailFieldConstraints);

        rememberCheckBox.setText(messages[1]);
        rememberCheckBox.setOpaque(false);
        GridBagConstraints rememberCheckBoxConstraints = new GridBagConstraints();
        rememberCheckBoxConstraints.gridx = 1;
        rememberCheckBoxConstraints.gridy = 6;
        rememberCheckBoxConstraints.anchor = GridBagConstraints.WEST;
        formFieldsPanel.add(rememberCheckBox, rememberCheckBoxConstraints);

        languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        languageLabel.setText(messages[18]);
        GridBagConstraints languageLabelConstraints = new GridBagConstraints();
        languageLabelConstraints.gridx = 0;
        languageLabelConstraints.gridy = 7;
        languageLabelConstraints.anchor = GridBagConstraints.WEST;
        languageLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(languageLabel, languageLabelConstraints);

        GridBagConstraints languageComboConstraints = new GridBagConstraints();
        languageComboConstraints.gridx = 1;
        languageComboConstraints.gridy = 7;
        languageComboConstraints.anchor = GridBagConstraints.WEST;
        languageComboConstraints.insets = new Insets(3, 3, 3, 3);
        // The language combo has no fill, so it keeps its preferred width instead of stretching
        // like the text fields.
        formFieldsPanel.add(languageComboBox, languageComboConstraints);

        secondaryLabel.setHorizontalAlignment(SwingConstants.LEFT);
        secondaryLabel.setText(messages[20]);
        GridBagConstraints secondaryLabelConstraints = new GridBagConstraints();
        secondaryLabelConstraints.gridx = 0;
        secondaryLabelConstraints.gridy = 8;
        secondaryLabelConstraints.anchor = GridBagConstraints.WEST;
        secondaryLabelConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(secondaryLabel, secondaryLabelConstraints);

        GridBagConstraints secondaryFieldConstraints = new GridBagConstraints();
        secondaryFieldConstraints.gridx = 1;
        secondaryFieldConstraints.gridy = 8;
        secondaryFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        secondaryFieldConstraints.anchor = GridBagConstraints.WEST;
        secondaryFieldConstraints.insets = new Insets(3, 3, 3, 3);
        formFieldsPanel.add(secondaryField, secondaryFieldConstraints);

        // A single space gives the spacer row the height of a line of text, so the row still takes
        // space.
        spacerLabel.setText(" ");
        GridBagConstraints spacerConstraints = new GridBagConstraints();
        spacerConstraints.gridx = 0;
        spacerConstraints.gridy = 9;
        spacerConstraints.anchor = GridBagConstraints.WEST;
        formFieldsPanel.add(spacerLabel, spacerConstraints);

        termsContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        termsContainer.setOpaque(false);

        // Inside the terms block, row 0 holds the checkbox, the lead text, the terms link and the
        // privacy text, and row 1 holds the privacy link under the lead text.
        termsPanel.setLayout(new GridBagLayout());
        termsPanel.setOpaque(false);

        termsCheckBox.setOpaque(false);
        GridBagConstraints termsCheckConstraints = new GridBagConstraints();
        termsCheckConstraints.gridx = 0;
        termsCheckConstraints.gridy = 0;
        termsCheckConstraints.anchor = GridBagConstraints.WEST;
        termsPanel.add(termsCheckBox, termsCheckConstraints);

        termsTextLabel.setText(messages[5]);
        GridBagConstraints termsTextConstraints = new GridBagConstraints();
        termsTextConstraints.gridx = 1;
        termsTextConstraints.gridy = 0;
        termsTextConstraints.anchor = GridBagConstraints.WEST;
        termsPanel.add(termsTextLabel, termsTextConstraints);

        termsLink.setForeground(new Color(0, 0, 255));
        termsLink.setText(messages[4]);
        GridBagConstraints termsLinkConstraints = new GridBagConstraints();
        termsLinkConstraints.gridx = 3;
        termsLinkConstraints.gridy = 0;
        termsLinkConstraints.anchor = GridBagConstraints.WEST;
        termsLinkConstraints.insets = new Insets(0, 3, 0, 3);
        termsPanel.add(termsLink, termsLinkConstraints);

        privacyLabel.setText(messages[15]);
        GridBagConstraints privacyLabelConstraints = new GridBagConstraints();
        privacyLabelConstraints.gridx = 5;
        privacyLabelConstraints.gridy = 0;
        privacyLabelConstraints.anchor = GridBagConstraints.WEST;
        termsPanel.add(privacyLabel, privacyLabelConstraints);

        privacyLink.setForeground(new Color(0, 0, 255));
        privacyLink.setText(messages[4]);
        GridBagConstraints privacyLinkConstraints = new GridBagConstraints();
        privacyLinkConstraints.gridx = 1;
        privacyLinkConstraints.gridy = 1;
        privacyLinkConstraints.anchor = GridBagConstraints.WEST;
        termsPanel.add(privacyLink, privacyLinkConstraints);

        termsContainer.add(termsPanel);

        GridBagConstraints termsContainerConstraints = new GridBagConstraints();
        termsContainerConstraints.gridx = 0;
        termsContainerConstraints.gridy = 10;
        termsContainerConstraints.gridwidth = 2;
        termsContainerConstraints.fill = GridBagConstraints.BOTH;
        formFieldsPanel.add(termsContainer, termsContainerConstraints);

        // The outer note panel is transparent and only adds padding; the visible colour comes from
        // noteInnerPanel, whose background refreshTexts replaces from AppSettings.
        notePanel.setLayout(new GridBagLayout());
        notePanel.setBackground(new Color(255, 255, 153));
        notePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        notePanel.setOpaque(false);

        noteInnerPanel.setLayout(new BorderLayout(0, 5));
        noteInnerPanel.setBackground(new Color(255, 255, 153));
        noteInnerPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

        noteIcon.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
        noteInnerPanel.add(noteIcon, messages[6]);

        noteLabel.setText(" ");
        noteInnerPanel.add(noteLabel, messages[2]);

        GridBagConstraints noteInnerConstraints = new GridBagConstraints();
        noteInnerConstraints.gridx = 0;
        noteInnerConstraints.gridy = 0;
        noteInnerConstraints.fill = GridBagConstraints.BOTH;
        noteInnerConstraints.weightx = 1.0;
        noteInnerConstraints.weighty = 1.0;
        notePanel.add(noteInnerPanel, noteInnerConstraints);

        GridBagConstraints noteConstraints = new GridBagConstraints();
        noteConstraints.gridx = 0;
        noteConstraints.gridy = 11;
        noteConstraints.gridwidth = 2;
        noteConstraints.fill = GridBagConstraints.BOTH;
        formFieldsPanel.add(notePanel, noteConstraints);

        formPanel.add(formFieldsPanel, messages[19]);

        formButtonPanel.setLayout(new BorderLayout());
        formButtonPanel.setOpaque(false);

        // One row and zero columns lets GridLayout give each button the same width in a single
        // row, with 5 pixels between them.
        formButtonGrid.setLayout(new GridLayout(1, 0, 5, 0));
        formButtonGrid.setOpaque(false);

        submitButton.setText(messages[8]);
        formButtonGrid.add(submitButton);

        cancelButton.setLabel(messages[9]);
        formButtonGrid.add(cancelButton);

        formButtonPanel.add(formButtonGrid, messages[10]);
        formPanel.add(formButtonPanel, messages[17]);

        // The form card is registered under messages[8], the same name the constructor shows
        // first.
        cardPanel.add(formPanel, messages[8]);

        successPanel.setLayout(new BorderLayout());
        successPanel.setOpaque(false);

        successContentPanel.setLayout(new GridBagLayout());
        successContentPanel.setOpaque(false);

        // The success card holds only a centred message above the dismiss button.
        successLabel.setText(messages[13]);
        GridBagConstraints successLabelConstraints = new GridBagConstraints();
        successLabelConstraints.gridx = 0;
        successLabelConstraints.gridy = 0;
        successContentPanel.add(successLabel, successLabelConstraints);

        successPanel.add(successContentPanel, messages[2]);

        successButtonPanel.setLayout(new BorderLayout());
        successButtonPanel.setOpaque(false);

        successButtonGrid.setLayout(new GridLayout(1, 0, 5, 0));
        successButtonGrid.setOpaque(false);

        dismissButton.setText(messages[7]);
        successButtonGrid.add(dismissButton);

        successButtonPanel.add(successButtonGrid, messages[10]);
        successPanel.add(successButtonPanel, messages[17]);

        cardPanel.add(successPanel, messages[0]);

        bodyPanel.add(cardPanel, messages[2]);

        GridBagConstraints bodyConstraints = new GridBagConstraints();
        bodyConstraints.gridx = 0;
        bodyConstraints.gridy = 0;
        bodyConstraints.fill = GridBagConstraints.BOTH;
        bodyConstraints.weightx = 1.0;
        bodyConstraints.weighty = 1.0;
        contentPanel.add(bodyPanel, bodyConstraints);

        // The side icon shares grid cell 0,0 with bodyPanel; Swing paints the child added first on
        // top, so the transparent body panel is drawn over this opaque label and the icon shows
        // behind the form.
        sideIconLabel.setBackground(new Color(255, 255, 255));
        sideIconLabel.setHorizontalAlignment(SwingConstants.LEFT);
        sideIconLabel.setIcon(new ImageIcon(""));
        sideIconLabel.setVerticalAlignment(SwingConstants.TOP);
        // A 1 by 1 minimum and preferred size keeps the icon from widening the shared cell, so
        // bodyPanel alone decides the layout size.
        sideIconLabel.setMinimumSize(new Dimension(1, 1));
        sideIconLabel.setPreferredSize(new Dimension(1, 1));
        sideIconLabel.setOpaque(true);

        GridBagConstraints sideIconConstraints = new GridBagConstraints();
        sideIconConstraints.gridx = 0;
        sideIconConstraints.gridy = 0;
        sideIconConstraints.fill = GridBagConstraints.BOTH;
        sideIconConstraints.anchor = GridBagConstraints.SOUTHEAST;
        sideIconConstraints.weightx = 1.0;
        sideIconConstraints.weighty = 1.0;
        contentPanel.add(sideIconLabel, sideIconConstraints);

        getContentPane().add(contentPanel, messages[2]);
        // pack() fits the dialog to the preferred sizes; the constructor then replaces that size
        // with the configured one.
        pack();
    }

    /**
     * Closing the window only disposes the dialog; no result entry is stored, so the modal show()
     * in loadSettings returns and reads whatever result entries the state holds.
     */
    void onWindowClosing(WindowEvent e) {
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads all inputs once, then runs the checks; the checks that depend on the messages[33]
        // mode read the mode from the form map each time.
        if (e.getSource() == submitButton) {
            // The username is lowercased and trimmed before it is checked and stored, so "  USER1
            // " is checked as "user1"; the name is used exactly as typed, so a name made only of
            // spaces passes the empty check.
            String username = usernameField.getText().toLowerCase().trim();
            String name = nameField.getText();
            char[] password = passwordField.getPassword();
            char[] confirm = confirmField.getPassword();
            String email = emailField.getText().trim();
            boolean remember = rememberCheckBox.isSelected();
            // Index 0 is the null entry and -1 means nothing is selected, so both give null;
            // otherwise the catalog entry one lower is used, for example combo index 3 gives
            // catalog element 2. The value stored later is this catalog entry, not the display
            // name.
            String language = languageComboBox.getSelectedIndex() <= 0 ? null : (String) KeyCatalog.getInstance().getLanguages().elementAt(languageComboBox.getSelectedIndex() - 1);
            String secondary = secondaryField.getText();
            boolean termsAccepted = termsCheckBox.isSelected();

            // The first failing check sets the error shown by refreshTexts().
            if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && "".equals(username)) {
                // In modes other than messages[33], the username, password and confirm checks are
                // skipped, since each one carries the same mode test.
                errorKey = usernameEmptyKey;
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && !CredentialUtil.isValidUsername(username)) {
                errorKey = usernameInvalidKey;
            } else if ("".equals(name)) {
                errorKey = nameEmptyKey;
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && (password == null || password.length == 0)) {
                errorKey = passwordEmptyKey;
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && (confirm == null || confirm.length == 0)) {
                errorKey = confirmEmptyKey;
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && !Arrays.equals(password, confirm)) {
                errorKey = passwordMismatchKey;
            } else if ("".equals(email)) {
                errorKey = emailEmptyKey;
            } else if (email.indexOf("") < 0 || email.indexOf("") < 0) {
                errorKey = emailInvalidKey;
            } else if (messages[35].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[28]) < 0) {
                errorKey = emailDomainInvalidKey;
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[29]) >= 0) {
                try {
                    // The KeyDialog is read through loadSettings and disposed right after; its
                    // return is compared with KeyDialog.choiceCode8 with the constant first, so a
                    // null choice simply does not match.
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[40], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;

                    // On that choice the dialog records a result kind of messages[22] with the
                    // email and closes, which ends the caller's blocking loadSettings. Any other
                    // choice leaves errorKey as it was and keeps the form open, and a
                    // DranevikException from the prompt is ignored so the click ends with the
                    // refresh below.
                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[22]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                    }
                } catch (DranevikException exception) {
                }
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[28]) >= 0) {
                // Same prompt with the text messages[41]; accepting records the result kind
                // messages[35].
                try {
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[41], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;

                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[35]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                    }
                } catch (DranevikException exception) {
                }
            } else if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[24]) >= 0) {
                // Same prompt with the text messages[32]; accepting records the result kind
                // messages[37].
                try {
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[32], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;

                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[37]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                    }
                } catch (DranevikException exception) {
                }
            } else if (language == null || "".equals(language)) {
                // Language and terms are checked only after all the email rules, so an email
                // problem is reported before either of them.
                errorKey = languageEmptyKey;
            } else if (!termsAccepted) {
                errorKey = termsNotAcceptedKey;
            } else {
                // Reached only when every check above passed; any DranevikException thrown in this
                // block falls to the catch below, which picks the note from its code.
                try {
                    if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27]))) {
                        // Username availability is asked of KeyStoreManager only in the
                        // messages[33] mode; a taken name records its error and returns early, so
                        // the refresh at the end of the method is done here instead.
                        if (isUsernameTaken(username)) {
                            errorKey = usernameTakenKey;
                            refreshTexts();
                            return;
                        }
                        ((HashMap) getSettings().get(formKey)).put(messages[36], username);
                    } else {
                        ((HashMap) getSettings().get(formKey)).put(messages[36], username);
                    }

                    // In the messages[33] mode the password array placed in the form map by the
                    // constructor is replaced with its encoded form; in other modes the map keeps
                    // the array passed to the constructor.
                    if (messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27]))) {
                        ((HashMap) getSettings().get(formKey)).put(messages[30], CredentialUtil.encodePassword(password));
                    }

                    ((HashMap) getSettings().get(formKey)).put(messages[39], email);
                    ((HashMap) getSettings().get(formKey)).put(messages[23], name);
                    ((HashMap) getSettings().get(formKey)).put(messages[26], new Boolean(remember));
                    ((HashMap) getSettings().get(formKey)).put(messages[25], language);
                    ((HashMap) getSettings().get(formKey)).put(messages[38], secondary);
                    ((HashMap) getSettings().get(formKey)).put(messages[34], getLocale().toString());

                    // The confirm copy is zeroed once its comparison is done; it is never stored
                    // in the form map.
                    Arrays.fill(confirm, (char) 0);
                    // The wait cursor covers the registration call, which runs on the event thread
                    // and holds the dialog until it returns; both the normal path and the catch
                    // restore the default cursor.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // A true result switches to the success card; false records submitFailedKey
                    // and leaves the form showing.
                    if (submitRegistration((HashMap) getSettings().get(formKey))) {
                        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
                        cardLayout.show(cardPanel, messages[0]);
                    } else {
                        errorKey = submitFailedKey;
                    }

                    setCursor(Cursor.getDefaultCursor());
                } catch (DranevikException exception) {
                    // Exception code 200 maps to the submit failure note and 105 to the
                    // taken-username note; any other code shows the generic note.
                    if (exception.getCode() == 200) {
                        errorKey = submitFailedKey;
                    } else if (exception.getCode() == 105) {
                        errorKey = usernameTakenKey;
                    } else {
                        errorKey = genericErrorKey;
                    }
                    setCursor(Cursor.getDefaultCursor());
                }
            }

            // Every submit path that did not return early ends here, so the note reflects errorKey
            // as this click left it.
            refreshTexts();
            return;
        }

        // Cancel and dismiss only dispose; neither stores a result, so loadSettings then returns
        // null for both entries unless a prompt was accepted earlier.
        if (e.getSource() == cancelButton) {
            dispose();
            return;
        }

        if (e.getSource() == dismissButton) {
            dispose();
        }
    }

    /**
     * Empty: no item listener is registered on any component in this class.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Opens the terms or privacy target only when the main window's user preferences map
        // exists and holds an entry under messages[44] or messages[43]; otherwise the click does
        // nothing. The target is that entry joined with this dialog's locale and handed to
        // SystemUtils.tryLaunch.
        if (e.getSource() == termsLink && MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS) != null && ((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS)).get(messages[44]) != null) {
            SystemUtils.tryLaunch((String) ((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS)).get(messages[44]) + "" + getLocale());
        } else if (e.getSource() == privacyLink && MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS) != null && ((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS)).get(messages[43]) != null) {
            SystemUtils.tryLaunch((String) ((HashMap) MainWindow.getInstance().getSettings().get(MainWindow.KEY_USER_PREFS)).get(messages[43]) + "" + getLocale());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Shows a hand cursor while the pointer is over either link, and mouseExited restores the
        // default one.
        if (e.getSource() == termsLink) {
            termsLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (e.getSource() == privacyLink) {
            privacyLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() == termsLink) {
            termsLink.setCursor(Cursor.getDefaultCursor());
        } else if (e.getSource() == privacyLink) {
            privacyLink.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * This and the remaining mouse, motion and key callbacks exist only to satisfy the listener
     * interfaces and do nothing.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Runs after every key release in the email field and repeats the substring prompts of the
        // submit path, so the offer appears as soon as the typed text matches, without waiting for
        // submit.
        if (e.getSource() == emailField) {
            String email = emailField.getText();

            // Unlike submit, this path tests the lowercased text without trimming it, and only
            // while promptDeclined is false.
            if (!promptDeclined && messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[29]) >= 0) {
                try {
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[40], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;
                    // Set as soon as any prompt returns, whatever the choice, so later keystrokes
                    // stop prompting; if KeyDialog throws before this line, the flag stays false
                    // and the next key release prompts again. The submit path ignores the flag and
                    // can still prompt.
                    promptDeclined = true;

                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[22]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                        return;
                    }
                } catch (DranevikException exception) {
                }
            } else if (!promptDeclined && messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[28]) >= 0) {
                try {
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[41], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;
                    promptDeclined = true;

                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[35]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                        return;
                    }
                } catch (DranevikException exception) {
                }
            } else if (!promptDeclined && messages[33].equals(((HashMap) getSettings().get(formKey)).get(messages[27])) && email.toLowerCase().indexOf(messages[24]) >= 0) {
                try {
                    KeyDialog codeDialog = new KeyDialog(this, messages[31], messages[42], messages[32], KeyDialog.choiceCode1);
                    String choice = codeDialog.loadSettings();
                    codeDialog.dispose();
                    codeDialog = null;
                    promptDeclined = true;

                    if (KeyDialog.choiceCode8.equals(choice)) {
                        getSettings().put(resultKindKey, messages[37]);
                        getSettings().put(resultValueKey, email);
                        dispose();
                        return;
                    }
                } catch (DranevikException exception) {
                }
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void refreshTexts() {
        // Interface texts follow this dialog's locale, taken from its parent, while the note texts
        // below use the main window's locale.
        setTitle(Messages.getString(messages[81], getLocale()));
        setIconImage(AppSettings.getInstance().getImage(messages[52]));
        sideIconLabel.setIcon(AppSettings.getInstance().getIcon(messages[62]));
        headerIcon.setIcon(AppSettings.getInstance().getIcon(messages[55]));
        headerTitle.setText(Messages.getString(messages[31], getLocale()));
        headerTitle.setFont(headerTitle.getFont().deriveFont(Font.BOLD));
        usernameLabel.setText(Messages.getString(messages[64], getLocale()));
        nameLabel.setText(Messages.getString(messages[63], getLocale()));
        emailLabel.setText(Messages.getString(messages[67], getLocale()));
        rememberCheckBox.setText(Messages.getString(messages[75], getLocale()));
        languageLabel.setText(Messages.getString(messages[82], getLocale()));
        secondaryLabel.setText(Messages.getString(messages[56], getLocale()));
        termsTextLabel.setText(Messages.getString(messages[58], getLocale()));
        termsLink.setText(Messages.getString(messages[65], getLocale()));
        privacyLabel.setText(Messages.getString(messages[79], getLocale()));
        privacyLink.setText(Messages.getString(messages[77], getLocale()));
        passwordLabel.setText(Messages.getString(messages[86], getLocale()));
        confirmLabel.setText(Messages.getString(messages[66], getLocale()));
        successLabel.setText(Messages.getString(messages[85], getLocale()));
        // The note's inner background is taken from AppSettings on each refresh, replacing the
        // colour set in initComponents.
        noteInnerPanel.setBackground(AppSettings.getInstance().getColor(messages[54]));
        submitButton.setText(Messages.getString(messages[59], getLocale()));
        cancelButton.setText(Messages.getString(messages[78], getLocale()));
        dismissButton.setText(Messages.getString(messages[57], getLocale()));

        // errorKey holds one token, so at most one branch matches and their order does not act as
        // a priority; with errorKey null, hasSetting fails for every token and the final branch
        // hides the note.
        if (hasSetting(usernameEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            // Each error branch makes the note visible with the same icon, messages[72]; only the
            // text key differs.
            noteLabel.setText(Messages.getString(messages[60], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(usernameInvalidKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[80], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(usernameTakenKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[76], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(nameEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[73], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(emailEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[61], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(emailDomainInvalidKey) || hasSetting(emailInvalidKey)) {
            // Both email format tokens share the single note text messages[68].
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[68], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(languageEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[74], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(passwordEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[71], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(confirmEmptyKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[53], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(passwordMismatchKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[70], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(termsNotAcceptedKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[69], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(submitFailedKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[84], MainWindow.getInstance().getLocale()));
        } else if (hasSetting(genericErrorKey)) {
            notePanel.setVisible(true);
            noteIcon.setIcon(AppSettings.getInstance().getIcon(messages[72]));
            noteLabel.setText(Messages.getString(messages[83], MainWindow.getInstance().getLocale()));
        } else {
            notePanel.setVisible(false);
        }

        repaint();
    }

    @Override
    public String[] loadSettings() throws DranevikException {
        // The dialog is modal, so show() blocks until a handler calls dispose(); only then are the
        // two result entries read. Entry 0 is the result kind and entry 1 the email, each null if
        // no prompt in this class was accepted.
        show();
        return new String[]{(String) getSettings().get(resultKindKey), (String) getSettings().get(resultValueKey)};
    }

    /**
     * Delegates to KeyStoreManager; a DranevikException from it propagates to actionPerformed,
     * which maps its code to a note.
     */
    private boolean isUsernameTaken(String username) throws DranevikException {
        return KeyStoreManager.getInstance().isUsernameTaken(username);
    }

    /**
     * Hands the whole form map, holding username, mode, password, email, name, remember flag,
     * language code, secondary text and locale, to KeyStoreManager.register and returns its
     * verdict.
     */
    private boolean submitRegistration(HashMap formData) throws DranevikException {
        return KeyStoreManager.getInstance().register(formData);
    }

    /**
     * Returns the live map, not a copy, so callers see and change the same entries the handlers
     * use.
     */
    @Override
    public HashMap getSettings() {
        return state;
    }

    /**
     * True only for a key equal to expectedKey; with expectedKey null as the constructor sets it,
     * every non-null key gives false.
     */
    @Override
    public boolean isFlagEnabled(String key) {
        return key.equals(expectedKey);
    }

    /**
     * Tests whether the given token is the error currently recorded; refreshTexts calls it once
     * per token to choose the note.
     */
    @Override
    public boolean hasSetting(String key) {
        return key.equals(errorKey);
    }

    /**
     * Uses the owner's locale, so every text lookup in this dialog follows the frame that opened
     * it rather than a locale set on the dialog itself.
     */
    @Override
    public Locale getLocale() {
        return getParent().getLocale();
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(String encoded) {
        // Works on a char array so each character can be changed in place.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles through five values by position: index 0 uses 18, index 1 uses 14,
            // and so on, so index 7 uses the key for 7 mod 5, which is 57. XOR is its own inverse,
            // so the same function also turns a plain string into its table form.
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    static {
        // One table entry per messages index, read by position; every index used in the class must
        // stay below this table's length.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // The table is decoded once when the class loads, before any dialog is built.
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }
        // The tokens are made after the messages table, never change afterwards, and serve only as
        // identities compared with equals inside this class.
        passwordEmptyKey = SystemUtils.randomString(32);
        confirmEmptyKey = SystemUtils.randomString(32);
        passwordMismatchKey = SystemUtils.randomString(32);
        usernameInvalidKey = SystemUtils.randomString(32);
        usernameTakenKey = SystemUtils.randomString(32);
        usernameEmptyKey = SystemUtils.randomString(32);
        nameEmptyKey = SystemUtils.randomString(32);
        languageEmptyKey = SystemUtils.randomString(32);
        emailEmptyKey = SystemUtils.randomString(32);
        emailDomainInvalidKey = SystemUtils.randomString(32);
        submitFailedKey = SystemUtils.randomString(32);
        genericErrorKey = SystemUtils.randomString(32);
        termsNotAcceptedKey = SystemUtils.randomString(32);
        emailInvalidKey = SystemUtils.randomString(32);
        formKey = SystemUtils.randomString(32);
        resultKindKey = SystemUtils.randomString(32);
        resultValueKey = SystemUtils.randomString(32);
    }
}
