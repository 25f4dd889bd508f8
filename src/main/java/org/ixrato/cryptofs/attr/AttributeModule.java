/*
 * Dagger bindings for AttributeComponent that turn the bound ciphertext attributes into a
 * cleartext attributes object of the requested type. The attributes classes are registered in a
 * map keyed by the interface they implement, and provideAttributes builds only the one whose key
 * equals the requested type, so the POSIX or DOS narrowing below runs only when that type is asked
 * for.
 */
package org.ixrato.cryptofs.attr;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import javax.inject.Named;
import javax.inject.Provider;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Map;
import java.util.Optional;

@Module
public abstract class AttributeModule {

	@Provides
	@AttributeScoped
	static Optional<OpenCryptoFile> provideOpenCryptoFile(OpenCryptoFiles openCryptoFiles, @Named("ciphertextPath") Path ciphertextPath) {
		return openCryptoFiles.get(ciphertextPath);
	}

	@Provides
	@AttributeScoped
	static PosixFileAttributes providePosixFileAttributes(BasicFileAttributes ciphertextAttributes) {
		if (ciphertextAttributes instanceof PosixFileAttributes posixAttributes) {
			return posixAttributes;
		}
		throw new UnsupportedOperationException("Ciphertext attributes are not POSIX attributes.");
	}

	@Provides
	@AttributeScoped
	static DosFileAttributes provideDosFileAttributes(BasicFileAttributes ciphertextAttributes) {
		if (ciphertextAttributes instanceof DosFileAttributes dosAttributes) {
			return dosAttributes;
		}
		throw new UnsupportedOperationException("Ciphertext attributes are not DOS attributes.");
	}

	@Binds
	@IntoMap
	@ClassKey(BasicFileAttributes.class)
	abstract BasicFileAttributes bindBasicFileAttributes(CryptoBasicFileAttributes attributes);

	@Binds
	@IntoMap
	@ClassKey(PosixFileAttributes.class)
	abstract BasicFileAttributes bindPosixFileAttributes(CryptoPosixFileAttributes attributes);

	@Binds
	@IntoMap
	@ClassKey(DosFileAttributes.class)
	abstract BasicFileAttributes bindDosFileAttributes(CryptoDosFileAttributes attributes);

	@Provides
	@AttributeScoped
	static Optional<BasicFileAttributes> provideAttributes(Map<Class<?>, Provider<BasicFileAttributes>> providers, Class<? extends BasicFileAttributes> requestedType) {
		Provider<BasicFileAttributes> provider = providers.get(requestedType);
		return provider == null ? Optional.empty() : Optional.of(provider.get());
	}

}
