/*
 * Declares an empty package-private class with no members.
 */
package com.cyvolia.util.collect;

class Unused {}
