package com.telmetix.siparisportal

import androidx.navigation.NavOptionsBuilder

/** Sekme geçişinde katalog hedefinin üstündeki yığını temizler ve hedefi tekil açar. */
internal object GoToTabNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("catalog?duzenle=-1") { inclusive = false }
        navigate.launchSingleTop = true
    }
}
