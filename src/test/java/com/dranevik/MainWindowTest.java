package com.dranevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowTest {

	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				if (windows[w] instanceof JDialog && windows[w].isShowing()) {
					return (JDialog) windows[w];
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test(timeout = 60000)
	public void startsWithAMenuItemPerDialogThatShowsWhyItCannotOpen() throws Exception {
		MainWindow.main(new String[0]);
		for (int i = 0; i < 100 && (MainWindow.getInstance() == null || !MainWindow.getInstance().isShowing()); i++) {
			Thread.sleep(100);
		}
		final MainWindow window = MainWindow.getInstance();
		assertTrue(window.isShowing());
		final JMenu menu = window.getJMenuBar().getMenu(0);
		assertEquals(8, menu.getItemCount());

		// the settings dialog cannot be built while its layout constraints are hidden
		SwingUtilities.invokeLater(() -> menu.getItem(0).doClick());
		JDialog box = waitForDialog();
		assertNotNull(box);
		String message = String.valueOf(((JOptionPane) box.getContentPane().getComponent(0)).getMessage());
		assertTrue(message, message.contains("IllegalArgumentException"));
		SwingUtilities.invokeAndWait(() -> box.dispose());
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}
}
