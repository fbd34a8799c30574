/*
 * AppDatabase opens one SQLite file through SQLiteOpenHelper, and the process shares it through
 * the companion's invoke. TokenDao reads and writes the two tables. Each read queries the row with
 * the highest id, and each write replaces a table's contents inside a single transaction.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.data.local

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.SorryEntity
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.TokenEntity

/**
 * The screen's local store: the encrypted auth token and the last sorry document, one row each.
 */
internal class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE token (id INTEGER PRIMARY KEY AUTOINCREMENT, auth_token TEXT NOT NULL)")
        db.execSQL("CREATE TABLE sorry (id INTEGER PRIMARY KEY AUTOINCREMENT, sorry_document TEXT NOT NULL)")
    }

    /**
     * Version 1 is the only schema, so an upgrade does nothing; raising DATABASE_VERSION alone
     * leaves the old tables as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun tokenDAO() = TokenDao(this)

    companion object {
        private const val DATABASE_NAME = "cyvivik.db"
        private const val DATABASE_VERSION = 1

        // Volatile makes a finished instance visible to other threads before they reach the lock,
        // which the double check in invoke relies on.
        @Volatile
        private var instance: AppDatabase? = null

        // The process's one database: concurrent first use must not create the tables twice.
        operator fun invoke(application: Application): AppDatabase =
            instance ?: synchronized(this) { instance ?: AppDatabase(application).also { instance = it } }
    }
}

internal class TokenDao(private val database: AppDatabase) {

    /**
     * Ordering by id DESC with a limit of 1 returns the newest row; an empty table gives null.
     */
    fun getTokenData(): TokenEntity? = database.readableDatabase.let { db ->
        db.query("token", arrayOf("id", "auth_token"), null, null, null, null, "id DESC", "1").use {
            if (it.moveToFirst()) TokenEntity(id = it.getInt(0), authToken = it.getString(1)) else null
        }
    }

    fun insertToken(token: TokenEntity) = replace("token", ContentValues().apply { put("auth_token", token.authToken) })

    fun getSorryDocument(): SorryEntity? = database.readableDatabase.let { db ->
        db.query("sorry", arrayOf("id", "sorry_document"), null, null, null, null, "id DESC", "1").use {
            if (it.moveToFirst()) SorryEntity(id = it.getInt(0), sorryDocument = it.getString(1)) else null
        }
    }

    fun insertSorryDocument(sorry: SorryEntity) =
        replace("sorry", ContentValues().apply { put("sorry_document", sorry.sorryDocument) })

    // Each table keeps only its newest row.
    private fun replace(table: String, values: ContentValues) {
        database.writableDatabase.let { db ->
            db.beginTransaction()
            try {
                // The delete and the insert commit together. If either of them throws,
                // setTransactionSuccessful is skipped and endTransaction rolls both back, so the
                // old row stays.
                db.delete(table, null, null)
                db.insert(table, null, values)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
