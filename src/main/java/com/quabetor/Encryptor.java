package com.quabetor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Encryptor {

	/*
	 * Receives an argument as the directory path which contains the environment
	 * wise configuration files(*.properties)
	 */
	public static void main(String[] args) throws IOException {
		String path = args[0];
		Scanner reader = new Scanner(System.in);

		// Read environment name
		String[] env = getListOfEnvironments(path);
		int option = reader.nextInt();
		System.out.println(env[option]);

		// Gets the existing secure file path for the chosen environment
		Path pathTo = readExistingProp(path, env[option]);

		// Read key value
		System.out.println("Enter Key:");
		reader.nextLine();
		String key = reader.nextLine();

		// Read user value
		System.out.println("Enter Value:");
		String value = reader.nextLine();

		Properties secureFile = new Properties();
		File file = null;
		if (pathTo == null) {
			file = new File(path + File.separator + "securetext-" + env[option] + ".properties");
			file.createNewFile();
		} else {
			file = pathTo.toFile();
		}
		InputStream input = new FileInputStream(file);
		// Reads the file's content and appends to it
		secureFile.load(input);
		input.close();
		OutputStream output = new FileOutputStream(file, false);
		secureFile.setProperty(key, encrypt(value));
		secureFile.store(output, null);
		output.close();
		System.out.println("Written to File:" + file);
		reader.close();
	}

	private static Path readExistingProp(String directoryPath, String env) {
		Path filePath = Paths.get(directoryPath);
		try {

			// returns all the files ending with properties
			try (Stream<Path> paths = Files.find(filePath, 5, (path, attributes) -> {
				File file = path.toFile();
				return !file.isDirectory() && file.getName().endsWith(".properties");
			}).sorted()) {

				List<Path> fileNames = paths.collect(Collectors.toList());

				// iterates over the filepaths to find the secure file of the environment
				for (Path p : fileNames) {
					if (p.getFileName().toString().equalsIgnoreCase("securetext-" + env + ".properties")) {
						return p;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// retrieve the list of environment configurations
	public static String[] getListOfEnvironments(String pathToEnvConfig) {
		Path filePath = Paths.get(pathToEnvConfig);
		String[] result = new String[20];
		try (Stream<Path> paths = Files.find(filePath, 5, (path, attributes) -> {
			File file = path.toFile();
			return !file.isDirectory() && file.getName().endsWith(".properties");
		}).sorted()) {
			List<Path> fileNames = paths.collect(Collectors.toList());
			result = new String[Math.max(result.length, fileNames.size())];
			int i = 0;
			System.out.println("Choose environment:");
			for (Path p : fileNames) {
				if (!p.getFileName().toString().startsWith("securetext")) {
					System.out.println(i + ". " + p.getFileName().toString().replaceFirst("[.][^.]+$", ""));
					result[i] = p.getFileName().toString().replaceFirst("[.][^.]+$", "");
					i++;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	// Encodes the value
	protected static String encrypt(String secureVal) {
		if (secureVal != null) {
			byte[] encodedBytes = Base64.getEncoder().encode(secureVal.getBytes());
			return new String(encodedBytes);
		} else
			return null;
	}

}
