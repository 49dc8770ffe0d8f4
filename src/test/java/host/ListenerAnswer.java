package host;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import java.util.function.Consumer;

import app.account.callback.SuccessListener;

/** What a SuccessListener (the answer of the account SDK's calls) was told: its success or its failure. */
public final class ListenerAnswer implements SuccessListener {
    public volatile ResultMessage ok;
    public volatile FailMessage fail;

    /** Runs the call with a new answer as its listener and waits (LuaAnswers.waitFor) until it is told. */
    public static ListenerAnswer await(Consumer<SuccessListener> call) {
        ListenerAnswer answer = new ListenerAnswer();
        call.accept(answer);
        LuaAnswers.waitFor(answer::done);
        return answer;
    }

    public boolean done() {
        return ok != null || fail != null;
    }

    public int code() {
        return ok != null ? ok.getCode() : fail.getCode();
    }

    @Override
    public void onSuccess(ResultMessage message) {
        ok = message;
    }

    @Override
    public void onFail(FailMessage failMessage) {
        fail = failMessage;
    }
}
