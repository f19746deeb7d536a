/*
 * Shows a fixed status text with the loading view hidden and finishes itself about one second
 * after onCreate. The delay comes from a delayed Handler message, and the message's what value
 * also acts as its tag. The handler's only job is that delayed finish, and onDestroy clears it so
 * nothing fires after teardown.
 */
package com.alvenex.zhangjinggao.view

import databinding.ActivityDialogLifeCycleBinding

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentActivity

class DialogLifeCycleActivity : FragmentActivity() {

    private lateinit var binding:ActivityDialogLifeCycleBinding

    /**
     * Only a message with what 3000 finishes the activity. Returning false lets Handler's own
     * handleMessage run as well, and it does nothing because it is not overridden.
     */
    private val handler: Handler = Handler { msg ->
        if (msg.what==3000) {
            finish()
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("--act", "onCreate")

        binding = ActivityDialogLifeCycleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loadingView.visibility = View.GONE
        binding.statusText.text = "NFC模块初始化中..."
        // 3000 is the message code checked by the handler, and 1000 is the delay in milliseconds.
        handler.sendEmptyMessageDelayed(3000,1000)
    }

    /**
     * These overrides log, so the lifecycle order can be traced under the "--act" tag; onDestroy
     * also drops the pending close message.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending message and callback on this handler, so a finish
        // scheduled by a destroyed instance cannot run later.
        handler.removeCallbacksAndMessages(null)
        Log.i("--act", "onDestroy -->")
    }

    override fun onPause() {
        super.onPause()
        Log.i("--act", "onPause -->")
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("--act", "onRestart -->")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.i("--act", "onRestoreInstanceState -->")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.i("--act", "onSaveInstanceState -->")
    }

    override fun onStart() {
        super.onStart()
        Log.i("--act", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.i("--act", "onStop -->")
    }


}
