package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.data.model.Picture

/**
 * For simple serialize process of [Picture]
 */
class PictureListType : TypeToken<ArrayList<Picture>>()
