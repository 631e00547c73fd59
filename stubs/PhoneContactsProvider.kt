// Stand-in for the phone's Contacts provider, which Robolectric lacks: it keeps in memory the rows
// inserted through a ContentResolver and answers a query with the columns it asks for.
package stubs

import android.content.*
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class PhoneContactsProvider : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += ContentValues(values)
        return uri
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        val columns = projection.orEmpty()
        // Ignores selection and sort order and returns every stored row; the real Contacts
        // provider filters and sorts.
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
