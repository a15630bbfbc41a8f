/*
 * Integer codes for the ways a product can be sold.
 */
package com.telmetix.siparisportal.data.model

object ProductSalesMode {
    const val SINGLE = 1
    const val PACKAGE = 2
    /**
     * Equals SINGLE | PACKAGE bitwise (1 | 2 = 3).
     */
    const val SINGLE_AND_PACKAGE = 3
}
