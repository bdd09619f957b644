package com.elraro.charge.clean

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import syratia.Router

import com.elraro.charge.R

class CleanActivity : AppCompatActivity() {
    fun back(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charge_activity_fragment_host)
        // The route may resolve to null or to a non-Fragment object. In either case nothing is
        // attached and the layout stays empty.
        val fragment = Router.getInstance().build("/clean/MainFragment").navigation()
        fragment?.let {
            if(fragment is Fragment) {
                supportFragmentManager.beginTransaction().replace(R.id.p, fragment).commit()
            }
        }
    }
}
