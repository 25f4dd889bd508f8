package org.ixrato.cryptofs.fh;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier for the "filesize" of an open cryptofs.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface OpenFileSize {

}
