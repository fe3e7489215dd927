package com.app.idle;

/**
 * 占位符类。
 */
class IdlePlaceholder {

}
