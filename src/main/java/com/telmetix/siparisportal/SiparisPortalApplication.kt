package com.telmetix.siparisportal

import android.app.Application
import com.telmetix.siparisportal.data.TokenStore
import com.telmetix.siparisportal.data.WebOrderRepository
import com.telmetix.siparisportal.data.api.RetrofitProvider

class SiparisPortalApplication : Application() {
    val tokenStore: TokenStore by lazy { TokenStore(this) }

    val repository: WebOrderRepository by lazy { WebOrderRepository(RetrofitProvider.create(tokenStore), tokenStore) }
}
