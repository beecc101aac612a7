package com.syvinor.shake.internal

internal data class ApiTicket(

    @zf.a_2
    @zf.c_2("id")
    var id: String? = null,

    @zf.a_2
    @zf.c_2("screenshot_url")
    var screenshot: String? = null,

    @zf.a_2
    @zf.c_2("reported_time")
    var time: String? = null,

    @zf.a_2
    @zf.c_2("title")
    var title: String? = null,

    @zf.a_2
    @zf.c_2("type")
    var type: String? = null
)
