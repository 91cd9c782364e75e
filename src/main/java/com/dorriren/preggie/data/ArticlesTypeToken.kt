/*
 * Declares a Gson type token that carries ArrayList<ArticleCard>, so JSON arrays decode into
 * ArticleCard elements.
 */
package com.dorriren.preggie.data

import com.google.gson.reflect.TypeToken
import com.dorriren.preggie.domain.models.ArticleCard

import java.util.ArrayList

class ArticlesTypeToken internal constructor() : TypeToken<ArrayList<ArticleCard>>()
