/*
 * Scope annotation for Dagger bindings, applied to AttributeViewComponent; it is retained at
 * runtime and package-private.
 */
package org.ixrato.cryptofs.attr;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface AttributeViewScoped {
}
