/*
 * Seventeen plain constants, ten prefixed MARKET_ and seven NEWS_; declaration order fixes each
 * ordinal() value.
 */
package com.mimevik.app.model

enum class HomeMarketPlaceTypeEnum {
    MARKET_VC_NO_ACCOUNT,
    MARKET_VC_UPGRADE,
    MARKET_VC_WEXER,
    MARKET_VC_UNABLE,
    MARKET_PT,
    MARKET_PT_NO_ACCOUNT,
    MARKET_DP,
    MARKET_JN,
    MARKET_PACKAGES,
    MARKET_FIREFIT,
    NEWS_SG,
    NEWS_CV,
    NEWS_QR,
    NEWS_LI,
    NEWS_PE,
    NEWS_VD,
    NEWS_PT
}
