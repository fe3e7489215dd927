/*
 * Declares an empty package-private class with no members.
 */
package com.cyvolia.part;

class Filler {
}
