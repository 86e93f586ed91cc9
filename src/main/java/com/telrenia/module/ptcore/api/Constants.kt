package com.telrenia.module.ptcore.api

/** Seconds a fetched answer is served from the HTTP cache. */
const val CACHE_AGE = 60

/** Seconds a cached answer may be served while offline (one week). */
const val CACHE_STALE = 60 * 60 * 24 * 7

/** Seconds to connect or read before a request fails. */
const val CONNECT_TIMEOUT = 30L
