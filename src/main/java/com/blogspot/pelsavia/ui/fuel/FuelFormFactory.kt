/*
 * Builds the navigation directions that open the fuel form, passing the given Fuel as its
 * argument.
 */
package com.blogspot.pelsavia.ui.fuel

import androidx.navigation.NavDirections
import com.blogspot.pelsavia.model.dto.Fuel
import app.nav.FuelDirections

abstract class FuelFormFactory {

    companion object {

        fun create(fuel: Fuel): NavDirections = FuelDirections.actionToFuel(fuel)
    }
}
