/*
 * Exercises CachedCryptFileSystem through the DiskDriver interface on a temporary share: file type
 * lookup, directory creation, rename, deletion and confinement to the share root. It also checks
 * that loading a share needs parameters and that NullCipher copies bytes unchanged. Every driver
 * call uses one session and a TreeConnection whose device context points at the temporary folder.
 */
package com.bradania.system.spitfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.crypto.SecretKey;

import com.drabedor.ClientInfo;
import com.drabedor.SessionContext;
import com.drabedor.DiskDriver;
import com.drabedor.DiskDeviceContext;
import com.drabedor.TreeConnection;
import com.drabedor.MemberInfo;
import com.drabedor.TaskException;
import com.drabedor.util.PropertySet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptFileSystemTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// the session of the root user, as the server hands it to the driver
	private final SessionContext sess = new SessionContext(null, new ClientInfo() {
		public int getUid() {
			return 0;
		}

		public int getGid() {
			return 0;
		}

		public SecretKey getSessionKey() {
			return null;
		}
	}, null, "SMB", 0);

	@Test
	public void plainOperationsUnderTheRoot() throws Exception {
		final File root = folder.newFolder("share");
		new File(root, "dir").mkdir();
		Files.write(new File(root, "a.txt").toPath(), "abc".getBytes());
		final File outside = folder.newFile("outside.txt");
		final DiskDriver driver = new CachedCryptFileSystem();
		final TreeConnection tree = new TreeConnection(new DiskDeviceContext(root.getPath()));

		// getFileType answers 2 for a directory, 1 for a file and 0 for a missing name.
		assertEquals(2, driver.getFileType(sess, tree, "\\dir"));
		assertEquals(1, driver.getFileType(sess, tree, "\\a.txt"));
		assertEquals(0, driver.getFileType(sess, tree, "\\missing"));
		try {
			// Creating a directory that already exists must throw IOException.
			driver.makeDirectory(sess, tree, new MemberInfo("\\dir", 0, 0, 0));
			fail();
		} catch (IOException e) {
		}

		// The rename moves the file into another directory, and its content must arrive intact.
		driver.renameFile(sess, tree, "\\a.txt", "\\dir\\b.txt");
		assertArrayEquals("abc".getBytes(), Files.readAllBytes(new File(root, "dir/b.txt").toPath()));
		final File variant = new File(root, "dir/B.txt");
		// A name that differs only in case is written beside b.txt, so the delete must match the
		// exact name and leave B.txt behind, as variant.delete then confirms.
		Files.write(variant.toPath(), "variant".getBytes());
		driver.deleteFile(sess, tree, "\\dir\\b.txt");
		assertFalse(new File(root, "dir/b.txt").exists());
		assertTrue(variant.delete());
		driver.deleteDirectory(sess, tree, "\\dir");
		assertFalse(new File(root, "dir").exists());

		// A path that climbs above the share with .. is reported as missing and cannot be deleted,
		// so the outside file survives.
		assertEquals(0, driver.getFileType(sess, tree, "\\..\\outside.txt"));
		try {
			driver.deleteFile(sess, tree, "\\..\\outside.txt");
			fail();
		} catch (IOException e) {
		}
		assertTrue(outside.exists());
	}

	@Test(expected = TaskException.class)
	public void aShareWithoutParametersIsRefused() throws Exception {
		// An empty PropertySet makes loadRoot throw TaskException.
		new CachedCryptFileSystem().loadRoot(new PropertySet());
	}

	@Test
	public void nullCipherCopiesTheRange() throws Exception {
		final byte[] in = { 1, 2, 3, 4, 5, 6 };
		final byte[] out = new byte[8];
		// The three bytes from offset 2 (3, 4, 5) land at offset 4 of out, the return value is the
		// count copied, and every other byte stays zero.
		assertEquals(3, new NullCipher().encrypt(in, 2, 3, out, 4));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 3, 4, 5, 0 }, out);
	}
}
