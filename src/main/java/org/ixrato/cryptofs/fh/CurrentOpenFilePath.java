/*
 * Runtime-retained injection qualifier that separates the binding it marks from other bindings of
 * the same type.
 */
package org.ixrato.cryptofs.fh;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CurrentOpenFilePath {

}
