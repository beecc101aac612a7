/*
 * Four plain constants naming carousel item kinds, with no data or behaviour.
 */
package com.mimevik.app.model

enum class HomeCarouselTypeEnum {
    REFER_A_FRIEND, TRI_ACCESS, YOLO_FOODS, PT_NO_ACCOUNT
}
