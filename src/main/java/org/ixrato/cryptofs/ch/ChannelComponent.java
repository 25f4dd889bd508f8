/*
 * Dagger subcomponent that builds a CleartextFileChannel from five bound inputs: the effective
 * open options, a close listener, the ciphertext channel, the file header and whether that header
 * must be written.
 */
package org.ixrato.cryptofs.ch;

import dagger.BindsInstance;
import dagger.Subcomponent;

import java.nio.channels.FileChannel;

import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * One cleartext channel over one ciphertext channel of an open file.
 */
@Subcomponent
public interface ChannelComponent {

	CleartextFileChannel channel();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder openOptions(EffectiveOpenOptions options);

		@BindsInstance
		Builder onClose(ChannelCloseListener closeListener);

		@BindsInstance
		Builder ciphertextChannel(FileChannel ciphertextChannel);

		@BindsInstance
		Builder mustWriteHeader(boolean mustWriteHeader);

		@BindsInstance
		Builder fileHeader(FileHeader fileHeader);

		/**
		 * Every one of the five inputs must be set before build(); Dagger throws
		 * IllegalStateException for any that is missing.
		 */
		ChannelComponent build();
	}

}
