/*
 * Each constant's name is the manifest meta-data key that holds that page's address.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * SDK 网页类型
 */
public enum URLType {
    ANTI_CHEAT_URL
}
