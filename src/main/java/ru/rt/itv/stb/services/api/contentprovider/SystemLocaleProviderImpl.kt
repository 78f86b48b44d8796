package ru.rt.itv.stb.services.api.contentprovider

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.rt.itv.stb.services.api.contentprovider.contracts.SystemLocaleContract
import java.util.Locale

/**
 * Реализация [ISystemLocaleProvider] через ContentProvider.
 *
 * @property contentResolver [ContentResolver] для выполнения запросов к провайдеру
 */
class SystemLocaleProviderImpl(
    private val contentResolver: ContentResolver,
) : ISystemLocaleProvider {

    /**
     * Returns null on any failure, an empty cursor or a null column value.
     */
    override suspend fun getCurrentLocale(): Locale? =
        runCatching {
            queryField(
                "content://rtservices/System/Locale",
                "current_system_locale",
            )
        }.onFailure {
            Log.e(TAG, "Failed to get current locale", it)
        }.getOrNull()?.let { SystemLocaleContract.stringToLocale(it) }

    override suspend fun setLocale(locale: Locale) {
        // Failures are only logged. Callers never learn whether the update succeeded.
        runCatching {
            val localeString = SystemLocaleContract.localeToString(locale)
            updateField(
                "content://rtservices/System/Locale",
                "current_system_locale",
                localeString,
            )
        }.onFailure {
            Log.e(TAG, "Failed to set locale", it)
        }
    }

    /**
     * Any failure yields an empty list. Entries that stringToLocale maps to null are dropped.
     */
    override suspend fun getSupportedLocales(): List<Locale> =
        runCatching {
            queryStringArrayField(
                "content://rtservices/System/Locale",
                "system_locales",
            ).mapNotNull { SystemLocaleContract.stringToLocale(it) }
        }.onFailure {
            Log.e(TAG, "Failed to get locales", it)
        }.getOrDefault(emptyList())

    /**
     * Обновляет значение в указанной таблице.
     *
     * @param table Uri таблицы
     * @param field Имя поля
     * @param value Значение поля
     */
    private suspend fun updateField(table: String, field: String, value: String) {
        withContext(Dispatchers.IO) {
            ContentValues().let { contentValues ->
                contentValues.put(field, value)
                // Null selection arguments leave the whole URI as the update target.
                contentResolver.update(
                    Uri.parse(table),
                    contentValues,
                    null,
                    null,
                )
            }
        }
    }

    /**
     * Выполняет запрос к ContentProvider и возвращает значение поля.
     *
     * @param table Uri таблицы
     * @param name Имя поля, которое нужно получить
     * @return Значение поля или null, если запрос не вернул результат
     */
    private suspend fun queryField(table: String, name: String): String? =
        withContext(Dispatchers.IO) {
            contentResolver.query(
                Uri.parse(table),
                null,
                null,
                null,
                null,
            )?.use { cursor ->
                getStringValue(cursor, name)
            }
        }

    /**
     * Выполняет запрос к ContentProvider и возвращает список строк из представления массива.
     *
     * @param table Uri таблицы
     * @param column Имя поля, содержащего строковое представление массива
     * @return Список строк, полученных из строкового представления, или пустой список, если запрос
     * не вернул результат
     */
    private suspend fun queryStringArrayField(table: String, column: String): List<String> =
        withContext(Dispatchers.IO) {
            // A stored value of "[a, b]" becomes ["a", "b"]. The brackets are stripped only when
            // both are present. Commas inside an item are not escaped, so such an item would be
            // split.
            contentResolver.query(
                Uri.parse(table),
                null,
                null,
                null,
                null,
            )?.use { cursor ->
                getStringValue(cursor, column)
                    ?.removeSurrounding("[", "]")
                    ?.split(",")
                    ?.map { it.trim() }
            }
                ?: emptyList()
        }

    /**
     * Извлекает строковое значение из курсора по указанному имени столбца.
     *
     * @param cursor Курсор, открытый на результат запроса
     * @param value Имя столбца, значение которого нужно получить
     * @return Значение столбца или null, если запрос не вернул результат
     */
    @Throws(IllegalArgumentException::class)
    private fun getStringValue(cursor: Cursor, value: String): String? =
        if (cursor.moveToFirst()) {
            // Throws IllegalArgumentException when the provider has no such column. The public
            // callers catch it with runCatching and log it. Only the first row is read.
            val valueIndex = cursor.getColumnIndexOrThrow(value)
            cursor.getString(valueIndex)
        } else {
            // An empty cursor yields null, the same result as a null column value.
            null
        }

    companion object {
        private const val TAG = "SystemLocaleProviderImpl"
    }
}
