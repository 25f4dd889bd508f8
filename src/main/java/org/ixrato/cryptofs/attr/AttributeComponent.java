/*
 * Per-read Dagger subcomponent: AttributeProvider binds the requested attributes type, the
 * ciphertext path, its node type and the attributes already read from it, and attributes() then
 * yields the matching cleartext attributes object.
 */
package org.ixrato.cryptofs.attr;

import dagger.BindsInstance;
import dagger.Subcomponent;
import org.ixrato.cryptofs.common.CiphertextFileType;

import javax.inject.Named;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;

@AttributeScoped
@Subcomponent(modules = AttributeModule.class)
public interface AttributeComponent {

	/**
	 * Empty when no attributes class is mapped for the bound type.
	 */
	Optional<BasicFileAttributes> attributes();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder type(Class<? extends BasicFileAttributes> type);

		@BindsInstance
		Builder ciphertextPath(@Named("ciphertextPath") Path ciphertextPath);

		@BindsInstance
		Builder ciphertextFileType(CiphertextFileType ciphertextFileType);

		@BindsInstance
		Builder ciphertextAttributes(BasicFileAttributes ciphertextAttributes);

		AttributeComponent build();
	}

}
