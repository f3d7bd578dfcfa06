/*
 * Keeps one lazily built Room database for the process and exposes its two DAOs. database() builds
 * it with double-checked locking on a volatile field, and reset() optionally empties the tables,
 * closes the database and clears the field so the next database() call builds a new one.
 */
package com.brarilia.mavapi.internal.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import storage.PackageInfoDao
import storage.UploadInfoDao

abstract class MavapiDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "mavapi-database"

        @Volatile
        private var INSTANCE: MavapiDatabase? = null

        @JvmStatic
        fun database(context: Context): MavapiDatabase {
            if (INSTANCE == null) {
                synchronized(MavapiDatabase::class) {
                    // Checked again under the lock so that threads which all passed the first
                    // check build only one instance; on a schema version change the tables are
                    // dropped and recreated rather than migrated.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context,
                        MavapiDatabase::class.java, DATABASE_NAME
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE!!

        }

        @JvmStatic
        internal fun reset(clearTables: Boolean) {
            if (clearTables) {
                INSTANCE?.clearAllTables()
            }
            INSTANCE?.close()
            INSTANCE = null
        }
    }

    abstract fun packageInfoDao(): PackageInfoDao
    abstract fun uploadInfoDao(): UploadInfoDao
}
