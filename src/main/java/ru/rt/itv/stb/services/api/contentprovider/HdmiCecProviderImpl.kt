package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.rt.itv.stb.services.api.contentprovider.contracts.HdmiCecOptionsContract

class HdmiCecProviderImpl(
    private val contentResolver: ContentResolver
) : IHdmiCecProvider {

    /**
     * The master CEC switch uses the root URI, while every other flag uses Cec/Options/<name>. The
     * getter and setter for one flag must use the same string.
     */
    override suspend fun getCecEnabled(): Boolean = queryOptionTable("content://rtservices/Cec")

    override suspend fun setCecEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec", enable)

    override suspend fun getOneTouchPlayEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/one_touch_play")

    override suspend fun setOneTouchPlayEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/one_touch_play", enable)

    override suspend fun getAutoWakeupEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/auto_wakeup")

    override suspend fun setAutoWakeupEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/auto_wakeup", enable)

    override suspend fun getAutoTurnoffEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/auto_turnoff")

    override suspend fun setAutoTurnoffEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/auto_turnoff", enable)

    override suspend fun getNeedWakeupEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/need_wakeup")

    override suspend fun setNeedWakeupEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/need_wakeup", enable)

    override suspend fun getNeedTurnoffEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/need_turnoff")

    override suspend fun setNeedTurnoffEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/need_turnoff", enable)

    override suspend fun getVolumeControlEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/volume_control")

    override suspend fun setVolumeControlEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/volume_control", enable)

    override suspend fun getLanguageControlEnabled(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/language_control")

    override suspend fun setLanguageControlEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/language_control", enable)

    override suspend fun getArcEnable(): Boolean =
        queryOptionTable("content://rtservices/Cec/Options/arc")

    override suspend fun setArcEnabled(enable: Boolean) =
        updateOptionTable("content://rtservices/Cec/Options/arc", enable)

    /**
     * A null cursor from the resolver gives an empty map rather than an exception, and use closes
     * the cursor even if toOptionsMap throws.
     */
    override suspend fun getAllOptions(): Map<String, Boolean> = withContext(Dispatchers.IO) {
        contentResolver.query(
            Uri.parse("content://rtservices/Cec/Options"),
            HdmiCecOptionsContract.ALL_COLUMNS,
            null,
            null,
            null
        )?.use { cursor ->
            cursor.toOptionsMap()
        } ?: emptyMap()
    }

    private fun Cursor.toOptionsMap(): Map<String, Boolean> {
        // Both columns must be in the projection. If either is absent, getColumnIndexOrThrow
        // throws IllegalArgumentException and getAllOptions fails instead of returning a partial
        // map.
        val indexOption = getColumnIndexOrThrow("option")
        val indexEnable = getColumnIndexOrThrow("enable")
        // count only sizes the map up front. The loop starts from the cursor's initial position
        // before the first row, so moveToNext visits every row once.
        val map = HashMap<String, Boolean>(count)
        while (moveToNext()) {
            // Any positive integer counts as enabled, so 1 gives true and 0 gives false. If an
            // option name repeats, the value from its last row wins.
            map[getString(indexOption)] = getInt(indexEnable) > 0
        }
        return map
    }

    // A missing cursor or a null value reads as false
    private suspend fun queryOptionTable(uri: String): Boolean = withContext(Dispatchers.IO) {
        val cursor =
            contentResolver.query(
                Uri.parse(uri),
                arrayOf("enable"),
                null,
                null,
                null
            )
        // A fresh cursor sits before the first row, so getInt(0) is only valid after this move.
        // Column 0 is enable, the only column in the projection.
        cursor?.moveToFirst()
        // The value is stored as a boolean (1 or 0) and read as an integer, as in getAllOptions.
        // use closes the cursor after the read.
        cursor?.use { it.getInt(0) > 0 } ?: false
    }

    /**
     * The row count returned by update is discarded, so a setter gives no sign of whether any row
     * matched the URI.
     */
    private suspend fun updateOptionTable(uri: String, enable: Boolean) {
        withContext(Dispatchers.IO) {
            val contentValues = ContentValues().apply {
                put("enable", enable)
            }
            contentResolver.update(
                Uri.parse(uri),
                contentValues,
                null,
                null
            )
        }
    }
}
