package app.payment

import com.zenritec.library.accountsdk.huawei.db.PurchaseDataDatabase
import java.util.concurrent.Executors

/**
 * The purchase database's side of the Huawei purchase verification (PayComponent): which owned purchases
 * still need the server (their signature not yet marked done), and marking signatures done once the server
 * accepted them. The database is used on its own thread (Room refuses the main thread); splitVerified waits
 * for its answer, and a mark made before a split is seen by it.
 */
object HttpMethods {

    private val dbThread = Executors.newSingleThreadExecutor()

    /**
     * The purchases (and their signatures, aligned) whose signature is not marked done, under
     * "unVerifiedPurchaseList" and "unVerifiedSignList"; null when either list is null.
     */
    fun splitVerified(signatures: List<String>?, purchases: List<String>?): Map<String, List<String>>? {
        if (signatures == null || purchases == null) {
            return null
        }
        return dbThread.submit<Map<String, List<String>>> {
            val unVerifiedPurchaseList = ArrayList<String>()
            val unVerifiedSignList = ArrayList<String>()
            for (index in purchases.indices) {
                val signature = signatures.getOrNull(index) ?: continue
                if (PurchaseDataDatabase.getDatabase().findPurchase(signature) == null) {
                    unVerifiedPurchaseList.add(purchases[index])
                    unVerifiedSignList.add(signature)
                }
            }
            mapOf("unVerifiedPurchaseList" to unVerifiedPurchaseList, "unVerifiedSignList" to unVerifiedSignList)
        }.get()
    }

    fun markSignaturesDone(signatures: List<String>?) {
        if (signatures.isNullOrEmpty()) {
            return
        }
        dbThread.execute {
            signatures.forEach { PurchaseDataDatabase.getDatabase().insertPurchase(it) }
        }
    }
}
