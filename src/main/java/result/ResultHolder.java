/*
 * Shares one app-wide LiveData slot for ResultMessage values: producers post into it, observers
 * read it through getResult, and clearing posts null.
 */
package result;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

/**
 * 数据存储器
 * 用于数据传递
 *
 */
public class ResultHolder{
    public static final MutableLiveData<ResultMessage> RESULT = new MutableLiveData<>();

    /**
     * 清理数据
     */
    public static void clearResult(){
        // Observers receive this null, so they must handle it; with postValue, only the last of
        // several quick posts may arrive.
        RESULT.postValue(null);
    }

    /**
     * 获取数据
     * @return ResultMessage
     */
    public static LiveData<ResultMessage> getResult(){
        return RESULT;
    }

    /**
     * 提交数据
     */
    public static void postResult(ResultMessage resultMessage){
        RESULT.postValue(resultMessage);
    }
}
