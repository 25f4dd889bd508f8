package org.ixrato.cryptofs;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * URIs of the form {@code ixrato://<URL-encoded URI of the vault folder>/<path inside the vault>}.
 */
public class CryptoFileSystemUri {

	private final Path pathToVault;
	private final String pathInsideVault;

	private CryptoFileSystemUri(Path pathToVault, String pathInsideVault) {
		this.pathToVault = pathToVault;
		this.pathInsideVault = pathInsideVault;
	}

	/**
	 * @param pathToVault the vault folder
	 * @param pathComponentsInsideVault the names of the absolute cleartext path
	 * @return the URI of that path in the vault
	 */
	public static URI create(Path pathToVault, String... pathComponentsInsideVault) {
		String vaultUri = pathToVault.toAbsolutePath().toUri().toString();
		String authority = URLEncoder.encode(vaultUri, StandardCharsets.UTF_8);
		String pathInsideVault = "/" + String.join("/", pathComponentsInsideVault);
		try {
			String rawPath = new URI(null, null, pathInsideVault, null).getRawPath(); // quotes what a path may not hold
			return new URI(CryptoFileSystemProvider.SCHEME + "://" + authority + rawPath);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Can not build a URI for " + pathInsideVault + " in " + pathToVault, e);
		}
	}

	/**
	 * @param uri a URI made by {@link #create(Path, String...)}
	 * @throws IllegalArgumentException if the URI is not of this scheme or names no vault
	 */
	static CryptoFileSystemUri parse(URI uri) {
		if (!CryptoFileSystemProvider.SCHEME.equalsIgnoreCase(uri.getScheme())) {
			throw new IllegalArgumentException("URI must have " + CryptoFileSystemProvider.SCHEME + " scheme: " + uri);
		}
		if (uri.getRawAuthority() == null) {
			throw new IllegalArgumentException("URI must have an authority naming the vault: " + uri);
		}
		// the raw form: getAuthority() would decode escapes that URLDecoder has to see
		String vaultUri = URLDecoder.decode(uri.getRawAuthority(), StandardCharsets.UTF_8);
		Path pathToVault = Path.of(URI.create(vaultUri));
		String path = uri.getPath();
		String pathInsideVault = path == null || path.isEmpty() ? "/" : path;
		return new CryptoFileSystemUri(pathToVault, pathInsideVault);
	}

	Path pathToVault() {
		return pathToVault;
	}

	String pathInsideVault() {
		return pathInsideVault;
	}
}
