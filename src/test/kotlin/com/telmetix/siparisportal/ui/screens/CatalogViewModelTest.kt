/*
 * Each test signs in through the rule, builds a CatalogViewModel on the app's repository and waits
 * until loading ends. It then either reads the per-product states built from an existing order, or
 * edits rows, submits and reads back the lines run.stub stored. settle drives the asynchronous
 * work: it runs the Robolectric main looper and sleeps in 10 ms steps, for up to 10 seconds, until
 * its condition holds. If the condition is still false at the end, it fails the test.
 */
package com.telmetix.siparisportal.ui.screens

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telmetix.siparisportal.AppRule
import com.telmetix.siparisportal.data.model.LineInput
import com.telmetix.siparisportal.data.model.PackageSelection
import com.telmetix.siparisportal.data.model.VariantQuantity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The catalog's states built from an order's lines, and the lines it sends, against the stub server. */
@RunWith(AndroidJUnit4::class)
class CatalogViewModelTest {
    @get:Rule val run = AppRule()

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            // idle runs every task posted to the main looper. The sleep lets work on other
            // threads, such as the HTTP call, move on between rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(until())
    }

    private fun loaded(editingOrderId: Long?): CatalogViewModel {
        run.signIn()
        // With an editingOrderId the model loads that order's lines; with null it starts a new
        // order.
        return CatalogViewModel(run.app.repository, editingOrderId).also { model -> settle { !model.state.value.isLoading } }
    }

    private fun CatalogViewModel.product(id: Long) = state.value.productStates.first { it.product.id == id }

    @Test
    fun anOrdersLinesBecomeInitialStates() {
        val model = loaded(2)
        with(model.product(101)) {
            assertEquals(OrderMode.SINGLE, mode)
            // A single-quantity line fills singleQuantity and leaves one empty variant row.
            assertEquals("10", singleQuantity)
            assertEquals(listOf(VariantRowState()), variantRows)
        }
        with(model.product(102)) {
            assertEquals("", singleQuantity)
            // Variant lines become one row each, with colour, size and quantity as text, and leave
            // singleQuantity empty.
            assertEquals(listOf(VariantRowState("Beyaz", "M", "4"), VariantRowState("Siyah", "L", "2")), variantRows)
        }
        with(model.product(103)) {
            assertEquals(OrderMode.PACKAGE, mode)
            assertEquals(listOf(PackageRowState("Gri", "2")), packageRows)
        }
        // A product the order does not contain starts in SINGLE mode.
        assertEquals(OrderMode.SINGLE, model.product(104).mode)
        // Without an order being edited, product 103 still starts in PACKAGE mode, so that mode
        // does not come from an order line.
        assertEquals(OrderMode.PACKAGE, loaded(null).product(103).mode)
    }

    @Test
    fun onlyRowsAboveZeroAreSent() {
        val model = loaded(null)
        // "on" is not a number, so product 101 must send no line.
        model.setSingleQuantity(101, "on")
        // Index 0 fills the row that already exists; each later index adds a row first. The
        // quantities 3, "", "abc", "0" and "-2" leave only the 3 above zero.
        listOf("3", "", "abc", "0", "-2").forEachIndexed { index, quantity ->
            if (index > 0) model.addVariantRow(102)
            model.updateVariantRow(102, index, "Beyaz", "S", quantity)
        }
        model.updatePackageRow(103, 0, "Gri", "2")
        model.addPackageRow(103)
        // A package row of 0 is dropped, while "Gri" with 2 is kept.
        model.updatePackageRow(103, 1, "Lacivert", "0")
        var submitted = false
        // The callback only sets a flag, and settle waits for it, so the stored lines are read
        // after the save has finished.
        model.submit { submitted = true }
        settle { submitted }
        assertEquals(
            listOf(
                LineInput(102, variantQuantities = listOf(VariantQuantity("Beyaz", "S", 3.0))),
                LineInput(103, isPackage = true, packageSelections = listOf(PackageSelection("Gri", 2.0))),
            ),
            run.stub.orderLines("SP-${LocalDate.now().year}-0003")
        )
    }
}
