/*
 * Shows a non-modal dialog built from one of two info maps. It lets the user open a link from the
 * chosen map, start a background download and follow its progress. When the download finishes, it
 * hashes the downloaded file and compares the hex digest with an entry in the stored info map. The
 * constructor fills the shared settings map with a validity flag and the chosen info map, decides
 * which labels, link and buttons are visible, and sets the state to checking. refreshTexts redraws
 * every localized text, shows one of two CardLayout cards according to currentState, and shows the
 * hint panel according to failedStateName. A DownloadTask thread receives this dialog;
 * updateProgress and checkDownloadedFile read byte counts and a file name that must already be in
 * the settings map.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Hex;

/**
 * Acts as its own SettingsSource and as the listener for its buttons and link label, so every
 * event handler dispatches by comparing the event source with the stored component fields.
 */
public class DetailsDialog extends JDialog implements SettingsSource, MouseMotionListener, MouseListener, ActionListener {
	/**
	 * Shared map returned by getSettings. It holds the validity flag and info map put by the
	 * constructor and the cancel flag put by cancelButton2. It is also read for the file name and
	 * the Integer byte counts, which other holders of this dialog must put first.
	 */
	private HashMap params = new HashMap();
	/**
	 * Stays null until checkDownloadedFile finds a hash mismatch and sets it to okStateName;
	 * hasSetting compares against it, so refreshTexts shows the hint panel only after that
	 * failure.
	 */
	private String failedStateName = null;
	/**
	 * Set to checkingStateName by the constructor and to downloadingStateName by retryButton;
	 * isFlagEnabled matches against it.
	 */
	private String currentState = null;

	/**
	 * These keys and state names are filled once in the static block with 32-character random
	 * strings, so they differ on every run. The package-private ones let classes in this package,
	 * such as DownloadTask, use the same map keys.
	 */
	private static final String keyValid;
	static final String keyInfo;
	static final String fileName;
	static final String totalBytes;
	static final String doneBytes;
	static final String cancelledFlag;
	private static final String okStateName;
	private static final String checkingStateName;
	private static final String downloadingStateName;
	/**
	 * Assigned at the end of the static block and used by isFileHashValid to report failures.
	 */
	static Logger log;

	public DetailsDialog(Frame frame, HashMap okInfo, HashMap errInfo) {
		// false makes the dialog non-modal, so showing it does not block input to the owner frame.
		super(frame, false);
		// When true, the okInfo branch is skipped even with a non-null okInfo, and the else branch
		// examines okInfo instead of errInfo.
		boolean debugMode = MainWindow.disableChecks;
		// Must run first, because every statement below uses the component fields it creates.
		buildUi();
		// Replaces the zero-width border from buildUi with a color and width read from
		// AppSettings.
		borderPanel.setBorder(new LineBorder(AppSettings.getInstance().getColor(strings[16]), AppSettings.getInstance().getInt(strings[21])));
		retryButton.addActionListener(this);
		cancelButton.addActionListener(this);
		retryButton2.addActionListener(this);
		// Stays disabled until checkDownloadedFile sees a matching hash.
		retryButton2.setEnabled(false);
		cancelButton2.addActionListener(this);

		// Makes refreshTexts show the strings[10] card until retryButton switches the state to
		// downloading.
		currentState = checkingStateName;
		if (!debugMode && okInfo != null) {
			// Keeps okInfo under keyInfo so mouseClicked and isFileHashValid can later read its
			// link and expected digest.
			getSettings().put(keyValid, Boolean.TRUE);
			getSettings().put(keyInfo, okInfo);
			titleLabel.setText(Messages.getString(strings[25], getLocale()));
			infoLabel.setText(Messages.getString(strings[22], getLocale()) +
					" " + okInfo.get(strings[26]));

			// The JLabel from buildUi is swapped for an UnderlinedLabel in the same cell (column
			// 0, row 3) only when the map has a link entry; the old label is removed first so two
			// labels never share the cell.
			if (okInfo.get(strings[28]) != null) {
				statusPanel.remove(linkLabel);
				linkLabel = new UnderlinedLabel();
				linkLabel.setText(Messages.getString(strings[27], getLocale()));
				linkLabel.setForeground(AppSettings.getInstance().getColor(strings[19]));

				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 3;
				gridBagConstraints.insets = new Insets(3, 3, 3, 3);
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				statusPanel.add(linkLabel, gridBagConstraints);
				// Listeners go on the new instance, and the mouse handlers compare the event
				// source with the linkLabel field, so only this replacement reacts.
				linkLabel.addMouseListener(this);
				linkLabel.addMouseMotionListener(this);
			} else {
				linkLabel.setVisible(false);
			}

			// retryButton, which starts the download, is shown only when the info map has a
			// strings[18] entry.
			if (okInfo.get(strings[18]) != null) {
				retryButton.setVisible(true);
			} else {
				retryButton.setVisible(false);
			}
		} else {
			// A null map here skips all of the configuration below, leaving the default texts from
			// buildUi.
			HashMap updateInfo = debugMode ? okInfo : errInfo;
			if (updateInfo != null) {
				// holds the reference value first, then the link of the update info
				Object value = MainWindow.KEY_LANGUAGE;
				// String.compareTo orders lexicographically: a reference of "a" against an entry
				// of "b" gives a negative result and enters, while equal strings give 0 and skip.
				// In debug mode the test short-circuits, so errInfo is not read here.
				if (debugMode
						|| ((String) value).compareTo((String) errInfo.get(strings[26])) < 0) {
					if (!debugMode) {
						// Records validity FALSE and stores errInfo under the same keyInfo slot
						// the okInfo branch uses.
						getSettings().put(keyValid, Boolean.FALSE);
						getSettings().put(keyInfo, errInfo);
						titleLabel.setText(Messages.getString(strings[17], getLocale()));
						infoLabel.setText(Messages.getString(strings[15], getLocale()) +
								errInfo.get(strings[26]));
						// Outside debug mode the link entry replaces the reference value, so a
						// missing link hides the label; in debug mode the label is built but then
						// hidden.
						value = errInfo.get(strings[28]);
					}

					if (value != null) {
						statusPanel.remove(linkLabel);
						linkLabel = new UnderlinedLabel();
						linkLabel.setText(Messages.getString(strings[14], getLocale()));
						linkLabel.setForeground(AppSettings.getInstance().getColor(strings[19]));

						GridBagConstraints gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 0;
						gridBagConstraints.gridy = 3;
						gridBagConstraints.insets = new Insets(3, 3, 3, 3);
						gridBagConstraints.anchor = GridBagConstraints.WEST;
						statusPanel.add(linkLabel, gridBagConstraints);
						linkLabel.addMouseListener(this);
						linkLabel.addMouseMotionListener(this);

						if (debugMode) {
							linkLabel.setVisible(false);
						}
					} else {
						linkLabel.setVisible(false);
					}

					if (errInfo.get(strings[18]) != null) {
						retryButton.setVisible(true);
						// Debug mode hides retryButton whatever the info map holds.
						if (debugMode) {
							retryButton.setVisible(false);
						}
					} else {
						retryButton.setVisible(false);
					}
				}
			}
		}

		// Only the minimum is fixed here; updateProgress sets the maximum from totalBytes on every
		// call.
		progressBar.setMinimum(0);

		// Fills all localized texts and icons and shows the checking card.
		refreshTexts();

		// This configured size overrides the size from pack() in buildUi.
		setSize(AppSettings.getInstance().getInt(strings[24]), AppSettings.getInstance().getInt(strings[23]));
		setResizable(AppSettings.getInstance().getBoolean(strings[20]));
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension winDim = getSize();
		// Centers the dialog, clamped at 0. A 400-pixel-wide dialog on a 1920-pixel screen gets x
		// = (1920 - 400) / 2 = 760, while a dialog wider than the screen would get a negative x
		// and is pinned to the left edge instead.
		setLocation(Math.max(0, (scrDim.width - winDim.width) / 2), Math.max(0, (scrDim.height - winDim.height) / 2));
	}

	/**
	 * Creates every component and nests them. contentPanel holds borderPanel over the iconLabel
	 * backdrop, and borderPanel holds the icon and message panel plus cardPanel. cardPanel holds
	 * the waiting card under strings[10] and the progress card under strings[5]; these names must
	 * match the ones refreshTexts shows.
	 */
	private void buildUi() {
		contentPanel = new JPanel();
		borderPanel = new JPanel();
		iconPanel = new JPanel();
		iconLabel2 = new JLabel();
		messageLabel = new JLabel();
		cardPanel = new JPanel();
		waitCardPanel = new JPanel();
		statusPanel = new JPanel();
		titleLabel = new JLabel();
		infoLabel = new JLabel();
		linkLabel = new JLabel();
		buttonPanel = new JPanel();
		buttonRow = new JPanel();
		retryButton = new JButton();
		cancelButton = new JButton();
		progressCardPanel = new JPanel();
		progressPanel = new JPanel();
		progressLabel = new JLabel();
		progressBar = new JProgressBar();
		hintPanel = new JPanel();
		hintInnerPanel = new JPanel();
		hintIconLabel = new JLabel();
		hintTextLabel = new JLabel();
		buttonPanel2 = new JPanel();
		buttonRow2 = new JPanel();
		retryButton2 = new JButton();
		cancelButton2 = new JButton();
		iconLabel = new JLabel();

		setMinimumSize(new Dimension(300, 300));
		setResizable(false);
		addWindowListener(new WindowCloseListener(this));
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setOpaque(false);
		borderPanel.setLayout(new BorderLayout());
		// Zero-width placeholder; the constructor installs the configured border.
		borderPanel.setBorder(new LineBorder(new Color(255, 128, 128), 0));
		borderPanel.setMinimumSize(new Dimension(100, 100));
		borderPanel.setPreferredSize(new Dimension(100, 100));
		borderPanel.setOpaque(false);
		iconPanel.setLayout(new BorderLayout());
		iconPanel.setOpaque(false);
		iconLabel2.setBackground(new Color(255, 255, 255));
		iconLabel2.setIcon(new ImageIcon(""));
		iconLabel2.setBorder(new EmptyBorder(new Insets(10, 10, 0, 10)));
		iconPanel.add(iconLabel2, strings[13]);
		messageLabel.setText(strings[11]);
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		messageLabel.setBorder(new EmptyBorder(new Insets(16, 0, 0, 0)));
		iconPanel.add(messageLabel, strings[6]);
		borderPanel.add(iconPanel, strings[7]);
		// CardLayout shows one child at a time; the two cards added below are registered under the
		// names refreshTexts switches between.
		cardPanel.setLayout(new CardLayout());
		cardPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		cardPanel.setMinimumSize(new Dimension(100, 100));
		cardPanel.setPreferredSize(new Dimension(100, 100));
		cardPanel.setOpaque(false);
		waitCardPanel.setLayout(new BorderLayout());
		waitCardPanel.setOpaque(false);
		statusPanel.setLayout(new GridBagLayout());
		statusPanel.setMinimumSize(new Dimension(100, 100));
		statusPanel.setOpaque(false);
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setText(strings[12]);
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		statusPanel.add(titleLabel, gridBagConstraints);
		infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		infoLabel.setText(strings[3]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 1 stays empty and GridBagLayout gives empty rows no height, so infoLabel sits
		// directly under titleLabel.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		statusPanel.add(infoLabel, gridBagConstraints);
		linkLabel.setHorizontalAlignment(SwingConstants.LEFT);
		linkLabel.setText(strings[4]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 3 is the cell the constructor refills with an UnderlinedLabel when a link exists.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		statusPanel.add(linkLabel, gridBagConstraints);
		waitCardPanel.add(statusPanel, strings[7]);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);
		// One row with any number of columns gives both buttons equal width, with a 5-pixel gap
		// between them.
		buttonRow.setLayout(new GridLayout(1, 0, 5, 0));
		buttonRow.setOpaque(false);
		retryButton.setText(strings[5]);
		buttonRow.add(retryButton);
		cancelButton.setLabel(strings[1]);
		buttonRow.add(cancelButton);
		buttonPanel.add(buttonRow, strings[0]);
		waitCardPanel.add(buttonPanel, strings[2]);
		// The first card added is the one CardLayout shows initially.
		cardPanel.add(waitCardPanel, strings[10]);
		progressCardPanel.setLayout(new BorderLayout());
		progressCardPanel.setOpaque(false);
		progressPanel.setLayout(new GridBagLayout());
		progressPanel.setMinimumSize(new Dimension(100, 100));
		progressPanel.setOpaque(false);
		progressLabel.setHorizontalAlignment(SwingConstants.LEFT);
		progressLabel.setText(strings[9]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		progressPanel.add(progressLabel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		progressPanel.add(progressBar, gridBagConstraints);
		hintPanel.setLayout(new GridBagLayout());
		hintPanel.setBackground(new Color(255, 255, 153));
		hintPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		// The outer panel stays transparent while the opaque inner panel paints the pale yellow,
		// leaving a 10-pixel clear margin around it.
		hintPanel.setOpaque(false);
		hintInnerPanel.setLayout(new BorderLayout(0, 5));
		hintInnerPanel.setBackground(new Color(255, 255, 153));
		hintInnerPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		hintIconLabel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 5)));
		hintInnerPanel.add(hintIconLabel, strings[13]);
		hintTextLabel.setText(" ");
		hintInnerPanel.add(hintTextLabel, strings[6]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		hintPanel.add(hintInnerPanel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows 2 to 8 are empty, so the hint sits directly under the progress bar, spanning two
		// columns.
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		progressPanel.add(hintPanel, gridBagConstraints);
		progressCardPanel.add(progressPanel, strings[7]);
		buttonPanel2.setLayout(new BorderLayout());
		buttonPanel2.setOpaque(false);
		buttonRow2.setLayout(new GridLayout(1, 0, 5, 0));
		buttonRow2.setOpaque(false);
		retryButton2.setText(strings[8]);
		buttonRow2.add(retryButton2);
		cancelButton2.setLabel(strings[1]);
		buttonRow2.add(cancelButton2);
		buttonPanel2.add(buttonRow2, strings[0]);
		progressCardPanel.add(buttonPanel2, strings[2]);
		// Registered under the same name refreshTexts uses for the downloading state.
		cardPanel.add(progressCardPanel, strings[5]);
		borderPanel.add(cardPanel, strings[6]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		contentPanel.add(borderPanel, gridBagConstraints);
		iconLabel.setBackground(new Color(255, 255, 255));
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		iconLabel.setIcon(new ImageIcon(""));
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		// A 1x1 size keeps the backdrop image from forcing the layout larger, while fill BOTH
		// stretches the label over the whole cell.
		iconLabel.setMinimumSize(new Dimension(1, 1));
		iconLabel.setPreferredSize(new Dimension(1, 1));
		iconLabel.setOpaque(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		// borderPanel and iconLabel share cell (0,0). Swing paints later-added children
		// underneath, so the opaque iconLabel acts as a backdrop behind the transparent panels.
		contentPanel.add(iconLabel, gridBagConstraints);
		getContentPane().add(contentPanel, strings[6]);
		// Computes an initial size, which the constructor later replaces with the configured one.
		pack();
	}

	/**
	 * Disposes without writing cancelledFlag, unlike cancelButton2.
	 */
	void onWindowClosing(WindowEvent windowevent) {
		dispose();
	}

	/**
	 * Dispatches on the event source. retryButton switches to downloading, redraws to show the
	 * progress card, and only then starts the download thread. Events from retryButton2 fail the
	 * second test and cause no action. cancelButton closes the dialog, and cancelButton2 also
	 * writes cancelledFlag TRUE into the settings map before closing.
	 */
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if (actionevent.getSource() == retryButton) {
			currentState = downloadingStateName;
			refreshTexts();
			startDownload();
		} else if (actionevent.getSource() != retryButton2) {
			if (actionevent.getSource() == cancelButton) {
				dispose();
			} else if (actionevent.getSource() == cancelButton2) {
				// The flag is written into the shared map, which DownloadTask can reach through
				// this dialog, before dispose runs.
				getSettings().put(cancelledFlag, Boolean.TRUE);
				dispose();
			}
		}
	}

	/**
	 * Opens the link from the info map stored under keyInfo, with the dialog locale's toString
	 * form, such as en_US, appended directly.
	 */
	@Override
	public void mouseClicked(MouseEvent mouseevent) {
		if (mouseevent.getSource() == linkLabel) {
			SystemUtils.tryLaunch((String)
					((HashMap) getSettings().get(keyInfo)).get(strings[28]) + "" + getLocale());
		}
	}

	/**
	 * Hand cursor while over the link, restored on exit, so the label reads as clickable.
	 */
	@Override
	public void mouseEntered(MouseEvent mouseevent) {
		if (mouseevent.getSource() == linkLabel) {
			linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent mouseevent) {
		if (mouseevent.getSource() == linkLabel) {
			linkLabel.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Required by MouseListener and MouseMotionListener; these events cause no action.
	 */
	@Override
	public void mousePressed(MouseEvent mouseevent) {
	}
	@Override
	public void mouseReleased(MouseEvent mouseevent) {
	}
	@Override
	public void mouseMoved(MouseEvent mouseevent) {
	}
	@Override
	public void mouseDragged(MouseEvent mouseevent) {
	}

	/**
	 * Reports unlocked on every call, as part of SettingsSource.
	 */
	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * Reapplies every localized string and icon for the parent's locale, then picks the card and
	 * the hint panel from the current state fields. actionPerformed and checkDownloadedFile call
	 * it again after changing state, and each setter overwrites the previous value.
	 */
	@Override
	public void refreshTexts() {
		setTitle(Messages.getString(strings[41],
				getLocale()));
		setIconImage(AppSettings.getInstance().getImage(strings[39]));
		iconLabel.setIcon(AppSettings.getInstance().getIcon(strings[46]));
		iconLabel2.setIcon(AppSettings.getInstance().getIcon(strings[42]));
		messageLabel.setText(Messages.getString(strings[43],
				getLocale()));
		messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD));
		// When currentState matches neither name, no card is switched and the current one stays
		// shown.
		if (isFlagEnabled(checkingStateName)) {
			((CardLayout) cardPanel.getLayout()).show(cardPanel, strings[10]);
		} else if (isFlagEnabled(downloadingStateName)) {
			((CardLayout) cardPanel.getLayout()).show(cardPanel, strings[5]);
		}
		retryButton.setText(Messages.getString(strings[40],
				getLocale()));
		cancelButton.setText(Messages.getString(strings[44], getLocale()));
		retryButton2.setText(Messages.getString(strings[38],
				getLocale()));
		cancelButton2.setText(Messages.getString(strings[44], getLocale()));
		// True only after checkDownloadedFile stored okStateName in failedStateName on a hash
		// mismatch.
		if (hasSetting(okStateName)) {
			hintPanel.setVisible(true);
			hintIconLabel.setIcon(AppSettings.getInstance().getIcon(strings[37]));
			hintTextLabel.setText(Messages.getString(strings[45],
					getLocale()));
		} else {
			hintPanel.setVisible(false);
		}
		repaint();
	}

	/**
	 * Runs DownloadTask on a new thread so the Swing event thread is not blocked; the task
	 * receives this dialog, and through it the settings map.
	 */
	private void startDownload() {
		Thread thread = new Thread(new DownloadTask(this));
		thread.start();
	}

	/**
	 * Reads doneBytes and totalBytes, which must be Integer values already in the settings map or
	 * the casts fail, and shows them as formatted sizes and as a bar. For example, 512 done of
	 * 2048 total sets the maximum to 2048 and the value to 512, a quarter-full bar.
	 */
	public void updateProgress() {
		progressLabel.setText(
				Messages.getString(strings[30],
						getLocale()) +
				SystemUtils.formatSize(((Integer) getSettings().get(doneBytes)).intValue()) +
				Messages.getString(strings[29],
						getLocale()) +
				SystemUtils.formatSize(((Integer) getSettings().get(totalBytes)).intValue()));
		// The maximum is set before the value, so a new value is not clamped against an older,
		// smaller maximum.
		progressBar.setMaximum(((Integer) getSettings().get(totalBytes)).intValue());
		progressBar.setValue(((Integer) getSettings().get(doneBytes)).intValue());
	}

	/**
	 * A match enables retryButton2. A mismatch or read failure records the failure state and
	 * redraws, which makes refreshTexts show the hint panel.
	 */
	public void checkDownloadedFile() {
		if (isFileHashValid()) {
			retryButton2.setEnabled(true);
		} else {
			failedStateName = okStateName;
			refreshTexts();
		}
	}

	/**
	 * Hashes the file named in the settings map, under the directory taken from a system property,
	 * with the algorithm named in the string table. It then compares the hex digest with the
	 * expected entry in the info map. Any exception, such as a missing file, an unknown algorithm
	 * or a null info map, is logged and yields false.
	 */
	private boolean isFileHashValid() {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance(strings[31]);
			FileInputStream fileinputstream =
				new FileInputStream(System.getProperty(strings[33]) + strings[32] +
				getSettings().get(fileName));
			// Reads in chunks of at most 1024 bytes sized by available(), so the buffer is never
			// longer than the bytes left. When available() reports the remaining size, a 2500-byte
			// file is read as 1024, 1024 and 452 bytes. The loop ends when available() reports
			// zero.
			do {
				if (fileinputstream.available() <= 0) {
					break;
				}
				byte[] buffer = new byte[1024];
				if (fileinputstream.available() < 1024) {
					buffer = new byte[fileinputstream.available()];
				}
				fileinputstream.read(buffer);
				messagedigest.update(buffer);
			} while (true);
			fileinputstream.close();

			// digest() runs on a clone, leaving the original MessageDigest unreset.
			byte[] digest = ((MessageDigest)
					messagedigest.clone()).digest();
			// Hex.encode yields two hex characters per byte, turned into a String with the charset
			// named in the table; equals then compares case-sensitively.
			String encodedDigest = new String(Hex.encode(digest),
					strings[36]);
			// A missing expected entry never matches, since equals with null returns false.
			return encodedDigest.equals(((HashMap)
					getSettings().get(keyInfo)).get(strings[35]));
		}
		catch(Exception e) {
			log.error(strings[34], e);
			return false;
		}
	}

	/**
	 * Returns the live map rather than a copy, so writes by other holders are seen by
	 * updateProgress and isFileHashValid.
	 */
	@Override
	public HashMap getSettings() {
		return params;
	}

	@Override
	public boolean hasSetting(String s) {
		// A null argument would throw; while failedStateName is null the result is false.
		return s.equals(failedStateName);
	}

	@Override
	public boolean isFlagEnabled(String s) {
		// Matches only the exact current state name; any other name, including the failure marker,
		// gives false.
		return s.equals(currentState);
	}

	@Override
	public Locale getLocale() {
		// Uses the owner's locale for every Messages lookup, so the dialog follows the parent's
		// language.
		return getParent().getLocale();
	}

	@Override
	public Object loadSettings() throws DranevikException {
		// Nothing is stored to load; returns null on every call.
		return null;
	}

	private JPanel contentPanel;
	private JLabel iconLabel;
	private JButton cancelButton;
	private JButton cancelButton2;
	private JButton retryButton;
	private JButton retryButton2;
	private JPanel buttonPanel;
	private JPanel statusPanel;
	private JPanel progressPanel;
	private JPanel buttonRow;
	private JPanel buttonPanel2;
	private JPanel iconPanel;
	private JPanel buttonRow2;
	private JPanel hintInnerPanel;
	private JLabel progressLabel;
	private JLabel messageLabel;
	private JLabel iconLabel2;
	/**
	 * The constructor can reassign this field, so handlers compare against the field rather than
	 * an earlier reference.
	 */
	private JLabel linkLabel;
	private JLabel hintTextLabel;
	private JLabel hintIconLabel;
	private JLabel titleLabel;
	private JLabel infoLabel;
	/**
	 * Its CardLayout holds waitCardPanel and progressCardPanel, and only refreshTexts switches
	 * between them.
	 */
	private JPanel cardPanel;
	private JPanel progressCardPanel;
	private JPanel waitCardPanel;
	private JPanel borderPanel;
	private JPanel hintPanel;
	private JProgressBar progressBar;
	/**
	 * Filled once by the static block; entries 0 to 46 serve as message keys, setting names and
	 * layout constraints.
	 */
	private static final String[] strings;

	static {
		// Decodes the XOR-masked string table, one entry per pass
		String[] stringz = new String[47];
		char[] chars;
		// Starts at -1 so the first pass falls to the default case and fills slot 0.
		int lastIndex = -1;
		int length;
		String string = "";
		String lastWord;
		int word;

		decode:
		do {
			chars = string.toCharArray();
			length = chars.length;
			word = 0;
			// Guards the do-while, which would otherwise index chars[0] of an empty array before
			// testing the bound.
			if (length != 0)
			do {
				char c;
				// The key cycles with period 5 over positions. Position 7 gives 7 % 5 = 2 and is
				// XORed with 40, while cycle positions 3 and 4 both use 75.
				switch (word % 5) {
					case 0:
						c = 26; // '\032'
						break;

					case 1:
						c = 108; // 'l'
						break;

					case 2:
						c = 40; // '('
						break;

					case 3:
						c = 75; // 'K'
						break;

					default:
						c = 75; // 'K'
						break;
				}
				chars[word] ^= c;
				word++;
			} while (length > word);

			// intern returns the single pooled instance for equal text.
			lastWord = (new String(chars)).intern();
			// Stores the result one slot past lastIndex and advances lastIndex, so 47 passes fill
			// slots 0 through 46 in order.
			switch (lastIndex) {
				case 0: // '\0'
					stringz[1] = lastWord;
					lastIndex = 1;
					string = "";
					break;

				case 1: // '\001'
					stringz[2] = lastWord;
					lastIndex = 2;
					string = "";
					break;

				case 2: // '\002'
					stringz[3] = lastWord;
					lastIndex = 3;
					string = "";
					break;

				case 3: // '\003'
					stringz[4] = lastWord;
					lastIndex = 4;
					string = "";
					break;

				case 4: // '\004'
					stringz[5] = lastWord;
					lastIndex = 5;
					string = "";
					break;

				case 5: // '\005'
					stringz[6] = lastWord;
					lastIndex = 6;
					string = "";
					break;

				case 6: // '\006'
					stringz[7] = lastWord;
					lastIndex = 7;
					string = "";
					break;

				case 7: // '\007'
					stringz[8] = lastWord;
					lastIndex = 8;
					string = "";
					break;

				case 8: // '\b'
					stringz[9] = lastWord;
					lastIndex = 9;
					string = "";
					break;

				case 9: // '\t'
					stringz[10] = lastWord;
					lastIndex = 10;
					string = "";
					break;

				case 10: // '\n'
					stringz[11] = lastWord;
					lastIndex = 11;
					string = "";
					break;

				case 11: // '\013'
					stringz[12] = lastWord;
					lastIndex = 12;
					string = "";
					break;

				case 12: // '\f'
					stringz[13] = lastWord;
					lastIndex = 13;
					string = "";
					break;

				case 13: // '\r'
					stringz[14] = lastWord;
					lastIndex = 14;
					string = "";
					break;

				case 14: // '\016'
					stringz[15] = lastWord;
					lastIndex = 15;
					string = "";
					break;

				case 15: // '\017'
					stringz[16] = lastWord;
					lastIndex = 16;
					string = "";
					break;

				case 16: // '\020'
					stringz[17] = lastWord;
					lastIndex = 17;
					string = "";
					break;

				case 17: // '\021'
					stringz[18] = lastWord;
					lastIndex = 18;
					string = "";
					break;

				case 18: // '\022'
					stringz[19] = lastWord;
					lastIndex = 19;
					string = "";
					break;

				case 19: // '\023'
					stringz[20] = lastWord;
					lastIndex = 20;
					string = "";
					break;

				case 20: // '\024'
					stringz[21] = lastWord;
					lastIndex = 21;
					string = "";
					break;

				case 21: // '\025'
					stringz[22] = lastWord;
					lastIndex = 22;
					string = "";
					break;

				case 22: // '\026'
					stringz[23] = lastWord;
					lastIndex = 23;
					string = "";
					break;

				case 23: // '\027'
					stringz[24] = lastWord;
					lastIndex = 24;
					string = "";
					break;

				case 24: // '\030'
					stringz[25] = lastWord;
					lastIndex = 25;
					string = "";
					break;

				case 25: // '\031'
					stringz[26] = lastWord;
					lastIndex = 26;
					string = "";
					break;

				case 26: // '\032'
					stringz[27] = lastWord;
					lastIndex = 27;
					string = "";
					break;

				case 27: // '\033'
					stringz[28] = lastWord;
					lastIndex = 28;
					string = "";
					break;

				case 28: // '\034'
					stringz[29] = lastWord;
					lastIndex = 29;
					string = "";
					break;

				case 29: // '\035'
					stringz[30] = lastWord;
					lastIndex = 30;
					string = "";
					break;

				case 30: // '\036'
					stringz[31] = lastWord;
					lastIndex = 31;
					string = "";
					break;

				case 31: // '\037'
					stringz[32] = lastWord;
					lastIndex = 32;
					string = "";
					break;

				case 32: //  ' '
					stringz[33] = lastWord;
					lastIndex = 33;
					string = "";
					break;

				case 33: // '!'
					stringz[34] = lastWord;
					lastIndex = 34;
					string = "";
					break;

				case 34: // '"'
					stringz[35] = lastWord;
					lastIndex = 35;
					string = "";
					break;

				case 35: // '#'
					stringz[36] = lastWord;
					lastIndex = 36;
					string = "";
					break;

				case 36: // '$'
					stringz[37] = lastWord;
					lastIndex = 37;
					string = "";
					break;

				case 37: // '%'
					stringz[38] = lastWord;
					lastIndex = 38;
					string = "";
					break;

				case 38: // '&'
					stringz[39] = lastWord;
					lastIndex = 39;
					string = "";
					break;

				case 39: // '\''
					stringz[40] = lastWord;
					lastIndex = 40;
					string = "";
					break;

				case 40: // '('
					stringz[41] = lastWord;
					lastIndex = 41;
					string = "";
					break;

				case 41: // ')'
					stringz[42] = lastWord;
					lastIndex = 42;
					string = "";
					break;

				case 42: // '*'
					stringz[43] = lastWord;
					lastIndex = 43;
					string = "";
					break;

				case 43: // '+'
					stringz[44] = lastWord;
					lastIndex = 44;
					string = "";
					break;

				case 44: // ','
					stringz[45] = lastWord;
					lastIndex = 45;
					string = "";
					break;

				case 45: // '-'
					// Last slot; the labelled break ends the otherwise endless outer loop.
					stringz[46] = lastWord;
					break decode;

				default:
					stringz[0] = lastWord;
					lastIndex = 0;
					string = "";
					break;
			}
		} while (true);

		// Assigned once after the loop, as a static final field must be.
		strings = stringz;

		// Nine independent random keys, each assigned once when the class loads.
		keyValid = SystemUtils.randomString(32);
		keyInfo = SystemUtils.randomString(32);
		fileName = SystemUtils.randomString(32);
		totalBytes = SystemUtils.randomString(32);
		doneBytes = SystemUtils.randomString(32);
		cancelledFlag = SystemUtils.randomString(32);
		okStateName = SystemUtils.randomString(32);
		checkingStateName = SystemUtils.randomString(32);
		downloadingStateName = SystemUtils.randomString(32);
		// Created last, once the string table and keys are in place.
		log = Logger.getLogger(DetailsDialog.class);
	}
}
