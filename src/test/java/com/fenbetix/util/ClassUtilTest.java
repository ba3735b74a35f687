/*
 * Checks small util helpers one by one: ClassUtil's program lookup, OID test and sorted-list
 * search, FileUtil's file operations, and StringSplitter's token rules. The only state shared
 * between tests is the temporary folder rule and java.library.path, which the first test sets and
 * then restores in finally.
 */
package com.fenbetix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** getProgramPath searches every folder of java.library.path, split on the platform separator. */
	@Test
	public void getProgramPathSearchesEveryLibraryPathFolder() throws Exception {
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("b");
		File prog = new File(b, "tool.exe");
		prog.createNewFile();
		String old = System.getProperty("java.library.path");
		try {
			System.setProperty("java.library.path", a + File.pathSeparator + b);
			// The lookup is expected to ignore case: TOOL.EXE finds tool.exe in the second folder
			// and returns its absolute path, while a name found in no folder gives null.
			assertEquals(prog.getAbsolutePath(), ClassUtil.getProgramPath("TOOL.EXE"));
			assertNull(ClassUtil.getProgramPath("other.exe"));
		} finally {
			System.setProperty("java.library.path", old);
		}
	}

	@Test
	public void isOIDAcceptsOnlyDottedNumbers() {
		assertTrue(ClassUtil.isOID("1.3.6.1.2.1"));
		// Spaces around the numbers and dots are accepted.
		assertTrue(ClassUtil.isOID(" 1 . 3 "));
		assertFalse(ClassUtil.isOID("1.3.x"));
		assertFalse(ClassUtil.isOID(null));
	}

	/** The index of the element found comes back through the MutableInt. */
	@Test
	public void binarySearchNextElementReportsTheIndex() {
		MutableInt idx = new MutableInt(-1);
		// "bb" is absent, so the next larger element "c" at index 2 is returned; a key past the
		// last element gives null.
		assertEquals("c", ClassUtil.binarySearchNextElement(Arrays.asList("a", "b", "c", "d"), "bb", idx));
		assertEquals(2, idx.getValue());
		assertNull(ClassUtil.binarySearchNextElement(Arrays.asList("a", "b"), "z", idx));
	}

	/** FileUtil writes, reads back, and lists the files of a folder (folders left out). */
	@Test
	public void fileUtilWritesReadsAndLists() throws Exception {
		File dir = tmp.newFolder("d");
		new File(dir, "sub").mkdir();
		String f = FileUtil.getFullPath(dir.getPath(), "x.txt");
		FileUtil.writeFile(f, "hello\nworld");
		assertEquals("hello\nworld", FileUtil.readFile(f));
		assertNull(FileUtil.readFile(new File(dir, "missing").getPath()));
		// The flag selects bare names or absolute paths, and the folder sub is left out either
		// way.
		assertArrayEquals(new String[] {"x.txt"}, FileUtil.getFileNames(dir.getPath(), false));
		assertArrayEquals(new String[] {new File(f).getAbsolutePath()}, FileUtil.getFileNames(dir.getPath(), true));
		FileUtil.deleteDirectory(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void stringSplitterKeepsOrSkipsEmptyTokens() {
		// Two arguments keep empty tokens and spaces; a third true trims each token; a fourth true
		// also drops the empty ones, including "" after the trailing comma.
		assertArrayEquals(new String[] {"a", "", " b "}, StringSplitter.parse("a,, b ", ','));
		assertArrayEquals(new String[] {"a", "", "b"}, StringSplitter.parse("a,, b ", ',', true));
		assertArrayEquals(new String[] {"a", "b"}, StringSplitter.parse("a,,\n b ,", ',', true, true));
		assertArrayEquals(new String[] {""}, StringSplitter.parse("", '.'));
		assertNull(StringSplitter.parse(null, '.', true, true));
	}
}
