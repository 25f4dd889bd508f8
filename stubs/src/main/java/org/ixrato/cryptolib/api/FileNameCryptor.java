// Stand-in for the crypto library (the maker's own, not served); written from its callers.
package org.ixrato.cryptolib.api;

import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Arrays;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Deterministic authenticated name encryption, SIV-style: the IV is an HMAC over the associated data and
 * the (NFC) name; the name is then encrypted with AES-CTR under that IV.
 */
public final class FileNameCryptor {

	private static final int IV_LEN = 16;

	private final Masterkey masterkey;

	FileNameCryptor(Masterkey masterkey) {
		this.masterkey = masterkey;
	}

	/**
	 * @return 32 uppercase base32 characters
	 */
	public String hashDirectoryId(String dirId) {
		try {
			byte[] mac = mac().doFinal(dirId.getBytes(UTF_8));
			return BaseEncoding.base32().encode(MessageDigest.getInstance("SHA-1").digest(mac));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptFilename(BaseEncoding encoding, String cleartextName, byte[]... associatedData) {
		byte[] plaintext = Normalizer.normalize(cleartextName, Normalizer.Form.NFC).getBytes(UTF_8);
		byte[] iv = syntheticIv(plaintext, associatedData);
		return encoding.encode(Bytes.concat(iv, ctr(iv, plaintext)));
	}

	public String decryptFilename(BaseEncoding encoding, String ciphertextName, byte[]... associatedData) throws AuthenticationFailedException {
		byte[] decoded;
		try {
			decoded = encoding.decode(ciphertextName);
		} catch (IllegalArgumentException e) {
			throw new AuthenticationFailedException("Undecodable name " + ciphertextName, e);
		}
		if (decoded.length < IV_LEN) {
			throw new AuthenticationFailedException("Name too short: " + ciphertextName);
		}
		byte[] iv = Arrays.copyOf(decoded, IV_LEN);
		byte[] plaintext = ctr(iv, Arrays.copyOfRange(decoded, IV_LEN, decoded.length));
		if (!MessageDigest.isEqual(iv, syntheticIv(plaintext, associatedData))) {
			throw new AuthenticationFailedException("Name failed authentication: " + ciphertextName);
		}
		return new String(plaintext, UTF_8);
	}

	private byte[] syntheticIv(byte[] plaintext, byte[]... associatedData) {
		Mac mac = mac();
		mac.update(Ints.toByteArray(associatedData.length));
		for (byte[] ad : associatedData) {
			mac.update(Ints.toByteArray(ad.length));
			mac.update(ad);
		}
		return Arrays.copyOf(mac.doFinal(plaintext), IV_LEN);
	}

	private byte[] ctr(byte[] iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, masterkey.getEncKey(), new IvParameterSpec(iv));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Mac mac() {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(masterkey.getMacKey());
			return mac;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
