/*
 * Dagger scope annotation with runtime retention; each component carrying this scope gives one
 * instance per binding marked with it.
 */
package org.ixrato.cryptofs;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CryptoFileSystemScoped {
}
