/*
 * Dagger subcomponent whose builder takes a cleartext path, a requested view class and link
 * options. build() then yields a component whose attributeView() returns an Optional view produced
 * by AttributeViewModule.
 */
package org.ixrato.cryptofs.attr;

import dagger.BindsInstance;
import dagger.Subcomponent;

import java.nio.file.LinkOption;
import java.nio.file.attribute.FileAttributeView;
import java.util.Optional;

import org.ixrato.cryptofs.CryptoPath;

@AttributeViewScoped
@Subcomponent(modules = {AttributeViewModule.class})
public interface AttributeViewComponent {

	Optional<FileAttributeView> attributeView();

	@Subcomponent.Builder
	interface Builder {

		@BindsInstance
		Builder cleartextPath(CryptoPath cleartextPath);

		@BindsInstance
		Builder viewType(Class<? extends FileAttributeView> viewClazz);

		@BindsInstance
		Builder linkOptions(LinkOption[] linkOptions);

		AttributeViewComponent build();
	}

}
