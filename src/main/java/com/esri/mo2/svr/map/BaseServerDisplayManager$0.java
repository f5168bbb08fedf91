/*
 * Declares an empty package-private class; it holds no state and defines no behavior.
 */
package com.esri.mo2.svr.map;

class BaseServerDisplayManager$0 {}
