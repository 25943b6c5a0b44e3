package com.blogspot.pelsavia.ui.main

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.ui.base.BaseActivity
import com.blogspot.pelsavia.R

/**
 * The launcher activity: it hosts the navigation graph and hands the launch intent's extras
 * (widget and notification taps: "app_widget", "id", ...) to the graph as its start arguments.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.setGraph(R.navigation.graph_main, intent.extras)
    }
}
