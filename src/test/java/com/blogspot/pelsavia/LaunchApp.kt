package com.blogspot.pelsavia

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: the README's command to start the app from its launcher intent under Robolectric
 * and print what its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun start() {
        val app = AppDriver.start(firstRun = true)
        println("screen: ${app.destination}")
        app.texts().forEach { println("  $it") }
    }
}
