package com.ef.myef;

public final class BuildConfig {
}
