package com.blogspot.pelsavia

import app.data.Repository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Not a test: the README's command to start the app under Robolectric and print what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        println("started ${app.getString(R.string.app_name)}, language ${app.language}")
        Repository.getVehicles().forEach { println("vehicle: ${it.getTitle(app)}") }
    }
}
