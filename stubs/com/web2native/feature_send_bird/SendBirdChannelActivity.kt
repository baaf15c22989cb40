// Stand-in for the chat SDK's channel screen: shows the channel URL it was opened with.
package com.web2native.feature_send_bird

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class SendBirdChannelActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("KEY_CHANNEL_URL") })
    }
}
