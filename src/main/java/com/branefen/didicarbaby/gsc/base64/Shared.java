/*
 * Holds the 64 characters of the standard Base64 alphabet, in order, and the '=' padding character
 * for the package's encoding code.
 */
package com.branefen.didicarbaby.gsc.base64;

/**
 * 公共变量
 */
class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
