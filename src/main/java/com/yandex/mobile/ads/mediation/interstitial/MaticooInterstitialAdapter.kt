/*
 * Publishes the maticoo-package interstitial adapter under this package by subclassing it
 * unchanged.
 */
package com.yandex.mobile.ads.mediation.interstitial

class MaticooInterstitialAdapter : com.yandex.mobile.ads.mediation.maticoo.MaticooInterstitialAdapter()
