/*
 * Room data access interface for PurchaseData rows that inserts one record and looks one up by
 * exact content; PurchaseDaoImpl implements it.
 */
package purchase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zenritec.library.accountsdk.huawei.bean.PurchaseData;

import org.jetbrains.annotations.NotNull;

@Dao
public interface PurchaseDao {
    /**
     * 插入购买订单相关信息
     */
    @Insert
    void insert(@NotNull PurchaseData purchaseData);

    /**
     * 根据content查询订单相关信息
     */
    @Query("select * from purchasedata where content = (:content) ")
    @NotNull
    PurchaseData getByContent(@NotNull String content);
}
