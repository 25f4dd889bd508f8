/*
 * Creates a throwaway vault with a freshly generated masterkey, opens it as a file system and
 * writes, lists and reads one file through cleartext paths. It then prints the raw paths stored
 * under the vault's d folder. The key loader ignores the key id it is given and returns key.copy()
 * on every load. initialize is called with the same properties before newFileSystem opens the
 * vault.
 */
import org.ixrato.cryptofs.CryptoFileSystem;
import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.CryptoFileSystemProvider;
import org.ixrato.cryptolib.api.Masterkey;

import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.stream.Stream;

/**
 * Creates a vault in a new temporary folder, writes a file into it and reads it back.
 * Run it as the README says.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Path vault = Files.createTempDirectory("vault");
		Masterkey key = Masterkey.generate(new SecureRandom());
		CryptoFileSystemProperties properties = CryptoFileSystemProperties.cryptoFileSystemProperties() //
				.withKeyLoader(keyId -> key.copy()) //
				.build();
		CryptoFileSystemProvider.initialize(vault, properties, URI.create("example:key"));

		// The file system is closed by this try before the vault folder is walked, so the listing
		// below runs on a closed file system.
		try (CryptoFileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, properties)) {
			Path dir = Files.createDirectory(fs.getPath("/letters"));
			Files.writeString(dir.resolve("hello.txt"), "Hello, encrypted world!");
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
				entries.forEach(entry -> System.out.println("listed:    " + entry));
			}
			System.out.println("read back: " + Files.readString(fs.getPath("/letters/hello.txt")));
		}

		System.out.println("stored in " + vault + ":");
		try (Stream<Path> stored = Files.walk(vault.resolve("d"))) {
			stored.forEach(p -> System.out.println("  " + vault.relativize(p)));
		}
	}

}
