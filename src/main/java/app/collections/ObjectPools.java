/*
 * Provides object reuse through a Pool contract for taking and returning instances, and a
 * SimplePool that uses a fixed-size array as a stack. Released objects are pushed at index size
 * and taken from size - 1, so the most recently released instance is handed out first.
 */
package app.collections;

import org.jetbrains.annotations.Nullable;

public final class ObjectPools {

    /**
     * 对象池接口，定义获取和释放对象的方法。
     *
     * @param <T> 池中复用的对象类型
     */
    public interface Pool<T> {

        /**
         * 从池中获取一个对象实例，若池中无可用对象则返回 null。
         *
         * @return 可复用的对象实例，或 null（池耗尽时）
         */
        @Nullable
        T acquire();

        /**
         * 将一个对象释放回池中，以便后续复用。
         *
         * @param instance 待释放的对象实例
         * @return true 表示释放成功，false 表示池已满被丢弃
         */
        boolean release(T instance);
    }

    /**
     * 简单对象池实现，使用固定大小的数组作为底层存储。
     *
     * @param <T> 池中复用的对象类型
     */
    public static class SimplePool<T> implements Pool<T> {

        public final Object[] elements;
        public int size;

        public SimplePool(int maxPoolSize) {
            // A capacity of zero or less is rejected, so the array always has at least one slot.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.elements = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Nullable
        @Override
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) elements[lastPooledIndex];
                // Clearing the slot drops the pool's reference to an instance that has been handed
                // out.
                elements[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // Duplicates are found by identity rather than equals, so a distinct but equal object
            // is still accepted.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When full, for example with capacity 2 and size 2, the instance is not stored and
            // false is returned.
            if (size < elements.length) {
                elements[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        public final boolean isInPool(T instance) {
            for (int i = 0; i < size; i++) {
                if (elements[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }
}
