/*
 * Generic Room DAO base class: Room generates the annotated abstract methods for inserts that
 * replace on conflict, deletes, updates and raw queries. The concrete helpers build SQL strings
 * around a table name taken from the entity type. tableName depends on the class layout, so a
 * concrete DAO must extend BaseDao<Entity> directly, and the entity's simple class name must match
 * its table name.
 */
package database

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.lang.reflect.ParameterizedType

abstract class BaseDao<T> {

    /**
     * Under REPLACE, a row that conflicts is removed and the new row inserted; the returned value
     * is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertArray(vararg entities: T): LongArray?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entities: List<T>): List<Long>

    @Delete
    abstract fun delete(entity: T)

    @Update
    abstract fun updateAll(vararg  entity: T):Int

    @RawQuery
    abstract fun deleteRaw(supportSQLiteQuery: SupportSQLiteQuery?): Int

    @RawQuery
    abstract fun deleteWithQuery(supportSQLiteQuery: SupportSQLiteQuery?): Int

    @RawQuery
    abstract fun queryRaw(supportSQLiteQuery: SupportSQLiteQuery?): List<T>?

    @RawQuery
    abstract fun queryOne(supportSQLiteQuery: SupportSQLiteQuery?): T

    @RawQuery
    abstract fun queryAll(supportSQLiteQuery: SupportSQLiteQuery?): List<T>?

    @RawQuery
    abstract fun queryAllLimited(supportSQLiteQuery: SupportSQLiteQuery?): List<T>?

    // Entity class name taken from the generic argument of the subclass's superclass
    val tableName: String
        get() {
            // For UserDao : BaseDao<User>, the runtime class is Room's generated subclass of
            // UserDao, so its superclass is UserDao, whose generic superclass BaseDao<User> yields
            // "User".
            val type = javaClass.superclass?.genericSuperclass
            val acturalType: ParameterizedType = type as ParameterizedType
            return (acturalType.actualTypeArguments[0] as Class<*>).simpleName
        }

    fun deleteAll(): Int {
        // Returns the number of rows deleted.
        return deleteRaw(SimpleSQLiteQuery("delete from $tableName"))
    }

    fun deleteWhere(params: String, value: String): Int {
        // The column name goes into the SQL text, and only value is bound as a parameter.
        return deleteWithQuery(SimpleSQLiteQuery("delete from $tableName where $params=?", arrayOf<Any>(value)))
    }

    fun doQueryByLimit(string: Array<String>, limit: Int = 10, offset: Int = 0): List<T>? {
        // For ["type", "1"] with the defaults this runs "SELECT * FROM User WHERE type = ? limit
        // 10 offset 0" with "1" bound.
        val query = "SELECT * FROM $tableName WHERE ${string[0]} = ? limit $limit offset $offset"
        return queryAllLimited(SimpleSQLiteQuery(query, arrayOf<Any>(string[1])))
    }

    /**
     * Only string[0] is used.
     */
    fun doQueryByOrder(string: Array<String>, limit: Int = 10, offset: Int = 0): List<T>? {
        // For ["time"] this runs "... ORDER BY time desc limit '10' offset '0'", with limit and
        // offset written as quoted literals.
        val query = "SELECT * FROM $tableName ORDER BY ${string[0]} desc limit '$limit' offset '$offset'"
        return queryAllLimited(SimpleSQLiteQuery(query))
    }

    fun findById(id: Long): T? {
        // Assumes the primary-key column is named id.
        return queryOne(SimpleSQLiteQuery("select * from $tableName where id = ?", arrayOf<Any>(id)))
    }

    fun findAll(): List<T>? {
        return queryAll(SimpleSQLiteQuery("select * from $tableName"))
    }
}
