/*
 * Keeps a Room table of purchase signatures, storing them only as hashes mixed with the current
 * user id and device id. getDatabase lazily builds one shared instance from the account
 * component's context. Insert and lookup both hash through hashSignature, so a saved signature is
 * found again only under the same user and device.
 */
package com.zenritec.library.accountsdk.huawei.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import account.AccountComponent
import storage.DatabaseFileUtils
import com.zenritec.library.accountsdk.huawei.bean.PurchaseData
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.HashUtils
import purchase.PurchaseDao

@Database(entities = [PurchaseData::class], version = 1)
abstract class PurchaseDataDatabase : RoomDatabase() {

    companion object {
        const val DATABASE_NAME = "purchase_data"
        /**
         * Set once by getDatabase. It stays null while the component has no context, and the !!
         * below then throws.
         */
        private var instance: PurchaseDataDatabase? = null

        @Synchronized
        fun getDatabase(): PurchaseDataDatabase {
            if (instance == null) {
                var context = AccountComponent.getComponent().context
                // The database file lives at the DatabaseFileUtils path for DATABASE_NAME, not in
                // Room's default database directory.
                instance = if (context != null) Room.databaseBuilder(
                    context, PurchaseDataDatabase::class.java, DatabaseFileUtils.getDatabaseFile(DATABASE_NAME).path
                ).build() else null
            }
            return instance!!
        }
    }

    abstract fun purchaseDao(): PurchaseDao

    fun hashSignature(content: String): String {
        // Without a bound account the user part is "0", so content "s" with device "d" hashes
        // "s0d".
        val userId = if (AccountComponent.getComponent().isHwAccountBound()) AccountComponent.getComponent().getUserId() else "0"
        val deviceId = DeviceUtils.getDeviceId()
        return HashUtils.hash("$content$userId$deviceId")
    }

    @Synchronized
    fun insertPurchase(signature: String) {
        val purchase = PurchaseData()
        purchase.content = hashSignature(signature)
        purchaseDao().insert(purchase)
    }

    @Synchronized
    fun findPurchase(content: String?): PurchaseData? {
        // Null content skips the query and returns null.
        var hashContent = content?.let { hashSignature(it) }
        if (hashContent != null) {
            return purchaseDao().getByContent(hashContent)
        }
        return null
    }
}
