package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken

/**
 * For simple deserialize process
 */
class ObjectListType : TypeToken<List<Any>>()
