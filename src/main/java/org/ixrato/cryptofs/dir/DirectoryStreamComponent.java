/*
 * Dagger subcomponent scoped to one directory listing. Its builder takes the five values a listing
 * needs, and build() returns a component whose directoryStream() yields the CryptoDirectoryStream
 * for them.
 */
package org.ixrato.cryptofs.dir;

import dagger.BindsInstance;
import dagger.Subcomponent;

import javax.inject.Named;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.function.Consumer;

@DirectoryStreamScoped
@Subcomponent
public interface DirectoryStreamComponent {

	CryptoDirectoryStream directoryStream();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder cleartextPath(@Named("cleartextPath") Path cleartextPath);

		@BindsInstance
		Builder dirId(String dirId);

		@BindsInstance
		Builder ciphertextDirectoryStream(DirectoryStream<Path> ciphertextDirectoryStream);

		@BindsInstance
		Builder filter(DirectoryStream.Filter<? super Path> filter);

		@BindsInstance
		Builder onClose(Consumer<CryptoDirectoryStream> onClose);

		DirectoryStreamComponent build();
	}

}
