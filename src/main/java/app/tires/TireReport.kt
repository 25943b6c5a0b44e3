/*
 * Holds one tire with its events, vehicle, currency, and the total cost and mileage that
 * TireViewModel computes for it.
 */
package app.tires

import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.model.dto.Vehicle
import java.math.BigDecimal

class TireReport(
    val tire: Tire,
    val tireEvents: List<TireEvent>,
    val vehicle: Vehicle,
    val currency: Currency,
    val totalSum: BigDecimal,
    val totalRun: BigDecimal
)
