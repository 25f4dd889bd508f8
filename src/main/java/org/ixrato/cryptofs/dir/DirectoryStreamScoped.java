package org.ixrato.cryptofs.dir;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A bean in this scope is guaranteed to be available as long as a {@link java.nio.file.DirectoryStream} is available.
 * So a bean annotated with this scope is constructed and closed if a new directory stream is opened and closed.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface DirectoryStreamScoped {

}
