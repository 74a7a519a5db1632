package com.obvizo.v2.data.ads;

/** A native ad, laid out by the app itself. */
public interface GBNativeAd {
}
