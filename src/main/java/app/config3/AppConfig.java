/*
 * Builds an immutable application configuration from two nested parts: a pool part holding a
 * thread count and its own timeout, and a separate timeout part holding a second, independent
 * timeout. Each part has a builder that starts from defaults and keeps only positive values.
 * AppConfigBuilder builds both parts from those defaults when it is created, and its setters
 * replace a whole part. The finished AppConfig copies the builder's references.
 */
package app.config3;

import androidx.annotation.IntRange;

public class AppConfig {

    public final PoolConfig poolConfig;
    public final TimeoutConfig timeoutConfig;

    /**
     * Only references are copied, so later builder calls do not change a config that was already
     * built; the nested parts can be shared because their fields are final.
     */
    public AppConfig(AppConfigBuilder appConfigBuilder){
        this.poolConfig = appConfigBuilder.poolConfig;
        this.timeoutConfig = appConfigBuilder.timeoutConfig;
    }


    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }

    public PoolConfig getPoolConfig() {
        return poolConfig;
    }

    public static class TimeoutConfig {

        public final int timeoutMillis;

        public TimeoutConfig(TimeoutConfigBuilder timeoutConfigBuilder){
            this.timeoutMillis = timeoutConfigBuilder.timeoutMillis;
        }

        public int getTimeoutMillis() {
            return timeoutMillis;
        }

        public static class TimeoutConfigBuilder {

            public int timeoutMillis = 1000;

            public TimeoutConfigBuilder setTimeoutMillis(@IntRange(from = 0) int timeoutMillis) {
                // Only positive values are kept; @IntRange allows 0, but 0 leaves the earlier
                // value, so setTimeoutMillis(0) on a new builder still yields 1000.
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
                return this;
            }

            public TimeoutConfig build(){
                return new TimeoutConfig(this);
            }
        }
    }

    public static class PoolConfig {

        public final int threadCount;

        public final int timeoutMillis;

        public PoolConfig(PoolConfigBuilder poolConfigBuilder){
            this.threadCount = poolConfigBuilder.threadCount;
            this.timeoutMillis = poolConfigBuilder.timeoutMillis;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public int getTimeoutMillis() {
            return timeoutMillis;
        }

        public static class PoolConfigBuilder {


            public int threadCount = 10;

            public int timeoutMillis = 10000;


            /**
             * The same rule applies here: setThreadCount(0) or a negative count keeps 10 or
             * whatever was set before.
             */
            public PoolConfigBuilder setThreadCount(@IntRange(from = 0) int threadCount) {
                if (threadCount > 0) {
                    this.threadCount = threadCount;
                }
                return this;
            }

            public PoolConfigBuilder setTimeoutMillis(@IntRange(from = 0) int timeoutMillis) {
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
                return this;
            }

            public PoolConfig build(){
                return new PoolConfig(this);
            }
        }
    }

    public static class AppConfigBuilder {

        /**
         * Both parts are built when the builder is created, so build() with no setters gives 10
         * threads, a 10000 ms pool timeout and a 1000 ms timeout.
         */
        public PoolConfig poolConfig = new PoolConfig.PoolConfigBuilder()
                .build();

        public TimeoutConfig timeoutConfig = new TimeoutConfig.TimeoutConfigBuilder()
                .build();


        public AppConfigBuilder setTimeoutConfig(TimeoutConfig timeoutConfig) {
            this.timeoutConfig = timeoutConfig;
            return this;
        }

        /**
         * A part passed in is used as built; its own builder has already applied the
         * positive-value rule.
         */
        public AppConfigBuilder setPoolConfig(PoolConfig poolConfig) {
            this.poolConfig = poolConfig;
            return this;
        }

        public AppConfig build(){
            return new AppConfig(this);
        }

    }

}
