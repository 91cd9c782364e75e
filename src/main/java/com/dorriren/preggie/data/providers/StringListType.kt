package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken

/**
 * For simple serialize process
 */
class StringListType : TypeToken<ArrayList<String>>()
