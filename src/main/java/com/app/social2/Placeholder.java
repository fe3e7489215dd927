/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.app.social2;

class Placeholder {
}
