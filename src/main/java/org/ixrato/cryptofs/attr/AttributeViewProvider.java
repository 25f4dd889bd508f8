/*
 * Builds a fresh view component for each request, binding the path, the view type and the link
 * options, and returns the view it yields, so each returned view is tied to the path and options
 * of that call.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;

import javax.inject.Inject;
import javax.inject.Provider;
import java.nio.file.LinkOption;
import java.nio.file.attribute.FileAttributeView;

@CryptoFileSystemScoped
public class AttributeViewProvider {

	private final Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider;

	@Inject
	public AttributeViewProvider(Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
		this.attrViewComponentBuilderProvider = attrViewComponentBuilderProvider;
	}

	/**
	 * @return the view of the given type, or {@code null} if that type is not supported
	 */
	public <A extends FileAttributeView> A getAttributeView(CryptoPath cleartextPath, Class<A> type, LinkOption... options) {
		AttributeViewComponent component = attrViewComponentBuilderProvider.get() //
				.cleartextPath(cleartextPath) //
				.viewType(type) //
				.linkOptions(options) //
				.build();
		// Unmapped types give null rather than an exception; AttributeByNameProvider.getView
		// converts that null into UnsupportedOperationException.
		return component.attributeView().map(type::cast).orElse(null);
	}

}
