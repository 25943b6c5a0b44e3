/*
 * Turns a vehicle's records for a date range into a list of labelled statistics. collectItems
 * builds one StatisticsRepository, sends each requested key through createItem, and drops every
 * item whose value came back empty. createItem picks a value and a raw subtitle for each key. Most
 * fuel figures come as a combined key and per-fuel keys: the combined one survives only when at
 * most one fuel type has data, and the per-fuel ones only when two or more do. buildLabel,
 * formatUnit and buildFullLabel later read the stored key and subtitle, so they must agree with
 * createItem on the "|" layout inside subtitles.
 */
package app.format

import android.content.Context
import app.data.StatisticsRepository
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.formatDecimalFraction
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * Formats [StatisticsItem] list for the selected time period
 * and fills them with appropriate suffixes, labels, values and grouping.
 */
object ValueFormatter {

    /**
     * Keys of the totals section in display order. collectItems keeps the list's order, so the
     * per-fuel refill sums appear as petrol, gas, diesel, electricity, even though their branches
     * in createItem run petrol, diesel, gas, electricity. Every key here has its own branch in
     * createItem and in buildLabel. A key added here without a branch falls into the else case of
     * createItem, gets an empty value and is dropped.
     */
    val totalKeys = listOf(
        "total_refills_count",
        "total_expenses_count",
        "total_incomes_count",
        "total_days",
        "total_run",
        "total_fuel_amount",
        "total_fuel_amount_petrol",
        "total_fuel_amount_diesel",
        "total_fuel_amount_gas",
        "total_fuel_amount_electricity",
        "total_refills_sum_petrol",
        "total_refills_sum_gas",
        "total_refills_sum_diesel",
        "total_refills_sum_electricity",
        "total_refills_sum",
        "total_expenses_sum",
        "total_tires_sum",
        "total_sum",
        "total_incomes_sum"
    )

    /**
     * Keys of the averages section in display order. Only the variant-0 electricity consumption
     * key carries a "statistics_" prefix. This list, createItem, buildLabel, formatUnit and
     * fuelTypeSuffix all match that exact spelling, so it must change in all five places together.
     * The keys "expected_run" and "next_refill" have branches in createItem and buildLabel but sit
     * in neither list, so only a caller that passes its own list gets them.
     */
    val averageKeys = listOf(
        "average_fuel_consumption_0",
        "average_fuel_consumption_1",
        "average_fuel_consumption_2",
        "average_fuel_consumption_0_petrol",
        "average_fuel_consumption_1_petrol",
        "average_fuel_consumption_2_petrol",
        "average_fuel_consumption_0_diesel",
        "average_fuel_consumption_1_diesel",
        "average_fuel_consumption_2_diesel",
        "average_fuel_consumption_0_gas",
        "average_fuel_consumption_1_gas",
        "average_fuel_consumption_2_gas",
        "statistics_average_fuel_consumption_0_electricity",
        "average_fuel_consumption_1_electricity",
        "average_fuel_consumption_2_electricity",
        "average_fuel_price",
        "average_fuel_price_petrol",
        "average_fuel_price_diesel",
        "average_fuel_price_gas",
        "average_fuel_price_electricity",
        "average_fuel_amount",
        "average_fuel_amount_petrol",
        "average_fuel_amount_diesel",
        "average_fuel_amount_gas",
        "average_fuel_amount_electricity",
        "average_fuel_sum",
        "average_fuel_sum_petrol",
        "average_fuel_sum_diesel",
        "average_fuel_sum_gas",
        "average_fuel_sum_electricity",
        "average_distance",
        "average_days",
        "average_km_price",
        "average_km_price_with_expenses",
        "average_grn_distance",
        "average_grn_distance_with_expenses",
        "average_run_day",
        "average_run_week",
        "average_run_month",
        "average_run_year",
        "average_fuel_day",
        "average_fuel_week",
        "average_fuel_month",
        "average_fuel_year",
        "average_fuel_day_petrol",
        "average_fuel_week_petrol",
        "average_fuel_month_petrol",
        "average_fuel_year_petrol",
        "average_fuel_day_diesel",
        "average_fuel_week_diesel",
        "average_fuel_month_diesel",
        "average_fuel_year_diesel",
        "average_fuel_day_gas",
        "average_fuel_week_gas",
        "average_fuel_month_gas",
        "average_fuel_year_gas",
        "average_fuel_day_electricity",
        "average_fuel_week_electricity",
        "average_fuel_month_electricity",
        "average_fuel_year_electricity",
        "average_sum_day",
        "average_sum_week",
        "average_sum_month",
        "average_sum_year",
        "average_sum_day_petrol",
        "average_sum_week_petrol",
        "average_sum_month_petrol",
        "average_sum_year_petrol",
        "average_sum_day_diesel",
        "average_sum_week_diesel",
        "average_sum_month_diesel",
        "average_sum_year_diesel",
        "average_sum_day_gas",
        "average_sum_week_gas",
        "average_sum_month_gas",
        "average_sum_year_gas",
        "average_sum_day_electricity",
        "average_sum_week_electricity",
        "average_sum_month_electricity",
        "average_sum_year_electricity",
        "average_sum_with_expenses_day",
        "average_sum_with_expenses_week",
        "average_sum_with_expenses_month",
        "average_sum_with_expenses_year"
    )

    /**
     * Builds the items for one vehicle between from and to. The default for to is a new Date made
     * at each call, so omitting it ends the range at the current moment. The default list puts
     * totals before averages. Items come back in list order, and a key listed twice yields two
     * items. A key unknown to createItem yields nothing, because its empty value is filtered out.
     */
    fun collectItems(
        vehicle: Vehicle, from: Date, to: Date = Date(), list: List<String> = totalKeys + averageKeys
    ): List<StatisticsItem> {
        // A single repository instance serves every key of this call, so all items are computed
        // from the same vehicle, range and repository state.
        val repository = StatisticsRepository(vehicle, from, to)

        // map keeps the order of list, and that order is what the caller receives.
        val result = list.map { createItem(repository, it) }
        // An empty value is the only signal for hiding an item. A branch that finds no data
        // usually leaves value at "0" with a unit, so the item still shows. A branch whose figure
        // does not apply sets "" and the item is removed here, for example a combined fuel total
        // when two fuel types have data. Example: amountsByType with entries for types 0 and 3
        // drops total_fuel_amount but keeps the petrol and electricity totals.
        return result.filter { it.value.isNotEmpty() }
    }

    /**
     * Computes one item: a display string for value and a raw subtitle that later feeds buildLabel
     * and formatUnit. This method chooses which figure applies, how many decimals to request and
     * which unit text to attach. Apart from a few local divisions, the arithmetic happens in
     * repository methods such as averageConsumption, amountForDistance, sumForDistance and
     * costForDistance.
     */
    private fun createItem(
        repository: StatisticsRepository,
        key: String
    ): StatisticsItem {
        // Starting at "0" means a branch that only sets subtitle, as the empty-data paths do,
        // produces a visible zero rather than a hidden item.
        var value = "0"
        // Ends up holding one of four forms: a single unit, a currency title, "currency/unit" for
        // prices, or two parts joined by "|" for consumption and per-distance cost keys. The
        // reading side splits on "|" by position.
        var subtitle = ""

        // Keys are matched as exact strings. An unmatched key reaches the else branch, which
        // blanks both fields so collectItems drops it.
        when (key) {

            // Totals count
            // ------------------------------------------------------------------------------------
            "total_refills_count" -> {
                // Count keys leave subtitle empty, so buildFullLabel shows the label with no unit
                // after it.
                value = repository.refills.size.toString()
            }
            "total_expenses_count" -> {
                value = repository.expenses.size.toString()
            }
            "total_incomes_count" -> {
                value = repository.incomes.size.toString()
            }
            "total_days" -> {
                // repository.periodDays is the repository's own day count for the range. It is not
                // the private periodDays function below, which maps a key to 1, 7, 30 or 365.
                value = repository.periodDays.toString()
            }

            // Totals distance
            // ------------------------------------------------------------------------------------
            "total_run" -> {
                // Distance is formatted without a fraction size argument, unlike fuel and money
                // values, and carries the vehicle's distance unit.
                value = formatDecimal(repository.totalDistance)
                subtitle = repository.vehicle.distanceUnit
            }

            // Totals amount
            // ------------------------------------------------------------------------------------
            "total_fuel_amount" -> {
                // Branches on how many fuel types have a total amount. With 0, the value stays "0"
                // and the unit comes from the vehicle's own fuel. With 1, the single amount is
                // shown in that type's unit and precision. With 2 or more, the combined figure is
                // blanked and the four per-type keys below show instead. Example: a map with only
                // a type-1 entry gives this key the diesel amount, while every per-type key is
                // blanked.
                when (repository.amountsByType.size) {
                    0 -> {
                        // first throws NoSuchElementException when fuels holds no entry whose id
                        // equals vehicle.fuelId, so even a range with no amounts needs that fuel
                        // present.
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        // With exactly one entry, the first key and the first value are that
                        // entry's type and amount.
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountsByType.values.first()
                        // The fractionSize of the matching fuel sets how many decimals are
                        // requested, so each fuel keeps its own precision.
                        value = formatDecimal(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "total_fuel_amount_petrol" -> {
                // Per-type totals appear only when two or more fuel types have amounts, the mirror
                // of the combined key above. fuelTypeIndex turns this key into 0, and a type
                // absent from the map blanks the item. Example: entries for types 0 and 3 show
                // petrol and electricity, while the diesel and gas keys drop out.
                if (repository.amountsByType.size > 1) {
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.amountsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        // This lookup by type runs only after the map showed an amount for that
                        // type, but fuels must still contain a fuel of that type or first throws.
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "total_fuel_amount_diesel" -> {
                if (repository.amountsByType.size > 1) {
                    // fuelTypeIndex gives 1 here; every other step matches the petrol branch.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.amountsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "total_fuel_amount_gas" -> {
                if (repository.amountsByType.size > 1) {
                    // fuelTypeIndex gives 2 here; the same presence rules apply as for the other
                    // per-type amount totals.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.amountsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "total_fuel_amount_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    // fuelTypeIndex gives 3 here; fuels must contain a type-3 fuel whenever the
                    // map has an amount for it.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.amountsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }

            // Totals sums
            // ------------------------------------------------------------------------------------
            "total_refills_sum" -> {
                // Unlike the fuel amount total, the combined refill sum is never blanked, so with
                // several fuel types it shows next to the per-type sums. Money values use the
                // currency's fractionSize and title.
                val currency = repository.currency
                value = formatDecimal(repository.totalSums, currency.fractionSize)
                subtitle = currency.title
            }
            "total_refills_sum_petrol" -> {
                // Per-type sums look up sumsByType by the literal type index 0, since
                // fuelTypeIndex only knows the amount keys. The item appears only when two or more
                // types have sums and this type has its own entry.
                if (repository.sumsByType.size > 1) {
                    val type = 0
                    val valueByType = repository.sumsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val currency = repository.currency
                        value = formatDecimal(valueByType, currency.fractionSize)
                        subtitle = currency.title
                    }

                } else {
                    value = ""
                }
            }
            "total_refills_sum_diesel" -> {
                if (repository.sumsByType.size > 1) {
                    // Type 1 in sumsByType. The item is blanked when there is no diesel entry or
                    // only one type overall.
                    val type = 1
                    val valueByType = repository.sumsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val currency = repository.currency
                        value = formatDecimal(valueByType, currency.fractionSize)
                        subtitle = currency.title
                    }

                } else {
                    value = ""
                }
            }
            "total_refills_sum_gas" -> {
                if (repository.sumsByType.size > 1) {
                    // Type 2 in sumsByType, under the same conditions as the petrol and diesel
                    // sums.
                    val type = 2
                    val valueByType = repository.sumsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val currency = repository.currency
                        value = formatDecimal(valueByType, currency.fractionSize)
                        subtitle = currency.title
                    }

                } else {
                    value = ""
                }
            }
            "total_refills_sum_electricity" -> {
                if (repository.sumsByType.size > 1) {
                    // Type 3 in sumsByType; a missing electricity entry blanks only this item, not
                    // its siblings.
                    val type = 3
                    val valueByType = repository.sumsByType[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val currency = repository.currency
                        value = formatDecimal(valueByType, currency.fractionSize)
                        subtitle = currency.title
                    }
                } else {
                    value = ""
                }
            }
            "total_expenses_sum" -> {
                val currency = repository.currency
                // expensesTotal is shown on its own here. It also adds into total_sum and gates
                // the with-expenses averages further down.
                value = formatDecimal(repository.expensesTotal, currency.fractionSize)
                subtitle = currency.title
            }
            "total_tires_sum" -> {
                val currency = repository.currency
                // tireEventsTotal is shown here and is one of the three parts of total_sum.
                value = formatDecimal(repository.tireEventsTotal, currency.fractionSize)
                subtitle = currency.title
            }
            "total_sum" -> {
                val currency = repository.currency
                // Grand total of refills, expenses and tire events; incomes are not part of it.
                // Example: 300 + 150 + 40 gives 490, formatted at the currency's fractionSize.
                val sum = repository.totalSums + repository.expensesTotal + repository.tireEventsTotal
                value = formatDecimal(sum, currency.fractionSize)
                subtitle = currency.title
            }
            "total_incomes_sum" -> {
                val currency = repository.currency
                // Incomes are reported separately and are not subtracted from any total in this
                // method.
                value = formatDecimal(repository.incomesTotal, currency.fractionSize)
                subtitle = currency.title
            }

            // Averages distance
            // ------------------------------------------------------------------------------------
            "average_distance" -> {
                // Refills that share an odometer reading count once, so several refills at one
                // stop do not shrink the average gap.
                val refills = repository.refills.distinctBy { it.odometer }
                val count = refills.size

                // N distinct readings mark N - 1 intervals, so the total distance is divided by
                // count - 1 at 2 decimals, rounding half up. Example: 1500 over 3 distinct
                // readings gives 1500 / 2 = 750.00. With fewer than 2 readings the result is zero
                // instead of a division by zero.
                val result = if (count > 1) {
                    repository.totalDistance.divide(BigDecimal(count - 1), 2, RoundingMode.HALF_UP)
                } else {
                    BigDecimal.ZERO
                }
                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "average_days" -> {
                val refills = repository.refills.distinctBy { it.odometer }
                // Uses the same interval count as average_distance: distinct odometer readings
                // minus one.
                val count = refills.size - 1
                // The days of the range are divided by the number of intervals and rounded half up
                // to whole days. Example: 31 days with 4 distinct readings gives 31 / 3 = 10.33,
                // shown as 10. With no interval the value is 0.
                val result = if (count > 0) {
                    val days = BigDecimal.valueOf(repository.periodDays.toLong())
                    val countValue = BigDecimal.valueOf(count.toLong())
                    days.divide(countValue, 0, RoundingMode.HALF_UP)
                } else {
                    BigDecimal.ZERO
                }
                // Shown through toString rather than formatDecimal, and with no subtitle, so the
                // label carries no unit.
                value = result.toString()
            }

            // Averages amount
            // ------------------------------------------------------------------------------------
            "average_fuel_amount" -> {
                // averageAmounts follows the same 0 / 1 / many rule as total_fuel_amount. Zero
                // types show "0" in the vehicle fuel's unit, one type shows its average, and
                // several types hand over to the per-type keys.
                when (repository.averageAmounts.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        val type = repository.averageAmounts.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.averageAmounts.values.first()

                        value = formatDecimal(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_amount_petrol" -> {
                if (repository.averageAmounts.size > 1) {
                    // fuelTypeIndex maps this key to 0. The item needs two or more types in
                    // averageAmounts and an entry for this one.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.averageAmounts[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_amount_diesel" -> {
                if (repository.averageAmounts.size > 1) {
                    // fuelTypeIndex gives 1; the fuel lookup runs only when averageAmounts has a
                    // diesel entry.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.averageAmounts[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_amount_gas" -> {
                if (repository.averageAmounts.size > 1) {
                    // fuelTypeIndex gives 2; the item is blanked without a gas entry or with fewer
                    // than two types.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.averageAmounts[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_amount_electricity" -> {
                if (repository.averageAmounts.size > 1) {
                    // fuelTypeIndex gives 3; the same gates apply as for the other per-type
                    // average amounts.
                    val type = fuelTypeIndex(key)
                    val valueByType = repository.averageAmounts[type]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        value = formatDecimal(valueByType, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }

            // Averages sums
            // ------------------------------------------------------------------------------------
            "average_fuel_sum" -> {
                // Average refill sum chosen by the number of fuel types in averageSums. No fuel
                // lookup is needed, because money uses only the currency. Zero types show "0" with
                // the currency title, one type shows its average, and several types blank this
                // item.
                when (repository.averageSums.size) {
                    0 -> {
                        subtitle = repository.currency.title
                    }
                    1 -> {
                        val sum = repository.averageSums.values.first()
                        value = formatDecimal(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                    else -> value = ""
                }
            }
            "average_fuel_sum_petrol" -> {
                if (repository.averageSums.size > 1) {
                    // averageSums is read by the literal type key 0. The item shows only with two
                    // or more types and a petrol entry.
                    val valueByType = repository.averageSums[0]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_sum_diesel" -> {
                if (repository.averageSums.size > 1) {
                    // Key 1 in averageSums, under the same conditions as the petrol average sum.
                    val valueByType = repository.averageSums[1]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_sum_gas" -> {
                if (repository.averageSums.size > 1) {
                    // Key 2 in averageSums; blanked when gas has no average sum.
                    val valueByType = repository.averageSums[2]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_sum_electricity" -> {
                if (repository.averageSums.size > 1) {
                    // Key 3 in averageSums; blanked when electricity has no average sum.
                    val valueByType = repository.averageSums[3]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }

            // Averages consumption
            // ------------------------------------------------------------------------------------
            "average_fuel_consumption_0" -> {
                // The combined consumption keys gate on amountsByType, the same map as the fuel
                // totals, not on any consumption figure. The subtitle packs the fuel unit and the
                // distance unit around "|". formatUnit later splits it into the two arguments of
                // the matching consumption template.
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        // The key itself goes to averageConsumption along with the type, so the
                        // variant 0, 1 or 2 travels in the key string rather than in a separate
                        // argument.
                        val consumption = repository.averageConsumption(key, type)

                        // Variants 0 and 2 request the fuel's own fractionSize.
                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_consumption_1" -> {
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        // Variant 1 asks for one decimal more than the fuel's fractionSize.
                        // Example: a fuel with fractionSize 2 is shown with 3 decimals here but
                        // with 2 in variants 0 and 2.
                        value = formatDecimal(consumption, fuel.fractionSize + 1)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_consumption_2" -> {
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_consumption_0_petrol" -> {
                // Per-type consumption needs two or more types with amounts and an amount for type
                // 0. The consumption value itself is not checked before formatting.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_1_petrol" -> {
                // Petrol, variant 1: the same gates as variant 0, with one extra decimal when
                // formatting.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize + 1)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_2_petrol" -> {
                // Petrol, variant 2: the same gates and precision as variant 0.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_0_diesel" -> {
                // Diesel uses type 1 in all three variants; only the fraction size differs between
                // them.
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_1_diesel" -> {
                // Diesel, variant 1: type 1, with fractionSize + 1 decimals.
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize + 1)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_2_diesel" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_0_gas" -> {
                // Gas uses type 2 in all three variants, gated on amountsByType like the others.
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_1_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize + 1)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_2_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "statistics_average_fuel_consumption_0_electricity" -> {
                // This electricity key is the one spelled with the "statistics_" prefix. Like the
                // other electricity variants, it uses type 3.
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_1_electricity" -> {
                // Electricity, variant 1: type 3, with one decimal above the fuel's fractionSize.
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize + 1)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_consumption_2_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val consumption = repository.averageConsumption(key, type)

                        value = formatDecimal(consumption, fuel.fractionSize)
                        subtitle = fuel.unit + "|" + repository.vehicle.distanceUnit
                    }
                } else {
                    value = ""
                }
            }

            // Averages prices
            // ------------------------------------------------------------------------------------
            "average_fuel_price" -> {
                // The unit in the subtitle comes from the vehicle's own fuel, or in the single-type
                // case from the priced type's fuel. fuels must contain vehicle.fuelId, or first
                // throws for every price key.
                val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                // Average price chosen by the number of priced types. Subtitles here join currency
                // and unit with "/", not "|", so formatUnit passes them through unchanged.
                // Example: one priced type whose fuel unit is "l" and a currency titled "EUR"
                // gives "EUR/l".
                when (repository.averagePrices.size) {
                    0 -> {
                        // With no priced type, value stays "0" and the unit comes from the vehicle
                        // fuel fetched above.
                        subtitle = repository.currency.title + "/" + fuel.unit
                    }
                    1 -> {
                        val price = repository.averagePrices.values.first()
                        value = formatDecimal(price, repository.currency.fractionSize)
                        // With one priced type, the unit comes from the fuel whose type is the
                        // only key in averagePrices, so it can differ from the vehicle fuel
                        // fetched above.
                        subtitle = repository.currency.title + "/" + repository.fuels.first { it.type == repository.averagePrices.keys.first() }.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_price_petrol" -> {
                if (repository.averagePrices.size > 1) {
                    // Per-type prices read averagePrices by the literal key 0 and need two or more
                    // priced types. The fuel for the unit is looked up by the same type.
                    val valueByType = repository.averagePrices[0]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val type = 0
                        val fuel = repository.fuels.first { it.type == type }

                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title + "/" + fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_price_diesel" -> {
                if (repository.averagePrices.size > 1) {
                    // Diesel price: key 1 serves both the price and the fuel unit.
                    val valueByType = repository.averagePrices[1]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val type = 1
                        val fuel = repository.fuels.first { it.type == type }

                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title + "/" + fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_price_gas" -> {
                if (repository.averagePrices.size > 1) {
                    // Gas price: key 2 serves both the price and the fuel unit.
                    val valueByType = repository.averagePrices[2]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val type = 2
                        val fuel = repository.fuels.first { it.type == type }

                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title + "/" + fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_price_electricity" -> {
                if (repository.averagePrices.size > 1) {
                    // Electricity price: key 3; fuels must hold a type-3 fuel when this price
                    // exists.
                    val valueByType = repository.averagePrices[3]

                    if (valueByType == null) {
                        value = ""
                    } else {
                        val type = 3
                        val fuel = repository.fuels.first { it.type == type }

                        value = formatDecimal(valueByType, repository.currency.fractionSize)
                        subtitle = repository.currency.title + "/" + fuel.unit
                    }
                } else {
                    value = ""
                }
            }

            // Averages distance by period time
            // ------------------------------------------------------------------------------------
            "average_run_day" -> {
                // Distance per period has no fuel-type gate. periodDays turns the key into a day
                // count, and that count goes to mileageForDistance. average_run_day is not among
                // periodDays' cases, so it reaches the else branch, which also returns 1.
                val result = repository.mileageForDistance(periodDays(key))

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "average_run_week" -> {
                // average_run_week is listed in periodDays, so 7 is passed.
                val result = repository.mileageForDistance(periodDays(key))

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "average_run_month" -> {
                // periodDays gives 30 for this key.
                val result = repository.mileageForDistance(periodDays(key))

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "average_run_year" -> {
                // periodDays gives 365 for this key.
                val result = repository.mileageForDistance(periodDays(key))

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }

            // Averages fuel by period time
            // ------------------------------------------------------------------------------------
            "average_fuel_day" -> {
                // Fuel per period follows the 0 / 1 / many rule on amountsByType.
                // amountForDistance receives the type and the day count from periodDays, which is
                // 1 here. The result goes through formatDecimalFraction instead of formatDecimal.
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_day_petrol" -> {
                // Per-type day amounts use the literal type 0 with the usual gates: two or more
                // types, and an entry for this one.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_day_diesel" -> {
                // Diesel per day: type 1 with 1 day.
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }

                } else {
                    value = ""
                }
            }
            "average_fuel_day_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_day_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_week" -> {
                // Same as the day branch, but periodDays gives 7.
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_week_petrol" -> {
                // Petrol per week: type 0 with 7 days, blanked when petrol has no amount.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_week_diesel" -> {
                // Diesel per week: type 1 with 7 days.
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_week_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_week_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_month" -> {
                // periodDays gives 30 here, a fixed month length rather than the calendar month.
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_month_petrol" -> {
                // Petrol per month: type 0 with 30 days.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_month_diesel" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_month_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_month_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_year" -> {
                // periodDays gives 365 for this key and for its per-type forms.
                when (repository.amountsByType.size) {
                    0 -> {
                        val fuel = repository.fuels.first { it.id == repository.vehicle.fuelId }
                        subtitle = fuel.unit
                    }
                    1 -> {
                        val type = repository.amountsByType.keys.first()
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                    else -> value = ""
                }
            }
            "average_fuel_year_petrol" -> {
                // Petrol per year: type 0 with 365 days.
                if (repository.amountsByType.size > 1) {
                    val type = 0

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_year_diesel" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 1

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_year_gas" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 2

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }
            "average_fuel_year_electricity" -> {
                if (repository.amountsByType.size > 1) {
                    val type = 3

                    if (repository.amountsByType[type] == null) {
                        value = ""
                    } else {
                        val fuel = repository.fuels.first { it.type == type }
                        val amount = repository.amountForDistance(type, periodDays(key))
                        value = formatDecimalFraction(amount, fuel.fractionSize)
                        subtitle = fuel.unit
                    }
                } else {
                    value = ""
                }
            }

            // Averages sums by period time
            // ------------------------------------------------------------------------------------
            "average_sum_day" -> {
                // Money per period gates on sumsByType, the refill sums map used by the total
                // sums, not on averageSums. Zero types show "0" with the currency title. One type
                // passes that type and the day count to sumForDistance. Several types hand over to
                // the per-type keys.
                when (repository.sumsByType.size) {
                    0 -> {
                        subtitle = repository.currency.title
                    }
                    1 -> {
                        val type = repository.sumsByType.keys.first()
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                    else -> value = ""
                }
            }
            "average_sum_day_petrol" -> {
                // Petrol per day: type 0 from sumsByType with 1 day. Blanked if petrol has no sum
                // or only one type has sums.
                if (repository.sumsByType.size > 1) {
                    val type = 0

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_day_diesel" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 1

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_day_gas" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 2

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_day_electricity" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 3

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_week" -> {
                // Week form of the money-per-period rule, with 7 days.
                when (repository.sumsByType.size) {
                    0 -> {
                        subtitle = repository.currency.title
                    }
                    1 -> {
                        val type = repository.sumsByType.keys.first()
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                    else -> value = ""
                }
            }
            "average_sum_week_petrol" -> {
                // Petrol per week, type 0. periodDays lists this key, so 7 is passed.
                if (repository.sumsByType.size > 1) {
                    val type = 0

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_week_diesel" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 1

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_week_gas" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 2

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_week_electricity" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 3

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_month" -> {
                // Month form of the money-per-period rule, with 30 days.
                when (repository.sumsByType.size) {
                    0 -> {
                        subtitle = repository.currency.title
                    }
                    1 -> {
                        val type = repository.sumsByType.keys.first()
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                    else -> value = ""
                }
            }
            "average_sum_month_petrol" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 0

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_month_diesel" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 1

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_month_gas" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 2

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_month_electricity" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 3

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_year" -> {
                // Year form of the money-per-period rule, with 365 days.
                when (repository.sumsByType.size) {
                    0 -> {
                        subtitle = repository.currency.title
                    }
                    1 -> {
                        val type = repository.sumsByType.keys.first()
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                    else -> value = ""
                }
            }
            "average_sum_year_petrol" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 0

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_year_diesel" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 1

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_year_gas" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 2

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }
            "average_sum_year_electricity" -> {
                if (repository.sumsByType.size > 1) {
                    val type = 3

                    if (repository.sumsByType[type] == null) {
                        value = ""
                    } else {
                        val sum = repository.sumForDistance(type, periodDays(key))
                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    }
                } else {
                    value = ""
                }
            }

            // Averages sums with expenses by period time
            // ------------------------------------------------------------------------------------
            "average_sum_with_expenses_day" -> {
                // Three outcomes. If the range has days and some refill or expense total is
                // nonzero, the item shows only when expenses are positive and is blanked
                // otherwise. If the range has zero days, or both totals are zero, value stays "0"
                // with the currency title. Example: refills 300 and expenses 0 blank the item;
                // refills 0 and expenses 0 show "0"; refills 300 and expenses 150 show
                // costForDistance(1).
                if (repository.periodDays != 0 &&
                    (repository.totalSums.signum() != 0 || repository.expensesTotal.signum() != 0)
                ) {
                    // Positive expenses are required even when refill sums alone would give a
                    // figure. Zero or negative expenses blank the item.
                    if (repository.expensesTotal.signum() > 0) {
                        // costForDistance takes only the day count; no fuel type is passed for the
                        // with-expenses keys.
                        val sum = repository.costForDistance(periodDays(key))

                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    } else {
                        value = ""
                    }
                } else {
                    // Zero days, or no spending at all, leaves the value at "0" with the currency
                    // title, so the item still shows.
                    subtitle = repository.currency.title
                }
            }
            "average_sum_with_expenses_week" -> {
                // Week form of the check above; costForDistance gets 7.
                if (repository.periodDays != 0 &&
                    (repository.totalSums.signum() != 0 || repository.expensesTotal.signum() != 0)
                ) {
                    if (repository.expensesTotal.signum() > 0) {
                        val sum = repository.costForDistance(periodDays(key))

                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    } else {
                        value = ""
                    }
                } else {
                    subtitle = repository.currency.title
                }
            }
            "average_sum_with_expenses_month" -> {
                // Month form of the check above; costForDistance gets 30.
                if (repository.periodDays != 0 &&
                    (repository.totalSums.signum() != 0 || repository.expensesTotal.signum() != 0)
                ) {
                    if (repository.expensesTotal.signum() > 0) {
                        val sum = repository.costForDistance(periodDays(key))

                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    } else {
                        value = ""
                    }
                } else {
                    subtitle = repository.currency.title
                }
            }
            "average_sum_with_expenses_year" -> {
                // Year form of the check above; costForDistance gets 365.
                if (repository.periodDays != 0 &&
                    (repository.totalSums.signum() != 0 || repository.expensesTotal.signum() != 0)
                ) {
                    if (repository.expensesTotal.signum() > 0) {
                        val sum = repository.costForDistance(periodDays(key))

                        value = formatDecimalFraction(sum, repository.currency.fractionSize)
                        subtitle = repository.currency.title
                    } else {
                        value = ""
                    }
                } else {
                    subtitle = repository.currency.title
                }
            }
            "expected_run" -> {
                // expected_run and next_refill are reachable only when the caller's list names
                // them. Both values come straight from repository estimates and carry the distance
                // unit.
                val result = repository.estimateExpectedRun()

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "next_refill" -> {
                // estimateOdometer supplies the value, shown with the distance unit like
                // expected_run.
                val result = repository.estimateOdometer()

                value = formatDecimal(result)
                subtitle = repository.vehicle.distanceUnit
            }
            "average_km_price" -> {
                // Money per distance: refill spending minus the last refill's sum, divided by
                // total distance at the currency's fractionSize, rounding half up. A zero or
                // negative distance gives 0 and skips refills.last(), which throws on an empty
                // list.
                val result = if (repository.totalDistance.signum() > 0) {
                    val lastRefill = repository.refills.last()
                    // lastRefill is the last element of the refills list as the repository orders
                    // it.
                    val netSpend = repository.totalSums - lastRefill.sum
                    val currency = repository.currency
                    // Example: sums 300, last refill 50, distance 1000 and fractionSize 2 give 250
                    // / 1000 = 0.25.
                    netSpend.divide(repository.totalDistance, currency.fractionSize, RoundingMode.HALF_UP)
                } else {
                    BigDecimal.ZERO
                }

                // Uses toString on the BigDecimal, not formatDecimal, so the text shows the scale
                // set by divide, or "0" for BigDecimal.ZERO.
                value = result.toString()
                val currency = repository.currency
                // Order matters here. buildLabel puts the part before "|" into the title and
                // formatUnit shows the part after it, so the distance unit lands in the title and
                // the currency in the unit.
                subtitle = repository.vehicle.distanceUnit + "|" + currency.title

            }
            "average_km_price_with_expenses" -> {
                // Shown only when expenses are positive; otherwise the item is blanked. Inside,
                // the same net refill spend as in average_km_price is used, with expensesTotal
                // added.
                if (repository.expensesTotal.signum() > 0) {
                    val result = if (repository.totalDistance.signum() > 0) {
                        val lastRefill = repository.refills.last()
                        // Example: 300 - 50 + 150 = 400, divided by a distance of 1000, gives 0.40
                        // at fractionSize 2.
                        val total = repository.totalSums - lastRefill.sum + repository.expensesTotal
                        total.divide(repository.totalDistance, repository.currency.fractionSize, RoundingMode.HALF_UP)

                    } else {
                        BigDecimal.ZERO
                    }

                    value = result.toString()
                    val currency = repository.currency
                    subtitle = repository.vehicle.distanceUnit + "|" + currency.title
                } else {
                    value = ""
                }
            }
            "average_grn_distance" -> {
                // The inverse of average_km_price: distance per money unit, using the same net
                // refill spend. Both guards avoid dividing by zero and skip last() when there is
                // no distance, and a net spend of zero or less gives 0. Example: 1000 / 250 =
                // 4.000 at three decimals.
                val result = if (repository.totalSums.signum() > 0 && repository.totalDistance.signum() > 0) {
                    val lastRefill = repository.refills.last()
                    val netSpend = repository.totalSums - lastRefill.sum
                    if (netSpend.signum() > 0) {
                        repository.totalDistance.divide(netSpend, 3, RoundingMode.HALF_UP)
                    } else {
                        BigDecimal.ZERO
                    }
                } else {
                    BigDecimal.ZERO
                }

                value = result.toString()
                val currency = repository.currency
                // The packing order is reversed from average_km_price. The currency goes first,
                // into the title, and the distance unit second, into the unit.
                subtitle = currency.title + "|" + repository.vehicle.distanceUnit
            }
            "average_grn_distance_with_expenses" -> {
                // Blanked unless both expenses and distance are positive. Example: 1000 / (300 -
                // 50 + 150) = 1000 / 400 = 2.500.
                if (repository.expensesTotal.signum() > 0 && repository.totalDistance.signum() > 0) {
                    val lastRefill = repository.refills.last()
                    val total = repository.totalSums - lastRefill.sum + repository.expensesTotal
                    val result = if (total.signum() > 0) {
                        repository.totalDistance.divide(total, 3, RoundingMode.HALF_UP)
                    } else {
                        BigDecimal.ZERO
                    }

                    value = result.toString()
                    val currency = repository.currency
                    subtitle = currency.title + "|" + repository.vehicle.distanceUnit
                } else {
                    value = ""
                }
            }
            else -> {
                // Unknown keys clear both fields, so collectItems removes them.
                value = ""
                subtitle = ""
            }
        }
        // The raw subtitle is stored as unit. The display text is built later from key and unit by
        // buildFullLabel.
        return StatisticsItem(key = key, value = value, unit = subtitle)
    }

    /**
     * Returns number of days to be used to calculate average statistics of input average key type
     *
     * @param key item key
     * @return number of days for average statics filtered by key type
     */
    private fun periodDays(key: String): Int {
        // Maps a per-period key to a fixed length of 1, 7, 30 or 365 days, so month and year
        // figures use 30 and 365 whatever the calendar. Every other key falls to the else branch
        // and also gets 1. That includes average_run_day and the per-type day sums, which are not
        // listed.
        return when (key) {
            "average_fuel_day", "average_fuel_day_petrol",
            "average_fuel_day_diesel", "average_fuel_day_gas", "average_fuel_day_electricity",
            "average_sum_day", "average_sum_with_expenses_day" -> 1
            "average_fuel_week", "average_fuel_week_petrol",
            "average_fuel_week_diesel", "average_fuel_week_gas", "average_fuel_week_electricity",
            "average_sum_week", "average_sum_with_expenses_week", "average_run_week",
            "average_sum_week_petrol", "average_sum_week_diesel", "average_sum_week_gas", "average_sum_week_electricity" -> 7
            "average_fuel_month", "average_fuel_month_petrol",
            "average_fuel_month_diesel", "average_fuel_month_gas", "average_fuel_month_electricity",
            "average_sum_month", "average_sum_with_expenses_month", "average_run_month",
            "average_sum_month_petrol", "average_sum_month_diesel", "average_sum_month_gas", "average_sum_month_electricity" -> 30
            "average_fuel_year", "average_fuel_year_petrol",
            "average_fuel_year_diesel", "average_fuel_year_gas", "average_fuel_year_electricity",
            "average_sum_year", "average_sum_with_expenses_year", "average_run_year",
            "average_sum_year_petrol", "average_sum_year_diesel", "average_sum_year_gas", "average_sum_year_electricity" -> 365
            else -> 1
        }
    }

    /**
     * Builds full title for an [StatisticsItem]
     *
     * @param context Context
     * @param key item key
     * @param unit item subtitle
     * @return item title
     */
    fun buildFullLabel(context: Context, key: String, unit: String): String {
        // formatUnit runs first so an empty unit can be detected, and the label and unit are then
        // joined with a comma. Example: total_run with subtitle "km" gives the total run label
        // followed by ", km", while total_days with an empty subtitle gives the label alone.
        val unitValue = formatUnit(context, key, unit)
        // buildLabel gets the raw subtitle, not unitValue, because the per-distance cost keys read
        // the first "|" part from it.
        return buildLabel(context, key, unit) + (if (unitValue.isNotEmpty()) ", $unitValue" else "")
    }

    /**
     * Builds title for an [StatisticsItem]. Uses key to determine title name
     *
     * @param context Context
     * @param key item key
     * @param subtitle item subtitle
     * @return item title
     */
    fun buildLabel(context: Context, key: String, subtitle: String): String {
        // The fuel-name suffix is computed for every key up front. It is non-empty only for
        // per-type average keys, and branches that do not append it ignore it.
        val suffix = fuelTypeSuffix(context, key)
        return when (key) {
            "total_refills_count" -> {
                // Counts, days and distance use a fixed string with no fuel name.
                context.getString(R.string.statistics_total_refills_count)
            }
            "total_expenses_count" -> {
                context.getString(R.string.statistics_total_expenses_count)
            }
            "total_incomes_count" -> {
                // total_incomes_count and total_incomes_sum share one string. Their full labels
                // differ only because the sum carries a currency unit.
                context.getString(R.string.statistics_total_incomes)
            }

            "total_days" -> {
                context.getString(R.string.statistics_total_days)
            }
            "total_run" -> {
                context.getString(R.string.statistics_total_run)
            }
            "total_fuel_amount" -> {
                context.getString(R.string.statistics_total_fuel_amount)
            }
            "total_fuel_amount_petrol" -> {
                // Per-type totals append the fuel name from fuel_types themselves, because
                // fuelTypeSuffix has no total keys. Array indices 0 to 3 match the type indices
                // used in createItem.
                context.getString(R.string.statistics_total_fuel_amount) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[0]
            }
            "total_fuel_amount_diesel" -> {
                context.getString(R.string.statistics_total_fuel_amount) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[1]
            }
            "total_fuel_amount_gas" -> {
                context.getString(R.string.statistics_total_fuel_amount) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[2]
            }
            "total_fuel_amount_electricity" -> {
                context.getString(R.string.statistics_total_fuel_amount) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[3]
            }
            "total_refills_sum" -> {
                context.getString(R.string.statistics_total_refills_sum)
            }
            "total_refills_sum_petrol" -> {
                context.getString(R.string.statistics_total_refills_sum) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[0]
            }
            "total_refills_sum_diesel" -> {
                context.getString(R.string.statistics_total_refills_sum) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[1]
            }
            "total_refills_sum_gas" -> {
                context.getString(R.string.statistics_total_refills_sum) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[2]
            }
            "total_refills_sum_electricity" -> {
                context.getString(R.string.statistics_total_refills_sum) + " " +
                    context.resources.getStringArray(R.array.fuel_types)[3]
            }
            "total_expenses_sum" -> {
                context.getString(R.string.statistics_total_expenses_sum)
            }
            "total_tires_sum" -> {
                context.getString(R.string.statistics_total_tires_sum)
            }
            "total_sum" -> {
                context.getString(R.string.statistics_total_sum)
            }
            "total_incomes_sum" -> {
                context.getString(R.string.statistics_total_incomes)
            }

            "average_distance" -> {
                context.getString(R.string.statistics_average_distance)
            }
            "average_days" -> {
                context.getString(R.string.statistics_average_days)
            }

            "average_fuel_consumption_0" -> {
                // All three consumption variants share one title plus the fuel suffix. The variant
                // shows only through the template that formatUnit picks.
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_1" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_2" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_0_petrol" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_1_petrol" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_2_petrol" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_0_diesel" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_1_diesel" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_2_diesel" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_0_gas" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_1_gas" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_2_gas" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "statistics_average_fuel_consumption_0_electricity" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_1_electricity" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }
            "average_fuel_consumption_2_electricity" -> {
                context.getString(R.string.vehicle_fuel_consumption) + suffix
            }

            "average_fuel_amount" -> {
                // Combined average keys get an empty suffix and so show the bare title; per-type
                // keys append a space and the fuel name.
                context.getString(R.string.statistics_average_fuel_amount) + suffix
            }
            "average_fuel_amount_petrol" -> {
                context.getString(R.string.statistics_average_fuel_amount) + suffix
            }
            "average_fuel_amount_diesel" -> {
                context.getString(R.string.statistics_average_fuel_amount) + suffix
            }
            "average_fuel_amount_gas" -> {
                context.getString(R.string.statistics_average_fuel_amount) + suffix
            }
            "average_fuel_amount_electricity" -> {
                context.getString(R.string.statistics_average_fuel_amount) + suffix
            }
            "average_fuel_price" -> {
                // Price titles come from a charts string. buildFullLabel appends the
                // "currency/unit" subtitle unchanged.
                context.getString(R.string.charts_fuel_price) + suffix
            }
            "average_fuel_price_petrol" -> {
                context.getString(R.string.charts_fuel_price) + suffix
            }
            "average_fuel_price_diesel" -> {
                context.getString(R.string.charts_fuel_price) + suffix
            }
            "average_fuel_price_gas" -> {
                context.getString(R.string.charts_fuel_price) + suffix
            }
            "average_fuel_price_electricity" -> {
                context.getString(R.string.charts_fuel_price) + suffix
            }
            "average_fuel_sum" -> {
                context.getString(R.string.statistics_average_fuel_sum) + suffix
            }
            "average_fuel_sum_petrol" -> {
                context.getString(R.string.statistics_average_fuel_sum) + suffix
            }
            "average_fuel_sum_diesel" -> {
                context.getString(R.string.statistics_average_fuel_sum) + suffix
            }
            "average_fuel_sum_gas" -> {
                context.getString(R.string.statistics_average_fuel_sum) + suffix
            }
            "average_fuel_sum_electricity" -> {
                context.getString(R.string.statistics_average_fuel_sum) + suffix
            }

            "average_fuel_day" -> {
                // Per-period amount and sum keys combine a period-specific string with the fuel
                // suffix.
                context.getString(R.string.statistics_average_fuel_day) + suffix
            }
            "average_fuel_day_petrol" -> {
                context.getString(R.string.statistics_average_fuel_day) + suffix
            }
            "average_fuel_day_diesel" -> {
                context.getString(R.string.statistics_average_fuel_day) + suffix
            }
            "average_fuel_day_gas" -> {
                context.getString(R.string.statistics_average_fuel_day) + suffix
            }
            "average_fuel_day_electricity" -> {
                context.getString(R.string.statistics_average_fuel_day) + suffix
            }

            "average_fuel_week" -> {
                context.getString(R.string.statistics_average_fuel_week) + suffix
            }
            "average_fuel_week_petrol" -> {
                context.getString(R.string.statistics_average_fuel_week) + suffix
            }
            "average_fuel_week_diesel" -> {
                context.getString(R.string.statistics_average_fuel_week) + suffix
            }
            "average_fuel_week_gas" -> {
                context.getString(R.string.statistics_average_fuel_week) + suffix
            }
            "average_fuel_week_electricity" -> {
                context.getString(R.string.statistics_average_fuel_week) + suffix
            }

            "average_fuel_month" -> {
                context.getString(R.string.statistics_average_fuel_month) + suffix
            }
            "average_fuel_month_petrol" -> {
                context.getString(R.string.statistics_average_fuel_month) + suffix
            }
            "average_fuel_month_diesel" -> {
                context.getString(R.string.statistics_average_fuel_month) + suffix
            }
            "average_fuel_month_gas" -> {
                context.getString(R.string.statistics_average_fuel_month) + suffix
            }
            "average_fuel_month_electricity" -> {
                context.getString(R.string.statistics_average_fuel_month) + suffix
            }

            "average_fuel_year" -> {
                context.getString(R.string.statistics_average_fuel_year) + suffix
            }
            "average_fuel_year_petrol" -> {
                context.getString(R.string.statistics_average_fuel_year) + suffix
            }
            "average_fuel_year_diesel" -> {
                context.getString(R.string.statistics_average_fuel_year) + suffix
            }
            "average_fuel_year_gas" -> {
                context.getString(R.string.statistics_average_fuel_year) + suffix
            }
            "average_fuel_year_electricity" -> {
                context.getString(R.string.statistics_average_fuel_year) + suffix
            }
            "average_sum_day" -> {
                // Money-per-day titles follow the same pattern, with the suffix naming the fuel
                // for per-type keys.
                context.getString(R.string.statistics_average_sum_day) + suffix
            }
            "average_sum_day_petrol" -> {
                context.getString(R.string.statistics_average_sum_day) + suffix
            }
            "average_sum_day_diesel" -> {
                context.getString(R.string.statistics_average_sum_day) + suffix
            }
            "average_sum_day_gas" -> {
                context.getString(R.string.statistics_average_sum_day) + suffix
            }
            "average_sum_day_electricity" -> {
                context.getString(R.string.statistics_average_sum_day) + suffix
            }
            "average_sum_week" -> {
                context.getString(R.string.statistics_average_sum_week) + suffix
            }
            "average_sum_week_petrol" -> {
                context.getString(R.string.statistics_average_sum_week) + suffix
            }
            "average_sum_week_diesel" -> {
                context.getString(R.string.statistics_average_sum_week) + suffix
            }
            "average_sum_week_gas" -> {
                context.getString(R.string.statistics_average_sum_week) + suffix
            }
            "average_sum_week_electricity" -> {
                context.getString(R.string.statistics_average_sum_week) + suffix
            }
            "average_sum_month" -> {
                context.getString(R.string.statistics_average_sum_month) + suffix
            }
            "average_sum_month_petrol" -> {
                context.getString(R.string.statistics_average_sum_month) + suffix
            }
            "average_sum_month_diesel" -> {
                context.getString(R.string.statistics_average_sum_month) + suffix
            }
            "average_sum_month_gas" -> {
                context.getString(R.string.statistics_average_sum_month) + suffix
            }
            "average_sum_month_electricity" -> {
                context.getString(R.string.statistics_average_sum_month) + suffix
            }
            "average_sum_year" -> {
                context.getString(R.string.statistics_average_sum_year) + suffix
            }
            "average_sum_year_petrol" -> {
                context.getString(R.string.statistics_average_sum_year) + suffix
            }
            "average_sum_year_diesel" -> {
                context.getString(R.string.statistics_average_sum_year) + suffix
            }
            "average_sum_year_gas" -> {
                context.getString(R.string.statistics_average_sum_year) + suffix
            }
            "average_sum_year_electricity" -> {
                context.getString(R.string.statistics_average_sum_year) + suffix
            }
            "average_sum_with_expenses_day" -> {
                // With-expenses keys have no per-type form and so no suffix.
                context.getString(R.string.statistics_average_sum_with_expenses_day)
            }
            "average_sum_with_expenses_week" -> {
                context.getString(R.string.statistics_average_sum_with_expenses_week)
            }
            "average_sum_with_expenses_month" -> {
                context.getString(R.string.statistics_average_sum_with_expenses_month)
            }
            "average_sum_with_expenses_year" -> {
                context.getString(R.string.statistics_average_sum_with_expenses_year)
            }

            "average_km_price" -> {
                // The first part of the packed subtitle is inserted into the string. For this key
                // createItem puts the distance unit there.
                val distanceUnit = subtitle.split("|")[0]
                // If the subtitle holds no "|", split returns the whole string as its only part,
                // and the title gets the whole subtitle.
                String.format(context.getString(R.string.statistics_average_km_price), distanceUnit)
            }
            "average_km_price_with_expenses" -> {
                // As for average_km_price, the title receives the distance unit that createItem
                // packs first.
                val distanceUnit = subtitle.split("|")[0]
                String.format(context.getString(R.string.statistics_average_km_price_with_expenses), distanceUnit)
            }
            "average_grn_distance" -> {
                // Here part 0 is the currency title, because createItem packs the currency first
                // for the distance-per-money keys.
                val currency = subtitle.split("|")[0]
                String.format(context.getString(R.string.statistics_average_grn_distance), currency)
            }
            "average_grn_distance_with_expenses" -> {
                // The title takes the currency, the first part packed for this key.
                val currency = subtitle.split("|")[0]
                String.format(context.getString(R.string.statistics_average_grn_distance_with_expenses), currency)
            }

            "expected_run" -> {
                // expected_run and next_refill have titles here even though they are absent from
                // the default key lists.
                context.getString(R.string.statistics_average_expected_run)
            }
            "average_run_day" -> {
                // Run-per-period titles carry no suffix, since distance is not split by fuel.
                context.getString(R.string.statistics_average_run_day)
            }
            "average_run_week" -> {
                context.getString(R.string.statistics_average_run_week)
            }
            "average_run_month" -> {
                context.getString(R.string.statistics_average_run_month)
            }
            "average_run_year" -> {
                context.getString(R.string.statistics_average_run_year)
            }
            "next_refill" -> {
                context.getString(R.string.statistics_average_next_refill_odometer)
            }
            else -> {
                // Any other key gets a generic value title instead of failing.
                context.getString(R.string.widget_value)
            }
        }
    }

    /**
     * Formats subtitle value to be shown in the [StatisticsItem]
     *
     * @param context Context
     * @param key item key
     * @param subtitle item subtitle
     * @return formatted item subtitle
     */
    fun formatUnit(context: Context, key: String, subtitle: String): String {
        // Turns the raw subtitle into the unit text. Consumption keys need a subtitle containing
        // "|": its two parts fill a template chosen by variant from index 0, 1 or 2 of
        // vehicle_fuel_consumptions, and without "|" split[1] throws IndexOutOfBoundsException.
        // Per-distance cost keys keep only the second part. Every other key returns the subtitle
        // as is.
        return when (key) {
            "average_fuel_consumption_0",
            "average_fuel_consumption_0_petrol",
            "average_fuel_consumption_0_diesel",
            "average_fuel_consumption_0_gas",
            "statistics_average_fuel_consumption_0_electricity" -> {
                val split = subtitle.split("|")
                // Example: subtitle "l|km" passes "l" and "km", in that order, as the two
                // arguments of the first template.
                String.format(context.resources.getStringArray(R.array.vehicle_fuel_consumptions)[0], split[0], split[1])
            }
            "average_fuel_consumption_1",
            "average_fuel_consumption_1_petrol",
            "average_fuel_consumption_1_diesel",
            "average_fuel_consumption_1_gas",
            "average_fuel_consumption_1_electricity" -> {
                val split = subtitle.split("|")
                // Variant-1 keys use the second template with the same two arguments.
                String.format(context.resources.getStringArray(R.array.vehicle_fuel_consumptions)[1], split[0], split[1])
            }
            "average_fuel_consumption_2",
            "average_fuel_consumption_2_petrol",
            "average_fuel_consumption_2_diesel",
            "average_fuel_consumption_2_gas",
            "average_fuel_consumption_2_electricity" -> {
                val split = subtitle.split("|")
                // Variant-2 keys use the third template with the same two arguments.
                String.format(context.resources.getStringArray(R.array.vehicle_fuel_consumptions)[2], split[0], split[1])
            }
            "average_km_price" -> {
                val split = subtitle.split("|")
                // For "km|EUR", the second part, the currency, becomes the unit; the first part is
                // already in the title.
                split[1]
            }
            "average_km_price_with_expenses" -> {
                val split = subtitle.split("|")
                split[1]
            }
            "average_grn_distance" -> {
                val split = subtitle.split("|")
                // For the distance-per-money keys the second part is the distance unit.
                split[1]
            }
            "average_grn_distance_with_expenses" -> {
                val split = subtitle.split("|")
                split[1]
            }
            else -> subtitle
        }
    }

    /**
     * Returns fuel name if fuel amount key is fuel type specific
     *
     * @param context Context
     * @param key item key
     * @return fuel name which is used in the item key
     */
    private fun fuelTypeSuffix(context: Context, key: String): String {
        // Returns a leading space plus a fuel name for per-type average keys, and "" for all other
        // keys, so buildLabel can append it without a check. Type indices 0 to 3 follow the same
        // order as createItem and fuelTypeIndex, and the fuel_types array needs at least four
        // entries.
        return when (key) {
            "average_fuel_amount_petrol",
            "average_fuel_sum_petrol",
            "average_fuel_consumption_2_petrol",
            "average_fuel_consumption_0_petrol",
            "average_fuel_consumption_1_petrol",
            "average_fuel_day_petrol",
            "average_fuel_week_petrol",
            "average_fuel_month_petrol",
            "average_fuel_year_petrol",
            "average_fuel_price_petrol",
            "average_sum_day_petrol",
            "average_sum_week_petrol",
            "average_sum_month_petrol",
            "average_sum_year_petrol" -> " " + context.resources.getStringArray(R.array.fuel_types)[0]

            "average_fuel_amount_diesel",
            "average_fuel_sum_diesel",
            "average_fuel_consumption_2_diesel",
            "average_fuel_consumption_0_diesel",
            "average_fuel_consumption_1_diesel",
            "average_fuel_day_diesel",
            "average_fuel_week_diesel",
            "average_fuel_month_diesel",
            "average_fuel_year_diesel",
            "average_fuel_price_diesel",
            "average_sum_day_diesel",
            "average_sum_week_diesel",
            "average_sum_month_diesel",
            "average_sum_year_diesel" -> " " + context.resources.getStringArray(R.array.fuel_types)[1]

            "average_fuel_amount_gas",
            "average_fuel_sum_gas",
            "average_fuel_consumption_2_gas",
            "average_fuel_consumption_0_gas",
            "average_fuel_consumption_1_gas",
            "average_fuel_day_gas",
            "average_fuel_week_gas",
            "average_fuel_month_gas",
            "average_fuel_year_gas",
            "average_fuel_price_gas",
            "average_sum_day_gas",
            "average_sum_week_gas",
            "average_sum_month_gas",
            "average_sum_year_gas" -> " " + context.resources.getStringArray(R.array.fuel_types)[2]

            "average_fuel_amount_electricity",
            "average_fuel_sum_electricity",
            "average_fuel_consumption_2_electricity",
            "statistics_average_fuel_consumption_0_electricity",
            "average_fuel_consumption_1_electricity",
            "average_fuel_day_electricity",
            "average_fuel_week_electricity",
            "average_fuel_month_electricity",
            "average_fuel_year_electricity",
            "average_fuel_price_electricity",
            "average_sum_day_electricity",
            "average_sum_week_electricity",
            "average_sum_month_electricity",
            "average_sum_year_electricity" -> " " + context.resources.getStringArray(R.array.fuel_types)[3]

            else -> ""
        }
    }

    /**
     * Returns fuel type int value of a fuel amount key.
     * Returns -1 if the key is not a fuel type specific amount key.
     *
     * @param key item key
     * @return fuel type used in the item key
     */
    private fun fuelTypeIndex(key: String) = when (key) {
        "total_fuel_amount_petrol" -> 0
        "total_fuel_amount_diesel" -> 1
        "total_fuel_amount_gas" -> 2
        "total_fuel_amount_electricity" -> 3
        "average_fuel_amount_petrol" -> 0
        "average_fuel_amount_diesel" -> 1
        "average_fuel_amount_gas" -> 2
        "average_fuel_amount_electricity" -> 3
        else -> -1
    }
}
