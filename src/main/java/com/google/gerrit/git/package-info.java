/**
 * Makes Error Prone flag ignored return values throughout this package.
 */
@CheckReturnValue
package com.google.gerrit.git;

import com.google.errorprone.annotations.CheckReturnValue;
