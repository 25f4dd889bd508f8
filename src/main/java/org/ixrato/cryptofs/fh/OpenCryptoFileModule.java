/*
 * Supplies the state shared by one open file: its current path, which starts at the path it was
 * opened with, its last-modified time, its cleartext size, one read-write lock and an attribute
 * view.
 */
package org.ixrato.cryptofs.fh;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

@Module
public class OpenCryptoFileModule {

	@Provides
	@OpenFileScoped
	@CurrentOpenFilePath
	AtomicReference<Path> provideCurrentPath(@OriginalOpenFilePath Path originalPath) {
		return new AtomicReference<>(originalPath);
	}

	@Provides
	@OpenFileScoped
	@OpenFileModifiedDate
	AtomicReference<Instant> provideLastModifiedDate(@OriginalOpenFilePath Path originalPath) {
		// A file that cannot be read yet, e.g. one not yet created, starts at the epoch. The first
		// channel to open it then sets the real time.
		Instant lastModified;
		try {
			lastModified = Files.getLastModifiedTime(originalPath).toInstant();
		} catch (IOException e) {
			lastModified = Instant.EPOCH;
		}
		return new AtomicReference<>(lastModified);
	}

	/**
	 * @return the cleartext size, -1 until the first channel sets it
	 */
	@Provides
	@OpenFileScoped
	@OpenFileSize
	AtomicLong provideFileSize() {
		return new AtomicLong(-1L);
	}

	@Provides
	@OpenFileScoped
	ReadWriteLock provideReadWriteLock() {
		return new ReentrantReadWriteLock();
	}

	@Provides
	@OpenFileScoped
	Supplier<BasicFileAttributeView> provideBasicFileAttributeViewSupplier(@CurrentOpenFilePath AtomicReference<Path> currentPath) {
		// Reads the current path on each call, so the view follows a committed move.
		return () -> Files.getFileAttributeView(currentPath.get(), BasicFileAttributeView.class);
	}

}
