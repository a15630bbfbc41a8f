/*
 * Applied as a navigate options block, popUpTo(0) inclusive removes every entry, including the
 * root destination.
 */
package com.telmetix.siparisportal

import androidx.navigation.NavOptionsBuilder

/** Tüm geri yığınını temizler. */
internal object OnUnauthorizedNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0) { inclusive = true }
    }
}
