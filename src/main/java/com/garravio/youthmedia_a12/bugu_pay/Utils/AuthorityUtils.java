/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

public class AuthorityUtils {
}
