package org.ixrato.cryptofs.fh;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * {@link javax.inject.Scope} annotation to map to the {@link OpenCryptoFileComponent}.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface OpenFileScoped {

}
