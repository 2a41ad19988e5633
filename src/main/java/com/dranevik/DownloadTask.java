/*
 * On its own thread, finds the download URL among the values of the update information and saves
 * the file it names into java.io.tmpdir. The byte counts go into the dialog's shared settings map.
 * Progress repaints and the final file check are handed to the Swing event thread with
 * invokeLater. The loop stops early when the dialog puts Boolean.TRUE under cancelledFlag. Every
 * failure is only logged.
 */
package com.dranevik;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Downloads the update named in the dialog's update information into the temporary folder,
 * reporting the progress to the dialog, and has the dialog check the file when it is complete.
 */
final class DownloadTask implements Runnable {
	final DetailsDialog dialog;

	DownloadTask(DetailsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// The same map the dialog reads; this task writes the file name, total bytes and done
		// bytes into it.
		HashMap settings = dialog.getSettings();
		try {
			URL url = findUrl((HashMap) settings.get(DetailsDialog.keyInfo));
			// With no URL-shaped value, the task ends without touching the settings or the dialog.
			if (url == null) {
				return;
			}
			String path = url.getPath();
			// Keeps the text after the last slash, so /files/app.zip gives app.zip as both the key
			// value and the temporary file name.
			String name = path.substring(path.lastIndexOf('/') + 1);
			settings.put(DetailsDialog.fileName, name);
			URLConnection connection = url.openConnection();
			// getContentLength gives -1 when the server does not report a length, so the dialog
			// may see a total of -1.
			settings.put(DetailsDialog.totalBytes, Integer.valueOf(connection.getContentLength()));
			settings.put(DetailsDialog.doneBytes, Integer.valueOf(0));
			int done = 0;
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), name))) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					// Checked after each read and before the write, so a cancel leaves the chunks
					// written so far and never calls checkDownloadedFile.
					if (Boolean.TRUE.equals(settings.get(DetailsDialog.cancelledFlag))) {
						return;
					}
					out.write(buffer, 0, count);
					done += count;
					// Stored before the repaint is posted, so updateProgress reads a count at
					// least this large.
					settings.put(DetailsDialog.doneBytes, Integer.valueOf(done));
					SwingUtilities.invokeLater(dialog::updateProgress);
				}
			}
			// Runs only after the streams have closed at the end of the try block, so the file is
			// complete when it is checked.
			SwingUtilities.invokeLater(dialog::checkDownloadedFile);
		} catch (Exception e) {
			// Network, file and cast errors are logged only; the dialog gets no final call.
			DetailsDialog.log.error(e.toString(), e);
		}
	}

	/**
	 * The first value of the update information that is a URL.
	 */
	private static URL findUrl(HashMap info) {
		if (info == null) {
			return null;
		}
		// HashMap iteration order is not defined, so "first" means the first value in that order
		// that parses.
		for (Iterator i = info.values().iterator(); i.hasNext();) {
			Object value = i.next();
			try {
				// String.valueOf turns a null value into "null", which has no protocol, throws and
				// is skipped like any other non-URL.
				return new URL(String.valueOf(value));
			} catch (java.net.MalformedURLException e) {
			}
		}
		return null;
	}
}
