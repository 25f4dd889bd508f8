/*
 * Supplies the vault folder's FileStore, once per file system, and declares the subcomponents for
 * attributes, attribute views, open files and directory streams.
 */
package org.ixrato.cryptofs;

import dagger.Module;
import dagger.Provides;
import org.ixrato.cryptofs.attr.AttributeComponent;
import org.ixrato.cryptofs.attr.AttributeViewComponent;
import org.ixrato.cryptofs.dir.DirectoryStreamComponent;
import org.ixrato.cryptofs.fh.OpenCryptoFileComponent;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

@Module(subcomponents = {AttributeComponent.class, AttributeViewComponent.class, OpenCryptoFileComponent.class, DirectoryStreamComponent.class})
public class CryptoFileSystemModule {

	@Provides
	@CryptoFileSystemScoped
	public Optional<FileStore> provideNativeFileStore(Path pathToVault) {
		// An IOException gives an empty Optional instead of failing; CryptoFileStore then throws
		// only when asked for space figures.
		try {
			return Optional.of(Files.getFileStore(pathToVault));
		} catch (IOException e) {
			return Optional.empty();
		}
	}

}
