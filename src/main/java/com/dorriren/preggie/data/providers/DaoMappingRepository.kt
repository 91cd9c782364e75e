/*
 * Implements PostParamsProvider over a CreatePostParamsDao and two mappers, and declares no
 * members of its own.
 */
package com.dorriren.preggie.data.providers

import app.radar.dao.CreatePostParamsDao
import app.core.mapper.Mapper
import repository.PostParamsProvider

class DaoMappingRepository(
    private val dao: CreatePostParamsDao,
    private val mapperToObj: Mapper<*, *>,
    private val mapperToEntity: Mapper<*, *>,
) : PostParamsProvider
