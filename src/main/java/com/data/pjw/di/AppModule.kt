package com.data.pjw.di

import com.data.pjw.R
import com.data.pjw.data.ApiService
import com.data.pjw.data.SpSetting
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the HTTP client, Retrofit and ApiService. Every request carries the stored uid in the
 * header "uid" (empty when logged out); the base URL is the string resource base_url.
 */
val networkModule = module {
    single {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("uid", SpSetting.uid).build())
            }
            .build()
    }
    single {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(ApiService::class.java) }
}

/**
 * All the modules InitKoinTask loads.
 */
val appModule = listOf(viewModelModule, networkModule)
