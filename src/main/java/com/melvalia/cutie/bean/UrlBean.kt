/*
 * Groups three string lists and is Serializable, so it can be passed as one object.
 */
package com.melvalia.cutie.bean

import java.io.Serializable

data class UrlBean (
        var funny :List<String>,
        var cutie : List<String>,
        var cutiegame : List<String>
) : Serializable
