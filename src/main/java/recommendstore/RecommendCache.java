package recommendstore;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;

import app.storage.SpStorage;

/**
 * The last recommend list stored with its local asset paths and exposure state, kept in SpStorage
 * as JSON so that it outlives a restart.
 */
public class RecommendCache {
    private static final String STORE = "ih_sdk_recommend";
    private static final String KEY = "recommend_bean";

    public static final RecommendCache instance = new RecommendCache();

    private final Gson gson = new Gson();

    public static RecommendCache getInstance() {
        return instance;
    }

    @Nullable
    public synchronized RecommandBean getBean() {
        String json = SpStorage.Companion.getInstance(STORE).decodeString(KEY, "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, RecommandBean.class);
    }

    public synchronized void saveBean(RecommandBean bean) {
        SpStorage.Companion.getInstance(STORE).encodeString(KEY, gson.toJson(bean));
    }
}
