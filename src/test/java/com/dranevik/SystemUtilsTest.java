package com.dranevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SystemUtilsTest {

	@Test
	public void randomStringHasTheLength() {
		assertEquals(32, SystemUtils.randomString(32).length());
	}

	@Test
	public void executeCollectsTheOutput() throws Exception {
		List lines = new ArrayList();
		assertEquals(0, SystemUtils.execute(new String[] { "echo", "x" }, lines));
		assertEquals("x", lines.get(0));
	}

	@Test(timeout = 20000)
	public void outputLargerThanThePipeDoesNotBlock() throws Exception {
		List lines = new ArrayList();
		assertEquals(0, SystemUtils.execute(new String[] { "seq", "100000" }, lines));
		assertEquals(100000, lines.size());
		StringBuffer text = new StringBuffer();
		assertEquals(0, SystemUtils.execute(new String[] { "seq", "100000" }, text));
		assertTrue(text.toString().endsWith("\n100000\n"));
	}

	@Test
	public void driveRootsOnLinuxAreAllLetters() {
		String[] roots = SystemUtils.listDriveRoots();
		assertEquals(27, roots.length);
		assertNull(roots[0]);
		assertEquals("Z:", roots[1]);
		assertEquals("A:", roots[26]);
	}
}
