/*
 * Keeps the vault config as a signed JWT. createNew makes a config with a random id and the
 * current defaults, and toToken signs it. decode only parses a token. getKeyId then tells the
 * caller which key to fetch, and verify checks that key before handing out a VaultConfig. So the
 * order is decode, look up the key, verify.
 */
package org.ixrato.cryptofs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.AlgorithmMismatchException;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import org.ixrato.cryptofs.common.Constants;

import java.net.URI;
import java.util.UUID;

/**
 * The vault config: a JWT signed (HS256) with the raw masterkey, naming the key in its header ({@code kid})
 * and carrying the vault format and the shortening threshold.
 */
public class VaultConfig {

	private static final String CLAIM_FORMAT = "format";
	private static final String CLAIM_SHORTENING_THRESHOLD = "shorteningThreshold";

	/**
	 * Carried as the token's JWT id; a random UUID for a new vault.
	 */
	private final String id;
	private final int vaultVersion;
	private final int shorteningThreshold;

	private VaultConfig(String id, int vaultVersion, int shorteningThreshold) {
		this.id = id;
		this.vaultVersion = vaultVersion;
		this.shorteningThreshold = shorteningThreshold;
	}

	public static VaultConfig createNew() {
		return new VaultConfig(UUID.randomUUID().toString(), Constants.VAULT_VERSION, Constants.DEFAULT_SHORTENING_THRESHOLD);
	}

	/**
	 * Decodes a token without checking its signature.
	 *
	 * @throws VaultConfigLoadException if the token is malformed or lacks the key id or the format
	 */
	public static UnverifiedVaultConfig decode(String token) throws VaultConfigLoadException {
		DecodedJWT jwt;
		try {
			jwt = JWT.decode(token);
		} catch (JWTDecodeException e) {
			throw new VaultConfigLoadException("Failed to parse vault config: " + e.getMessage());
		}
		// asInt gives null for a missing or non-numeric claim, so this catches both cases.
		if (jwt.getKeyId() == null || jwt.getClaim(CLAIM_FORMAT).asInt() == null) {
			throw new VaultConfigLoadException("Vault config lacks key id or format.");
		}
		return new UnverifiedVaultConfig(jwt);
	}

	/**
	 * The kid header names the key, and the HMAC256 signature over rawKey is what verify checks
	 * with the same bytes.
	 */
	public String toToken(String keyId, byte[] rawKey) {
		return JWT.create() //
				.withKeyId(keyId) //
				.withJWTId(id) //
				.withClaim(CLAIM_FORMAT, vaultVersion) //
				.withClaim(CLAIM_SHORTENING_THRESHOLD, shorteningThreshold) //
				.sign(Algorithm.HMAC256(rawKey));
	}

	public int getVaultVersion() {
		return vaultVersion;
	}

	public int getShorteningThreshold() {
		return shorteningThreshold;
	}

	public static class UnverifiedVaultConfig {

		private final DecodedJWT unverifiedConfig;

		private UnverifiedVaultConfig(DecodedJWT unverifiedConfig) {
			this.unverifiedConfig = unverifiedConfig;
		}

		public URI getKeyId() {
			// URI.create throws IllegalArgumentException if the kid is not a valid URI.
			return URI.create(unverifiedConfig.getKeyId());
		}

		public int allegedVaultVersion() {
			// The unboxing cannot hit null because decode already rejected tokens without the
			// format claim.
			return unverifiedConfig.getClaim(CLAIM_FORMAT).asInt();
		}

		/**
		 * Checks the signature with the given raw key, then the format.
		 */
		public VaultConfig verify(byte[] rawKey, int expectedVaultVersion) throws VaultKeyInvalidException, VaultVersionMismatchException {
			DecodedJWT verified;
			try {
				// A wrong key fails the signature, and a token signed with another algorithm fails
				// the algorithm check; both become VaultKeyInvalidException.
				verified = JWT.require(Algorithm.HMAC256(rawKey)).build().verify(unverifiedConfig);
			} catch (SignatureVerificationException | AlgorithmMismatchException e) {
				throw new VaultKeyInvalidException();
			}
			int version = verified.getClaim(CLAIM_FORMAT).asInt();
			// Exact match only: format 7 against an expected 8 fails, and so does a newer format.
			if (version != expectedVaultVersion) {
				throw new VaultVersionMismatchException("Vault format " + version + " found, but format " + expectedVaultVersion + " is required.");
			}
			// Tokens without the threshold claim still load, with the default.
			Integer threshold = verified.getClaim(CLAIM_SHORTENING_THRESHOLD).asInt();
			return new VaultConfig(verified.getId(), version, threshold != null ? threshold : Constants.DEFAULT_SHORTENING_THRESHOLD);
		}

	}

}
