/*
 * The tests build ProductOrderState by hand to check how lineQuantity and lineTotal follow the
 * mode. In PACKAGE mode: 2 + 1 = 3 seri, times 2 + 3 = 5 pieces per seri, gives 15, and 15 × 10
 * gives a total of 150. With variant rows present, singleQuantity "9" is ignored; "2.5" counts,
 * while "abc" and the blank row add nothing, so the quantity is 2.5. A product with no colours or
 * sizes uses singleQuantity: "4" gives 4, and the non-numeric "dört" gives a total of 0.
 */
package com.telmetix.siparisportal.ui.screens

import com.telmetix.siparisportal.data.model.PackageComponent
import com.telmetix.siparisportal.data.model.ProductItem
import org.junit.Assert.assertEquals
import org.junit.Test

class ProductOrderStateTest {
    private val shirt = ProductItem(
        104, "GM-104", "Kadın Gömlek", null, null, "adet", "Adet", 10.0, 10.0, "TRY",
        listOf("Beyaz"), listOf("S", "M"), 3, "Seri",
        listOf(PackageComponent("S", 2.0, listOf("Beyaz")), PackageComponent("M", 3.0, listOf("Beyaz"))), emptyList()
    )

    @Test
    fun lineQuantityAndTotalFollowTheMode() {
        val seri = ProductOrderState(shirt, OrderMode.PACKAGE, packageRows = listOf(PackageRowState("Beyaz", "2"), PackageRowState("Beyaz", "1")))
        assertEquals(15.0, seri.lineQuantity, 0.0)
        assertEquals(150.0, seri.lineTotal, 0.0)

        val rows = ProductOrderState(
            shirt, OrderMode.SINGLE, singleQuantity = "9",
            variantRows = listOf(VariantRowState("Beyaz", "S", "2.5"), VariantRowState("Beyaz", "M", "abc"), VariantRowState())
        )
        assertEquals(2.5, rows.lineQuantity, 0.0)

        val plain = shirt.copy(colors = emptyList(), sizes = emptyList())
        assertEquals(4.0, ProductOrderState(plain, OrderMode.SINGLE, singleQuantity = "4").lineQuantity, 0.0)
        assertEquals(0.0, ProductOrderState(plain, OrderMode.SINGLE, singleQuantity = "dört").lineTotal, 0.0)
    }
}
