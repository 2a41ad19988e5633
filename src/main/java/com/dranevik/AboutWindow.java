/*
 * Shows an undecorated about window centered on the screen. It has an icon and a single column of
 * labels for the title, subtitle, version, details and further information, drawn over a logo
 * image. The static block decodes the label keys, initComponents builds the layout, and
 * refreshTexts fills in the texts, fonts and icon from Messages and AppSettings for the owner's
 * locale, so refreshTexts can be called again after that locale changes. Escape, a mouse release
 * on the window, and closeWindow all dispose it. As a SettingsSource, it holds no settings of its
 * own.
 */
package com.dranevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.SwingConstants;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;

/**
 * The window is its own MouseListener, so releasing a mouse button anywhere on it closes it. The
 * other mouse events do nothing.
 */
public class AboutWindow extends JWindow implements SettingsSource, MouseListener {
    private JPanel framePanel;
    private JPanel contentPanel;
    private JPanel textPanel;
    private JLabel iconLabel;
    /**
     * The gap labels hold a single space and only add vertical space between groups of text. Two
     * of them also have a 30-pixel preferred height.
     */
    private JLabel gapBeforeTitle;
    private JLabel titleLabel;
    private JLabel gapAfterTitle;
    private JLabel subtitleLabel;
    private JLabel gapBeforeVersion;
    private JLabel versionLabel;
    private JLabel gapAfterVersion;
    private JLabel detailLabel1;
    private JLabel detailLabel2;
    private JLabel detailLabel3;
    private JLabel gapAfterDetail;
    private JLabel infoLabel1;
    private JLabel infoLabel2;
    private JLabel infoLabel3;
    private JLabel infoLabel4;
    private JLabel logoLabel;
    /**
     * Decoded once in the static block. Entries 0 to 13 are keys passed to Messages or
     * AppSettings, and 14 and 15 are the initial label texts. Entry 16 is the BorderLayout
     * constraint, and 17 and 18 are the AppSettings keys for the width and height.
     */
    private static final String[] textKeys;
    /**
     * The action map key that ties the Escape binding in the constructor to its CloseAction. It is
     * read from SharedStrings when the class loads.
     */
    private static final String closeActionKey;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Must hold every decoded entry, because the indexes used below reach 18. The encoded
        // array must therefore keep nineteen entries in this order.
        String[] strings = new String[19];
        // Each entry is decoded in place in its own char array, and the result is interned.
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            // index restarts at zero for every entry. The do-while below is guarded by a length
            // check because its body runs at least once, and an empty entry would otherwise index
            // past the end of its array.
            int index = 0;
            // Each character is XORed with a repeating five-value key.
            if (chars.length != 0)
            do {
                int key;
                // The key depends only on the character's position modulo five, so every entry
                // starts again from the same key.
                switch (index % 5) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            strings[entry] = new String(chars).intern();
        }
        textKeys = strings;
        closeActionKey = SharedStrings.get(32);
    }

    public AboutWindow(Frame owner) {
        super(owner);
        // The components must exist before refreshTexts sets their texts and fonts, so these two
        // calls must stay in this order.
        this.initComponents();
        this.refreshTexts();
        this.addMouseListener(this);
        // The minimum size and the current size come from the same two AppSettings integers, so
        // the window opens at its smallest allowed size. This replaces both the 1 by 1 minimum and
        // the size that pack gave in initComponents.
        this.setMinimumSize(new Dimension(AppSettings.getInstance().getInt(textKeys[17]), AppSettings.getInstance().getInt(textKeys[18])));
        this.setSize(new Dimension(AppSettings.getInstance().getInt(textKeys[17]), AppSettings.getInstance().getInt(textKeys[18])));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        // Centering is clamped at zero, so a window larger than the screen is placed at the
        // top-left edge rather than off screen. For example, a 1200-pixel-wide window on a
        // 1000-pixel screen gives max(0, -100) = 0.
        this.setLocation(Math.max(0, (screenSize.width - size.width) / 2), Math.max(0, (screenSize.height - size.height) / 2));
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        CloseAction closeAction = new CloseAction(this);
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire while any component of the window has focus. The
        // input map and the action map are joined through closeActionKey.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, closeActionKey);
        this.getRootPane().getActionMap().put(closeActionKey, closeAction);
        // Requests focus so that the Escape binding can receive key events.
        this.requestFocus();
    }

    private void initComponents() {
        this.framePanel = new JPanel();
        this.contentPanel = new JPanel();
        this.textPanel = new JPanel();
        this.iconLabel = new JLabel();
        this.gapBeforeTitle = new JLabel();
        this.titleLabel = new JLabel();
        this.gapAfterTitle = new JLabel();
        this.subtitleLabel = new JLabel();
        this.gapBeforeVersion = new JLabel();
        this.versionLabel = new JLabel();
        this.gapAfterVersion = new JLabel();
        this.detailLabel1 = new JLabel();
        this.detailLabel2 = new JLabel();
        this.detailLabel3 = new JLabel();
        this.gapAfterDetail = new JLabel();
        this.infoLabel1 = new JLabel();
        this.infoLabel2 = new JLabel();
        this.infoLabel3 = new JLabel();
        this.infoLabel4 = new JLabel();
        this.logoLabel = new JLabel();
        this.setMinimumSize(new Dimension(1, 1));
        this.addWindowListener(new AboutWindowListener(this));
        this.framePanel.setLayout(new GridBagLayout());
        this.framePanel.setBackground(new Color(255, 255, 255));
        // A one-pixel dark grey border with rounded corners outlines the window, which has no
        // frame of its own.
        this.framePanel.setBorder(new LineBorder(new Color(49, 49, 49), 1, true));
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBackground(new Color(255, 255, 255));
        // contentPanel and textPanel are not opaque, so the logo in the same grid cell shows
        // through behind the text.
        this.contentPanel.setOpaque(false);
        this.textPanel.setLayout(new GridBagLayout());
        // The ten-pixel empty border keeps the text away from the window's edges.
        this.textPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        this.textPanel.setOpaque(false);
        GridBagConstraints iconConstraints = new GridBagConstraints();
        // All labels share column 0 and take rows 0 to 15 from top to bottom. The default
        // constraints center each label in its row.
        iconConstraints.gridx = 0;
        iconConstraints.gridy = 0;
        this.textPanel.add(this.iconLabel, iconConstraints);
        this.gapBeforeTitle.setText(" ");
        // The 30-pixel preferred height sets the space between the icon and the title. The 3-pixel
        // width keeps the gap from widening the column.
        this.gapBeforeTitle.setPreferredSize(new Dimension(3, 30));
        GridBagConstraints gapBeforeTitleConstraints = new GridBagConstraints();
        gapBeforeTitleConstraints.gridx = 0;
        gapBeforeTitleConstraints.gridy = 1;
        this.textPanel.add(this.gapBeforeTitle, gapBeforeTitleConstraints);
        // This text is replaced by refreshTexts, which the constructor calls right after
        // initComponents. The same holds for the other text labels here.
        this.titleLabel.setText(textKeys[14]);
        GridBagConstraints titleConstraints = new GridBagConstraints();
        titleConstraints.gridx = 0;
        titleConstraints.gridy = 2;
        this.textPanel.add(this.titleLabel, titleConstraints);
        this.gapAfterTitle.setText(" ");
        GridBagConstraints gapAfterTitleConstraints = new GridBagConstraints();
        gapAfterTitleConstraints.gridx = 0;
        gapAfterTitleConstraints.gridy = 3;
        this.textPanel.add(this.gapAfterTitle, gapAfterTitleConstraints);
        this.subtitleLabel.setText(textKeys[14]);
        GridBagConstraints subtitleConstraints = new GridBagConstraints();
        subtitleConstraints.gridx = 0;
        subtitleConstraints.gridy = 4;
        this.textPanel.add(this.subtitleLabel, subtitleConstraints);
        this.gapBeforeVersion.setText(" ");
        // The same 30-pixel spacer, placed between the subtitle and the version line.
        this.gapBeforeVersion.setPreferredSize(new Dimension(3, 30));
        GridBagConstraints gapBeforeVersionConstraints = new GridBagConstraints();
        gapBeforeVersionConstraints.gridx = 0;
        gapBeforeVersionConstraints.gridy = 5;
        this.textPanel.add(this.gapBeforeVersion, gapBeforeVersionConstraints);
        this.versionLabel.setText(textKeys[15]);
        GridBagConstraints versionConstraints = new GridBagConstraints();
        versionConstraints.gridx = 0;
        versionConstraints.gridy = 6;
        this.textPanel.add(this.versionLabel, versionConstraints);
        this.gapAfterVersion.setText(" ");
        GridBagConstraints gapAfterVersionConstraints = new GridBagConstraints();
        gapAfterVersionConstraints.gridx = 0;
        gapAfterVersionConstraints.gridy = 7;
        this.textPanel.add(this.gapAfterVersion, gapAfterVersionConstraints);
        this.detailLabel1.setText(textKeys[14]);
        GridBagConstraints detail1Constraints = new GridBagConstraints();
        detail1Constraints.gridx = 0;
        detail1Constraints.gridy = 8;
        this.textPanel.add(this.detailLabel1, detail1Constraints);
        this.detailLabel2.setText(textKeys[14]);
        GridBagConstraints detail2Constraints = new GridBagConstraints();
        detail2Constraints.gridx = 0;
        detail2Constraints.gridy = 9;
        this.textPanel.add(this.detailLabel2, detail2Constraints);
        this.detailLabel3.setText(textKeys[14]);
        GridBagConstraints detail3Constraints = new GridBagConstraints();
        detail3Constraints.gridx = 0;
        detail3Constraints.gridy = 10;
        this.textPanel.add(this.detailLabel3, detail3Constraints);
        this.gapAfterDetail.setText(" ");
        GridBagConstraints gapAfterDetailConstraints = new GridBagConstraints();
        gapAfterDetailConstraints.gridx = 0;
        gapAfterDetailConstraints.gridy = 11;
        this.textPanel.add(this.gapAfterDetail, gapAfterDetailConstraints);
        // The info labels start as a single space, so each keeps a line's height until
        // refreshTexts fills it.
        this.infoLabel1.setText(" ");
        GridBagConstraints info1Constraints = new GridBagConstraints();
        info1Constraints.gridx = 0;
        info1Constraints.gridy = 12;
        this.textPanel.add(this.infoLabel1, info1Constraints);
        this.infoLabel2.setText(" ");
        GridBagConstraints info2Constraints = new GridBagConstraints();
        info2Constraints.gridx = 0;
        info2Constraints.gridy = 13;
        this.textPanel.add(this.infoLabel2, info2Constraints);
        this.infoLabel3.setText(" ");
        GridBagConstraints info3Constraints = new GridBagConstraints();
        info3Constraints.gridx = 0;
        info3Constraints.gridy = 14;
        this.textPanel.add(this.infoLabel3, info3Constraints);
        this.infoLabel4.setText(" ");
        GridBagConstraints info4Constraints = new GridBagConstraints();
        info4Constraints.gridx = 0;
        info4Constraints.gridy = 15;
        this.textPanel.add(this.infoLabel4, info4Constraints);
        // textKeys[16] is used as a BorderLayout constraint, so it must name one of that layout's
        // regions, or add throws IllegalArgumentException.
        this.contentPanel.add(this.textPanel, textKeys[16]);
        GridBagConstraints contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 0;
        contentConstraints.gridy = 0;
        // contentPanel fills the whole cell of framePanel, so the text column is laid out across
        // the full window.
        contentConstraints.fill = GridBagConstraints.BOTH;
        contentConstraints.weightx = 1.0;
        contentConstraints.weighty = 1.0;
        // contentPanel is added before logoLabel, so it gets the lower index in framePanel and is
        // painted last. This keeps the text on top of the logo in the shared cell.
        this.framePanel.add(this.contentPanel, contentConstraints);
        this.logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.logoLabel.setIcon(new ImageIcon(""));
        GridBagConstraints logoConstraints = new GridBagConstraints();
        logoConstraints.gridx = 0;
        logoConstraints.gridy = 0;
        logoConstraints.fill = GridBagConstraints.BOTH;
        logoConstraints.weightx = 1.0;
        logoConstraints.weighty = 1.0;
        // logoLabel takes the same cell, fill and weights as contentPanel, so both cover the same
        // area.
        this.framePanel.add(this.logoLabel, logoConstraints);
        this.getContentPane().add(this.framePanel, textKeys[16]);
        // pack sets an initial size from the preferred sizes. The constructor then replaces it
        // with the configured size.
        this.pack();
    }

    void closeWindow(WindowEvent event) {
        // Disposes the window and frees its native resources. The event is not used.
        this.dispose();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // A release of any mouse button over the window closes it. Press and click are ignored, so
        // the release alone is enough.
        this.dispose();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public boolean isLocked() {
        // The window keeps no settings of its own. It is never locked, reports no flags or
        // settings, and loads nothing.
        return false;
    }

    @Override
    public void refreshTexts() {
        // Font sizes and texts are read on every call for the current locale, so calling this
        // method again after a locale change updates the whole window.
        float titleSize = Messages.getFloat(textKeys[8], this.getLocale(), 15.0F);
        float subtitleSize = Messages.getFloat(textKeys[9], this.getLocale(), 15.0F);
        float textSize = Messages.getFloat(textKeys[6], this.getLocale(), 9.0F);
        // The icon is looked up in AppSettings under textKeys[7].
        this.iconLabel.setIcon(AppSettings.getInstance().getIcon(textKeys[7]));
        // Style 1 is Font.BOLD. deriveFont keeps the font family and changes the style and size,
        // so the title and subtitle are bold.
        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(1, titleSize));
        this.titleLabel.setText(Messages.getString(textKeys[2], this.getLocale()));
        this.subtitleLabel.setFont(this.subtitleLabel.getFont().deriveFont(1, subtitleSize));
        this.subtitleLabel.setText(Messages.getString(textKeys[12], this.getLocale()));
        StringBuilder versionText = new StringBuilder();
    

        // The version line is bold, in the small text size.
        this.versionLabel.setFont(this.versionLabel.getFont().deriveFont(1, textSize));
        // The version line joins the textKeys[2] message, the textKeys[1] message and
        // MainWindow.KEY_LANGUAGE, separated by single spaces.
        this.versionLabel.setText(versionText.append(Messages.getString(textKeys[2], this.getLocale())).append(" ").append(Messages.getString(textKeys[1], this.getLocale())).append(" ").append(MainWindow.KEY_LANGUAGE).toString());
        // deriveFont with only a float changes just the size, so the detail and info labels keep
        // their plain style.
        this.detailLabel1.setFont(this.detailLabel1.getFont().deriveFont(textSize));
        this.detailLabel1.setText(Messages.getString(textKeys[5], this.getLocale()));
        this.detailLabel2.setFont(this.detailLabel2.getFont().deriveFont(textSize));
        this.detailLabel2.setText(Messages.getString(textKeys[3], this.getLocale()));
        this.detailLabel3.setFont(this.detailLabel3.getFont().deriveFont(textSize));
        this.detailLabel3.setText(Messages.getString(textKeys[4], this.getLocale()));
        this.infoLabel1.setFont(this.infoLabel1.getFont().deriveFont(textSize));
        this.infoLabel1.setText(Messages.getString(textKeys[0], this.getLocale()));
        this.infoLabel2.setFont(this.infoLabel2.getFont().deriveFont(textSize));
        this.infoLabel2.setText(Messages.getString(textKeys[10], this.getLocale()));
        this.infoLabel3.setFont(this.infoLabel3.getFont().deriveFont(textSize));
        this.infoLabel3.setText(Messages.getString(textKeys[11], this.getLocale()));
        this.infoLabel4.setFont(this.infoLabel4.getFont().deriveFont(textSize));
        this.infoLabel4.setText(Messages.getString(textKeys[13], this.getLocale()));
    }

    @Override
    public Locale getLocale() {
        // The locale comes from the owner window, so the texts follow whatever locale the owner
        // uses.
        return this.getParent().getLocale();
    }

    @Override
    public boolean isFlagEnabled(String key) {
        return false;
    }

    @Override
    public boolean hasSetting(String key) {
        return false;
    }

    @Override
    public Object loadSettings() {
        return null;
    }

    @Override
    public HashMap getSettings() {
        return null;
    }
}
