/*
 * Dagger bindings for the attribute view component: each cleartext view class is registered under
 * the view interface it implements, and provideAttributeView builds only the entry whose key
 * equals the requested view type, returning empty for any other type.
 */
package org.ixrato.cryptofs.attr;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import javax.inject.Provider;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.util.Map;
import java.util.Optional;

@Module
public abstract class AttributeViewModule {

	@Binds
	@IntoMap
	@ClassKey(BasicFileAttributeView.class)
	abstract FileAttributeView bindBasicFileAttributeView(CryptoBasicFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(PosixFileAttributeView.class)
	abstract FileAttributeView bindPosixFileAttributeView(CryptoPosixFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(DosFileAttributeView.class)
	abstract FileAttributeView bindDosFileAttributeView(CryptoDosFileAttributeView view);

	@Binds
	@IntoMap
	@ClassKey(FileOwnerAttributeView.class)
	abstract FileAttributeView bindFileOwnerAttributeView(CryptoFileOwnerAttributeView view);

	@Provides
	@AttributeViewScoped
	static Optional<FileAttributeView> provideAttributeView(Map<Class<?>, Provider<FileAttributeView>> providers, Class<? extends FileAttributeView> requestedType) {
		Provider<FileAttributeView> provider = providers.get(requestedType);
		return provider == null ? Optional.empty() : Optional.of(provider.get());
	}

}
