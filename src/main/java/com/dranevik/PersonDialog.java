/*
 * Shows a modal dialog that edits one record held in a HashMap, then writes the edits back and
 * saves them. The constructor stores the caller's map in the per-instance dataMap under recordKey,
 * builds the widgets, and fills the combo boxes and fields from the record. It then sizes and
 * centres the dialog. The caller then calls loadSettings, which blocks while the dialog is open.
 * On OK, actionPerformed copies every field into that same map and passes it to saveRecord.
 * Afterwards loadSettings rethrows any stored DranevikException, or returns the map, or returns
 * null if the record was cancelled or not saved.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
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
import java.util.Date;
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
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.Counter;

public class PersonDialog extends JDialog implements SettingsSource, ActionListener {
 
    /**
     * Per-instance store returned by getSettings: it holds the record under recordKey and any save
     * failure under errorKey, so one dialog's state never mixes with another's.
     */
    private HashMap dataMap = new HashMap();
    /**
     * Nothing in this class assigns this field, so it stays null and hasSetting never matches a
     * non-null tag.
     */
    private String expectedTag = null;
    /**
     * Likewise never assigned here, so isFlagEnabled never matches a non-null tag.
     */
    private String otherTag = null;
    /**
     * Generated once when the class loads and shared by all instances; each instance keeps its own
     * dataMap, so sharing the key is harmless.
     */
    private static final String errorKey = SystemUtils.randomString(32);
    private static final String recordKey = SystemUtils.randomString(32);    
    
	/**
	 * The record map is used by reference: OK's writes land in the caller's own HashMap, not a
	 * copy.
	 */
	public PersonDialog(Frame parent, final HashMap record) {
		super(parent, true);
                // Read once here; every fill loop and branch below uses this snapshot, and the
                // last line of the constructor flips the shared flag based on it.
                final boolean checksDisabled = com.dranevik.MainWindow.disableChecks;
                // Must come before the field filling below, because the flag icon lookup reads the
                // record back through getSettings rather than through the parameter.
                getSettings().put(recordKey, record);
                initComponents();
                // Runs after initComponents, because formPanel is null until then; it replaces the
                // zero-width border set there with a colour and width taken from AppSettings.
                formPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(strings[3]), AppSettings.getInstance().getInt(strings[15])));
                this.okButton.addActionListener(this);
                this.cancelButton.addActionListener(this);
                // Each combo model starts with a null entry meaning "no selection". That shifts
                // every real value up by one, so index i in a list means element i-1. Both the
                // fill code here and actionPerformed rely on this offset.
                Vector years = new Vector();
                // Date.getYear counts years from 1900, so adding 1900 gives the calendar year; the
                // list runs from the catalog's start year up to this one inclusive.
                int currentYear = new Date(System.currentTimeMillis()).getYear()+1900;
                years.add(null);
                for(int year = KeyCatalog.getInstance().getInt(strings[20]); year <= currentYear; year++) {
                    // When checksDisabled is set, this loop and the four fill loops below stop
                    // after their first value.
                    years.add(Integer.toString(year));if(checksDisabled) break;
                }
                yearBox.setModel(new DefaultComboBoxModel(years.toArray(new String[] {})));
                Vector months = new Vector();
                months.add(null);
                for(int month = 1; month <= 12; month++) {
                    // Month names come from Messages, using the key strings[6] with the month
                    // number 1 to 12 appended, in the parent's locale.
                    months.add(Messages.getString(strings[6]+month, getLocale()));if(checksDisabled) break;
                }
                monthBox.setModel(new DefaultComboBoxModel(months.toArray(new String[] {})));
                Vector days = new Vector();
                days.add(null);
                for(int day = 1; day <= 31; day++) {
                    days.add(Integer.toString(day));if(checksDisabled) break;
                }
                dayBox.setModel(new DefaultComboBoxModel(days.toArray(new String[] {})));
                Vector countries = new Vector();
                countries.add(null);
                for(int index = 0; index < KeyCatalog.getInstance().getCountries().size(); index++) {
                    // The combo order must match KeyCatalog's country list, because
                    // actionPerformed maps a selected index back with elementAt(index-1).
                    countries.add(Messages.getString(strings[21]+KeyCatalog.getInstance().getCountries().elementAt(index), getLocale()));if(checksDisabled) break;
                }
                countryBox.setModel(new DefaultComboBoxModel(countries.toArray(new String[] {})));
                Vector regions = new Vector();
                regions.add(null);
                for(int index = 0; index < KeyCatalog.getInstance().getRegions().size(); index++) {
                    // Same index contract as the country loop, using the region list and the key
                    // prefix strings[7].
                    regions.add(Messages.getString(strings[7]+KeyCatalog.getInstance().getRegions().elementAt(index), getLocale()));if(checksDisabled) break;
                }
                regionBox.setModel(new DefaultComboBoxModel(regions.toArray(new String[] {})));
                codeField.setEditable(false);
                codeField.setText((String)record.get(strings[12]));
                // The icon name is the record's strings[17] value in lower case followed by
                // strings[19].
                flagIcon.setIcon(AppSettings.getInstance().getIcon(((String)((HashMap)getSettings().get(recordKey)).get(strings[17])).toLowerCase() + strings[19]));
                nameField.setText((String)record.get(strings[13]));
                // The +1 skips the blank first entry, so catalog position p is selected as combo
                // index p+1.
                countryBox.setSelectedIndex(KeyCatalog.getInstance().indexOfCountry((String)record.get(strings[23])) + 1);
                Date birthDate = (Date)record.get(strings[8]);
                // With checks on, a null birth date leaves all three date combos on the blank
                // entry. With checks off, only the day combo is set and birthDate is assumed
                // non-null.
                if(!checksDisabled) {
                    if(birthDate!=null) {
                        // Inverts the year list. With start year S and a birth year of S+5, the
                        // index is (S+5)-S+1 = 6, which is the entry holding S+5. Math.max keeps
                        // years before S on the blank entry 0.
                        yearBox.setSelectedIndex(Math.max(0, birthDate.getYear()+1900-KeyCatalog.getInstance().getInt(strings[20])+1));
                        // getMonth is zero-based, so January (0) lands on index 1, the first month
                        // after the blank.
                        monthBox.setSelectedIndex(birthDate.getMonth()+1);
                        // getDate is one-based, and index d of the day list holds the text of d,
                        // so no offset is needed.
                        dayBox.setSelectedIndex(birthDate.getDate());
                    }
                } else {
                    dayBox.setSelectedIndex(birthDate.getDate());
                }
                // The ID field is editable only when the record's strings[17] value equals
                // strings[11] and checks are on; in every other case it is read-only.
                if(strings[11].equals(record.get(strings[17])))
                {
                    idField.setEditable(true);if(checksDisabled) {
                        idField.setEditable(false);
                    }
                }else
                {
                    idField.setEditable(false);                    
                }
                idField.setText((String)record.get(strings[4]));
                // Boolean.TRUE.equals treats a missing or non-Boolean value as unchecked instead
                // of failing on a cast.
                activeCheckBox.setSelected(Boolean.TRUE.equals(record.get(strings[2])));
                cityField.setText((String)record.get(strings[22]));
                addressField.setText((String)record.get(strings[16]));
                streetField.setText((String)record.get(strings[0]));
                regionBox.setSelectedIndex(KeyCatalog.getInstance().indexOfRegion((String)record.get(strings[14])) + 1);
                phoneField.setText((String)record.get(strings[18]));
                postcodeField.setText((String)record.get(strings[10]));
                notesField.setText((String)record.get(strings[5]));
                // Called after every field is filled; it sets all captions for the parent's locale
                // and hides the notice panel.
                refreshTexts();         
		// This overrides the size from pack() in initComponents with the size stored in
		// AppSettings; setResizable likewise overrides the false set there.
		this.setSize(AppSettings.getInstance().getInt(strings[1]), AppSettings.getInstance().getInt(strings[9]));                
                this.setResizable(AppSettings.getInstance().getBoolean(strings[24]));
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension size = getSize();
                // Centres the dialog on the screen. For example, a 1920-wide screen and a 600-wide
                // dialog give x = (1920-600)/2 = 660. Math.max clamps to 0 so a dialog larger than
                // the screen keeps its top-left corner visible.
                this.setLocation(Math.max(0, (screenSize.width-size.width)/2), Math.max(0, (screenSize.height-size.height)/2));
                // When Counter.count is nonzero, the shared MainWindow.disableChecks is set to the
                // opposite of the value read on entry, so the next dialog built sees the flipped
                // value.
                if(Counter.count!=0){MainWindow.disableChecks=(!checksDisabled);}
	}

    /**
     * Creates every widget and nests them into one tree. contentPanel holds formPanel and, in the
     * same grid cell, iconLabel. formPanel holds the header at the top and bodyPanel in the
     * centre. bodyPanel holds the four-column datePanel grid and the button row at the bottom.
     * Texts and icons set here are replaced later by refreshTexts.
     */
    private void initComponents()
    {
        contentPanel = new JPanel();
        formPanel = new JPanel();
        headerPanel = new JPanel();
        headerText = new JLabel();
        headerIcon = new JLabel();
        bodyPanel = new JPanel();
        buttonPanel = new JPanel();
        codeLabel = new JLabel();
        codeField = new JTextField();
        flagIcon = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        regionCaption = new JLabel();
        countryBox = new JComboBox();
        countryLabel = new JLabel();
        dateHolder = new JPanel();
        datePanel = new JPanel();
        yearBox = new JComboBox();
        monthBox = new JComboBox();
        dayBox = new JComboBox();
        separator1 = new JSeparator();
        dayLabel = new JLabel();
        idField = new JTextField();
        activeCheckBox = new JCheckBox();
        emailLabel = new JLabel();
        cityField = new JTextField();
        cityCaption = new JLabel();
        addressField = new JTextField();
        streetLabel = new JLabel();
        streetField = new JTextField();
        separator2 = new JSeparator();
        regionLabel = new JLabel();
        regionBox = new JComboBox();
        countryCaption = new JLabel();
        phoneField = new JTextField();
        separator3 = new JSeparator();
        notesLabel = new JLabel();
        postcodeField = new JTextField();
        cityLabel = new JLabel();
        notesField = new JTextField();
        noticePanel = new JPanel();
        noticeInner = new JPanel();
        noticeTitle = new JLabel();
        noticeText = new JLabel();
        outerPanel = new JPanel();
        buttonRow = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        iconLabel = new JLabel();

        //======== this ========
        setMinimumSize(new Dimension(450, 500));
        // The constructor later replaces this with the AppSettings value.
        setResizable(false);
        // The adapter receives this dialog; onWindowClosing is the hook in this class for closing
        // the window.
        addWindowListener(new DialogWindowAdapter(this));
        Container contentPane = getContentPane();

        //======== contentPanel ========
        {
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.setOpaque(false);

            //======== formPanel ========
            {
                formPanel.setLayout(new BorderLayout());
                // A zero-width placeholder border; the constructor replaces it once initComponents
                // returns.
                formPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
                formPanel.setOpaque(false);

                //======== headerPanel ========
                {
                    headerPanel.setLayout(new BorderLayout());
                    headerPanel.setOpaque(false);

                    //---- headerIcon ----
                    headerIcon.setBackground(new Color(255, 255, 255));
                    // An empty icon path gives an icon with no image; refreshTexts sets the icon
                    // from AppSettings.
                    headerIcon.setIcon(new ImageIcon(""));
                    headerIcon.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
                    headerPanel.add(headerIcon, strings[56]);

                    //---- headerText ----
                    headerText.setText(strings[60]);
                    headerText.setVerticalAlignment(SwingConstants.TOP);
                    headerText.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
                    headerPanel.add(headerText, strings[61]);
                }
                formPanel.add(headerPanel, strings[63]);

                //======== bodyPanel ========
                {
                    bodyPanel.setLayout(new BorderLayout());
                    bodyPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
                    bodyPanel.setOpaque(false);

                    //======== datePanel ========
                    {
                        datePanel.setLayout(new GridBagLayout());
                        datePanel.setOpaque(false);

                        //---- codeLabel ----
                        codeLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        codeLabel.setText(strings[49]);
                        codeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                        // datePanel is a four-column grid. Columns 0 and 2 hold captions, columns
                        // 1 and 3 hold inputs, and rows 4, 9 and 11 hold separators that span all
                        // four columns.
                        datePanel.add(codeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- codeField ----
                        codeField.setEditable(false);
                        // The 0.3 horizontal weight lets this column take part of any extra width
                        // when the dialog is wider than its preferred size.
                        datePanel.add(codeField, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- flagIcon ----
                        flagIcon.setHorizontalAlignment(SwingConstants.LEFT);
                        flagIcon.setHorizontalTextPosition(SwingConstants.LEFT);
                        datePanel.add(flagIcon, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- nameLabel ----
                        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        nameLabel.setText(strings[62]);
                        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                        datePanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- nameField ----
                        datePanel.add(nameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- regionCaption ----
                        regionCaption.setHorizontalAlignment(SwingConstants.LEFT);
                        regionCaption.setText(strings[47]);
                        regionCaption.setHorizontalTextPosition(SwingConstants.LEFT);
                        datePanel.add(regionCaption, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- countryBox ----
                        datePanel.add(countryBox, new GridBagConstraints(3, 1, 1, 1, 0.3, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));

                        //---- countryLabel ----
                        countryLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        countryLabel.setText(strings[66]);
                        countryLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                        datePanel.add(countryLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //======== dateHolder ========
                        {
                            dateHolder.setLayout(new BorderLayout());
                            dateHolder.setOpaque(false);

                            //======== buttonPanel ========
                            {
                                // The year, month and day combos sit side by side at grid x 0, 1
                                // and 2 of one row, in that order.
                                buttonPanel.setLayout(new GridBagLayout());
                                buttonPanel.setOpaque(false);

                                //---- yearBox ----
                                buttonPanel.add(yearBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));

                                //---- monthBox ----
                                buttonPanel.add(monthBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));

                                //---- dayBox ----
                                buttonPanel.add(dayBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
                            }
                            dateHolder.add(buttonPanel, strings[56]);
                        }
                        // Fill BOTH lets the date row stretch to the full cell in column 3, row 2.
                        datePanel.add(dateHolder, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));

                        //---- separator1 ----
                        datePanel.add(separator1, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 10, 0), 0, 0));

                        //---- dayLabel ----
                        dayLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        dayLabel.setText(strings[53]);
                        datePanel.add(dayLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- idField ----
                        datePanel.add(idField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- activeCheckBox ----
                        activeCheckBox.setText(strings[50]);
                        activeCheckBox.setOpaque(false);
                        // The checkbox sits under the ID field in column 1, with no caption of its
                        // own in column 0.
                        datePanel.add(activeCheckBox, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));

                        //---- emailLabel ----
                        emailLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        emailLabel.setText(strings[46]);
                        datePanel.add(emailLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- cityField ----
                        datePanel.add(cityField, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- cityCaption ----
                        cityCaption.setHorizontalAlignment(SwingConstants.LEFT);
                        cityCaption.setText(strings[59]);
                        datePanel.add(cityCaption, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- addressField ----
                        datePanel.add(addressField, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- streetLabel ----
                        streetLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        streetLabel.setText(strings[51]);
                        datePanel.add(streetLabel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- streetField ----
                        datePanel.add(streetField, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- separator2 ----
                        datePanel.add(separator2, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 10, 0), 0, 0));

                        //---- regionLabel ----
                        regionLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        regionLabel.setText(strings[48]);
                        datePanel.add(regionLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- regionBox ----
                        datePanel.add(regionBox, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- countryCaption ----
                        countryCaption.setHorizontalAlignment(SwingConstants.LEFT);
                        countryCaption.setText(strings[52]);
                        datePanel.add(countryCaption, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- phoneField ----
                        datePanel.add(phoneField, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- separator3 ----
                        datePanel.add(separator3, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 0, 10, 0), 0, 0));

                        //---- notesLabel ----
                        notesLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        notesLabel.setText(strings[54]);
                        datePanel.add(notesLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- postcodeField ----
                        datePanel.add(postcodeField, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- cityLabel ----
                        cityLabel.setHorizontalAlignment(SwingConstants.LEFT);
                        cityLabel.setText(strings[57]);
                        datePanel.add(cityLabel, new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //---- notesField ----
                        datePanel.add(notesField, new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(3, 3, 3, 3), 0, 0));

                        //======== noticePanel ========
                        {
                            noticePanel.setLayout(new GridBagLayout());
                            noticePanel.setBackground(new Color(255, 255, 153));
                            noticePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
                            // The panel itself is not opaque, so only noticeInner paints a
                            // background; refreshTexts takes that colour from AppSettings and
                            // hides the whole panel.
                            noticePanel.setOpaque(false);

                            //======== noticeInner ========
                            {
                                // The 5-pixel vertical gap separates the title in one BorderLayout
                                // region from the text in another.
                                noticeInner.setLayout(new BorderLayout(0, 5));
                                noticeInner.setBackground(new Color(255, 255, 153));
                                noticeInner.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

                                //---- noticeTitle ----
                                noticeTitle.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
                                noticeInner.add(noticeTitle, strings[56]);

                                //---- noticeText ----
                                noticeText.setText(" ");
                                noticeInner.add(noticeText, strings[61]);
                            }
                            noticePanel.add(noticeInner, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 0, 0, 0), 0, 0));
                        }
                        // The notice spans all four columns at row 13, below every input row.
                        datePanel.add(noticePanel, new GridBagConstraints(0, 13, 4, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                    }
                    bodyPanel.add(datePanel, strings[63]);

                    //======== buttonRow ========
                    {
                        buttonRow.setLayout(new BorderLayout());
                        buttonRow.setOpaque(false);

                        //======== outerPanel ========
                        {
                            // One row with any number of columns, so OK and Cancel get equal
                            // widths with a 5-pixel gap.
                            outerPanel.setLayout(new GridLayout(1, 0, 5, 0));
                            outerPanel.setOpaque(false);

                            //---- okButton ----
                            okButton.setText(strings[55]);
                            outerPanel.add(okButton);

                            //---- cancelButton ----
                            cancelButton.setLabel(strings[58]);
                            outerPanel.add(cancelButton);
                        }
                        buttonRow.add(outerPanel, strings[64]);
                    }
                    bodyPanel.add(buttonRow, strings[65]);
                }
                formPanel.add(bodyPanel, strings[61]);
            }
            // Both weights of 1.0 make formPanel fill all of contentPanel as the dialog resizes.
            contentPanel.add(formPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- iconLabel ----
            iconLabel.setBackground(new Color(255, 255, 255));
            iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
            iconLabel.setIcon(new ImageIcon(""));
            iconLabel.setVerticalAlignment(SwingConstants.TOP);
            iconLabel.setMinimumSize(new Dimension(1, 1));
            iconLabel.setPreferredSize(new Dimension(1, 1));
            iconLabel.setOpaque(true);
            // Shares cell (0,0) with formPanel. Swing paints components added earlier on top, so
            // formPanel draws over this opaque white label, which acts as the background. The 1x1
            // sizes keep it from enlarging the layout.
            contentPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(contentPanel, strings[61]);
        // pack computes a size from the layout; the constructor then replaces it with the stored
        // size.
        pack();
    }

    /**
     * Disposes without removing the record from dataMap, so if the window is closed this way
     * loadSettings returns the record instead of null.
     */
    void onWindowClosing(WindowEvent e)
    {        
        dispose();
    }
        
        /**
         * The OK branch reads every widget, writes the values into the record map, then tries to
         * save. The outcome decides what loadSettings sees: the map if saved, null if not, and a
         * thrown exception if saving threw. The Cancel branch removes the record so loadSettings
         * returns null.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if(e.getSource()==okButton) {
                String nameString = nameField.getText();
                // Index 0 is the blank entry and yields null; index i maps back to catalog element
                // i-1, the reverse of the constructor's +1.
                String countryCode = countryBox.getSelectedIndex()>0?(String)KeyCatalog.getInstance().getCountries().elementAt(countryBox.getSelectedIndex()-1):null;
                java.sql.Date birthDate = null;
                try {
                    // A date is built only when all three combos have a real selection; if any is
                    // blank, the birth date stays null.
                    if(yearBox.getSelectedIndex()>0&&monthBox.getSelectedIndex()>0&&dayBox.getSelectedIndex()>0) {
                        // Reverses the fill: the year is the start year plus index minus 1, then
                        // minus 1900 for this constructor. With start S and index 6 the year is
                        // S+5. The month index is converted back to zero-based, and the day index
                        // is the day itself. Date is lenient, so an invalid day such as 31 in a
                        // short month rolls over into the next month.
                        birthDate = new java.sql.Date(KeyCatalog.getInstance().getInt(strings[20])+yearBox.getSelectedIndex()-1-1900, monthBox.getSelectedIndex()-1, dayBox.getSelectedIndex());
                    }
                }catch(Exception ignored){}
                String idString = idField.getText();
                boolean isActive = activeCheckBox.isSelected();
                String cityName = cityField.getText();
                String addressName = addressField.getText();
                String streetName = streetField.getText();
                // Region index works the same way as country: 0 gives null, i gives element i-1.
                String regionCode = regionBox.getSelectedIndex()>0?(String)KeyCatalog.getInstance().getRegions().elementAt(regionBox.getSelectedIndex()-1):null;
                String phoneString = phoneField.getText();
                String postCodeString = postcodeField.getText();
                String notesString = notesField.getText();
                ((HashMap)getSettings().get(recordKey)).put(strings[13], nameString);
                ((HashMap)getSettings().get(recordKey)).put(strings[23], countryCode);
                ((HashMap)getSettings().get(recordKey)).put(strings[8], birthDate);
                ((HashMap)getSettings().get(recordKey)).put(strings[4], idString);
                ((HashMap)getSettings().get(recordKey)).put(strings[2], new Boolean(isActive));
                ((HashMap)getSettings().get(recordKey)).put(strings[22], cityName);
                ((HashMap)getSettings().get(recordKey)).put(strings[16], addressName);
                ((HashMap)getSettings().get(recordKey)).put(strings[0], streetName);
                ((HashMap)getSettings().get(recordKey)).put(strings[14], regionCode);
                ((HashMap)getSettings().get(recordKey)).put(strings[18], phoneString);
                ((HashMap)getSettings().get(recordKey)).put(strings[10], postCodeString);
                ((HashMap)getSettings().get(recordKey)).put(strings[5], notesString);
                try {
                    // All the puts above have already changed the caller's map, so the new values
                    // stay in that map even when the save below fails or throws.
                    if(saveRecord()) {
                        this.dispose();
                    }else {
                        // Removing the record makes loadSettings return null, which tells the
                        // caller the save returned false.
                        getSettings().remove(recordKey);
                        this.dispose();
                    }
                }catch(DranevikException ex) {
                    // Stored rather than thrown, because this runs on the event thread;
                    // loadSettings rethrows it once show() returns.
                    getSettings().put(errorKey, ex);
                    getSettings().remove(recordKey);
                    this.dispose();
                }
            }else if(e.getSource()==cancelButton) {
                // Cancel writes nothing into the map and removes the record, so loadSettings
                // returns null.
                getSettings().remove(recordKey);
                this.dispose();
            }
        }
        @Override
        public boolean isLocked() {
            // Always false; the dialog never reports itself as locked.
            return false;
        }
        @Override
        public void refreshTexts() {
            // Every lookup uses getLocale, which follows the parent window, so calling this again
            // after the parent's locale changes relabels the dialog.
            this.setTitle(Messages.getString(strings[44],getLocale()));
            setIconImage(AppSettings.getInstance().getImage(strings[39]));
            iconLabel.setIcon(AppSettings.getInstance().getIcon(strings[38]));
            headerIcon.setIcon(AppSettings.getInstance().getIcon(strings[26]));
            headerText.setText(Messages.getString(strings[25],getLocale()));
            // deriveFont works from the current font, so each call sets the caption to bold again
            // rather than stacking styles.
            headerText.setFont(headerText.getFont().deriveFont(Font.BOLD));
            codeLabel.setText(Messages.getString(strings[36],getLocale()));
            nameLabel.setText(Messages.getString(strings[40],getLocale()));
            regionCaption.setText(Messages.getString(strings[43],getLocale()));
            countryLabel.setText(Messages.getString(strings[45],getLocale()));
            dayLabel.setText(Messages.getString(strings[34],getLocale()));
            activeCheckBox.setText(Messages.getString(strings[42],getLocale()));
            emailLabel.setText(Messages.getString(strings[33],getLocale()));
            cityCaption.setText(Messages.getString(strings[31],getLocale()));
            streetLabel.setText(Messages.getString(strings[28],getLocale()));
            regionLabel.setText(Messages.getString(strings[29],getLocale()));
            countryCaption.setText(Messages.getString(strings[30],getLocale()));
            notesLabel.setText(Messages.getString(strings[41],getLocale()));
            cityLabel.setText(Messages.getString(strings[37],getLocale()));
            noticeInner.setBackground(AppSettings.getInstance().getColor(strings[32]));
            okButton.setText(Messages.getString(strings[35],getLocale()));
            cancelButton.setText(Messages.getString(strings[27],getLocale()));
            // Hidden on every refresh; nothing in this class shows the notice panel again.
            this.noticePanel.setVisible(false);
            this.repaint();
        }
        @Override
        public HashMap loadSettings() throws DranevikException {
            // show() on a modal dialog blocks until dispose is called. By then actionPerformed or
            // onWindowClosing has decided the contents of dataMap.
            this.show();
            // The error check comes first, so a failed save throws even though the record key was
            // also removed.
            if(getSettings().get(errorKey)!=null) {
                throw (DranevikException)getSettings().get(errorKey);
            }
            return (HashMap)getSettings().get(recordKey);
        }
        private boolean saveRecord() throws DranevikException {        
            // The result of store decides in actionPerformed whether the record stays in dataMap.
            return KeyStoreManager.getInstance().store(((HashMap)getSettings().get(recordKey)));
        }
        @Override
        public HashMap getSettings() 
        {
            // Returns the live map, not a copy; every read and write of recordKey and errorKey
            // goes through here.
            return dataMap;
        }
        @Override
        public boolean isFlagEnabled(String tag) {
            // The tag must be non-null, because tag.equals is called on it; since otherTag stays
            // null, the result is false.
            return tag.equals(otherTag);
        }
        @Override
        public boolean hasSetting(String tag) {
            // Same rule as isFlagEnabled, checked against expectedTag, which also stays null.
            return tag.equals(expectedTag);
        }
        @Override
        public Locale getLocale()
        {
            // Follows the parent's locale, so every Messages lookup in the constructor and
            // refreshTexts uses the owner window's language.
            return this.getParent().getLocale();
        }    
        private JPanel contentPanel;
        private JPanel formPanel;
        private JPanel headerPanel;
        private JLabel headerText;
        private JLabel headerIcon;
        private JPanel bodyPanel;
        private JPanel buttonPanel;
        private JLabel codeLabel;
        private JTextField codeField;
        private JLabel flagIcon;
        private JLabel nameLabel;
        private JTextField nameField;
        private JLabel regionCaption;
        private JComboBox countryBox;
        private JLabel countryLabel;
        private JPanel dateHolder;
        private JPanel datePanel;
        private JComboBox monthBox;
        private JComboBox dayBox;
        private JComboBox yearBox;
        private JSeparator separator1;
        private JLabel dayLabel;
        private JTextField idField;
        private JCheckBox activeCheckBox;
        private JLabel emailLabel;
        private JTextField cityField;
        private JLabel cityCaption;
        private JTextField addressField;
        private JLabel streetLabel;
        private JTextField streetField;
        private JSeparator separator2;
        private JLabel regionLabel;
        private JComboBox regionBox;
        private JLabel countryCaption;
        private JTextField phoneField;
        private JSeparator separator3;
        private JLabel notesLabel;
        private JTextField postcodeField;
        private JLabel cityLabel;
        private JTextField notesField;
        private JPanel noticePanel;
        private JPanel noticeInner;
        private JLabel noticeTitle;
        private JLabel noticeText;
        private JPanel outerPanel;
        private JPanel buttonRow;
        private JButton okButton;
        private JButton cancelButton;
        private JLabel iconLabel;
        /**
         * Indexed lookup table filled by the static block; the code refers to indices 0 through
         * 66, and the table has 67 entries.
         */
        private static final String[] strings;

        static {
            // Each entry is passed through decode once when the class loads, keeping its position,
            // so strings[i] corresponds to encoded[i].
            String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
            };
            String[] decoded = new String[encoded.length];
            for ( int i = 0; i < encoded.length; i++ ) {
                decoded[i] = decode(encoded[i]);
            }
            // Assigned only after every entry is decoded, so the table is complete before any code
            // reads it.
            strings = decoded;
        }

        // Restores a masked string constant by XOR-ing each character with a position-dependent value.
        private static String decode(String value) {
            // Works on a char array so each position can be changed in place; an empty input gives
            // an empty result.
            char[] chars = value.toCharArray();
            for ( int position = 0; position < chars.length; position++ ) {
                int mask;
                // The mask repeats every five characters. For example, position 7 gives 7 % 5 = 2
                // and uses 64. XOR is its own inverse, so running this twice returns the input.
                switch ( position % 5 ) {
                  case 0 :
                    mask = 61;
                    break;
                  case 1 :
                    mask = 121;
                    break;
                  case 2 :
                    mask = 64;
                    break;
                  case 3 :
                    mask = 34;
                    break;
                  default :
                    mask = 123;
                    break;
                }
                // The cast back to char keeps the result within 16 bits.
                chars[position] = (char) (chars[position] ^ mask);
            }
            // intern returns the JVM's shared instance for equal text.
            return new String(chars).intern();
        }
}
