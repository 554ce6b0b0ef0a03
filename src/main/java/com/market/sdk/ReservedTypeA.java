/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.market.sdk;

public abstract class ReservedTypeA {
}
