/*
 * Declares a package-private class with no declared members.
 */
package com.a.item;

class Placeholder {
}
