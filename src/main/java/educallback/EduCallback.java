package educallback;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.module.edu.bean.IHReportMiniProgramInfo;

/**
 * Answer of the edu mini-program query: the mini program to report learning progress to, or why
 * there is none.
 */
public interface EduCallback {
    void onFail(FailMessage failMessage);

    void onMiniProgramInfo(IHReportMiniProgramInfo miniProgram);
}
