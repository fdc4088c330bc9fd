/*
 * Tests Encryptor against a temporary directory of property files. One test checks how
 * environments are found, and the other drives main through scripted console input and reads back
 * the secure file it writes. The run helper swaps standard input and output around each main call,
 * and load parses a written file so values can be compared.
 */
package com.quabetor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EncryptorTest {

	/**
	 * JUnit gives each test a fresh directory, so files from one test never reach the other.
	 */
	@TempDir
	Path dir;

	// Lists the environments, without the secure and other files
	@Test
	public void listsEnvironments() throws IOException {
		Files.createDirectory(dir.resolve("sub"));
		for (String name : new String[] { "dev.properties", "sub/prod.properties", "securetext-dev.properties", "notes.txt" }) {
			Files.createFile(dir.resolve(name));
		}
		String[] env = Encryptor.getListOfEnvironments(dir.toString());
		// Only the first two slots are compared because the array is longer than the number of
		// matches, leaving a null after them. The nested prod file is found, while the securetext-
		// file and notes.txt are skipped.
		assertArrayEquals(new String[] { "dev", "prod" }, Arrays.copyOf(env, 2));
		assertNull(env[2]);
	}

	// Writes a new secure file, then into the existing one keeping its keys
	@Test
	public void storesEncodedValue() throws IOException {
		Files.createDirectory(dir.resolve("sub"));
		Files.createFile(dir.resolve("dev.properties"));
		Files.createFile(dir.resolve("sub/prod.properties"));
		Files.writeString(dir.resolve("sub/securetext-prod.properties"), "other=b2xk\n");

		// The input lines are the menu index, the key and the value. Index 0 picks dev, and the
		// value is stored as Base64, so "secret pass" becomes c2VjcmV0IHBhc3M=.
		String out = run("0\nuser\nsecret pass\n");
		Path dev = dir.resolve("securetext-dev.properties");
		assertTrue(out.contains("Written to File:" + dev));
		assertEquals("c2VjcmV0IHBhc3M=", load(dev).getProperty("user"));

		// Index 1 picks prod, whose secure file sits beside it in sub, and the existing other key
		// must survive the write.
		run("1\nuser\nsecret\n");
		Properties prod = load(dir.resolve("sub/securetext-prod.properties"));
		assertEquals("c2VjcmV0", prod.getProperty("user"));
		assertEquals("b2xk", prod.getProperty("other"));
		assertFalse(Files.exists(dir.resolve("securetext-prod.properties")));
	}

	private String run(String input) throws IOException {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(printed));
			Encryptor.main(new String[] { dir.toString() });
		} finally {
			// Restoring in finally keeps the real console streams for later tests even if main
			// throws.
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	private static Properties load(Path file) throws IOException {
		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(file)) {
			properties.load(input);
		}
		return properties;
	}
}
