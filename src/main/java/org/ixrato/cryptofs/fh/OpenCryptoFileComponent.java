/*
 * Builds the object graph of one open file from its path and close listener. Its OpenCryptoFile
 * and every channel component built from it share its open-file-scoped objects.
 */
package org.ixrato.cryptofs.fh;

import dagger.BindsInstance;
import dagger.Subcomponent;

import java.nio.file.Path;

import org.ixrato.cryptofs.ch.ChannelComponent;

@OpenFileScoped
@Subcomponent(modules = OpenCryptoFileModule.class)
public interface OpenCryptoFileComponent {

	OpenCryptoFile openCryptoFile();

	ChannelComponent.Builder newChannelComponent();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder path(@OriginalOpenFilePath Path path);

		@BindsInstance
		Builder onClose(FileCloseListener listener);

		OpenCryptoFileComponent build();
	}

}
