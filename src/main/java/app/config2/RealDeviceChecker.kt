package app.config2

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.res.StringResolver

class RealDeviceChecker {
    private var cachedResult: Boolean? = null
    private var forcedReal = false

    private fun getSimCountry(context: Context): String {
        try {
            val systemService = context.getSystemService(StringResolver.decode("", ""))
            val simCountryIso = (systemService as TelephonyManager).simCountryIso
            if (!TextUtils.isEmpty(simCountryIso)) {
                return simCountryIso
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // A SIM counts as ready unless its state is unknown (0), absent (1) or, from API 26, permanently disabled (6)
    private fun isSimReady(context: Context): Boolean {
        var ready = false
        try {
            val systemService = context.getSystemService(StringResolver.decode("", ""))
            val simState = (systemService as TelephonyManager).simState
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_PERM_DISABLED) {
                    ready = true
                }
                return ready
            }
            if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                ready = true
            }
            return ready
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ready
    }

    private fun isEmulatorHardware(): Boolean {
        try {
            val hardware = Build.HARDWARE
            if (hardware.trim() == StringResolver.decode("", "") ||
                Build.MODEL.contains(StringResolver.decode("", "")) ||
                Build.MANUFACTURER.contains(StringResolver.decode("", "")) ||
                (Build.BRAND.startsWith(StringResolver.decode("", "")) &&
                    Build.DEVICE.startsWith(StringResolver.decode("", ""))) ||
                StringResolver.decode("", "") == Build.PRODUCT
            ) {
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun hasValidSimCountry(context: Context): Boolean {
        val simCountry = getSimCountry(context).lowercase()
        return StringResolver.decode("", "") != simCountry &&
               StringResolver.decode("", "") != simCountry
    }

    fun isRealDevice(context: Context): Boolean {
        if (forcedReal) {
            return true
        }

        cachedResult?.let {
            return it
        }

        if (isEmulatorHardware()) {
            cachedResult = false
            return false
        }

        if (!isSimReady(context)) {
            cachedResult = false
            return false
        }

        if (!hasValidSimCountry(context)) {
            cachedResult = false
            return false
        }

        cachedResult = true
        return true
    }

    companion object {
        private val lazyInstance: Lazy<RealDeviceChecker> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RealDeviceChecker()
        }

        fun getInstance(): RealDeviceChecker {
            return lazyInstance.value
        }
    }
}
