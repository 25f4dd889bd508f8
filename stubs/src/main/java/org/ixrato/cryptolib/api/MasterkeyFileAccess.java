// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * A masterkey file: JSON with the version, the PBKDF2 salt and iterations, both keys wrapped (AESWrap) under the
 * key derived from the passphrase, and an HMAC of the version.
 */
public class MasterkeyFileAccess {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final int KDF_ITERATIONS = 10000;
	private static final int SALT_LEN = 16;

	private final SecureRandom csprng;

	public MasterkeyFileAccess(SecureRandom csprng) {
		this.csprng = csprng;
	}

	public static int readAllegedVaultVersion(byte[] fileContents) throws IOException {
		return intField(parse(fileContents), "version");
	}

	public Masterkey load(Path file, CharSequence passphrase) throws IOException {
		JsonNode json = parse(Files.readAllBytes(file));
		int version = intField(json, "version");
		SecretKey kek = deriveKek(passphrase, bytesField(json, "kdfSalt"), intField(json, "kdfIterations"));
		byte[] encKey;
		byte[] macKey;
		try {
			encKey = unwrap(kek, bytesField(json, "primaryMasterKey"));
			macKey = unwrap(kek, bytesField(json, "hmacMasterKey"));
		} catch (InvalidKeyException e) {
			throw new InvalidPassphraseException("Wrong passphrase for " + file, e);
		}
		byte[] raw = Bytes.concat(encKey, macKey);
		Masterkey masterkey = new Masterkey(raw);
		Arrays.fill(encKey, (byte) 0);
		Arrays.fill(macKey, (byte) 0);
		Arrays.fill(raw, (byte) 0);
		if (!MessageDigest.isEqual(versionMac(masterkey, version), bytesField(json, "versionMac"))) {
			masterkey.destroy();
			throw new MasterkeyLoadingFailedException("Version MAC mismatch in " + file);
		}
		return masterkey;
	}

	/**
	 * Writes the file through a temporary file in the same directory (no backup is kept).
	 */
	public void persist(Masterkey masterkey, Path file, CharSequence passphrase, int vaultVersion) throws IOException {
		byte[] salt = new byte[SALT_LEN];
		csprng.nextBytes(salt);
		SecretKey kek = deriveKek(passphrase, salt, KDF_ITERATIONS);
		ObjectNode json = JSON.createObjectNode();
		json.put("version", vaultVersion);
		json.put("kdfSalt", base64(salt));
		json.put("kdfIterations", KDF_ITERATIONS);
		try {
			Cipher cipher = Cipher.getInstance("AESWrap");
			cipher.init(Cipher.WRAP_MODE, kek);
			json.put("primaryMasterKey", base64(cipher.wrap(masterkey.getEncKey())));
			json.put("hmacMasterKey", base64(cipher.wrap(masterkey.getMacKey())));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Key wrapping failed", e);
		}
		json.put("versionMac", base64(versionMac(masterkey, vaultVersion)));
		byte[] contents = JSON.writerWithDefaultPrettyPrinter().writeValueAsBytes(json);
		Path tmp = Files.createTempFile(file.toAbsolutePath().getParent(), file.getFileName().toString(), ".tmp");
		try {
			Files.write(tmp, contents);
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
		} finally {
			Files.deleteIfExists(tmp);
		}
	}

	private static SecretKey deriveKek(CharSequence passphrase, byte[] salt, int iterations) {
		char[] chars = passphrase.toString().toCharArray();
		PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, Masterkey.KEY_LEN * Byte.SIZE);
		try {
			byte[] kek = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			return new SecretKeySpec(kek, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Key derivation failed", e);
		} finally {
			spec.clearPassword();
			Arrays.fill(chars, '\0');
		}
	}

	private static byte[] unwrap(SecretKey kek, byte[] wrapped) throws InvalidKeyException {
		try {
			Cipher cipher = Cipher.getInstance("AESWrap");
			cipher.init(Cipher.UNWRAP_MODE, kek);
			return cipher.unwrap(wrapped, "AES", Cipher.SECRET_KEY).getEncoded();
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Key unwrapping failed", e);
		}
	}

	private static byte[] versionMac(Masterkey masterkey, int version) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(masterkey.getMacKey());
			return mac.doFinal(Ints.toByteArray(version));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonNode parse(byte[] fileContents) throws IOException {
		JsonNode json = JSON.readTree(fileContents);
		if (json == null || !json.isObject()) {
			throw new IOException("Not a masterkey file");
		}
		return json;
	}

	private static int intField(JsonNode json, String name) throws IOException {
		JsonNode field = json.get(name);
		if (field == null || !field.isInt()) {
			throw new IOException("Masterkey file lacks an integer " + name);
		}
		return field.intValue();
	}

	private static byte[] bytesField(JsonNode json, String name) throws IOException {
		JsonNode field = json.get(name);
		try {
			if (field != null && field.isTextual()) {
				return Base64.getDecoder().decode(field.textValue());
			}
		} catch (IllegalArgumentException e) {
			throw new IOException("Masterkey file has an invalid " + name, e);
		}
		throw new IOException("Masterkey file lacks " + name);
	}

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
