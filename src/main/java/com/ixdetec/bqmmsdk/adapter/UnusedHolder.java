/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixdetec.bqmmsdk.adapter;

class UnusedHolder {
}
