package com.dorriren.preggie.data.providers

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.domain.models.ArticleCard

/**
 * For simple serialize process of [ArticleCard]
 */

class ArticleCardListType : TypeToken<ArrayList<ArticleCard>>()
