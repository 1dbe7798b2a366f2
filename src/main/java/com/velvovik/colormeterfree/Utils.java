/*
 * Declares an empty final class with no fields or methods.
 */
package com.velvovik.colormeterfree;

public final class Utils {
}
