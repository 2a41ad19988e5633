/*
 * Builds the main frame: one menu whose items each construct and start one dialog. The constructor
 * records itself as the shared instance and fills the settings map with three empty sections that
 * other classes reach through getInstance().getSettings(). Each item carries its place in DIALOGS
 * as its action command, so actionPerformed parses it back and openDialog chooses the dialog by
 * that number. Any failure is logged and shown in an error box.
 */
package com.dranevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.dranevik.common.DranevikException;

/**
 * The desktop program's main window: a menu that opens each of its dialogs.
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame implements ActionListener {

	/** settings key of the account record */
	public static String KEY_HISTORY = "account";
	/** settings key of the links shown by the account dialog */
	public static String KEY_USER_PREFS = "links";
	/** settings key of the refresh schedule */
	public static String SCHEDULE_SECTION = "schedule";
	/** the program's version text */
	public static String KEY_LANGUAGE = "1.0";
	public static boolean disableChecks;
	public static boolean alternateFlow;

	/** the menu items, one per dialog */
	static final String[] DIALOGS = { "Settings", "Unlock wizard", "Account", "Password", "Change password", "Person",
			"Update details", "About" };

	static Logger log = Logger.getLogger(MainWindow.class);

	/**
	 * Set by the constructor and not by getInstance, so it stays null until a MainWindow is built
	 * and then points at the latest one.
	 */
	private static MainWindow instance;

	private final HashMap settings = new HashMap();
	/**
	 * Guarded by this window's monitor through bumpCounter.
	 */
	private int encryptedFiles;

	public MainWindow() {
		super("Dranevik");
		instance = this;
		// Each section starts as an empty map, so the three keys give a map unless a caller
		// replaces or removes them.
		settings.put(KEY_HISTORY, new HashMap());
		settings.put(KEY_USER_PREFS, new HashMap());
		settings.put(SCHEDULE_SECTION, new HashMap());
		JMenu menu = new JMenu("Dialogs");
		for (int i = 0; i < DIALOGS.length; i++) {
			JMenuItem item = new JMenuItem(DIALOGS[i]);
			// actionPerformed parses this number and openDialog switches on the same order, so
			// reordering DIALOGS means changing the switch cases too.
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(this);
			menu.add(item);
		}
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		setJMenuBar(menuBar);
		// Closing the main window ends the whole program.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(480, 320);
		setLocationRelativeTo(null);
	}

	public static MainWindow getInstance() {
		return instance;
	}

	public HashMap getSettings() {
		return settings;
	}

	/**
	 * Count an encrypted file made by the file system driver, in the window's title
	 */
	public synchronized void bumpCounter() {
		// The lock keeps concurrent increments from being lost; the third call sets the title to
		// "Dranevik (3 encrypted files made)".
		encryptedFiles++;
		setTitle("Dranevik (" + encryptedFiles + " encrypted files made)");
	}

	/**
	 * The records the key store holds for the names in a space separated list.
	 */
	public Vector getVectorFor(String names) throws DranevikException {
		Vector records = new Vector();
		// The default delimiters are whitespace, so "x  y" gives x and y; names the key store does
		// not know are left out, and the result keeps the input order.
		StringTokenizer tokens = new StringTokenizer(names);
		while (tokens.hasMoreTokens()) {
			HashMap record = KeyStoreManager.getInstance().lookup(tokens.nextToken());
			if (record != null) {
				records.add(record);
			}
		}
		return records;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int index = Integer.parseInt(event.getActionCommand());
		try {
			// Catching Throwable means a runtime error in any dialog also ends in the message box,
			// and the menu keeps working.
			openDialog(index);
		} catch (Throwable e) {
			log.error(DIALOGS[index], e);
			JOptionPane.showMessageDialog(this, e.toString(), DIALOGS[index], JOptionPane.ERROR_MESSAGE);
		}
	}

	void openDialog(int index) throws DranevikException {
		switch (index) {
		case 0:
			new SettingsDialog(this).loadSettings();
			break;
		case 1:
			new UnlockDialog(this).loadSettings();
			break;
		case 2:
			new AccountDialog(this, null, null, null).loadSettings();
			break;
		case 3:
			new PasswordDialog(this).loadSettings();
			break;
		case 4:
			PasswordSetupDialog setup = new PasswordSetupDialog(this);
			// Unlike the other cases, this dialog is shown before loadSettings is called.
			setup.show();
			setup.loadSettings();
			break;
		case 5:
			new PersonDialog(this, new HashMap()).loadSettings();
			break;
		case 6:
			new DetailsDialog(this, null, new HashMap()).setVisible(true);
			break;
		// Index 7, About, and any higher index open the about window.
		default:
			new AboutWindow(this).setVisible(true);
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// A failing splash is only logged, so the main window below still opens.
					new SplashWindow();
				} catch (RuntimeException e) {
					log.error("splash", e);
				}
				new MainWindow().setVisible(true);
			}
		});
	}
}
