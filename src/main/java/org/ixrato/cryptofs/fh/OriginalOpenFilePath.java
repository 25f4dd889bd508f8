package org.ixrato.cryptofs.fh;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier of the original path of an open cryptofs.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface OriginalOpenFilePath {

}
