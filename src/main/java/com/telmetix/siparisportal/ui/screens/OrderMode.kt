package com.telmetix.siparisportal.ui.screens

/** Whether a product line is described via explicit rows or as a set/package. */
enum class OrderMode { SINGLE, PACKAGE }
