/*
 * Has no fields or methods; the class body is empty.
 */
package com.a.ui2;

class EmptyToken {
}
