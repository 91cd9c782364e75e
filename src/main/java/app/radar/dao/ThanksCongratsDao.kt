/*
 * save leaves a single record, which getLast returns; the count is read and written synchronously.
 */
package app.radar.dao

import com.dorriren.preggie.data.model.room.entity.ThanksCongratsEntity

/**
 * Room access to the saved thanks/congrats count (implemented by ThanksCongratsDaoImpl).
 */
interface ThanksCongratsDao {

    /**
     * Keeps only the given record: clears the table, then inserts it. The implementation runs
     * this body in one transaction.
     */
    fun save(entity: ThanksCongratsEntity) {
        clear()
        insertThanks(entity)
    }

    fun insertThanks(entity: ThanksCongratsEntity)

    fun clear()

    /**
     * Null when the table is empty.
     */
    fun getLast(): ThanksCongratsEntity?
}
