// Stand-in for the phone's SMS service, which Robolectric lacks: without it SmsManager finds no
// subscription and divideMessage throws "Sms is not supported". It names subscription 1.
package stubs

import android.telephony.TelephonyManager
import com.android.internal.telephony.ISms

object SmsService : ISms.Default() {
    /**
     * Fixed at 1, not the device's preferred subscription.
     */
    override fun getPreferredSmsSubscription() = 1

    fun install() {
        TelephonyManager::class.java.getDeclaredField("sISms").apply { isAccessible = true }.set(null, this)
    }
}
