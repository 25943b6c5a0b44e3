package app.chart

import com.blogspot.pelsavia.model.Period
import java.util.Date

data class ChartData(
    val dataSets: ArrayList<Pair<Int, b6.j_2>> = arrayListOf(),
    var period: Period,
    val timeList: List<Time> = arrayListOf(),
    val dates: List<Date> = arrayListOf(),
    val line: a6.g_2? = null,
    val lines: ArrayList<b6.j_2> = arrayListOf()
) {

    data class Time(val day: Int, val month: Int, val year: Int) {
        /**
         * The last two digits are taken as the month and the rest as the year. The day is always
         * 0.
         */
        constructor(intDate: Int): this(0, intDate % 100, intDate / 100)
    }
}
