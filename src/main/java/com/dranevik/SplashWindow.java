/*
 * Shows a borderless, always-on-top window while the platform's native splash screen is up, and
 * draws a logo and localized text lines onto that splash. The constructor first settles the
 * locale, either from stored config properties or by falling back and saving the choice. It then
 * builds the components, paints the splash overlay and starts a thread on run(), which watches for
 * the native splash to disappear and then disposes this window. All keys and labels come from a
 * string table that is decoded once when the class loads.
 */
package com.dranevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SplashScreen;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class SplashWindow extends JWindow implements Runnable {

    static Logger logger = Logger.getLogger(SplashWindow.class);

    public SplashWindow() {
        super();

        try {
            // Locale's constructor takes language, country and variant in that order, so the three
            // config properties fill those parts; any exception here sends control to the fallback
            // below.
            setLocale(new Locale(Config.getInstance().getProperty(strings[13]),
                                 Config.getInstance().getProperty(strings[12]),
                                 Config.getInstance().getProperty(strings[14])));
        } catch (Exception e) {
            // Keeps the window's current locale only if its string form is among the catalog's
            // locale names, and otherwise uses English.
            Locale locale = null;
            int i = 0;
            while (i < KeyCatalog.getInstance().getLocaleNames().size()) {
                if (KeyCatalog.getInstance().getLocaleNames().elementAt(i).equals(getLocale()
                                                                   .toString())) {
                    locale = getLocale();
                }
                i++;
            }
            if (locale == null) {
                locale = Locale.ENGLISH;
            }
            // The string form is split by length: "en" becomes a language-only locale, "de_CH"
            // becomes language "de" and country "CH", and anything longer also takes a variant
            // from index 6 on.
            String tmp = locale.toString();
            if (tmp.length() == 2) {
                setLocale(new Locale(tmp));
            } else if (tmp.length() == 5) {
                setLocale(new Locale(tmp.substring(0, 2), tmp.substring(3, 5)));
            } else {
                setLocale(new Locale(tmp.substring(0, 2), tmp.substring(3, 5),
                                     tmp.substring(6, tmp.length())));
            }
            // Writing the chosen locale back and saving it lets the next start take the first
            // branch instead of this fallback.
            Config.getInstance().setProperty(strings[13], getLocale().getLanguage());
            Config.getInstance().setProperty(strings[12], getLocale().getCountry());
            Config.getInstance().setProperty(strings[14], getLocale().getVariant());
            Config.getInstance().save();
        }

        // initComponents must run before paintSplash, which reads logoLabel's font and would find
        // the label still null otherwise.
        initComponents();
        paintSplash();
        new Thread(this).start();
    }


    /** Initializes the Form */
    private void initComponents() {
        mainPanel = new JPanel();
        logoPanel = new JPanel();
        logoLabel = new JLabel();
        messageLabel = new JLabel();

        setAlwaysOnTop(true);
        setMinimumSize(new java.awt.Dimension(399, 469));
        addWindowListener(new WindowCloseAdapter(this));
        mainPanel.setLayout(new GridBagLayout());

        mainPanel.setBackground(new Color(255, 255, 255));
        logoPanel.setBackground(new Color(255, 255, 255));
        logoPanel.setOpaque(false);
        logoPanel.add(logoLabel);

        // The logo panel fills and stretches within grid cell (0,0).
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        mainPanel.add(logoPanel, gridBagConstraints1);

        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setIcon(new ImageIcon(""));
        messageLabel.setText(strings[15]);

        // The message label is given the same cell (0,0) as the logo panel, so the two are laid
        // over each other.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        mainPanel.add(messageLabel, gridBagConstraints2);

        getContentPane().add(mainPanel, strings[16]);

        pack();
    }


    final void onWindowClosing(WindowEvent event) {
        dispose();
    }

    public void paintSplash() {
        SplashScreen splash = SplashScreen.getSplashScreen();
        // SplashScreen.getSplashScreen returns null when there is no native splash or it is
        // already closed; in that case nothing is drawn.
        if (splash == null) {
            return;
        }
        try {
            // If the image URL cannot be set, the error is logged and drawing continues over the
            // current splash image.
            splash.setImageURL(AppSettings.getInstance().getResourceUrl(strings[11]));
        } catch (IOException e) {
            logger.error(strings[4], e);
        }

        // Text sits at fixed offsets from the splash height: for a 400-pixel splash the title
        // baseline is at 200, and the lower lines are at 330, 360, 370 and 380.
        Dimension d = splash.getSize();
        int margin = 20;
        java.awt.Graphics2D g2 = splash.createGraphics();
        // 9 and 15 points are passed as the fallback sizes for the small and large fonts.
        float smallfontsize = Messages.getFloat(strings[3], getLocale(), 9f);
        float largefontsize = Messages.getFloat(strings[6], getLocale(), 15f);
        java.awt.Font standardfont = logoLabel.getFont();
        java.awt.Font boldstandard = standardfont.deriveFont(java.awt.Font.BOLD);
        java.awt.Font largeboldstandard = boldstandard.deriveFont(largefontsize);
        java.awt.Font smallboldstandard = boldstandard.deriveFont(smallfontsize);
        java.awt.Font smallstandardfont = standardfont.deriveFont(smallfontsize);
        // The x position centres the logo: a 400-wide splash and a 200-wide image give x = 100,
        // drawn 20 pixels from the top.
        g2.drawImage(AppSettings.getInstance().getIcon(strings[1]).getImage(),
                     (d.width -
                      AppSettings.getInstance().getIcon(strings[1])
                              .getImage().getWidth(null)) / 2, margin, null);
        g2.setComposite(java.awt.AlphaComposite.SrcOver);
        g2.setPaintMode();
        g2.setColor(Color.BLACK);
        g2.setFont(largeboldstandard);
        g2.drawString(Messages.getString(strings[9], getLocale()) + strings[7] +
                      Messages.getString(strings[2], getLocale()), margin,
                      (int) d.getHeight() / 2);
        g2.setFont(smallboldstandard);
        g2.drawString(Messages.getString(strings[10], getLocale()) + " " +
                      MainWindow.KEY_LANGUAGE, margin,
                      (int) d.getHeight() - margin - 50);
        g2.setFont(smallstandardfont);
        g2.drawString(Messages.getString(strings[8], getLocale()), margin,
                      (int) d.getHeight() - margin - 20);
        g2.drawString(Messages.getString(strings[5], getLocale()), margin,
                      (int) d.getHeight() - margin - 10);
        g2.drawString(Messages.getString(strings[0], getLocale()), margin,
                      (int) d.getHeight() - margin);
        // Drawing goes to the splash overlay and only appears on screen once update is called.
        splash.update();

    }

    @Override
    public void run() {
        // Polls once a second until the native splash has closed, ignoring any interrupt, and only
        // then hides and releases this window.
        while (SplashScreen.getSplashScreen() != null) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel mainPanel;
    private JLabel messageLabel;
    private JLabel logoLabel;
    private JPanel logoPanel;

    // End of variables declaration//GEN-END:variables

	private static final String[] strings;

	static {
		 // Each stored entry is decoded once here, and the constructor, layout and painting code
		 // read them by index.
		 String[] encoded = new String[] {
		 		"", "", "", "", "", "", "", "", "",
		 		"", "", "", "", "", "", "", ""
		 };
		 strings = new String[encoded.length];
		 for (int i = 0; i < encoded.length; i++) {
		 		strings[i] = decode(encoded[i]);
		 }
	}

	/** Reverses the XOR masking applied to the stored strings. */
	private static String decode(String s) {
		 char[] cs = s.toCharArray();
		 for (int i = 0; i < cs.length; i++) {
		 		int key;
		 		// The five-value key repeats along the string; because XOR undoes itself, the same
		 		// key turns each masked character back.
		 		switch (i % 5) {
		 		case 0:
		 				key = 60;
		 				break;
		 		case 1:
		 				key = 51;
		 				break;
		 		case 2:
		 				key = 123;
		 				break;
		 		case 3:
		 				key = 58;
		 				break;
		 		default:
		 				key = 23;
		 				break;
		 		}
		 		cs[i] = (char) (cs[i] ^ key);
		 }
		 return new String(cs).intern();
	}


}
