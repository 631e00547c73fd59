/*
 * Supplies one app-wide Room database through Hilt and hands out its group and contact DAOs. Hilt
 * builds each DAO by first resolving that shared database.
 */
package com.example.tens.di

import android.content.Context
import androidx.room.Room
import com.example.tens.data.local.TensDatabase
import com.example.tens.data.local.dao.ContactDao
import com.example.tens.data.local.dao.GroupDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Singleton scope keeps a single database per app process, opened with the application
     * context. The builder sets no migrations or other options.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): TensDatabase =
        Room.databaseBuilder(context, TensDatabase::class.java, "tens_database")
            .build()

    /**
     * Unscoped, so each injection calls the DAO getter again on the shared database.
     */
    @Provides
    fun provideGroupDao(db: TensDatabase): GroupDao = db.groupDao()

    @Provides
    fun provideContactDao(db: TensDatabase): ContactDao = db.contactDao()
}
