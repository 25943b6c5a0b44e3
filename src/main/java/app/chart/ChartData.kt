package app.chart

import com.blogspot.pelsavia.model.Period
import com.github.mikephil.charting.components.LimitLine
import java.util.Date

data class ChartData(
    // Each page keeps its own kind here: plain data sets, or Pair(fuel type, data set).
    val dataSets: List<Any> = arrayListOf(),
    var period: Period,
    val timeList: List<ChartTime> = arrayListOf(),
    val dates: List<Date> = arrayListOf(),
    val line: LimitLine? = null,
    val lines: ArrayList<Pair<Int, LimitLine>> = arrayListOf()
) {

    data class ChartTime(val day: Int, val month: Int, val year: Int) {
        /**
         * The last two digits are taken as the month and the rest as the year. The day is always
         * 0.
         */
        constructor(intDate: Int): this(0, intDate % 100, intDate / 100)
    }
}
