/*
 * Declares a public class with no fields or methods, so it carries no behaviour.
 */
package com.lanterel.fastcall.compat;

public class CompatBase {
}
