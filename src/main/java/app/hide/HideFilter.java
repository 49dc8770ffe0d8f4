package app.hide;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations receive a non-null target and report whether it should be hidden.
 */
public interface HideFilter {

    /**
     * 检查目标是否应该被隐藏
     *
     * @param target 目标标识符
     * @return 如果应该隐藏返回 true，否则返回 false
     */
    boolean isHidden(@NotNull String target);


    void reset();
}
